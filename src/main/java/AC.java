/*
 * Drives a command-line build of a customized Android image. main parses the arguments, reads an
 * XML config, optionally cleans and syncs a repo checkout, then unpacks a customization zip and
 * copies its resources into the source tree. It then generates a SIM-lock mbn from the zip's SML
 * file, runs a generated make script, signs the images and can upload them. Every step shares
 * state through the static fields below, each set by an earlier step and read by later ones, so
 * the call order in main matters. Any failure ends the process through exitSCGNG with status 2,
 * and success through endPerso with status 0.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import repo.api.RepoApi;
import repo.api.RepoClient;

import utils.Console;
import utils.ConsoleException;
import utils.FileChooser;
import utils.PutMessage;
import utils.StreamGobbler;
import utils.XMLFileException;
import utils.XMLFileOperation;

public class AC
{

	// -------------------------------
	// Static Constant
	// -------------------------------
	private static final int        GEN_MODE_UNKNOWN  			= 0;
	/**
	 * Run modes kept in gen_mode. getOptions sets one per -help, -build, -merge or -exit and
	 * rejects a second mode flag; when none is given it falls back to GEN_MODE_HELP. Of these,
	 * main compares only against GEN_MODE_BUILD, so every other mode skips the compile, sign and
	 * repack steps.
	 */
	private static final int        GEN_MODE_HELP     			= 1;
	private static final int        GEN_MODE_BUILD    			= 2;
	private static final int        GEN_MODE_MERGE    			= 3;
	private static final int        GEN_MODE_EXIT     			= 4;

	// -------------------------------
	// Static Variable
	// -------------------------------
	private static int gen_mode		= GEN_MODE_UNKNOWN;

	/**
	 * Holds the text of the last error. It starts as an empty string rather than null so that
	 * exitSCGNG's length() check works even when no error text was ever set.
	 */
	private static String error_message	= new String();

	/**
	 * Full path of the current run's log file under <working dir>/log/, chosen by setLogFile so
	 * that it never reuses an existing file name.
	 */
	private static String log_file_name = null;

	/**
	 * Created in getRepo from repo_path; it performs the repo init and sync against unix_view_dir.
	 */
	private static RepoApi repoClient = null;

	/**
	 * Default repo tool location, replaced by the -repo option and passed to the RepoClient
	 * constructor.
	 */
	private static String repo_path				= "/local/tools/repo";
	/**
	 * Default host for the manifest repository, replaced by REMOTE_REPO_HOST from the config.
	 * getRepo joins it with remote_repo_root and manifest_path into a URL of the form
	 * git@<host>:<root>/<manifest_path>.git.
	 */
	private static String remote_repo_host		= "10.92.32.10";
	private static String remote_repo_root		= "sdd1";

	/**
	 * Required config value. With -sync latest the manifest file becomes <int_branch_name>.xml,
	 * and checkOptions refuses that mode when this value is null.
	 */
	private static String int_branch_name		= null;
	/**
	 * Working directory as printed by pwd, with newlines stripped. It is the base for the log
	 * directory, the tmp unzip directory and a CUSTO_ZIP_PATH_AND_NAME taken from the config, and
	 * getViewName derives the view paths from it.
	 */
	private static String result_view_scgng_name	= null;

	/**
	 * Root of the source tree, equal to the working directory with its last two path components
	 * removed; nearly every build path hangs off it. Because of this, relative paths such as
	 * ../../out and ../../perso.log in the shell commands point into this root.
	 */
	private static String unix_view_dir			= null;
	private static String unix_view_name		= null;
	/**
	 * <working dir>/tmp. unzipCustoFiles deletes and re-creates it before each unzip, so nothing
	 * from an earlier run survives in it.
	 */
	private static String unzip_tmp_path		= null;
	/**
	 * Path of the customization zip. The -custo value is taken relative to unix_view_dir, while
	 * the config's CUSTO_ZIP_PATH_AND_NAME is relative to the working directory and is read only
	 * when -custo was not given.
	 */
	private static String custo_zip_name		= null;
	/**
	 * Name of the top-level entry in the unpacked zip. unzipCustoFiles sets it from `ls tmp`, and
	 * its upper-cased form becomes part of unzip_custo_path.
	 */
	private static String custo_doublon			= null;
	/**
	 * <tmp>/<DOUBLON upper-cased>/ROOT, the base of every customization resource path that the
	 * process* and Copy* methods read.
	 */
	private static String unzip_custo_path		= null;
	/**
	 * The single .sml file found directly in unzip_custo_path. makeSecuMbn reads all of its lock,
	 * counter and PLMN data from this file.
	 */
	private static String sml_file_path_and_name= null;

	/**
	 * Can be set by -product, but getConfigFileData runs after getOptions and overwrites it with
	 * the required PRODUCT_NAME. It selects out/target/product/<product> and is passed to the
	 * make, unmount, repo and signing helpers.
	 */
	private static String product               = null;
	/**
	 * Config value used in the release manifest path int/<int_product>/<version>.xml and passed to
	 * the download and upload expect scripts.
	 */
	private static String int_product           = null;
	/**
	 * Software version from -soft or -sync, whichever appears later on the command line. getRepo
	 * puts it into the release manifest file name.
	 */
	private static String soft_version			= null;
	/**
	 * SIM-lock config version from SECU_CONF_VER. makeSecuMbn uses it to decide which optional
	 * sections it writes and which secutool binary it runs.
	 */
	private static String secuConfVer           = null;
	/**
	 * Path of the XML config given by the mandatory -config option. Every config lookup in this
	 * class reads this file again.
	 */
	private static String config_file_path_and_name=null;
	/**
	 * True when a customization zip is in use: set by -custo, or by checkOptions once
	 * custo_zip_name names an existing file. It gates the unzip and process steps and makeSecuMbn.
	 */
	private static boolean is_custo_zip_exit  	=false;
	/**
	 * Set by -sync latest, compared case-insensitively. getRepo then initialises from
	 * <int_branch_name>.xml instead of a release manifest.
	 */
	private static boolean is_dev_manifest		=false;
	/**
	 * Set by -sync current_version. getRepo then skips repo init and only syncs the existing
	 * checkout.
	 */
	private static boolean is_cur_manifest		=false;
	/**
	 * Flags from -sync and from -clean all or -clean out; the two clean flags come from different
	 * values of the same option.
	 */
	private static boolean sync_the_view		=false;
	private static boolean clean_the_view       =false;
	private static boolean clean_the_out_dir_only=false;

	/**
	 * Set by -build when the first argument is maincode, but getOptions clears it again at its
	 * end, so it is false from then on.
	 */
	private static boolean compile_maincode	=false;
	/**
	 * Starts true and is only ever set to true in this class. launchPerso therefore runs the make
	 * script with the perso argument, and the custo steps run whenever a zip exists.
	 */
	private static boolean compile_perso	=true;
	/**
	 * Set by -modify; main then calls waitModification so that the tree can be edited by hand
	 * before the build.
	 */
	private static boolean modify_main_code	=false;

	/**
	 * Config directory name. Its first underscore-separated part selects
	 * version_<part>/version.inc in readSecuLabel, and in combined mode launchPerso places
	 * system.img inside it.
	 */
	private static String product_wimdata_vob	=null;
	/**
	 * Directory under unix_view_dir that receives most customization resources: apps, icons,
	 * media, audios, fonts, manuals and XML configs.
	 */
	private static String custores_vob          =null;
	/**
	 * Directory under unix_view_dir that receives plf files, makefile fragments and launcher XMLs.
	 */
	private static String procedures_vob        =null;
	/**
	 * Generated by createMakeScript. launchPerso runs it, and the zipcustpackimg.sh script runs it
	 * again with the snod target; whatever argument it gets is passed to make through $1.
	 */
	private static String tmpMakeScriptFile		= "./tmpMakeScriptFile.sh";
	/**
	 * Value of SIMLOCK_VER from version.inc. It names the generated <secu_label>.mbn, and its
	 * first 12 characters go into secuconf.txt.
	 */
	private static String secu_label			= null;
	/**
	 * Subdirectory of <custores_vob>/logo whose files processCustoIcons may replace with power-off
	 * charging icons. It defaults to hvga/ unless BOOT_LOGO_PATH is present in the config.
	 */
	private static String boot_logo_path		= null;
	/**
	 * Config credentials. The password is passed on the command line of umount_system.sh and
	 * releasekeyForCombine.sh, and modifypassword writes it to the build tools' passwd.txt.
	 */
	private static String mmi_user_name		=null;
	private static String mmi_password		=null;
	/**
	 * Optional MMI_HOST_IP from the config; getHostNameAndIP can also fill it from the machine's
	 * interfaces.
	 */
	private static String mmi_host_ip		=null;
	/**
	 * Required LUNCH_COMMAND, read in createMakeScript. createCleanScript writes this same value
	 * into the clean script, which is why main creates the make script whenever the view is
	 * cleaned.
	 */
	private static String launchCommand=null;
	/**
	 * Set by -teleweb together with the directory name that follows it. uploadToTeleweb aborts
	 * when that name is null.
	 */
	private static boolean upload_to_teleweb = false;
	private static String upload_directory_to_teleweb = null;
	/**
	 * Section name looked up in Help.txt. It is null here, so helpOptions prints the General
	 * section.
	 */
	private static String help_option = null;
	/**
	 * Set when there are no arguments or -help is given; main then prints help and exits.
	 */
	private static boolean show_help_option = false;
	/**
	 * Signing flags from -sign, split by the first argument. getOptions forces sign_perso to true
	 * at its end, so main always runs the password and release-key steps after a build.
	 */
	private static boolean sign_maincode = false;
	private static boolean sign_perso = false;
	/**
	 * When set, the upload also copies system, userdata, cache, recovery, boot, lk, mobile_info,
	 * scatter and preloader files, not only the custpack, secro and logo images.
	 */
	private static boolean teleweb_maincode = false;
	private static boolean teleweb_perso = false;
	/**
	 * True only when COMBINE_SYSTEM_CUSTPACK equals "1". It switches image handling from
	 * custpack.img to system.img in launchPerso, zipcustpackimg and uploadToTeleweb.
	 */
	private static boolean is_combine_system_custpack = false;
	/**
	 * Last path part of the manifest repository URL; MANIFEST_PATH in the config replaces the
	 * default "manifest".
	 */
	private static String manifest_path = "manifest";
	/**
	 * Value of ANDROID_SYS_VER from version.inc. The upload step names the system image after it
	 * and derives the other file names from it with a one-letter prefix.
	 */
	private static String sys_label = null;


	/**
	 * Runs the whole pipeline in a fixed order. Later steps read fields that earlier steps fill
	 * in, so moving a call can leave those fields null.
	 */
	public static void main
	    (String[] args) throws IOException, ConsoleException
	{
		// With no arguments at all, help is printed and the process exits with status 0 before any
		// log file or config is touched.
		int args_num=args.length;
		if (args_num <=  0){
			show_help_option = true;
		}
		if (show_help_option) {
			helpOptions();
			System.exit(0);
		}
	    String line = "";
	    StringBuffer output = new StringBuffer("");
	    // Runs pwd only to print a timestamped banner: each output line becomes the label passed
	    // to DateTime.
	    Process pwd_process = Runtime.getRuntime().exec("pwd");
	    BufferedReader pwd_reader = new BufferedReader(new InputStreamReader(pwd_process.getInputStream()));
	    while ((line = pwd_reader.readLine()) != null)
	    {
	    	DateTime(line);
	    }
	    // Must come first. It sets result_view_scgng_name, which getViewName splits, and opens
	    // PutMessage.log_file_writer, which the later steps flush.
	    setLogFile(args);
        // Runs before getOptions because the -custo value is joined onto unix_view_dir.
        getViewName();
        getOptions(args);
        // Only -help sets show_help_option at this point; endPerso then exits with status 0, so
        // nothing after this block runs.
        if (show_help_option) {
            helpOptions();
            endPerso();
        }
        // Needs config_file_path_and_name from getOptions, and overwrites product with
        // PRODUCT_NAME from the config.
        getConfigFileData();
		checkOptions();
		// A view clean also needs the make script, because createMakeScript is where launchCommand
		// is read, and the clean script reuses it.
		if (gen_mode == GEN_MODE_BUILD || clean_the_view) {
			createMakeScript();
		}
		// With -clean out, createCleanScript deletes the out directory itself and makeClean is
		// skipped; with -clean all the clean script is written and then run by makeClean.
		if (clean_the_view || clean_the_out_dir_only) {
			createCleanScript();
		}
		if (clean_the_view) {
			makeClean();
		}
		// Cleaning runs before the sync, so the sync works on the checkout that git clean and git
		// reset have just restored.
		if (sync_the_view) {
			getRepo();
		}
		// These three calls must keep this order: the unzip sets unzip_custo_path and
		// sml_file_path_and_name, and processCustoFiles reads both.
		if ((compile_perso||compile_maincode)&& is_custo_zip_exit) {
			getCustoDoublon();
			unzipCustoFiles();
			processCustoFiles();
		}
		// Blocks until the flag file is deleted, so manual edits land after the resource copy and
		// before the build.
		if (modify_main_code) {
			waitModification();
		}
		// Always runs, since makeSecuMbn and uploadToTeleweb need secu_label and sys_label even
		// when nothing is built.
		readSecuLabel();
		
		// The unzip ran under the same zip condition, because compile_perso is true, so
		// sml_file_path_and_name is set here.
		if (is_custo_zip_exit && compile_perso) {
			makeSecuMbn();
		}
		// After the build the password file is written before the signing step. With -sign on
		// maincode the signed images are then copied; otherwise custpack or system is repacked
		// with release keys.
		if (gen_mode == GEN_MODE_BUILD) {
			launchPerso();
			if (sign_perso || sign_maincode) {
				modifypassword();
				releaseKeyPerso();
				if (sign_maincode) {
					copyFilesAfterSign();
				} else {
					zipcustpackimg();
				}
			}
		}
		// Runs last, so the upload picks up the signed or repacked images.
		if (upload_to_teleweb) {
			uploadToTeleweb();
		}
		// Closes the log and exits with status 0; it does not return.
		endPerso();
}
	/**
	 * Method which displays help on the calling screen

	 */
	private static void helpOptions()
	{
		try
		{
			// Help.txt is read from the working directory. Its sections are delimited by lines
			// "Begin <name>" and "End <name>".
			String help_info_file = "Help.txt";
			File help_file = new File(help_info_file);
			BufferedReader help_reader = new BufferedReader(
				new FileReader(help_file));
			// help_line marks being inside the wanted section; help_line_found records that the
			// Begin marker appeared at all, which drives the error message after the loop.
			boolean help_line = false;
			boolean help_line_found = false;
			String buffer;
				// The General section is matched with startsWith and a named option with equals,
				// so "Begin General x" also opens the General section.
				if ((help_option == null))
				{
					while ((buffer = help_reader.readLine()) != null)
					{
						// The End test comes before printing and the Begin test after it, so
						// neither marker line is printed. For lines "Begin General", "a", "End
						// General", only "a" is output.
						if (buffer.startsWith("End General"))
						{
							help_line = false;
						}
						if (help_line)
						{
							System.out.println(buffer);
						}
						if (buffer.startsWith("Begin General"))
						{
							help_line = true;
							help_line_found = true;
						}
					}
				}
				else
				{
					// For a named option, only exact marker lines count, so "Begin -build" opens
					// the section for help_option "-build".
					while ((buffer = help_reader.readLine()) != null)
					{
						if (buffer.equals("End " + help_option))
						{
							help_line = false;
						}
						if (help_line)
						{
							System.out.println(buffer);
						}
						if (buffer.equals("Begin " + help_option))
						{
							help_line = true;
							help_line_found = true;
						}
					}
				}
			help_reader.close();
			// If the Begin marker was never seen, the user is told the option is wrong; with
			// help_option null the message ends in "null".
			if (!help_line_found)
			{
				System.out.println("Wrong help option on your command line : " + help_option);
			}
		}
		catch (IOException exception)
		{
			error_message	= exception.getMessage();
			PutMessage.error(exception, error_message);
		}
	}

	/**
	 * Stages built images under out/target/product/<product>/<dir> with upload file names, runs an
	 * expect script that uploads that directory, then removes it. A remote text file is fetched
	 * first; if it arrives, the run stops, as its message says the directory already exists. Any
	 * missing image stops the upload after all files have been checked.
	 */
	private static void uploadToTeleweb()
	{
		PutMessage.normal("Upload img to teleweb...");
		DateTime("DateTime: Upload img to teleweb...");
		boolean upload = true;
		// exitSCGNG calls System.exit, so a null directory name never reaches the path building
		// below.
		if (upload_directory_to_teleweb == null) {
			PutMessage.normal("no point upload directory under teleweb black.");
			exitSCGNG();
		}
		try {
			// The staging directory sits inside the product output directory; a leftover copy from
			// an earlier run is removed and re-created empty.
			String dest_directory = unix_view_dir + "/out/target/product/"+product+"/"+upload_directory_to_teleweb;
			File tmp_upload_directory = new File(dest_directory);
			if (tmp_upload_directory.exists()) {
				Console.run("rm -rf "+dest_directory);
				PutMessage.normal("delete origin upload dir: "+upload_directory_to_teleweb);
			}
			tmp_upload_directory.mkdirs();
			// Remote text files under black/<dir>/ are fetched into teleweb.txt inside the staging
			// directory, and the check below relies on that file.
			String tmp_source_file = "black/"+upload_directory_to_teleweb+"/*.txt";
			String tmp_dest_file = dest_directory+"/teleweb.txt";
			Console.run("chmod +x DownloadFromTelweb.exp");
			Console.run("./DownloadFromTelweb.exp teleweb_user TELEWEB_PASSWORD "+tmp_source_file+" "+int_product+" "+tmp_dest_file, false,false);
			String teleweb_dest_directory = unix_view_dir + "/out/target/product/"+product+"/"+upload_directory_to_teleweb+"/teleweb.txt";
			File tmp_teleweb_dest_directory = new File(teleweb_dest_directory);
			// If the fetched file exists, the staging directory is deleted and the run stops with
			// status 2.
			if (tmp_teleweb_dest_directory.exists()) {
				PutMessage.normal(dest_directory+" already exist!");
				Console.run("rm -rf "+dest_directory);
				exitSCGNG();
			}
			// By default the custpack image is uploaded under a C-prefixed name. In combined mode
			// system.img is uploaded instead, named <sys_label>.mbn.
			String filename = unix_view_dir + "/out/target/product/"+product+"/custpack.img";
			String dest_filename = dest_directory + "/C"+sys_label.substring(1,secu_label.length())+".mbn";
			if (is_combine_system_custpack) {
				filename = unix_view_dir + "/out/target/product/"+product+"/system.img";
				dest_filename = dest_directory + "/"+sys_label+".mbn";
			}
			File tmp_filename = new File(filename);
			// A missing file only clears upload and is logged. The checks continue, so every
			// missing file is reported before the abort at the end.
			if (!tmp_filename.exists()) {
				upload = false;
				PutMessage.normal("can not found file: "+filename);
			} else {
				Console.run("cp -f "+filename+" "+dest_filename);
				PutMessage.normal("cp -f "+filename+" "+dest_filename);
			}
			// The secro image is uploaded as <secu_label>.mbn, the same name makeSecuMbn gives its
			// output.
			filename = unix_view_dir + "/out/target/product/"+product+"/secro.img";
			dest_filename = dest_directory + "/"+secu_label+".mbn";
			tmp_filename = new File(filename);
			if (!tmp_filename.exists()) {
				upload = false;
				PutMessage.normal("can not found file: "+filename);
			} else {
				Console.run("cp -f "+filename+" "+dest_filename);
				PutMessage.normal("cp -f "+filename+" "+dest_filename);
			}
			// The logo image gets the L prefix. The maincode block below uses S, H, R, B, U, I, K
			// and P for userdata, cache, recovery, boot, lk, mobile_info, scatter and preloader.
			filename = unix_view_dir + "/out/target/product/"+product+"/logo.bin";
			dest_filename = dest_directory + "/L"+sys_label.substring(1,secu_label.length())+".mbn";
			tmp_filename = new File(filename);
			if (!tmp_filename.exists()) {
				upload = false;
				PutMessage.normal("can not found file: "+filename);
			} else {
				Console.run("cp -f "+filename+" "+dest_filename);
				PutMessage.normal("cp -f "+filename+" "+dest_filename);
			}
			// Set only by -teleweb when the first argument is maincode; the extra images are then
			// required as well.
			if (teleweb_maincode) {
				String filename1 = unix_view_dir + "/out/target/product/"+product+"/system.img";
				String dest_filename1 = dest_directory + "/"+sys_label+".mbn";
				File tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				filename1 = unix_view_dir + "/out/target/product/"+product+"/userdata.img";
				dest_filename1 = dest_directory + "/S"+sys_label.substring(1,secu_label.length())+".mbn";
				tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				filename1 = unix_view_dir + "/out/target/product/"+product+"/cache.img";
				dest_filename1 = dest_directory + "/H"+sys_label.substring(1,secu_label.length())+".mbn";
				tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				filename1 = unix_view_dir + "/out/target/product/"+product+"/recovery.img";
				dest_filename1 = dest_directory + "/R"+sys_label.substring(1,secu_label.length())+".mbn";
				tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				filename1 = unix_view_dir + "/out/target/product/"+product+"/boot.img";
				dest_filename1 = dest_directory + "/B"+sys_label.substring(1,secu_label.length())+".mbn";
				tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				filename1 = unix_view_dir + "/out/target/product/"+product+"/lk.bin";
				dest_filename1 = dest_directory + "/U"+sys_label.substring(1,secu_label.length())+".mbn";
				tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				filename1 = unix_view_dir + "/out/target/product/"+product+"/mobile_info.img";
				dest_filename1 = dest_directory + "/I"+sys_label.substring(1,secu_label.length())+".mbn";
				tmp_filename1 = new File(filename1);
				if (!tmp_filename1.exists()) {
					upload = false;
					PutMessage.normal("can not found file: "+filename1);
				} else {
					Console.run("cp -f "+filename1+" "+dest_filename1);
					PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
				}
				// The scatter file name varies, so find looks for *_Android_scatter.txt directly
				// in the product directory and returns its path as text.
				filename1 = Console
						.run("find " + unix_view_dir + "/out/target/product/" + product + "/ -maxdepth 1 -name *_Android_scatter.txt", false, true);
				dest_filename1 = dest_directory + "/K"+sys_label.substring(1,secu_label.length())+".sca";
			
				PutMessage.normal("find scatter txt: " + filename1);
				// Output shorter than 4 characters is taken as no match; find prints nothing when
				// there is no hit, and a real path is far longer.
				if (filename1.length() < 4)
				{
					upload = false;
					PutMessage.normal("can not found file: *_Android_scatter.txt");
				}
				else
				{
					Console.run("cp -f " + filename1 + " " + dest_filename1);
					PutMessage.normal("cp -f " + filename1 + " " + dest_filename1);
				}
					filename1=unix_view_dir + "/out/target/product/"+product+"/preloader_"+product+".bin";
					dest_filename1 = dest_directory + "/P"+sys_label.substring(1,secu_label.length())+".mbn";
					tmp_filename1 = new File(filename1);
					if (!tmp_filename1.exists()) {
						upload = false;
						PutMessage.normal("can not found file: "+filename1);
					} else {
						Console.run("cp -f "+filename1+" "+dest_filename1);
						PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
					}
					// The three partition table files EBR1, EBR2 and MBR are required only for
					// this one int_product value.
					if (int_product.equals("pixi4-35_3g")) {
						filename1=unix_view_dir + "/out/target/product/"+product+"/EBR1";
						dest_filename1 = dest_directory + "/E"+sys_label.substring(1,secu_label.length())+".mbn";
						tmp_filename1 = new File(filename1);
						if (!tmp_filename1.exists()) {
							upload = false;
							PutMessage.normal("can not found file: "+filename1);
						} else {
							Console.run("cp -f "+filename1+" "+dest_filename1);
							PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
						}
						filename1=unix_view_dir + "/out/target/product/"+product+"/EBR2";
						dest_filename1 = dest_directory + "/G"+sys_label.substring(1,secu_label.length())+".mbn";
						tmp_filename1 = new File(filename1);
						if (!tmp_filename1.exists()) {
							upload = false;
							PutMessage.normal("can not found file: "+filename1);
						} else {
							Console.run("cp -f "+filename1+" "+dest_filename1);
							PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
						}
						filename1=unix_view_dir + "/out/target/product/"+product+"/MBR";
						dest_filename1 = dest_directory + "/M"+sys_label.substring(1,secu_label.length())+".mbn";
						tmp_filename1 = new File(filename1);
						if (!tmp_filename1.exists()) {
							upload = false;
							PutMessage.normal("can not found file: "+filename1);
						} else {
							Console.run("cp -f "+filename1+" "+dest_filename1);
							PutMessage.normal("cp -f "+filename1+" "+dest_filename1);
						}
					}
			}
			// A missing file removes the whole staging directory before aborting, so a partial set
			// is never uploaded.
			if (!upload) {
				PutMessage.normal("some img file can not found, can not upload to teleweb");
				Console.run("rm -rf "+dest_directory);
				exitSCGNG();
			}
			PutMessage.normal("Start upload img to teleweb, it need some mins,please waiting...");
			Console.run("chmod +x UploadToTelweb.exp");
			// Uploads the staging directory for int_product, then deletes it locally.
			Console.run("./UploadToTelweb.exp teleweb_user TELEWEB_PASSWORD "+dest_directory+" "+int_product, false,false);
			Console.run("rm -rf "+dest_directory);
			PutMessage.normal("delete upload dir: "+upload_directory_to_teleweb);
		} catch (IOException exception){
			PutMessage.error(exception, exception.getMessage());
			exitSCGNG();
		} catch (ConsoleException exception){
			PutMessage.error(exception, exception.getMessage());
			exitSCGNG();
		}
		DateTime("DateTime: End upload img to teleweb...");
		// Flushes the log so this step's messages reach the file before the next step.
		PutMessage.log_file_writer.flush();
	}

/**
 * This method opens the log file writer in the log directory
 *
 * @param args String[] Arguments of the autocompile.
 */
    private static void setLogFile
        (String[] args)
    {
        // Picks a fresh log file name, opens the shared log writer, records the command line, and
        // deletes old writable autocompile logs. Until this method runs,
        // PutMessage.log_file_writer is unset.
        try
        {
			// Create the tmp directory if it does not exist
			File local_tmp_file = new File("tmp/");

			// tmp/ is relative to the process's working directory, the same place pwd reports
			// below.
			if (local_tmp_file.exists() == false)
			{
				local_tmp_file.mkdirs();
			}

    	    // Generate the file name
        	result_view_scgng_name = Console.run("pwd", false, true);
			// Console output of pwd ends in a newline, which would otherwise become part of every
			// derived path.
			result_view_scgng_name	= result_view_scgng_name.replaceAll("\\n","");
			String log_dir = result_view_scgng_name + "/log/";
			File log_dir_file = new File(log_dir);
			if(!log_dir_file.exists()){//if dir not exist, then create this dir
				log_dir_file.mkdirs();
			}
			// ymdathm gives a name such as autocompile_20080924at13h07.log, so two runs in the
			// same minute would collide.
			String local_time	= getDate( "ymdathm", null);
			log_file_name		= log_dir + "autocompile_" + local_time + ".log";
            File log_file=new File(log_file_name);
            // On a collision a counter suffix is tried from 1 upward until a free name is found. A
            // third run in the same minute gets autocompile_20080924at13h07_2.log.
            if(log_file.exists()){
            	int compteur=1;
            	do{
            		log_file_name		= log_dir + "autocompile_" + local_time + "_" + compteur + ".log";
                    log_file=new File(log_file_name);
                    compteur++;
            	}while(log_file.exists());
            }
            // Joins the arguments with a leading space before each one, so the log line reads
            // "Launch autocompile maincode -build ...".
            String command_line = new String();
            for (int j = 0; j < args.length; j++)
            {
            	command_line = command_line + " " + args[j];
            }
            
            // Generate the log file writer
          PutMessage.log_file_writer = new PrintWriter(new BufferedWriter(new FileWriter(log_file_name, true)));
            // Put in the log file  
            PutMessage.onlyInLog("\n*****************************************************************");
            // The writer was opened in append mode, so the banner lines are added after anything
            // already in the file.
            PutMessage.onlyInLog("Launch autocompile" + command_line);
            PutMessage.onlyInLog("At " + local_time + "\n");
            PutMessage.log_file_writer.flush();
            // Delete writable autocompile logs older than 3 days
            String cmd=new String("find "+log_dir+" -type f -mtime +3 -perm /222 -print");
            // find lists regular files older than 3 days with any write permission bit set; one
            // path per output line.
            String result = Console.run(cmd, false, true);
            // With no matches the result splits into one empty string; new File("") does not
            // exist, so nothing is deleted.
            String[] dir_list=result.split("\n");
            for( int i=0;i<dir_list.length;i++){
            	File f =new File(dir_list[i]);
            	if(f.exists()){
            		if(f.isFile()){
            			// Only files whose names start with autocompile are deleted; other matches
            			// in the log directory are left alone.
            			if(f.getName().startsWith("autocompile")){
            				PutMessage.onlyInLog("delete:"+f.getPath()+"\n");
            				f.delete();
            			}
            		}
            	}
            }
        }
        catch (IOException exception)
        {
            PutMessage.error(exception, exception.getMessage());
        }
        catch (ConsoleException exception)
        {
            PutMessage.error(exception, exception.getMessage());
        }
        catch (SecurityException exception)
        {
            // A SecurityException aborts the run, while IOException and ConsoleException above are
            // only logged and the method carries on.
            error_message = exception.getMessage();
            System.out.println(error_message);
            exitSCGNG();
        }
    }

	/**
	 * This method will retrieve the view out of the current directory and generate
	 * unix_view_name and unix_view_dir
	 */
	private static void getViewName()
	{
        PutMessage.normal("Get View Name");
        DateTime("DateTime: getViewName start");
		try
		{
			// Splits the working directory path on "/". For /home/u/view/x/y the array is ["",
			// "home", "u", "view", "x", "y"], so the element at length-3 gives unix_view_name
			// "view".
			String[] string_array	= result_view_scgng_name.split("/");
			unix_view_name = string_array[string_array.length-3];
			PutMessage.normal("unix_view_name:"+unix_view_name);
			unix_view_name = unix_view_name.replaceAll("\\n", "");
			StringBuilder view_dir_builder = new StringBuilder();
			view_dir_builder.append(string_array[0]);
			// Joins the elements from 0 up to but not including length-2. For the example this
			// gives /home/u/view, so the working directory must lie two levels below the view
			// root.
			for(int i =1;i<string_array.length-2;i++){
				view_dir_builder.append("/"+string_array[i]);
			}
			unix_view_dir = view_dir_builder.toString();
			PutMessage.normal("unix_view_dir:"+unix_view_dir);
			// Falls back to the last component of unix_view_dir; for the path shape above this is
			// the same name.
			if(unix_view_name == null||unix_view_name.length()==0){
				int last_slash_index=unix_view_dir.lastIndexOf("/");
				unix_view_name=unix_view_dir.substring(last_slash_index+1);
			}
			// An empty view name is turned into a FileNotFoundException so that it aborts through
			// the catch below.
			if ((unix_view_name.length() == 0))
			{
				throw new FileNotFoundException("error: cann't find unix view name!");
			}

            PutMessage.normal("unix_view_name:" + unix_view_name);
		}
		catch (FileNotFoundException exception)
		{
			error_message	= exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
		}
        DateTime("DateTime: getViewName end");
        PutMessage.log_file_writer.flush();
	}
	
	/**
	 * This method retrieves the host IP address (eth0, then eth1) through a generated
	 * shell script and places it in mmi_host_ip
	 */
	private static void getHostNameAndIP() 
	{
		// Produces mmi_host_ip from a small generated shell script that prints an interface's
		// address from ifconfig output.
		try {
			String cmd               = "./getHostNameAndIP.sh";
            String cmdChmod          = "chmod 775 "+ cmd;
            File cmd_file = new File(cmd);
			// The script is written only when missing. After an eth1 fallback the file holds the
			// eth1 version, so later calls read eth1 directly.
			if (!cmd_file.exists())
            {
                PutMessage.normal("getHostNameAndIP.sh file has not been generated");
                String[] Scripts = {
				"#!/bin/sh",
				"ifconfig | grep -A 1 'eth0' | tail -n 1 | awk -F':' '{print $2}' | awk -F' ' '{print $1}'"
				};
				
				PrintWriter ofStream = new PrintWriter(new FileWriter(cmd));
				for (int i=0; i<Scripts.length;i++)
				{
					ofStream.println(Scripts[i]);
				}
				ofStream.close();
				Console.run(cmdChmod);

            }
			// Console.run with capture returns the script's printed address, still including its
			// trailing newline.
			mmi_host_ip = Console.run(cmd, false, true);//get the mmi_host_ip, it should has ".".
		
			//if the ip vlue is null or short than 8, then re-get "eth1".
			boolean re_get_ip_flag = false;
			// A null result, or one shorter than 8 characters, is treated as no eth0 address.
			if( null==mmi_host_ip ) 
				re_get_ip_flag = true;
			else if(mmi_host_ip.length() < 8)
				re_get_ip_flag = true;
			// Overwrites the same script file to query eth1 and runs it again.
			if( re_get_ip_flag )
			{
			String[] Scriptsnew = {
			"#!/bin/sh",
			"ifconfig | grep -A 1 'eth1' | tail -n 1 | awk -F':' '{print $2}' | awk -F' ' '{print $1}'"
			};
			PrintWriter ofStream_new = new PrintWriter(new FileWriter(cmd));
				for (int i=0; i <Scriptsnew.length; i++)
				{
					ofStream_new.println(Scriptsnew[i]);
				}
				ofStream_new.close();
				Console.run(cmdChmod);
			
				mmi_host_ip = Console.run(cmd, false, true);//get the mmi_host_ip, it should has ".".
			}
			// The trailing newline is stripped only after the last attempt, so the length test
			// above sees the raw output.
			if(mmi_host_ip!=null){
				mmi_host_ip = mmi_host_ip.replaceAll("\\n", "");
			}

		} catch (ConsoleException e) {
			error_message	= "ConsoleException occoured while processing getHostNameAndIP:"+e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
    	} catch ( IOException exception ) {
            error_message	= "autocompile.getHostNameAndIP IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
            exitSCGNG();
        }
		
	}
	
	/**
	 * This method will read the datas from the config file and place them in their
	 * variables
	 */
    private static void getConfigFileData
        (  )
    {

    	// Reads the XML config into the static fields. Required tags throw XMLFileException, which
    	// reaches the outer catch and aborts the run; optional tags have their own try blocks and
    	// keep their defaults.
    	DateTime("DateTime: getConfigFileData start");
    	PutMessage.debug("Get Config File Data");
        try
        {
        	// Passes the config path as a DateTime label, so the banner shows which file is being
        	// read.
        	DateTime(config_file_path_and_name);
			// PRODUCT_NAME is required, and it replaces any value set earlier by -product.
			product = XMLFileOperation.getSingleNodeValueFromXMLFile("PRODUCT_NAME", config_file_path_and_name);
            PutMessage.normal("product is : " + product);
			int_product	= XMLFileOperation.getSingleNodeValueFromXMLFile("INT_PRODUCT_NAME",
								config_file_path_and_name);

            PutMessage.normal("int_product is : " + int_product);
			product_wimdata_vob	= XMLFileOperation.getSingleNodeValueFromXMLFile("WIMDATA_VOB_NAME",
									config_file_path_and_name);
            PutMessage.normal("product_wimdata_vob is : " + product_wimdata_vob);
			custores_vob =XMLFileOperation.getSingleNodeValueFromXMLFile("CUSTORES_PATH",
					config_file_path_and_name);
            PutMessage.normal("custores_vob is : " + custores_vob);
			procedures_vob =XMLFileOperation.getSingleNodeValueFromXMLFile("PROCEDURES_PATH",
					config_file_path_and_name);
            PutMessage.normal("procedures_vob is : " + procedures_vob);
			secuConfVer =XMLFileOperation.getSingleNodeValueFromXMLFile("SECU_CONF_VER",
					config_file_path_and_name);
            PutMessage.normal("secuConfVer is : " + secuConfVer);
            mmi_user_name =XMLFileOperation.getSingleNodeValueFromXMLFile("MMI_USER_NAME",
					config_file_path_and_name);
            PutMessage.normal("mmi_user_name is : ["+ mmi_user_name +"]");
            mmi_password =XMLFileOperation.getSingleNodeValueFromXMLFile("MMI_PASSWORD",
					config_file_path_and_name);
            PutMessage.normal("mmi_password is : [******]");
            int_branch_name	= XMLFileOperation.getSingleNodeValueFromXMLFile("INT_BRANCH_NAME",
									config_file_path_and_name);
            PutMessage.normal("int_branch_name is : " + int_branch_name);
            
            // the perso zip path is relative to the autocompile directory; -custo takes precedence
            try{
            	// A -custo value wins: the config's zip path is read only when custo_zip_name is
            	// still null, and it is joined onto the working directory, not the view directory.
            	if (custo_zip_name == null) {
            	custo_zip_name = XMLFileOperation.getSingleNodeValueFromXMLFile("CUSTO_ZIP_PATH_AND_NAME",
                  config_file_path_and_name);
            	custo_zip_name = result_view_scgng_name +"/"+ custo_zip_name;
            	}
            }catch(XMLFileException exception){
            	PutMessage.normal("no perso zip file.");
            }          
            try
            {
                // Optional; when the tag is missing, mmi_host_ip keeps whatever value it had
                // before.
                mmi_host_ip =XMLFileOperation.getSingleNodeValueFromXMLFile("MMI_HOST_IP",
				        	    config_file_path_and_name);
            }
            catch (XMLFileException exception)
			{
            	PutMessage.normal("no mmi_host_ip.");
            }
            try
            {
                manifest_path =XMLFileOperation.getSingleNodeValueFromXMLFile("MANIFEST_PATH",
				        	    config_file_path_and_name);
            }
            catch (XMLFileException exception)
			{
            	PutMessage.normal("no manifest path.");
            }
            try
            {
                remote_repo_host =XMLFileOperation.getSingleNodeValueFromXMLFile("REMOTE_REPO_HOST",
				        	    config_file_path_and_name);
            }
            catch (XMLFileException exception)
			{
            	PutMessage.normal("no remote repo host.");
            }
			// Defaults to "0" when the tag is missing. Only the exact string "1" turns combined
			// system/custpack mode on; values like "true" leave it off.
			String modification = "0";
			try {
				modification = XMLFileOperation.getSingleNodeValueFromXMLFile("COMBINE_SYSTEM_CUSTPACK",
                 	config_file_path_and_name);
			} catch (XMLFileException exception) {
				modification = "0";
			}
			if (modification.equals("1")) {
				is_combine_system_custpack = true; //联合编译
			} else {
				is_combine_system_custpack = false;
			}
            PutMessage.normal("combine_system_custpack is : " + is_combine_system_custpack);
        }
        catch (XMLFileException exception)
        {
			error_message	= "autocompile.getConfigFileData XMLFileException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
	catch(IllegalArgumentException exception)
        {
          	error_message	= "autocompile.getConfigFileData IllegalArgumentException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        catch(FileNotFoundException exception)
        {
          	error_message	= "autocompile.getConfigFileData FileNotFoundException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        catch (IOException exception)
        {
   			error_message	= "autocompile.getConfigFileData IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        DateTime("DateTime: getConfigFileData end");
        PutMessage.log_file_writer.flush();
	}   // getConfigFileData

    /**
     * This method will get the autocompile options
     * and place them in their variables
	 *
	 * @param arguments process arguments
     */
    private static void getOptions
        (String[] arguments)
    {
		// Parses the command line into the static flags. Any ArrayIndexOutOfBoundsException or
		// IllegalArgumentException aborts with status 2.
		DateTime("DateTime: getOptions start");
		PutMessage.normal("Get Options");
        try
        {
			// The first argument is a target, compared case-insensitively, not a flag. It decides
			// which compile, sign and teleweb flags the later options set.
			String target = arguments[0].toLowerCase();
			if (!target.equals("maincode") && !target.equals("perso"))
			{
				throw new IllegalArgumentException("the 1st para must be maincode or perso");
			}
			// Options that take a value advance i and read the next argument. A value missing at
			// the end raises ArrayIndexOutOfBoundsException, reported as a missing argument.
			for (int i = 1; i < arguments.length; i++)
            {
				// -help is rejected once a mode was set, but it does not set a mode itself; "-help
				// -build" is accepted, "-build -help" is not.
				if (arguments[i].equals("-help") )
                {
                    if ((gen_mode != GEN_MODE_UNKNOWN))
                    {
                        throw new IllegalArgumentException(arguments[i]);
                    }
					show_help_option = true;
                }							
				else if (arguments[i].equals("-build") )
                {
                    // Each mode flag fails when any mode is already set, so "-build -merge" is
                    // rejected with "Wrong argument : -merge".
                    if ((gen_mode != GEN_MODE_UNKNOWN))
                    {
                        throw new IllegalArgumentException(arguments[i]);
                    }
					gen_mode = GEN_MODE_BUILD;
					if (target.equals("maincode")) {
						compile_maincode = true;
					} else if (target.equals("perso")){
						compile_perso = true;
					}
					
                }				
				else if (arguments[i].equals("-merge") )
                {
                    if ((gen_mode != GEN_MODE_UNKNOWN))
                    {
                        throw new IllegalArgumentException(arguments[i]);
                    }
					gen_mode = GEN_MODE_MERGE;
                }				
				else if (arguments[i].equals("-exit") )
                {
                    if ((gen_mode != GEN_MODE_UNKNOWN))
                    {
                        throw new IllegalArgumentException(arguments[i]);
                    }
					gen_mode = GEN_MODE_EXIT;
                }
				else if (arguments[i].equals("-product") )
	                {
	                    // -product is stored, but getConfigFileData later overwrites product with
	                    // PRODUCT_NAME.
	                    i++;
						product = arguments[i];
	                }		
				else if (arguments[i].equals("-soft") )
	                {
	                    i++;
						soft_version=arguments[i];
	                }	
				else if(arguments[i].equals("-repo"))
				{
					i++;
					repo_path=arguments[i];
				}
				else if (arguments[i].equals("-custo") )
	            {
	                    i++;
						custo_zip_name = arguments[i];
						// Relies on getViewName having run. "-custo perso.zip" becomes <view
						// root>/perso.zip.
						custo_zip_name = unix_view_dir+"/"+custo_zip_name;
						is_custo_zip_exit = true;
	            }
				 else if (arguments[i].equals("-config") )
		         {
		                    i++;
							config_file_path_and_name = arguments[i];
		         }else if(arguments[i].equals("-clean") ){
					i++;
					String clean_target=arguments[i];
					// Only "all" and "out" are accepted; "-clean foo" fails with "Wrong argument :
					// -clean foo".
					if(clean_target.equals("all")){
						clean_the_view=true;
					}else if(clean_target.equals("out")){
						clean_the_out_dir_only=true;
					}else{
						throw new IllegalArgumentException("-clean "+clean_target);
					}
				}else if(arguments[i].equals("-sign")){
					// -sign sets the flag matching the target, and sign_perso is forced on at the
					// end of this method anyway.
					if (target.equals("maincode"))
					{
						sign_maincode = true;
					}
					else if(target.equals("perso"))
					{
						sign_perso = true;
					}
					
				}
				else if(arguments[i].equals("-sync") )
				{

					// -sync takes a value that also becomes soft_version: "latest" in any case,
					// the exact "current_version", or a version starting with a lowercase "v",
					// such as v1A00; anything else is rejected.
					sync_the_view=true;
					i++;
					soft_version = arguments[i];
					if(soft_version.compareToIgnoreCase("latest")==0){
						is_dev_manifest=true;
					}else if(soft_version.equals("current_version")){
						is_cur_manifest=true;
					}else if(!soft_version.startsWith("v")){
						throw new IllegalArgumentException("-sync "+soft_version);
					}
				}
				else if (arguments[i].equals("-modify") )
				{
					modify_main_code=true;
				}
				else if (arguments[i].equals("-teleweb")) {
					if (target.equals("maincode")) {
						teleweb_maincode = true;
					} else if (target.equals("perso")) {
						teleweb_perso = true;
					}
					upload_to_teleweb = true;
					i++;
					upload_directory_to_teleweb = arguments[i];
				}
            
				else
                {
                    // Any unknown argument is rejected, with its position in the message.
                    throw new IllegalArgumentException("the i is: "+i+", argument is: "+arguments[i]);
                }
            }   // for i ...
			// -config is mandatory; without it the run aborts here before any config read.
			if(config_file_path_and_name==null){
				throw new IllegalArgumentException("must point the config file with para: -config config_***.xml");
			}
			// With no mode flag the mode becomes HELP, which makes main skip the compile, sign and
			// repack steps.
			if (gen_mode == GEN_MODE_UNKNOWN)
			{	    	
				gen_mode	= GEN_MODE_HELP;
			}
        }
        catch (ArrayIndexOutOfBoundsException exception)
        {
            error_message	= "Missing argument on your command line " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        catch (IllegalArgumentException exception)
        {
            error_message	= "Wrong argument : " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
		// These run after parsing on every path that returns, so from here compile_maincode is
		// false and sign_perso is true whatever was given.
		compile_maincode = false;
		sign_perso = true;
        DateTime("DateTime: getOptions end");
        PutMessage.log_file_writer.flush();
	}

    /**
     * This method will check the validity of some options in order to
     * prevent from any mistake in the utilization of the autocompile
     */
    private static void checkOptions
        (  )
    {
        DateTime("DateTime: checkOptions start");
        PutMessage.normal("Check Options");
        try
        {
			// product comes from PRODUCT_NAME by now, so this fails only when the config read
			// gives null.
			if (product == null)
            {
                throw new IllegalArgumentException("Enter a product name ");
            }
            // Checking the file's existence is what sets is_custo_zip_exit for a zip path that
            // came from the config.
            if(custo_zip_name!=null){
            File custo_file				= new File (custo_zip_name);
            PutMessage.normal("is_custo_zip_exit is : " + custo_zip_name);
            if (custo_file.exists() == false)
            {
                throw new FileNotFoundException("The zip file doesn't exists");
            }  
            is_custo_zip_exit			=true;
            }
            // The config was already read in getConfigFileData; this only logs the path and
            // confirms the file exists.
            File config_file			= new File (config_file_path_and_name);
            if (config_file.exists() == false)
            {
                throw new FileNotFoundException("The config_file_path_and_name file doesn't exists");
            }
            PutMessage.normal("config_file_path_and_name is : " + config_file_path_and_name);
			// -sync latest needs the branch name to build the manifest file name in getRepo.
			if (is_dev_manifest&&int_branch_name==null){
				throw new FileNotFoundException("int_branch_name is null, pls set it.");
			}

            PutMessage.normal("is_custo_zip_exit is : " + is_custo_zip_exit);
            PutMessage.normal("custo_zip_name is : " + custo_zip_name);
            PutMessage.normal("is_dev_manifest is : " + is_dev_manifest);
            
        }
        catch(IllegalArgumentException exception)
        {
            error_message	= exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        catch(FileNotFoundException e)
        {
        	error_message	= "autocompile.checkOptions VersionException: " + e.getMessage();
            PutMessage.error(e, error_message);
			exitSCGNG();
        }
		DateTime("DateTime: checkOptions end");
        PutMessage.log_file_writer.flush();
    }

    /**
     * This method will create the make script
     * according to the options
     */
    private static void createMakeScript
        (  )
    {
        DateTime("DateTime: createMakeScript start");
        PutMessage.normal("Create Make script ...");
        // Builds the body of the make script as one string: environment setup, then the lunch
        // line, then one make line. The file written below is run from the view root.
        String makeScript="";
			try{
			// When CHOOSE_COMBO_PARA exists, its text is used verbatim as the choosecombo
			// arguments.
			String choosecomboPara = XMLFileOperation.getSingleNodeValueFromXMLFile("CHOOSE_COMBO_PARA", config_file_path_and_name);
            makeScript += "source build/envsetup.sh\nchoosecombo "+choosecomboPara+"\n";
            PutMessage.normal("choosecomboPara is "+choosecomboPara);
			}
			catch (XMLFileException e) {
				PutMessage.normal("no choosecomboPara found, looking for engmode");
				try{
					String engMode = XMLFileOperation.getSingleNodeValueFromXMLFile("ENGMODE", config_file_path_and_name);
					// Without CHOOSE_COMBO_PARA, ENGMODE is placed into a fixed choosecombo
					// argument list, in the fourth position.
					makeScript += "source build/envsetup.sh\nchoosecombo 1 1 6 "+engMode+" 2 1\n";
					PutMessage.normal("Engineer mode is "+engMode);
				}catch (XMLFileException exception) {
					PutMessage.normal("no ENGMODE found, using default value 3");
					// With neither tag, only the environment is sourced and the lunch command
					// alone sets up the build.
					makeScript += "source build/envsetup.sh\n";
	            }catch (IOException exception)
				{
		            error_message	= "autocompile.createMakeScript IOException: " + exception.getMessage();
		            PutMessage.error(exception, error_message);
					exitSCGNG();
	            }
            }
			catch(IOException exception)
            {
	            error_message	= "autocompile.createMakeScript IOException: " + exception.getMessage();
	            PutMessage.error(exception, error_message);
				exitSCGNG();
            }
			try{
				// LUNCH_COMMAND is required; a missing tag aborts the run.
				launchCommand = XMLFileOperation.getSingleNodeValueFromXMLFile("LUNCH_COMMAND", config_file_path_and_name);
				makeScript += launchCommand+"\n";
					PutMessage.normal("launchCommand mode is "+launchCommand);
				}
				catch (XMLFileException exception) {
		            error_message	= "autocompile.createMakeScript XMLFileException: " + exception.getMessage();
		            PutMessage.error(exception, error_message);
					exitSCGNG();
	            }catch (IOException exception)
				{
		            error_message	= "autocompile.createMakeScript IOException: " + exception.getMessage();
		            PutMessage.error(exception, error_message);
					exitSCGNG();
	            }
			try
	        {
				// Read before the branch, so a missing MAKE_COMMAND falls to the default make line
				// even for perso.
				String makeCommand = XMLFileOperation.getSingleNodeValueFromXMLFile("MAKE_COMMAND", config_file_path_and_name);
				if (compile_maincode)
				{
					// $1 passes the caller's make target through, such as perso or snod. tee
					// writes the log under the view root, which is ../../android.log or
					// ../../perso.log from the working directory.
					makeScript += "make -j16 $1 2>&1 | tee android.log";
				}
				else
				{
					// For perso, the configured command is followed by the target and logs to
					// perso.log; zipcustpackimg.sh later renames that file.
					makeScript += (makeCommand + " $1 2>&1 | tee perso.log");
				}
				 PutMessage.normal("makeCommand mode is "+makeCommand);
	        }
			catch(XMLFileException exception)
	        {
	        	PutMessage.normal("no makeCommand found, using default");
	        	if (compile_maincode)
				{
					makeScript += "make -j16 $1 2>&1 | tee android.log";
				}
				else
				{
					makeScript += "make -j16 $1 2>&1 | tee perso.log";
				}
	        }
			catch (IOException exception)
			{
	            error_message	= "autocompile.createMakeScript IOException: " + exception.getMessage();
	            PutMessage.error(exception, error_message);
				exitSCGNG();
	        }
            
        try
        {
            // The shebang and a cd to the view root come first, so the make commands run from the
            // source tree wherever the script is started.
            String[] Scripts = {
			"#!/bin/bash",
			"cd "+ unix_view_dir 
			};
			PrintWriter ofStream = new PrintWriter(new FileWriter(tmpMakeScriptFile));
			for (int i=0; i<Scripts.length;i++)
			{
				ofStream.println(Scripts[i]);
			}
			// println adds the final newline after the last make line.
			ofStream.println(makeScript);
			
			ofStream.close();
			String cmdChmod = "chmod +x " + tmpMakeScriptFile;
			Console.run(cmdChmod);
        }
        catch (ConsoleException e)
        {
			error_message	= "ConsoleException occoured while processing make script:" + e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
        }
        catch (IOException exception)
        {
            error_message	= "autocompile.createMakeScript IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        DateTime("DateTime: createMakeScript end");
    }

    /**
     * This method will generate the clean script,
     * or only remove the out directory when -clean out is given
	 *
	 */
    private static void createCleanScript()
    {
        DateTime("DateTime: createCleanScript start");
        PutMessage.normal("create cleanscript start.");
        try
        {
            // For -clean all, the clean script is rewritten on every run so that it carries the
            // current product, view root and lunch command.
            if(!clean_the_out_dir_only){
				String cmd               = "CleanScriptFile.sh";
	            String cmdChmod          = "chmod 775 "+ cmd;
	            File cmd_file = new File(cmd);
				// Any old CleanScriptFile.sh is deleted first, and the file is then written again.
				if (cmd_file.exists())
                {
                  
                	cmd_file.delete();
                }
                PutMessage.normal("CleanScriptFile.sh file has been deleted, re-generated");
                // The script unmounts through umount_system.sh, runs make clean, then runs git
                // clean and git reset in every project of the checkout. autotools is renamed
                // before the git commands and renamed back afterwards.
                String[] Scripts = {
				"#!/bin/bash",

				"./umount_system.sh "+ product + " "+unix_view_dir + " " + mmi_password, 
				"cd "+unix_view_dir, 
				"source build/envsetup.sh", 
				launchCommand,
                "make -j16 clean 2>&1 | tee perso.log",
                "mv autotools autotoolsbak",
                "repo forall -c git clean -fd",
                "repo forall -c git reset --hard HEAD",
                "mv autotoolsbak autotools" 
			
				};
				PrintWriter ofStream = new PrintWriter(new FileWriter(cmd));
				for (int i=0; i <Scripts.length; i++)
				{
					ofStream.println(Scripts[i]);
				}
				ofStream.close();
				Console.run(cmdChmod);

            }else{
            	// ../../out is the view root's out directory, because the working directory is two
            	// levels below the view root.
            	PutMessage.normal("clean_the_out_dir_only is true, rm out ...");
            	Console.run("rm -rf ../../out");
            }
        }
        catch (ConsoleException e)
        {
			error_message	= "ConsoleException occoured while processing cleanscript:" + e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
        }
        catch (IOException exception)
        {
            error_message	= "autocompile.createCleanScript IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
        PutMessage.normal("create cleanscript end.");
        DateTime("DateTime: createCleanScript end");
    }

    /**
     * This method will run the clean script
	 *
     */
    private static boolean makeClean() {
    	// Deletes the out directory, then runs the clean script that createCleanScript wrote; it
    	// must be called after that method.
    	DateTime("DateTime: makeClean start");
		try {
				PutMessage.normal("rm out ...");
				Console.run("rm -rf ../../out");
				 PutMessage.normal("clean repo ...");
				 Runtime rt = Runtime.getRuntime();
				 Process proc = rt.exec("./CleanScriptFile.sh");
				 // Both output streams are drained on their own threads, so the child process does
				 // not stall on a full pipe while waitFor blocks.
				 StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
				 StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "STDOUT");
				 errorGobbler.start();
				 outputGobbler.start();
				 // The exit value is only printed; a failing clean script does not stop the run.
				 int exitVal = proc.waitFor();
	             System.out.println("ExitValue: " + exitVal);
	             
	             DateTime("DateTime: makeClean end");
		} catch (IOException e) {
			error_message	= "IOException happened while makeClean():"+e.getMessage();
			PutMessage.normal(error_message);
			exitSCGNG();			
		} catch (Throwable t) {		     
	           t.printStackTrace();	    
	           exitSCGNG();
	     }   
		// Returns true on every path that returns at all; failures end the process inside
		// exitSCGNG.
		return true;
	}
    /**
     * This method will do repo init and repo sync
	 *
     */
	private static boolean getRepo()
	{
		DateTime("DateTime: getRepo start");
		// The client is built from repo_path, which -repo can replace.
		repoClient = new RepoClient(repo_path);
		// -sync current_version skips init and reuses the manifest already in the checkout.
		if(!is_cur_manifest)
		{
			PutMessage.normal("Start init repo ...");
			RepoApi.Status initStatus = null;
			// Example: with host h, root r and manifest_path "manifest", the URL is
			// git@h:r/manifest.git.
			String repoUrl = "git@"+remote_repo_host+":"+remote_repo_root+"/"+manifest_path+".git";
			PutMessage.normal("repoUrl="+repoUrl);
			String manifestPath = null;
			// -sync latest uses the branch manifest, such as <int_branch_name>.xml.
			if(is_dev_manifest)
			{
				manifestPath = int_branch_name+".xml";
			}
			else
			{
				// A release sync uses int/<int_product>/<soft_version>.xml; with int_product p and
				// -sync v1A00 this is int/p/v1A00.xml.
				manifestPath = "int/"+int_product+"/"+soft_version+".xml";
			}
			PutMessage.normal("manifestPath="+manifestPath);
			initStatus  = repoClient.Init(unix_view_dir, repoUrl,manifestPath,product);
			PutMessage.normal(unix_view_dir);			
			PutMessage.normal( repoUrl );
			PutMessage.normal(manifestPath);
	         // A failed init aborts before the sync is tried.
	         if( !initStatus.status )
	         {
				error_message	= "getRepo failed at init:" + initStatus.message;
				PutMessage.normal( error_message );

				exitSCGNG(); 
	         }
		}
		PutMessage.normal( "Start sync repo ..." );
		RepoApi.Status syncStatus = null;
		PutMessage.normal(unix_view_dir + "..." + product );
		// The sync runs for both the fresh-init and current-manifest cases.
		syncStatus = repoClient.Sync(unix_view_dir, product);
 
         if( !syncStatus.status )
         {
			error_message	= "getRepo failed at sync:" + syncStatus.message;
			PutMessage.normal( error_message );

			exitSCGNG(); 
         }
       
    	DateTime("DateTime: getRepo end");
		return( true );
	}
	
	/**
	 * Reads the zip's top-level name from the listing of ../../perso.zip, the perso.zip in the
	 * view root. unzipCustoFiles then overwrites custo_doublon from the unpacked directory.
	 */
	private static void getCustoDoublon(){
		PutMessage.debug("Get doublon for custo");
		if(custo_zip_name!=null){
		try {
			custo_doublon = Console.run("unzip -lv ../../perso.zip |sed -n '4p'|awk '{print $8}' ", false, true);
		} catch (IOException e) {
			PutMessage.normal("Get doublon for custo error");
			e.printStackTrace();
			exitSCGNG();
		} catch (ConsoleException e) {
			PutMessage.normal("Get doublon for custo error");
			e.printStackTrace();
			exitSCGNG();
		}
		}
		// custo_doublon is upper-cased here, the same way unzipCustoFiles does when it builds
		// unzip_custo_path.
		PutMessage.normal("\tDoublon for custo is "+custo_doublon.toUpperCase());
		PutMessage.log_file_writer.flush();
	}

    /**
     * This method will unzip the custo zip file and locate its SML file
	 *
     */
    private static void unzipCustoFiles
        (  )
    {
        DateTime("DateTime: unzipCustoFiles start");
        try
        {
			// Uses the absolute tmp path under the working directory, which is the same directory
			// as the relative "tmp" in the ls below.
			unzip_tmp_path = result_view_scgng_name+ "/tmp" ;
			File temp_directory =new File(unzip_tmp_path);
			// Removing tmp first ensures the ls below sees only this zip's top-level entry.
			Console.run("rm -rf " + unzip_tmp_path);
			if (temp_directory.exists() == false)
			{
				temp_directory.mkdirs();
			}
			DateTime("DateTime: Start Unzip custo resources......");
			Console.run("unzip -o "+custo_zip_name+" -d "+unzip_tmp_path,false);
			PutMessage.normal("unzip -o "+custo_zip_name+" -d "+unzip_tmp_path);
			// The zip is expected to hold exactly one top-level entry. Newlines are removed, so
			// several entries would run together into one name.
			custo_doublon = Console.run("ls tmp", false, true);
			custo_doublon = custo_doublon.replaceAll("\\n","");
			// Example: a zip whose top entry is abc gives <working dir>/tmp/ABC/ROOT.
			unzip_custo_path= unzip_tmp_path+"/"+custo_doublon.toUpperCase()+"/ROOT";

			PutMessage.normal("\tcusto_IPATH is " + unzip_custo_path);
			File tmp_custo_directory = new File(unzip_custo_path);
			DateTime("DateTime: End Unzip custo resources");

			PutMessage.normal("\tGet SML file");
			// Only files directly in ROOT with the .sml extension are considered.
			File[] sml_file_list		= tmp_custo_directory.listFiles(new FileChooser(FileChooser.BY_EXTENSION,
								".sml"));
			if(sml_file_list == null){
				throw new FileNotFoundException("SML file is missing in custo zip file");

			}
			// listFiles returns null when ROOT is missing, caught above. Exactly one SML file is
			// required, because zero or several cannot be chosen between.
			if (sml_file_list.length==0)
			{
				throw new FileNotFoundException("No SML file found can't choose one");
			}
			else if(sml_file_list.length>1){
				throw new FileNotFoundException("Too much SML file found can't choose one");
			}
			else
			{
				sml_file_path_and_name= sml_file_list[0].getPath();
				PutMessage.normal("\tSimmelock file is " + sml_file_path_and_name);
			}
			PutMessage.log_file_writer.flush();
		}
		catch (ConsoleException exception)
        {
            error_message = "autocompile.unzipCustoFiles ConsoleException: "+ exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
		catch (IOException exception)
		{
			error_message = exception.getMessage();
			PutMessage.error(exception, error_message);
			exitSCGNG();
		}
        DateTime("DateTime: unzipCustoFiles end");
			  
    }

    /**
     * This method will process all custo resources of AC. including plf, icon etc..
	 *
     */
    private static void processCustoFiles
        (  )
    {
    	// Runs the resource steps in sequence; each step ends the process through exitSCGNG on
    	// failure, so a later step runs only after the earlier ones succeeded.
    	DateTime("DateTime: Start process All custo res......");
    	DateTime("DateTime: Start process PLF custo res......");
		processPlfFiles(); 
		DateTime("DateTime: End process PLF custo res");
		DateTime("DateTime: Start process ICON custo res......");
		processCustoIcons();
		DateTime("DateTime: End process ICON custo res");
		DateTime("DateTime: Start process AUDIO custo res......");
		processCustoAudio();
		DateTime("DateTime: End process AUDIO custo res");
		DateTime("DateTime: Start process APK custo res......");
		processApkFiles();
		DateTime("DateTime: End process APK custo res");
		// Copies preloadinfo, the user manual PDFs and the fonts last.
		copyfile();
		DateTime("DateTime: End process All custo res");
	}



    /**
     * This method will process custo PLF files and the related
     * custo configuration files
	 *
     */
    private static void processPlfFiles
        (  )
    {
        try
        {
        	// Fat images go to <custores_vob>/Fat/. The directory is created when missing, and the
        	// run stops if creating it fails.
        	String fatimg = unix_view_dir+"/"+custores_vob+"/Fat/";
    		File fatimg_path = new File(fatimg);
    		if( ! fatimg_path.exists() )
    		{
    			fatimg_path.mkdirs();
    		}
    		if( ! fatimg_path.exists())
    		{
    			PutMessage.normal(fatimg + " path not found");
    			exitSCGNG();
    		}

    		PutMessage.normal("Unzip custo fat.zip...");
    		// Every file in CUSTO/FAT is unzipped into the Fat directory with overwrite; a missing
    		// CUSTO/FAT directory is skipped silently.
    		File fat_directory = new File(unzip_custo_path+"/CUSTO/FAT");
    		    		
    		if(fat_directory.exists())
    		{
			    File[] fat_file_list		= fat_directory.listFiles();
			    // An existing but empty FAT directory is only logged.
			    if(fat_file_list.length!=0)
			    {
				    for(int i=0;i<fat_file_list.length;i++)
				    {
					    String fat_file_name=fat_file_list[i].getPath();
					    PutMessage.normal("fat zip is " +fat_file_name);
					    String unzip="unzip -o "+fat_file_name+" -d "+fatimg;
					    Console.run(unzip,false);
					    PutMessage.normal(unzip);
				    }
			    }
			    else
			    {
				    PutMessage.normal("fat.zip not found");
			    }
		    }
    		
    		// copy the user manual pdf file
    		File pdf_file = new File(unzip_custo_path+"/CUSTO/user_manual");
            String cmdToRun=null;
            // CUSTO/user_manual may hold zero or one file; more than one aborts the run, and a
            // single file is copied as UserManual/user_manual.pdf.
            if(pdf_file.exists())
            {
            	File[] pdf_file_list		= pdf_file.listFiles();
                
                if (pdf_file_list.length > 1)
                {
                    throw new IOException("Too much pdf file found can't choose one");
                }
                //pdf_file_list.length==0 means not pdf file found
                else if(pdf_file_list.length==1)
                {
                	String pdf_file_path_name= pdf_file_list[0].getPath();
                	PutMessage.normal("\tpdf file is " + pdf_file_path_name);
                	cmdToRun = "cp "+pdf_file_path_name+" "+unix_view_dir+"/"+custores_vob+"/UserManual/user_manual.pdf";
                	PutMessage.normal(cmdToRun);
                	Console.run(cmdToRun, true);
        		}
            }
    		
		PutMessage.normal("unzip_custo_path"+unzip_custo_path+"/  "+unix_view_dir+"  /"+custores_vob+"/");
		// Fixed XML and conf files from the zip go to their places in the tree. A missing source
		// makes Console.run fail and aborts through the ConsoleException catch.
		Console.run("cp "+unzip_custo_path+"/CUSTO/agp_profiles/agps_profiles_conf.xml"+" "+unix_view_dir+"/"+custores_vob+"/");

		Console.run("cp "+unzip_custo_path+"/"+"apns-conf.xml"+" "+unix_view_dir+"/"+custores_vob+"/");
		Console.run("cp "+unzip_custo_path+"/"+"virtual-spn-conf-by-efspn.xml"+" "+unix_view_dir+"/"+custores_vob+"/");
			Console.run("cp "+unzip_custo_path+"/"+"plmn-list.conf"+" "+unix_view_dir+"/"+custores_vob+"/");
			Console.run("cp "+unzip_custo_path+"/"+"jrd_default_workspace.xml"+" "+unix_view_dir+"/packages/apps/JrdLauncher/res/xml/");
			Console.run("cp "+unzip_custo_path+"/"+"jrd_application_category.xml"+" "+unix_view_dir+"/packages/apps/JrdLauncher/res/xml/");			
			Console.run("cp "+unzip_custo_path+"/"+"jrd_default_workspace.xml"+" "+unix_view_dir+"/"+procedures_vob+"/");
			Console.run("cp "+unzip_custo_path+"/"+"jrd_default_workspace.xml"+" "+unix_view_dir+"/"+custores_vob+"/WallPaper_Launcher/");
			Console.run("cp "+unzip_custo_path+"/"+"default_toppackage.xml"+" "+unix_view_dir+"/"+custores_vob+"/WallPaper_Launcher/XML/");
			Console.run("cp "+unzip_custo_path+"/CUSTO/icons/"+"extra_wallpapers.xml"+" "+unix_view_dir+"/"+custores_vob+"/WallPaper_Launcher/");
			Console.run("cp "+unzip_custo_path+"/"+"jrd_application_category.xml"+" "+unix_view_dir+"/"+procedures_vob+"/");
			Console.run("cp "+unzip_custo_path+"/CUSTO/wlan/nvram.txt"+" "+unix_view_dir+"/"+custores_vob+"/wlan/");
			// Copies the plf files with a generated script. It runs before the SSV step, whose plf
			// directories then replace their counterparts.
			NewCopyPLF();
			// The presence of ssv_flag.txt in ROOT switches on the SSV plf and media copies.
			String ssv_flag_path = unzip_custo_path+"/ssv_flag.txt";
			System.out.println(ssv_flag_path);
			File ssv_flag = new File(ssv_flag_path);
			if(ssv_flag.exists()){
				PutMessage.normal("ssv_flag fount");
				CopyPlfSSV();
				CopySSVMedia();
			}else {
				PutMessage.normal("ssv_flag not fount");
			}
        }
        catch (ConsoleException e)
        {
    		error_message	= "ConsoleException occoured while processing plfs." + e.getMessage();
    		PutMessage.error(e, error_message);
    		exitSCGNG();
        }
        catch (IOException e)
        {
    		error_message	= "IOException occoured while processing plfs." + e.getMessage();
    		PutMessage.error(e, error_message);
    		exitSCGNG();
        }
    }
    
    /**
     * Writes and runs a script with one cp per .plf file found directly in unzip_custo_path.
     */
    private static void NewCopyPLF()
    {
	String tmpCopyPLF = unzip_custo_path+"/tmpCopyPLF.sh";
	
	try {
		File plf_directory = new File(unzip_custo_path);
		File[] plf_file_list = plf_directory.listFiles();
		PrintWriter ofStream = new PrintWriter(new FileWriter(tmpCopyPLF));
		ofStream.println("#!/bin/sh");
		
		// Files without a dot are skipped. The suffix is compared case-insensitively, so A.PLF
		// counts as a plf.
		for(int i=0;i<plf_file_list.length;i++) {
			String file_path = plf_file_list[i].getPath();
			String file_name = plf_file_list[i].getName();
			if (file_name.lastIndexOf(".") != -1) {
				String fileSuffix = file_name.substring(file_name.lastIndexOf("."));
				if (fileSuffix.toLowerCase().equals(".plf")) {
					// The three named plf files go to the procedures_vob root and all others to
					// its plf/ subdirectory. Only the first name is compared case-insensitively;
					// the other two must match exactly.
					if (file_name.toLowerCase().equals("isdm_sys_properties.plf") || file_name.equals("isdm_sys_makefile.plf") || file_name.equals("isdm_thirdparty.plf"))
						ofStream.println("cp "+file_path+" /"+unix_view_dir+"/"+procedures_vob+"/");
					else ofStream.println("cp "+file_path+" "+unix_view_dir+"/"+procedures_vob+"/plf/");
				}
			}
		}
		// The script must be closed before chmod and run, or its buffered lines would not be on
		// disk yet.
		ofStream.close();
		
		String cmdChmod = "chmod +x " + tmpCopyPLF;
		Console.run(cmdChmod);
		Console.run(tmpCopyPLF);
	} catch (IOException e) {
		PutMessage.error(e, "IOException occoured while copying plfs." + e.getMessage());
		exitSCGNG();
	} catch (ConsoleException e) {
		PutMessage.error(e, "ConsoleException occoured while copying plfs." + e.getMessage());
		exitSCGNG();
	}
}
	
	/**
	 * for ssv copy plf. Read the ssv directory list and copy the plf directories
	 * to procedures_vob/
	 */
	private static void CopyPlfSSV(){
			// Each line of ssv_dir_file.txt names a directory under SSV/. Lines containing "plf"
			// replace the same path under procedures_vob.
			try{
			String path = unzip_custo_path+"/ssv_dir_file.txt";
			File file=new File(path);
			BufferedReader read = null;
			if(file.exists()){
				read = new BufferedReader(new FileReader(file));
				String tempString = null;
				while ((tempString = read.readLine()) != null){
					PutMessage.normal("path="+tempString);
					// The old copy is deleted before cp -R, so files that no longer exist in the
					// SSV directory do not remain.
					if(tempString.indexOf("plf") != -1){
						String str_rmplf ="rm -rf "+unix_view_dir+"/"+procedures_vob+"/"+tempString;
							Console.run(str_rmplf);
						String str = "cp -R "+unzip_custo_path+"/"+"SSV/"+tempString+" "+unix_view_dir+"/"+procedures_vob+"/";
						PutMessage.normal("copy="+str);
						Console.run(str);
					}
				}
				read.close();
			} else {
				// A missing list only records error_message; the run continues and nothing is
				// copied.
				error_message = path +" not fount";
			}
			}catch(ConsoleException er) {
	            error_message = "ConsoleException occoured while processing CopyPlfSSV.";
	            PutMessage.error(er, error_message);
				exitSCGNG();
		} catch (IOException er) {
	            error_message = "IOException occoured while processing CopyPlfSSV.";
	            PutMessage.error(er, error_message);
				exitSCGNG();
		}
	}
	
	/**
	 * for ssv media: copy the boot and shutdown animations of each ssv image directory
	 */
	private static void CopySSVMedia(){
		// For each line of ssv_dir_file.txt containing "image", copies that SSV directory's boot
		// and shutdown animations into a per-network Media subdirectory.
		try{
		String path = unzip_custo_path+"/ssv_dir_file.txt";
		File file=new File(path);
		BufferedReader read = null;
		if(file.exists()){
			read = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = read.readLine()) != null){
				if(tempString.indexOf("image") != -1){
				// Strips the fixed parts from the directory name. For image-mcc208-mnc01 this
				// leaves 20801, so the target is Media/20801/.
				String boot = tempString.replace("image-","");
				boot = boot.replace("mcc","");
				boot = boot.replace("mnc","");
				boot = boot.replace("-","");
				String boot_anim = unix_view_dir+"/"+custores_vob+"/Media/"+boot+("/bootanimation.zip");
				File boot_anim_file = new File(boot_anim);
				File boot_anim_dir = boot_anim_file.getParentFile();
				PutMessage.normal("bootpath="+boot_anim);
				// mkdir creates only the last level, so the Media directory itself must already
				// exist.
				if(!boot_anim_dir.exists())
				{
					PutMessage.normal("createing "+boot_anim_file+" boot anim folder");
					boot_anim_dir.mkdir();
				}
				String bootanimation_ssv_path = unzip_custo_path+"/"+"SSV/"+tempString+"/CUSTO/bootanimation/bootanimation.zip";
				File bootanimation_ssv_file = new File(bootanimation_ssv_path);
				String boot_dir = boot_anim_dir.getPath();
				// Each animation found removes both its zip and gif forms in the target before
				// copying. When both forms exist the later check wins, so the gif replaces the zip
				// for bootanimation.
				if(bootanimation_ssv_file.exists()){
					Console.run("rm -f "+boot_dir+"/bootanimation.zip");
					Console.run("rm -f "+boot_dir+"/bootanimation.gif");
					Console.run("cp -f "+bootanimation_ssv_path+" "+boot_dir);
				}
				bootanimation_ssv_path = unzip_custo_path+"/"+"SSV/"+tempString+"/CUSTO/bootanimation/bootanimation.gif";
				bootanimation_ssv_file = new File(bootanimation_ssv_path);
				if(bootanimation_ssv_file.exists()){
					Console.run("rm -f "+boot_dir+"/bootanimation.zip");
					Console.run("rm -f "+boot_dir+"/bootanimation.gif");
					Console.run("cp -f "+bootanimation_ssv_path+" "+boot_dir);
				}
				bootanimation_ssv_path = unzip_custo_path+"/"+"SSV/"+tempString+"/CUSTO/bootanimation/shutanimation.zip";
				bootanimation_ssv_file = new File(bootanimation_ssv_path);
				if(bootanimation_ssv_file.exists()){
					Console.run("rm -f "+boot_dir+"/shutanimation.zip");
					Console.run("rm -f "+boot_dir+"/shutanimation.gif");
					Console.run("cp -f "+bootanimation_ssv_path+" "+boot_dir);
				}
				// For the shutdown animation, the zip check comes last, so shutdown_animation.zip
				// wins when both forms exist.
				bootanimation_ssv_path = unzip_custo_path+"/"+"SSV/"+tempString+"/CUSTO/bootanimation/shutanimation.gif";
				bootanimation_ssv_file = new File(bootanimation_ssv_path);
				if(bootanimation_ssv_file.exists()){
					Console.run("rm -f "+boot_dir+"/shutanimation.zip");
					Console.run("rm -f "+boot_dir+"/shutanimation.gif");
					Console.run("cp -f "+bootanimation_ssv_path+" "+boot_dir);
				}
				bootanimation_ssv_path = unzip_custo_path+"/"+"SSV/"+tempString+"/CUSTO/bootanimation/shutdown_animation.gif";
				bootanimation_ssv_file = new File(bootanimation_ssv_path);
				if(bootanimation_ssv_file.exists()){
					Console.run("rm -f "+boot_dir+"/shutdown_animation.zip");
					Console.run("rm -f "+boot_dir+"/shutdown_animation.gif");
					Console.run("cp -f "+bootanimation_ssv_path+" "+boot_dir);
				}
				bootanimation_ssv_path = unzip_custo_path+"/"+"SSV/"+tempString+"/CUSTO/bootanimation/shutdown_animation.zip";
				bootanimation_ssv_file = new File(bootanimation_ssv_path);
				if(bootanimation_ssv_file.exists()){
					Console.run("rm -f "+boot_dir+"/shutdown_animation.zip");
					Console.run("rm -f "+boot_dir+"/shutdown_animation.gif");
					Console.run("cp -f "+bootanimation_ssv_path+" "+boot_dir);
				}
				}
			}
			read.close();
		}
		
	}catch(ConsoleException er) {
            error_message = "ConsoleException occoured while processing CopySSVMedia.";
            PutMessage.error(er, error_message);
			exitSCGNG();
	} catch (IOException er) {
            error_message = "IOException occoured while processing CopySSVMedia.";
            PutMessage.error(er, error_message);
			exitSCGNG();
	}
	}
	
	/**
	 * This method will process custo ICONS, animations, power off charging icons
	 * and certificates
	 *
	 */
	private static void processCustoIcons()
    {

		PutMessage.normal("processing custo icons started ...");
		// The default is set before the config read, so it holds whenever BOOT_LOGO_PATH is
		// missing.
		boot_logo_path = "hvga/";
		try
		{	
			
					// A missing BOOT_LOGO_PATH is only logged; an IOException aborts the run.
					boot_logo_path = XMLFileOperation.getSingleNodeValueFromXMLFile("BOOT_LOGO_PATH",
						  config_file_path_and_name);
					PutMessage.normal("boot_logo_path is " + boot_logo_path);
				} catch(XMLFileException e) {
				error_message = "boot_logo_path is default";
				PutMessage.normal(error_message);
			} catch (IOException e ) {
				error_message = "IOException "+ e.getMessage();
				PutMessage.error(e, error_message);
				exitSCGNG();
			}

	
			
		try{
				String cmdToRun = null;
				// Copies the vendor, packages, frameworks and common_apk icon trees from
				// CUSTO/icons into Photos/images, merging them over existing files.
				String copyimages = "cp -rf " + unzip_custo_path +"/CUSTO/icons/vendor"+" "+unix_view_dir +"/"+custores_vob+"/Photos/images";
				PutMessage.normal("copyimages : " +copyimages);
				Console.run(copyimages);
				copyimages = "cp -rf " + unzip_custo_path +"/CUSTO/icons/packages"+" "+unix_view_dir +"/"+custores_vob+"/Photos/images";
				PutMessage.normal("copyimages : " +copyimages);
				Console.run(copyimages);
				copyimages = "cp -rf " + unzip_custo_path +"/CUSTO/icons/frameworks"+" "+unix_view_dir +"/"+custores_vob+"/Photos/images";
				PutMessage.normal("copyimages : " +copyimages);
				Console.run(copyimages);
                copyimages = "cp -rf " + unzip_custo_path +"/CUSTO/icons/common_apk"+" "+unix_view_dir +"/"+custores_vob+"/Photos/images";
                PutMessage.normal("copyimages : " +copyimages);
                Console.run(copyimages);
                // The Media directory is created with a single mkdir when missing, so its parent
                // must already exist.
                File boot_anim_file = new File(unix_view_dir+"/"+custores_vob+"/Media/bootanimation.zip");
                File boot_anim_dir = boot_anim_file.getParentFile();
                if (!boot_anim_dir.exists()) {
                    PutMessage.normal("creating boot anim folder");
                    boot_anim_dir.mkdir();
                }
                // The four animation files are copied with cp -f; any one missing makes
                // Console.run fail and aborts the run.
                Console.run("cp -f " + unzip_custo_path + "/CUSTO/bootanimation/bootanimation.zip " + boot_anim_file.getPath());
                Console.run("cp -f " + unzip_custo_path + "/CUSTO/bootanimation/bootanimation.gif " + boot_anim_dir.getPath());
                Console.run("cp -f " + unzip_custo_path + "/CUSTO/bootanimation/shutdown_animation.gif " + boot_anim_dir.getPath());
                Console.run("cp -f " + unzip_custo_path + "/CUSTO/bootanimation/shutanimation.zip " + boot_anim_dir.getPath());

				File new_poweroffchargingIcon = new File(unzip_custo_path+"/CUSTO/poweroffcharging");
				File old_poweroffchargingIcon = new File(unix_view_dir+"/"+custores_vob+"/logo/"+boot_logo_path);
				File[] new_poweroffchargingIcons = new_poweroffchargingIcon.listFiles();
				File[] old_poweroffchargingIcons = old_poweroffchargingIcon.listFiles();
				// Compares each new icon with each existing icon in logo/<boot_logo_path>. A new
				// icon replaces only the file of the same name, and new names are never added.
				for(int i=0;new_poweroffchargingIcons != null && i<new_poweroffchargingIcons.length;i++)
				{
					for(int j=0;old_poweroffchargingIcons != null && j<old_poweroffchargingIcons.length;j++)
					{
						// The null checks above cover a missing source or target directory; the
						// loops then do nothing.
						if(new_poweroffchargingIcons[i].getName().equals(old_poweroffchargingIcons[j].getName()))
						{
							cmdToRun = "cp "+unzip_custo_path+"/CUSTO/poweroffcharging/"+new_poweroffchargingIcons[i].getName()+" "+unix_view_dir+"/"+custores_vob+"/logo/"+boot_logo_path+"/"+old_poweroffchargingIcons[j].getName();
							PutMessage.normal(cmdToRun);
							Console.run(cmdToRun, true);
						}
						else
						{
							// This message is logged for every non-matching pair, so one icon that
							// does match still produces messages for all the other names.
							PutMessage.normal(new_poweroffchargingIcons[i]+"has a error name,cannot replace the old one");
						}
					}
				}
				String JrdKeyguardIcon=unix_view_dir+"/"+custores_vob+"/JrdAppResource/";
				File JrdKeyguardIcon_path = new File(JrdKeyguardIcon);
				if(!JrdKeyguardIcon_path.exists())
				{
					JrdKeyguardIcon_path.mkdir();
				}
				
				cmdToRun = "cp  -rf  "+unzip_custo_path+"/CUSTO/JrdAppResource/JrdKeyguard/ "+JrdKeyguardIcon;
				PutMessage.normal(cmdToRun);
				Console.run(cmdToRun, true);

				String JrdCertPath=unix_view_dir+"/"+custores_vob+"/cacerts/";
				File JrdCertPath_File = new File(JrdCertPath);
				if(!JrdCertPath_File.exists())
				{
					JrdCertPath_File.mkdir();
				}
				// Only .cer and .o files from CUSTO/certificate are copied into cacerts.
				File[] certificates = new File(unzip_custo_path+"/CUSTO/certificate").listFiles(new FileChooser(FileChooser.BY_EXTENSION, new String[] {".cer", ".o"}));
				for (int i=0; certificates != null && i<certificates.length; i++)
				{
					cmdToRun = "cp  -f  "+certificates[i].getPath()+"  "+JrdCertPath;
					PutMessage.normal(cmdToRun);
					Console.run(cmdToRun, true);
				}
		}	
		catch (IOException e ) {
			error_message = "IOException occoured while processing icons."+e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
		}
		catch (ConsoleException e) {
			error_message = "ConsoleException occoured while processing icons."+e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
		}
    }

	/**
	 * Copies SSV audio variants when ssv_flag.txt exists, moves the audio makefiles into
	 * procedures_vob, then zips the remaining audio files and moves audios.zip into
	 * <custores_vob>/Audios.
	 */
	private static void processCustoAudio()
    {
		PutMessage.normal("processing custo audios started ...");
		try{
			//copy audios ssv to audios file.
			String ssv_path = unzip_custo_path+"/ssv_flag.txt";
			File ssv_file = new File(ssv_path);
			// The SSV copy must come first, so its per-network audio directories are inside
			// CUSTO/audios when that directory is zipped.
			if(ssv_file.exists()){
				CopyAudiosSSV();
			}
			PutMessage.normal("zip custo audios into audios.zip ...");
			String tmpaudioScriptFile = unzip_custo_path+"/tmpAudioScriptFile.sh";
			PrintWriter ofStream = new PrintWriter(new FileWriter(tmpaudioScriptFile));
			ofStream.println("#!/bin/sh");

			// Moving the .mk files out before zipping keeps them out of audios.zip.
			ofStream.println("mv -f " + unzip_custo_path+"/"+"CUSTO/audios"+"/*.mk "+unix_view_dir+"/"+procedures_vob+"/ringtones_customization/");
			ofStream.close();
			String cmdChmod = "chmod +x " + tmpaudioScriptFile;
			Console.run(cmdChmod);
			//run the audios script file.
			Console.run(tmpaudioScriptFile+" 2>&1",true,false);
			// The zip command runs inside CUSTO/audios, so entries in audios.zip are stored
			// relative to that directory.
			String cmdToRun = "zip -r "+unzip_custo_path+"/audios.zip ./";
			File cmdDir = new File(unzip_custo_path+"/"+"CUSTO/audios");
			// This Console.run overload takes the directory to run the command in.
			Console.run(cmdToRun,cmdDir);
			PutMessage.normal("move the audios.zip into "+custores_vob+"/Audios");
			Console.run("mv -f "+unzip_custo_path+"/audios.zip " + unix_view_dir+"/"+custores_vob+"/Audios", false);
		
		}catch(IOException e){
			error_message	= "IOException occoured while processing audio."+e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
			
		}catch(ConsoleException e){
			error_message	= "ConsoleException occoured while processing audio."+e.getMessage();
			PutMessage.error(e, error_message);
			exitSCGNG();
		}
    }


	/**
	 * For each line of ssv_dir_file.txt containing "audios", copies every audio directory listed
	 * in that SSV directory's diff_audios_path.txt into a per-network subdirectory of the same
	 * path under ROOT.
	 */
	private static void CopyAudiosSSV(){
		try{
			String path = unzip_custo_path+"/ssv_dir_file.txt";
			File file=new File(path);
			BufferedReader read = null;
			if(file.exists()){
				read = new BufferedReader(new FileReader(file));
				String tempString = null;
				while ((tempString = read.readLine()) != null){
					PutMessage.normal("path="+tempString);
					if(tempString.indexOf("audios") != -1){
						// Example: audios-mcc208-mnc01 becomes 20801.
						String mccmnc = tempString.replace("audios-","");
						mccmnc = mccmnc.replace("mcc","");
						mccmnc = mccmnc.replace("mnc","");
						mccmnc = mccmnc.replace("-","");
						String ssv_audios_path = unzip_custo_path+"/"+"SSV/"+tempString;
						String ssv_audios_diff_path = ssv_audios_path+"/diff_audios_path.txt";
						File ssv_diff = new File(ssv_audios_diff_path);
						// Without diff_audios_path.txt nothing is copied for that SSV directory.
						if(ssv_diff.exists()){
							BufferedReader diff_reader = null;

							String audios_path = null;
							diff_reader = new BufferedReader(new FileReader(ssv_diff));
							while((audios_path = diff_reader.readLine()) != null){

								// Each line is a file path; the part after its last slash is
								// removed, so /CUSTO/audios/ringtone/a.ogg gives
								// /CUSTO/audios/ringtone.
								int slash_index = audios_path.lastIndexOf('/');
								audios_path = audios_path.substring(0,slash_index);
								String ssv_path = null;
								PutMessage.normal("audios_path="+audios_path);
								PutMessage.normal("tempString="+tempString);
								ssv_path = audios_path+"/"+mccmnc;
								PutMessage.normal("audios_ssv_path="+ssv_path);
								// The paths are joined without an extra slash, so each line must
								// start with "/". The example copies
								// SSV/audios-mcc208-mnc01/CUSTO/audios/ringtone to
								// ROOT/CUSTO/audios/ringtone/20801.
								String cmd = "cp -R "+unzip_custo_path+"/"+"SSV/"+tempString+audios_path+" "+unzip_custo_path+ssv_path;
								Console.run(cmd);
								System.out.println("cp ssv icons cmd="+cmd);
							}
							diff_reader.close();
						}
					}

				}
				read.close();

			}
			else
				PutMessage.normal(path+" not fount");
		}catch(ConsoleException er){
			    error_message = "ConsoleException occoured while processing audios ssv.";
	            PutMessage.error(er, error_message);
				exitSCGNG();
		}
		catch(IOException er){
	            error_message = "IOException occoured while processing audios ssv.";
	            PutMessage.error(er, error_message);
				exitSCGNG();
		}
	}
    /**
     * This method will process Apk files
	 *
     */
	private static void processApkFiles()
    {
		// Builds two files in unzip_custo_path: a shell script that installs the selected apps and
		// manuals, and zz_thirty_app.mk that lists the app file names. Each file's existence is
		// checked now, against the tree as it is before the script runs.
		try
        {
			String cmdToRun  = null;
			PutMessage.normal( "processing Apk ..." );
			// copy apk files to custores vob directories
			String tmpApkScriptFile = unzip_custo_path + "/tmpApkScriptFile.sh";
			// Becomes zz_thirty_app.mk in procedures_vob, replacing the old copy there.
			String tmpthirtyapp = unzip_custo_path + "/zz_thirty_app.mk";
			String[] thirtylines = new String[] {
					"# Not all of the applications in wimdata_ng/wcustores/App are builded in zz perso, defined them here"
			};

			// The script first copies the tree's App and UserManual directories into
			// unzip_custo_path, and only then deletes apks and PDFs from the tree. The cp lines
			// added later restore the selected items from that copy.
			String[] lines = new String[]
			{
				"#!/bin/sh",
				"cd " + unix_view_dir ,
				"cp -R " + custores_vob+ "/App " + unzip_custo_path,
				"rm -f " + custores_vob+ "/App/Removeable/Tmobile/*.apk", 
				"rm -f " + custores_vob + "/App/Unremoveable/Tmobile/*.apk",
				"rm -f " + custores_vob + "/App/Removeable/*.apk",
				"cp -R " + custores_vob+ "/UserManual " + unzip_custo_path,
				"rm -f " + custores_vob+ "/UserManual/*.pdf"
			};
			PrintWriter ofStream = new PrintWriter(new FileWriter(tmpApkScriptFile));
			PrintWriter ofStream_thirtyapp = new PrintWriter(new FileWriter(tmpthirtyapp));
			for (int i=0; i<lines.length;i++)
			{
				ofStream.println(lines[i]);
			}

			for(int i=0;i<thirtylines.length;i++)
			{
				ofStream_thirtyapp.println(thirtylines[i]);
			}

			String apk_list_file_name=unzip_custo_path+"/virtual_selected.xml";
			String apk_list_removeable_file_name=unzip_custo_path+"/virtual_selected_removeable.xml";
			File apk_list_removeable_file = new File(unzip_custo_path+"/virtual_selected_removeable.xml");
			NodeList apk_list_removeable = null;
			NodeList apk_list_sdcard = null;
			Node apk_removeable_table_root;
			boolean isremove = false;
			// Removable and SD-card relocation needs virtual_selected_removeable.xml, with its
			// removeable_item and sdcard_item lists.
			if( apk_list_removeable_file.exists() )
			{
				apk_removeable_table_root = XMLFileOperation.getSingleNodeFromXMLFile("string-array", apk_list_removeable_file_name);
				apk_list_removeable=XMLFileOperation.getNodeListFromNode("removeable_item", apk_removeable_table_root);
				apk_list_sdcard = XMLFileOperation.getNodeListFromNode("sdcard_item", apk_removeable_table_root);
				isremove = true;
			}
					
			File removeable_path = new File(unix_view_dir + "/"+custores_vob + "/App/Removeable/ThirdParty");
			
				// Relocation also needs the Removeable/ThirdParty directory in the tree; without
				// it every app goes back to its original path.
				if( !removeable_path.isDirectory() )
				{
					isremove = false;
				}
				PutMessage.normal("isremove = "+isremove);
				// virtual_selected.xml is required; its item entries are the selected app paths
				// relative to App/.
				Node apk_table_root = XMLFileOperation.getSingleNodeFromXMLFile("string-array", apk_list_file_name);				
				NodeList apk_list  = XMLFileOperation.getNodeListFromNode("item", apk_table_root);
				
				int index=0;
				String tmpThirty = "ZZ_THIRTY_APP := ";
				String tmpThirty_GMS = "GMS_APP := ";
				// The list starts with every regular file in the ExtraAPK and need-sign
				// directories. Each name is added with a leading space, and missing directories
				// add nothing.
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/ExtraAPK/");
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/ExtraAPK/Removeable");
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/ExtraAPK/Unremoveable");
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/needsignmediaapk/");
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/needsignplatformapk/");
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/needsignsharedapk/");
				tmpThirty = getExtraAPK(tmpThirty,unzip_custo_path+"/CUSTO/ExtraAPK/Unremoveable/ThirdParty_pri");

				// Each selected item must exist in the tree, or the run aborts. Its name goes to
				// GMS_APP when the path contains GMS, otherwise to ZZ_THIRTY_APP.
				for(;index<apk_list.getLength();index++)
				{
					String tmp_apk_file_name = apk_list.item(index).getFirstChild().getNodeValue();
					String apk_file_name = tmp_apk_file_name;
					PutMessage.normal("apk_file_name = "+apk_file_name);
					File apk_file = new File(unix_view_dir+"/"+custores_vob+ "/App/" + apk_file_name);
					if (!apk_file.exists())
					{
						throw new FileNotFoundException(apk_file_name + " not found");
					}
					else
					{
						if (apk_file_name.contains("GMS"))
						{
							tmpThirty_GMS += CreateThirtyApp(apk_file_name);
						}
						else
						{
							tmpThirty += CreateThirtyApp(apk_file_name);
						}
						// Only the destination changes: the source of the cp stays the original
						// path under the copied App directory.
						if (isremove)
						{
								for(int index_move = 0;index_move < apk_list_removeable.getLength();index_move++)
								{
									String apk_removrable_file_name	= apk_list_removeable.item(index_move).getFirstChild().getNodeValue();
									if (apk_file_name.equals(apk_removrable_file_name))
									{
										String apk_dir = apk_file_name.substring(0,apk_file_name.lastIndexOf("/"));
										apk_file_name = apk_file_name.replace(apk_dir,"Removeable/ThirdParty");
										break;
									}
								}
								// The SD-card match compares the path after any removable rewrite,
								// so an item already moved to Removeable/ThirdParty matches only
								// an sdcard_item naming that new path.
								for (int index_sdcard = 0; index_sdcard < apk_list_sdcard.getLength();index_sdcard++)
								{
									String apk_sdcard_file_name = apk_list_sdcard.item(index_sdcard).getFirstChild().getNodeValue();
									if(apk_file_name.equals(apk_sdcard_file_name))
									{

										String apk_dir = apk_file_name.substring(0,apk_file_name.lastIndexOf("/"));
										apk_file_name = apk_file_name.replace(apk_dir,"SdcardApk/Apk");
										break;
									}
								}
						}
						// Example: item Unremoveable/ThirdParty/foo.apk listed as removable is
						// copied to App/Removeable/ThirdParty/foo.apk.
						ofStream.println("cp "+unzip_custo_path+"/App/"+tmp_apk_file_name+" "+unix_view_dir+"/"+custores_vob+"/App/"+apk_file_name);
					}
				}
					
				// After the restores, the script deletes the App copy and moves extra apks from
				// the zip into their fixed directories in the tree.
				ofStream.println("rm -rf "+unzip_custo_path+"/App");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/Unremoveable/*.apk"+" "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/ThirdParty/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/Removeable/*.apk"+" "+unix_view_dir+"/"+custores_vob+"/App/Removeable/ThirdParty/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/GMS/*.apk"+" "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/GMS/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/GMS_pri/*.apk"+" "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/GMS_pri/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/Unremoveable/ThirdParty_pri/*.apk"+" "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/ThirdParty_pri/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/*.apk"+" "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/ThirdParty/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/FactoryKitTest/AW1507E/*.apk"+" "+unix_view_dir + "/vendor/jrdcom/apps/FactoryKitTest/AW1507E/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/FactoryKitTest/ADualMicNOTV/*.apk"+" "+unix_view_dir + "/vendor/jrdcom/apps/FactoryKitTest/ADualMicNOTV/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/FactoryKitTest/SingleMicDTV/*.apk"+" "+unix_view_dir + "/vendor/jrdcom/apps/FactoryKitTest/SingleMicDTV/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/FactoryKitTest/SingleMicNOTV/*.apk"+" "+unix_view_dir + "/vendor/jrdcom/apps/FactoryKitTest/SingleMicNOTV/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/FactoryMode/app/*.apk"+" "+unix_view_dir + "/vendor/jrdcom/apps/FactoryMode/app/");
				ofStream.println("mv "+unzip_custo_path+"/CUSTO/ExtraAPK/FactoryMode/priv-app/*.apk"+" "+unix_view_dir + "/vendor/jrdcom/apps/FactoryMode/priv-app/");
				ofStream.println("rm " + unix_view_dir + "/" + procedures_vob + "/swiftkey.mk");
				ofStream.println("cp " + unzip_custo_path + "/" + "others/swiftkey.mk " + unix_view_dir + "/" + procedures_vob + "/");
				ofStream.println("cp " + unzip_custo_path + "/" + "others/touchpal.mk " + unix_view_dir + "/" + procedures_vob + "/");
				ofStream.println("rm " + unix_view_dir + "/" + procedures_vob + "/googleapk.mk");
				ofStream.println("cp " + unzip_custo_path + "/" + "/others/googleapk.mk " + unix_view_dir + "/" + procedures_vob + "/");
				ofStream.println("rm " + unix_view_dir + "/" + procedures_vob + "/fleksy.mk");
				ofStream.println("cp " + unzip_custo_path + "/" + "/others/fleksy.mk " + unix_view_dir + "/" + procedures_vob + "/");
				//process user pdf files.
				String um_list_file_name = unzip_custo_path+"/user_menu_pdf_selected.xml";
				// user_menu_pdf_selected.xml is required; every PDF it lists must exist in the
				// tree's UserManual, or the run aborts.
				Node um_table_root = XMLFileOperation.getSingleNodeFromXMLFile("string-array", um_list_file_name);
				NodeList um_list = XMLFileOperation.getNodeListFromNode("item", um_table_root);
					
				for(index=0;index<um_list.getLength();index++)
				{
					String um_file_name = um_list.item(index).getFirstChild().getNodeValue();
					File um_file = new File(unix_view_dir+"/"+custores_vob+"/UserManual/"+um_file_name);
					if (!um_file.exists())
					{
						throw new FileNotFoundException(um_file_name+" not found");
					}else{
						ofStream.println("cp "+unzip_custo_path+"/UserManual/"+um_file_name+" "+unix_view_dir+"/"+custores_vob+"/UserManual/"+um_file_name);
					}
				}
				ofStream.println("rm -rf "+unzip_custo_path+"/UserManual");
				
				// move the ssv operator apks
				String ssv_path = unzip_custo_path+"/ssv_flag.txt";
				File ssv_file = new File(ssv_path);
				// With SSV, the operator's removable and unremovable apks are moved into
				// App/<operator> directories that the script creates.
				if(ssv_file.exists()){
					String ssv_operator = GetSSVOperator();
					ofStream.println("mkdir "+unix_view_dir+"/"+custores_vob+"/App/Removeable/"+ssv_operator);
					ofStream.println("mkdir "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/"+ssv_operator);
					ofStream.println("mv "+unzip_custo_path+"/SSV/APK/Removeable/"+ssv_operator+"/*/*.apk "+unix_view_dir+"/"+custores_vob+"/App/Removeable/"+ssv_operator+"/");
					ofStream.println("mv "+unzip_custo_path+"/SSV/APK/Unremoveable/"+ssv_operator+"/*/*.apk "+unix_view_dir+"/"+custores_vob+"/App/Unremoveable/"+ssv_operator+"/");
				}

				// GMS_APP is written on its own line after ZZ_THIRTY_APP; each apk name in both
				// lists is preceded by a space.
				ofStream_thirtyapp.println(tmpThirty);
				ofStream_thirtyapp.println(tmpThirty_GMS);
				ofStream_thirtyapp.close();

				ofStream.close();
				String cmdChmod = "chmod +x " + tmpApkScriptFile;
				Console.run(cmdChmod);
				// The old zz_thirty_app.mk is removed before the new one is copied in.
				String cmddel = "rm -rf "+unix_view_dir + "/" + procedures_vob + "/" + "zz_thirty_app.mk";
				PutMessage.normal(cmddel);
				Console.run(cmddel);
				String cmdcopy = "cp " + tmpthirtyapp + " " + unix_view_dir + "/" + procedures_vob + "/";
				PutMessage.normal(cmdcopy);
				Console.run(cmdcopy);
				//run the apk script file.
				Console.run("cp " + tmpApkScriptFile + " " + unix_view_dir, true, true);
				PutMessage.normal("============================");
				// The script runs last, after both generated files are closed and the makefile is
				// in place.
				Console.run(tmpApkScriptFile + " 2>&1", true, true);
        } 
        catch(FileNotFoundException e)
        {
        	error_message = "FileNotFoundException occoured while processing apk. " + e.getMessage();
        	PutMessage.error(e, error_message);
        	exitSCGNG();
        }
        catch(XMLFileException e)
        {
        	error_message = "XMLFileException occoured while processing apk." + e.getMessage();
        	PutMessage.error(e, error_message);
        	exitSCGNG();
        }
		catch(IOException e)
        {
        	error_message = "IOException occoured while processing apk." + e.getMessage();
        	PutMessage.error(e, error_message);
        	exitSCGNG();
        }
		catch(ConsoleException e)
        {
        	error_message = "ConsoleException occoured while processing apk." + e.getMessage();
        	PutMessage.error(e, error_message);
        	exitSCGNG();
        }
		
	}
	/**
	 * Returns the first line of SSV/APK/operator.txt, or the built-in default when the file or its
	 * first line is missing.
	 */
	private static String GetSSVOperator()
	{
		String ssv_operator = "Tmobile";//default ssv operater
		try{
			String path = unzip_custo_path+"/SSV/APK/operator.txt";
			File file=new File(path);
			BufferedReader read = null;
			if(file.exists()){
				read = new BufferedReader(new FileReader(file));
				String tempString = null;
				// Only the first line is read, and it is used exactly as written.
				if((tempString = read.readLine()) != null){
					ssv_operator = tempString;
				}
				read.close();
			}
			else
				PutMessage.normal(path+" not fount");
			PutMessage.normal("SSV operator is : "+ssv_operator);
		}
		catch(IOException er){
	            error_message = "IOException occoured while get SSV Operator.";
	            PutMessage.error(er, error_message);
				exitSCGNG();
		}
		return ssv_operator;
	}

	/**
	 * Returns zzthirty with " <name>" appended for each regular file directly in path.
	 * Subdirectories are skipped, and a missing path returns the input unchanged.
	 */
	private static String getExtraAPK(String zzthirty,String path){
		File root = new File(path);
		if(root.exists())
		{
			File[] files_array = root.listFiles();
			for(int i =0;i<files_array.length;i++)
			{
				if(files_array[i].isFile()) {
					zzthirty += " "+files_array[i].getName();
					System.out.println("files[i].getName() = "+files_array[i].getName());
				}
			}
		}
		return zzthirty;
	}
	/**
	 * Replaces the directory part of an app path with one space, so
	 * Unremoveable/ThirdParty/foo.apk becomes " foo.apk", ready to append to a makefile list.
	 */
	private static String CreateThirtyApp(String Apk)
	{
		String apk_dir = Apk.substring(0,Apk.lastIndexOf("/"));
		apk_dir = apk_dir+"/";
		Apk = Apk.replace(apk_dir," ");
		return Apk;
	}

			/**
			 * Copies preloadinfo, the user manual PDFs and the fonts from the zip into the tree.
			 * Missing or empty source directories are only logged.
			 */
			private static void copyfile(){
		try{
			BufferedReader read = null;
			String file_path_string = unzip_custo_path+"/CUSTO/preloadinfo/";
			File file_path = new File(file_path_string);
			File[] file_path_list	=file_path.listFiles();
			// listFiles gives null for a missing directory and an empty array for an empty one;
			// both are only logged.
			if(file_path_list == null)
				PutMessage.normal("preloadinfo.txt file is missing in custo zip file");
			else if(file_path_list.length == 0)
				PutMessage.normal("No preloadinfo.txt file fount");
			else
			{
			// Exactly one preloadinfo file is expected; more than one aborts through the
			// IOException catch.
			if (file_path_list.length > 1) {
				throw new IOException("Too much preloadinfo.txt file fount can't choose one");
			} else {
			    // write a UTF-8 copy with BOM
			    FileOutputStream fos = new FileOutputStream(unzip_custo_path+"/CUSTO/preloadinfo/preloadinfo.txt.bk");
		            fos.write(0xef);
			    fos.write(0xbb);
			    fos.write(0xbf);

			    // Lines are read with the platform's default charset and written back as UTF-8
			    // with the platform's line separator.
			    String newLine = System.getProperty("line.separator");
				String preinfo_file_path	= file_path_list[0].getPath();
				read = new BufferedReader(new FileReader(preinfo_file_path));
				String tempString = null;
				while ((tempString = read.readLine()) != null){
				    fos.write(tempString.getBytes("UTF-8"));
				    fos.write(newLine.getBytes("UTF-8"));
			    }
				read.close();

				
				fos.close();
			PutMessage.normal("preloadinfo path is "+preinfo_file_path);
			// The converted .bk file, not the original, is installed as preloadinfo.txt.
			String cmd = "cp "+unzip_custo_path+"/CUSTO/preloadinfo/preloadinfo.txt.bk "+unix_view_dir+"/"+custores_vob+"/preloadinfo.txt";

			PutMessage.normal(cmd);
			Console.run(cmd);
			}
			}
			//copy pdf file
			String pdf_path_string = unzip_custo_path+"/CUSTO/UserManual/";
			File pdf_path = new File(pdf_path_string);
			File[] pdf_path_list	=pdf_path.listFiles();
			// Every file in CUSTO/UserManual is copied into the tree's UserManual, with no limit
			// on the count.
			if(pdf_path_list == null)
				PutMessage.normal("UserManual file is missing in custo zip file");
			else if(pdf_path_list.length == 0)
				PutMessage.normal("No pdf file fount");
			else
			{
				// Copies are one per file; a failing cp aborts through the ConsoleException catch.
				for(int i=0;i<pdf_path_list.length;i++)
				{
					PutMessage.normal("pdf path is "+pdf_path_list[i].getPath());
					String cmd = "cp "+pdf_path_list[i].getPath()+" "+unix_view_dir+"/"+custores_vob+"/UserManual/.";

					PutMessage.normal(cmd);
					Console.run(cmd);
				}
			}
			//copy fonts file.
			String fonts_path_string = unzip_custo_path+"/CUSTO/fonts/";
			File fonts_path = new File(fonts_path_string);
			File[] fonts_path_list	=fonts_path.listFiles();
			if(fonts_path_list == null)
				PutMessage.normal("fonts file is missing in custo zip file");
			else if(fonts_path_list.length == 0)
				PutMessage.normal("No fonts file fount");
			else
			{
				for(int i=0;i<fonts_path_list.length;i++)
				{
					PutMessage.normal("fonts path is "+fonts_path_list[i].getPath());
					String cmd = "cp "+fonts_path_list[i].getPath()+" "+unix_view_dir+"/"+custores_vob+"/fonts/.";
					PutMessage.normal(cmd);
					Console.run(cmd);
				}
			}
		}catch(IOException exception){
			PutMessage.error(exception, exception.getMessage());
			exitSCGNG();
		}catch(ConsoleException exception){
			PutMessage.error(exception, exception.getMessage());
			exitSCGNG();
		}
	}
    /**
     * This method will wait for the user modifications
	 *
     */
    private static void waitModification
        (  )
    {
    	DateTime("DateTime: waitModification start");
      PutMessage.normal("the tag WAIT_FOR_MODIFY in config.xml file is 1, so waiting for the modification.");

	    try
	    {
	        // The flag file lives in the working directory, and its text tells the user to delete
	        // it when the edits are done.
	        String modification_flag_file = "./modification_flag_file";
	        String[] Scripts = {
	                "This file is used for checking the modification.", 
	                "If this file exist, the modification is not finished.",
	                "Once the modification is finished, pls delete this file."
	            };
	            PrintWriter ofStream = new PrintWriter(new FileWriter(modification_flag_file));
	            for (int i=0; i<Scripts.length;i++)
	            {
	                ofStream.println(Scripts[i]);
	            }
	            ofStream.close();
	        File tmp_modification_flag_file = new File("./modification_flag_file");
	        // The loop tests for the file over and over with no pause and no timeout; the build
	        // continues only after the file has been deleted.
	        boolean stat = true;
	        while (stat) {
	            if (!tmp_modification_flag_file.exists()) {
	                stat = false;
	            }
	        }
	      
	        
	    }
	    catch (IOException exception)
	    {
	      error_message	= "autocompile.waitModification IOException: " + exception.getMessage();
	      PutMessage.error(exception, error_message);
	      exitSCGNG();
	    }
	    PutMessage.normal("The modification has been finished.");
    	DateTime("DateTime: waitModification end");
    }

   /**
     * Reads SIMLOCK_VER and ANDROID_SYS_VER from version.inc into secu_label and sys_label
     */    
    private static void readSecuLabel(){
    	try {
    		// Example: product_wimdata_vob wimdata_ng gives version_wimdata/version.inc under the
    		// view root.
    		String[] string_array				= product_wimdata_vob.split("_");
	    	String version_file	= unix_view_dir+"/version_"+string_array[0]+"/version.inc";
    		PutMessage.normal("version_file is : " + version_file);
			
			BufferedReader reader = new BufferedReader(new FileReader(version_file));
			String line = null;
			int flag=0;
    		while ((line = reader.readLine()) != null){
    			// Matches lines containing each name anywhere. The value is the text between the
    			// first and last double quote, so SIMLOCK_VER "ABC123" gives ABC123.
    			if (line.matches(".*SIMLOCK_VER.*")) {
    				line = line.trim();
    				// A matching line without quotes makes substring fail with an unchecked
    				// exception, which the IOException catch does not handle.
    				secu_label = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
    				flag++;
    			} else if(line.matches(".*ANDROID_SYS_VER.*")) {
    				line = line.trim();
    				sys_label = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
    				flag++;
    			}
    			// Reading stops once both values are found. A name that appears twice also counts
    			// twice, and a label that is never found stays null.
    			if(flag==2) break;
    		}
    		reader.close();
    		PutMessage.normal("secu_label is : " + secu_label);

		} catch (IOException exception) {
			error_message= "autocompile.readSecuLabel IOException: "+ exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
		}
    }

    /**
     * Writes MMI_PASSWORD to the passwd.txt file of the build tools
     */ 
    private static void modifypassword(){
    	try {
	    	String password_file = unix_view_dir+"/vendor/jrdcom/build/tools/passwd.txt";
	    	PutMessage.normal("password_file is : "+ password_file);
	    	// Overwrites the file with the bare password, without a trailing newline.
	    	PrintWriter ofStream = new PrintWriter(new FileWriter(password_file));
	    	ofStream.print(mmi_password);
	    	ofStream.close();
    	} catch (IOException exception) {
			error_message = "autocompile.modifypassword IOException: " + exception.getMessage();
			PutMessage.error(exception, error_message);
			exitSCGNG();
		}
    }
   /**
    * This method will generate the secu mbn file from the SML file and move it
    * to CODE_SECU_FILE_PATH
    * 
    */
   private static void makeSecuMbn (
           )
   {
     DateTime("DateTime: makeSecuMbn start");
   	try
   	{
   		String code_secu_file_path	=null;
   		// Writes secuconf.txt in a fixed order of ";label" and value line pairs, runs the secutool
   		// for secuConfVer to produce <secu_label>.mbn, then moves that file into
   		// CODE_SECU_FILE_PATH.
   		PrintWriter ofStream = new PrintWriter(new FileWriter("secuconf.txt"));
   		ofStream.println(";Conf version");
   		ofStream.println(secuConfVer);
   		ofStream.println(";bin version");
   		// secu_label must have at least 12 characters; only its upper-cased first 12 are written.
   		ofStream.println(secu_label.toUpperCase().substring(0, 12));
   		// Each lock mode is required in the SML file. "0" maps to lock, "1" to free, and any other
   		// value to autolock.
   		String[] lockKey = {"LOCKN","LOCKNS","LOCKSP","LOCKC","LOCKSIM"};
   		int i;
   		for(i=0;i<lockKey.length;i++)
   		{
   			String lockFlag = XMLFileOperation.getSingleNodeValueFromXMLFile(lockKey[i], sml_file_path_and_name);
   			ofStream.println(";"+lockKey[i]);
   			if (lockFlag.equals("0"))
   			{
   				ofStream.println("lock");
   			}
   			else if (lockFlag.equals("1"))
   			{
   				ofStream.println("free");
   			}
   			else
   			{
   				ofStream.println("autolock");
   			}
		}
   		String lockRetryNo	= null;
   		// fall back to the common CNTFAILURE counter when the separate counters are missing
   		String[] lockRetryKey = {"CNTFAILURELOCKN","CNTFAILURELOCKNS","CNTFAILURELOCKSP","CNTFAILURELOCKC","CNTFAILURELOCKSIM"};
   		// Per-lock retry counters are used when present; when one is missing, every counter falls
   		// back to the shared CNTFAILURE value.
   		try{
   			for(i=0;i<lockRetryKey.length;i++)
   			{
   				lockRetryNo = XMLFileOperation.getSingleNodeValueFromXMLFile(lockRetryKey[i], sml_file_path_and_name);
   				ofStream.println(";Number " +lockRetryKey[i]);
   				ofStream.println(lockRetryNo);
   			}
   		}catch(XMLFileException exception)
   		{
   			PutMessage.normal("No seperate counter, use old counter");
   			for(i=0;i<lockRetryKey.length;i++)
   			{
   				lockRetryNo = XMLFileOperation.getSingleNodeValueFromXMLFile("CNTFAILURE", sml_file_path_and_name);
   				ofStream.println(";Number " +lockRetryKey[i]);
   				ofStream.println(lockRetryNo);
   			}
   		}
   		// Each optional field is written as its own label and value, or as a numbered Reserved
   		// slot with value 0 when the field is missing.
   		try{
   			String mcc = null;
   			mcc = XMLFileOperation.getSingleNodeValueFromXMLFile("MCC", sml_file_path_and_name);
   			ofStream.println(";MCC export");
   			ofStream.println(mcc);
   		}catch(XMLFileException exception)
		{
   			PutMessage.normal("no MCC field found in sml, using reserved");
   			ofStream.println(";Reserved 0" );
   			ofStream.println("0");
		}
   		try{
   			
   			String freesim = null;
   			freesim= XMLFileOperation.getSingleNodeValueFromXMLFile("FREESIM", sml_file_path_and_name);
   			ofStream.println(";FREE SIM");
   			ofStream.println(freesim);
			
		}catch(XMLFileException exception)
		{
   			PutMessage.normal("no FREESIM field found in sml, using reserved");
   			ofStream.println(";Reserved 1" );
   			ofStream.println("0");
		}
   		try{
   			String sprcial = null;
   			sprcial = XMLFileOperation.getSingleNodeValueFromXMLFile("SPECIALSIM", sml_file_path_and_name);
   			ofStream.println(";SPECIALSIM");
   			ofStream.println(sprcial);
   		}catch(XMLFileException exception)
		{
   			PutMessage.normal("no SPECIALSIM field found in sml, using reserved");
   			ofStream.println(";Reserved 3" );
   			ofStream.println("0");
		}
   		try{
   			String sprcial = null;
   			sprcial = XMLFileOperation.getSingleNodeValueFromXMLFile("MEXICOLOCK", sml_file_path_and_name);
   			ofStream.println(";MEXICOLOCK");
   			ofStream.println(sprcial);
   		}catch(XMLFileException exception)
		{
   			PutMessage.normal("no MEXICOLOCK field found in sml, using reserved");
   			ofStream.println(";Reserved 2" );
   			ofStream.println("0");
		}
		
		//add the OPERATORSPECIALSIMLOCK
   		try{
   			String OPERATORSPECIALSIMLOCK = null;
   			OPERATORSPECIALSIMLOCK = XMLFileOperation.getSingleNodeValueFromXMLFile("OPERATORSPECIALSIMLOCK", sml_file_path_and_name);
   			ofStream.println(";OPERATORSPECIALSIMLOCK");
   			ofStream.println(OPERATORSPECIALSIMLOCK);
   			// Both paths set i to 5 so that the loop below continues the Reserved numbering from 5
   			// to 15, which is 11 more slots.
   			i=5;
   		}catch(XMLFileException exception)
		{
   			PutMessage.normal("no OPERATORSPECIALSIMLOCK field found in sml, using reserved");
   			ofStream.println(";Reserved 4" );
   			ofStream.println("0");
			i=5;
		}
   		for(;i<16;i++)
   		{
   			ofStream.println(";Reserved "+i);
   			ofStream.println("0");
   		}
   		ofStream.println(";data config");
   		boolean nFlag = false;
		boolean nsFlag = false;
		boolean simFlag = false;
		boolean spFlag = false;
		boolean cFlag = false;
		String secuConnector	= null;
          	
   		// Each SLPLMN entry yields one N line. Its nested SLHLRR3 and SLSIMR3 entries yield NS and
   		// SIM lines, and SLSCSR3 and SLCORPR3 entries yield SP and C lines, each prefixed by the
   		// enclosing codes.
   		NodeList nTable = XMLFileOperation.getNodeListFromXMLFile("SLPLMN", sml_file_path_and_name);
   		for(i=0;i<nTable.getLength();i++)
   		{
				String n_data = getSmlMinValue(nTable.item(i));
				// A network code of up to 5 digits uses "_" as the connector, a longer one "-";
				// 20801 gives N_20801 and, with 12, NS_2080112.
				if(n_data.length() <= 5 )
				{
					secuConnector = "_";
				}
				else
				{
					secuConnector = "-";
				}
   			ofStream.println("N"+secuConnector+n_data);								
			nFlag = true;
			NodeList nsTable = XMLFileOperation.getNodeListFromNode("SLHLRR3", nTable.item(i));
   			
   			for(int j=0;j<nsTable.getLength();j++)
   			{
				String ns_data = getSmlMinValue(nsTable.item(j));
                ofStream.println("NS"+secuConnector+n_data+ns_data);
				nsFlag = true;
                NodeList simTable = XMLFileOperation.getNodeListFromNode("SLSIMR3", nsTable.item(j));
   						
   				for(int k=0;k<simTable.getLength();k++)
   				{
                     String sim_data = getSmlMinValue(simTable.item(k));
                     // The combined network, NS and SIM digits may not exceed 15; a longer
                     // combination aborts the run.
                     if ((n_data.length()+ns_data.length()+sim_data.length()) > 15) {
                             throw new IOException("sim_data can't be 8 digit while mnc is 6 digit");
                     }
                     ofStream.println("SIM"+secuConnector+n_data+ns_data+sim_data);
						simFlag =true;
   				}
			}
   			NodeList spTable = XMLFileOperation.getNodeListFromNode("SLSCSR3", nTable.item(i));
   			for(int j=0;j<spTable.getLength();j++)
   			{
   				String sp_data = getSmlMinValue(spTable.item(j));
   				ofStream.println("SP"+secuConnector+n_data+sp_data);
					spFlag = true;
					NodeList cTable = XMLFileOperation.getNodeListFromNode("SLCORPR3", spTable.item(j));
					
					for(int k=0;k<cTable.getLength();k++)
					{
						String c_data = getSmlMinValue(cTable.item(k));
   						ofStream.println("C"+secuConnector+n_data+sp_data+c_data);
						cFlag =true;
					}
			}
   		}
   		// Each kind of entry that never appeared is written as one zero-filled placeholder line.
   		if(!nFlag)
				ofStream.println("N_00000");
			if(!nsFlag)
				ofStream.println("NS_0000000");
			if(!simFlag)
				ofStream.println("SIM_000000000000000");
			if(!spFlag)
				ofStream.println("SP_0000000");
			if(!cFlag)
				ofStream.println("C_000000000");
                   
         // SPS lines are written only for config versions 18, 19 and 20.
         if (secuConfVer.equals("18") || secuConfVer.equals("19") || secuConfVer.equals("20"))
         {
            NodeList spsTable = XMLFileOperation.getNodeListFromXMLFile("SPS", sml_file_path_and_name);
            for(i=0;i<spsTable.getLength();i++)
            {
                String sps_data = getSmlMinValue(spsTable.item(i));
                ofStream.println("SPS_"+sps_data);
            }
         }
   		if (secuConfVer.equals("19")|| secuConfVer.equals("20"))
         {
            NodeList msinTable = XMLFileOperation.getNodeListFromXMLFile("MSIN", sml_file_path_and_name);
            for(i=0;i<msinTable.getLength();i++)
            {
                String msin_data_min = getSmlMinValue(msinTable.item(i));
				String msin_data_max = getSmlMaxValue(msinTable.item(i));
                // Versions 19 and 20 add MSIN ranges. A minimum of 0000 and a maximum of 9999 give
                // SIMS_1-4_0000_9999.
                ofStream.println("SIMS_1-"+msin_data_min.length()+"_"+msin_data_min+"_"+msin_data_max);
            }
         }
            ofStream.close();

            String cmdToRun=null;
        // Each known version runs its own secutool binary; any other value runs the unversioned
        // secutool.
        if(secuConfVer.equals("30") )
        {
            cmdToRun = "./secutool30 secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("31") )
        {
            cmdToRun = "./secutool31 secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("32") )
        {
            cmdToRun = "./secutool32 secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("33") )
        {
            cmdToRun = "./secutool33 secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("34") )
        {
            cmdToRun = "./secutool34 secuconf.txt "+secu_label+".mbn";
        }    
        else if (secuConfVer.equals("36") )
        {
        	            cmdToRun = "./secutool36 secuconf.txt "+secu_label+".mbn";
        	                    
        	        }
        else if (secuConfVer.equals("37") )
        {
        	                cmdToRun = "./secutool37  secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("40") )
        {
        	 	            cmdToRun = "./secutool40  secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("41") )
        {
        	 	            cmdToRun = "./secutool41  secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("18") )
        {
            cmdToRun = "./secutool18 secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("19") )
        {
            cmdToRun = "./secutool19 secuconf.txt "+secu_label+".mbn";
        }
        else if (secuConfVer.equals("20") )
        {
            cmdToRun = "./secutool20 secuconf.txt "+secu_label+".mbn";
        }
        else
        {
            cmdToRun = "./secutool secuconf.txt "+secu_label+".mbn";
          
        }
		PutMessage.normal(cmdToRun);
		Console.run(cmdToRun);
		try{
		// CODE_SECU_FILE_PATH is taken relative to the view root, two levels above the working
		// directory.
		code_secu_file_path = "../../"+XMLFileOperation.getSingleNodeValueFromXMLFile("CODE_SECU_FILE_PATH",config_file_path_and_name);
		PutMessage.normal("code_secu_file_path :"+code_secu_file_path);
		}
		catch(XMLFileException exception)
		{
			error_message	= "autocompile.launchPerso XMLFileException: " + exception.getMessage();
	        PutMessage.error(exception, error_message);
			exitSCGNG();
		}
		catch(IOException exception)
		{
			error_message	= "autocompile.launchPerso IOException: " + exception.getMessage();
	        PutMessage.error(exception, error_message);
			exitSCGNG();
		}
		File mbn_secu_file = new File(secu_label+".mbn");
		File secu_file = new File(code_secu_file_path);
		// The move happens only when both the target path and the generated mbn exist; otherwise
		// the run aborts.
		if(secu_file.exists()&&mbn_secu_file.exists()){
			Console.run("mv "+secu_label+".mbn"+" "+code_secu_file_path);
			PutMessage.normal("mv "+secu_label+".mbn"+" "+code_secu_file_path);
		}else{
			PutMessage.normal("code_secu_file_path is not exist or the secu file has not been generated.:");
			exitSCGNG();
		}
   	}
   	catch (XMLFileException exception)
   	{
   		error_message	= "autocompile.makeSecuMbn XMLFileException : " + exception.getMessage();
   		PutMessage.error(exception, error_message);
   		exitSCGNG();
   	}
   	catch(FileNotFoundException exception)
   	{
   		error_message	= "autocompile.makeSecuMbn FileNotFoundException : " + exception.getMessage();
   		PutMessage.error(exception, error_message);
   		exitSCGNG();
   	}
   	catch(IOException exception)
   	{
   		error_message	= "autocompile.makeSecuMbn IOException : " + exception.getMessage();
   		PutMessage.error(exception, error_message);
   		exitSCGNG();
   	}
   	catch(ConsoleException exception)
   	{
   		error_message	= "autocompile.makeSecuMbn ConsoleException : " + exception.getMessage();
   		PutMessage.error(exception, error_message);
   		exitSCGNG();
   	}
     DateTime("DateTime: makeSecuMbn end");
   }
   
	   /**
	    * Returns the text of the first VALUE_MIN child; a missing child throws, and makeSecuMbn
	    * then aborts the run.
	    */
	   private static String getSmlMinValue(Node smlNode)
	   throws XMLFileException
	   {
		   NodeList Nchild =smlNode.getChildNodes();
		   for(int j=0;j<Nchild.getLength();j++)
		   {
			   if(Nchild.item(j).getNodeName().equals("VALUE_MIN"))
				   return (Nchild.item(j).getFirstChild().getNodeValue());
		   }
		   throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION,"no VALUE_MIN in "+smlNode.getNodeName());
	   }
  
		
	   /**
	    * Same lookup as getSmlMinValue, but for VALUE_MAX, used only for MSIN ranges.
	    */
	   private static String getSmlMaxValue(Node smlNode)
	   throws XMLFileException
	   {
		   NodeList Nchild =smlNode.getChildNodes();
		   for(int j=0;j<Nchild.getLength();j++)
		   {
			   if(Nchild.item(j).getNodeName().equals("VALUE_MAX"))
				   return (Nchild.item(j).getFirstChild().getNodeValue());
		   }
		   throw new XMLFileException(XMLFileException.NODE_MISSING_EXCEPTION,"no VALUE_MAX in "+smlNode.getNodeName());
	   }

    
    /**
     * This method will run the perso generation
	 *
     */
    private static void launchPerso()
    {
        try
        {
		DateTime("DateTime: Start compiling......");
        PutMessage.normal( "Start compiling custo ..." );
			
          // compile_perso is true on every run, so this branch is the one taken and the make
          // script gets the perso target.
          if (compile_perso) {
        	  // Combined mode first puts a system.img into product_wimdata_vob, taken from out
        	  // when present and otherwise downloaded for the manifest version.
        	  if (is_combine_system_custpack) {
        		  String source_file = unix_view_dir + "/out/target/product/"+product+"/system.img";
        		  String dest_file = unix_view_dir + "/"+product_wimdata_vob+"/system.img";
        		  File tmp_dest_file = new File(dest_file);
        		  File tmp_source_file = new File(source_file);
        		  if (tmp_dest_file.exists()) {
        			  Console.run("rm -f "+dest_file);
        			  PutMessage.normal("rm -f "+dest_file);
        		  }
        		  if (tmp_source_file.exists()) {
        			  Console.run("cp -f "+source_file+" "+dest_file);
           			  PutMessage.normal("cp -f "+source_file+" "+dest_file);
        		  } else {
					  // download system.img of the manifest version from teleweb
					  String manifest_version_info = Console.run("ls -l ../../.repo/manifest.xml", true, true);
					  // ls -l of the manifest link ends with its target path. For a target ending
					  // in int/p/v1A00.xml, the last segment gives v1A00.
					  String[] tmp_manifest_version_info = manifest_version_info.split("/");
					  String mainfest_version = tmp_manifest_version_info[tmp_manifest_version_info.length-1];
					  mainfest_version = mainfest_version.replace(".xml", "").trim();
					  // Only a five-character version starting with "v", such as v1A00, triggers
					  // the download.
					  if (mainfest_version.startsWith("v") && mainfest_version.length() == 5) {
						  source_file = "appli/"+mainfest_version+"/flashtool/system.img";
						  Console.run("chmod +x DownloadFromTelweb.exp");
						  Console.run("./DownloadFromTelweb.exp teleweb_user TELEWEB_PASSWORD "+source_file+" "+int_product+" "+dest_file, false,false);	
        
					  }
        		  }
        		  PutMessage.normal("get system.img from "+source_file);
					// If no system.img reached product_wimdata_vob, the build is not started.
					if(!tmp_dest_file.exists()){
        			  PutMessage.normal("not found "+ dest_file +" ,please check!");
        			  exitSCGNG();
        		  }
        	  }
                // /usr/bin/time reports how long the make script ran; the perso argument becomes
                // the make target through $1.
                Console.run("/usr/bin/time " + tmpMakeScriptFile + " perso", true, false);
          } else {
                Console.run("/usr/bin/time " + tmpMakeScriptFile, true, false);
          }
                
	        DateTime("DateTime: End compiling");
	        // The main output checked is system.img in combined mode and custpack.img otherwise,
	        // and secro.img and logo.bin must also exist.
	        File generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/custpack.img");
            if (is_combine_system_custpack) {
            	generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/system.img");
            }
	        if(!generated_abs_file.exists()){
	        	throw new FileNotFoundException("system.img file has not been generated when COMBINE_SYSTEM_CUSTPACK is true. Otherwise, custpack.img file has not been generated.");
	        }
	        generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/secro.img");
	        
	        if(!generated_abs_file.exists())
	        	throw new FileNotFoundException("secro.img file has not been generated");
	        
	        generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/logo.bin");
	            
	        if(!generated_abs_file.exists()) 
	        	throw new FileNotFoundException("logo.bin file has not been generated");
	        
	         // keep unsigned copies of the images
	         Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/logo.bin "+unix_view_dir+"/out/target/product/"+product+"/logo_unsign.bin");
	         // The _unsign copies keep each image as built, before the signing steps replace the
	         // original files.
	         PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/logo.bin "+unix_view_dir+"/out/target/product/"+product+"/logo_unsign.bin");
	         Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/secro.img "+unix_view_dir+"/out/target/product/"+product+"/secro_unsign.img");
	         PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/secro.img "+unix_view_dir+"/out/target/product/"+product+"/secro_unsign.img");
			 if (is_combine_system_custpack) {
        	 	Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/system.img "+unix_view_dir+"/out/target/product/"+product+"/system_unsign.img");
	        	PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/system.img "+unix_view_dir+"/out/target/product/"+product+"/system_unsign.img");
			 } else {
				Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/custpack.img "+unix_view_dir+"/out/target/product/"+product+"/custpack_unsign.img");
	        	PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/custpack.img "+unix_view_dir+"/out/target/product/"+product+"/custpack_unsign.img");
			 }
	         // compile_maincode is false by now, so these extra checks and copies do not run.
	         if (compile_maincode) {
	        	 generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/system.img");
	        	 if(!generated_abs_file.exists())
	 	        	throw new FileNotFoundException("system.img file has not been generated");
	        	 generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/userdata.img");
	        	 if(!generated_abs_file.exists())
	 	        	throw new FileNotFoundException("userdata.img file has not been generated");
	        	 generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/cache.img");
	        	 if(!generated_abs_file.exists())
	 	        	throw new FileNotFoundException("cache.img file has not been generated");
	        	 generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/recovery.img");
	        	 if(!generated_abs_file.exists())
	 	        	throw new FileNotFoundException("recovery.img file has not been generated");
	        	 Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/userdata.img "+unix_view_dir+"/out/target/product/"+product+"/userdata_unsign.img");
				 PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/userdata.img "+unix_view_dir+"/out/target/product/"+product+"/userdata_unsign.img");
	        	 Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/cache.img "+unix_view_dir+"/out/target/product/"+product+"/cache_unsign.img");
				 PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/cache.img "+unix_view_dir+"/out/target/product/"+product+"/cache_unsign.img");
	        	 Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/recovery.img "+unix_view_dir+"/out/target/product/"+product+"/recovery_unsign.img");
				 PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/recovery.img "+unix_view_dir+"/out/target/product/"+product+"/recovery_unsign.img");
	        	 Console.run("cp -f "+unix_view_dir+"/out/target/product/"+product+"/system.img "+unix_view_dir+"/out/target/product/"+product+"/system_unsign.img");
				 PutMessage.normal("cp -f "+unix_view_dir+"/out/target/product/"+product+"/system.img "+unix_view_dir+"/out/target/product/"+product+"/system_unsign.img");

	         }
            
       } catch (ConsoleException exception) {
            error_message	= "autocompile.launchPerso ConsoleException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
       catch(FileNotFoundException exception)
       {
    	   error_message = exception.getMessage();
    	   PutMessage.error(exception, error_message);
    	   exitSCGNG();
       }
       catch (IOException exception) {
            error_message	= "autocompile.launchPerso IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
    }
    /**
     * This method search releasekey log. return true when there is a error remaind in the log.
	 *@param logname name of the release key log.
	 *
     */
    private static boolean findreleasekeylognew(String logname){
    	String line	=null;
		boolean flag_error = false;
		try{
            // The sign log is read from perso/ac/log under the view root. A missing log leaves
            // flag_error false, so the method returns false, which means no error.
            File log_file_release=new File(unix_view_dir+"/perso/ac/log/"+logname);
            if(log_file_release.exists()){
            	int file_size = 0;
            	FileInputStream fis = new FileInputStream(log_file_release);
            	// available() serves as the file size here; a log shorter than 10 bytes counts as
            	// a failure.
            	file_size = fis.available();
            	PutMessage.normal("findreleasekeylognew file_size is "+file_size);
            	if(file_size < 10){
            		return true;
            	}
				BufferedReader reader_release = new BufferedReader(new FileReader(unix_view_dir+"/perso/ac/log/"+logname));
				while ((line = reader_release.readLine()) != null){
					// For perso signing, any line containing ERROR, Error or a java Exception
					// marks a failure.
					if (sign_perso)
					{
						if (line.matches(".*ERROR.*") || line.matches(".*Error.*") || line.matches(".*java.*Exception.*") ) {
							flag_error = true;
							break;
						}
					}
					else
					{
						// Otherwise the log must contain "Signed Successfull"; without that line
						// the result is a failure.
						flag_error = true;
						if (line.matches(".*Signed Successfull.*")) {
							flag_error = false;
							break;
						}
					}
				}
				reader_release.close();
            }
    		
            if(flag_error){
			    return true;
            }
			else{
				return false;
			}
    	}catch(IOException exception){
			error_message = exception.getMessage();
			PutMessage.error(exception, error_message);
		}
		// Reached only after an IOException, which also counts as a failure.
		return true;
    }

    /**
     * Runs ./tmpmakePerso.sh from the working directory and aborts when it fails.
     */
    private static void makePerso()
    {
    	try
        {
    	    Console.run("./tmpmakePerso.sh");
    	  
        }
        catch (IOException exception)
        {
            error_message	= "autocompile.releaseKeyPerso IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
		}
		catch (ConsoleException exception) {
			error_message	= "autocompile.releaseKeyPerso ConsoleException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
		}
	}
    /**
     * This method will sign the perso with the release key and check the sign log
	 *
     */
    private static void releaseKeyPerso()
    {
    	try
        {
    		PutMessage.normal("making release key...");
    		
    		PutMessage.normal("start making release key...");
    		// The sign script runs first without a log name. For perso it runs again with a log
    		// name, and that log is then checked.
    		Console.run("./sign_apk.sh signproduct mtkProject .");    	    	
    		String logname=null;
    		String local_time	= getDate( "ymdathm", null);
    		if( sign_perso )
    		{
    			// Example log name: <product>-perso-20080924at13h07.log, using the same time
    			// format as the main log.
    			logname=product + "-perso-" + local_time +".log";
	    		File logname_file=new File(logname);
				if(logname_file.exists()){
					logname_file.delete();
				}  
				Console.run("./sign_apk.sh signproduct mtkProject . " +logname,false,false);
    		}
    		PutMessage.normal("end making release key...");
			// A failed check becomes an IOException, so the run ends through the catch below with
			// status 2.
			if(findreleasekeylognew(logname)){
				PutMessage.normal("releasekey is NOK. pls check.");
				throw new IOException("releasekey is NOK in fuction releaseKeyPerso(). pls check.");
	    	}
			PutMessage.normal("releasekey is OK.");
        }
	    catch (IOException exception)
        {
            error_message	= "autocompile.releaseKeyPerso IOException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
	    catch (ConsoleException exception)
        {
            error_message	= "autocompile.releaseKeyPerso ConsoleException: " + exception.getMessage();
            PutMessage.error(exception, error_message);
			exitSCGNG();
        }
    	
	}

    /**
     * Reads nothing and returns true on every call.
     */
    private static boolean readLogFromReleasekey()
    {
        
        return true;  
    }
    
    /**
     * Repacks the main image with release keys after signing: through the combine script and the
     * magic script in combined mode, otherwise through a generated script that changes build.prop
     * and rebuilds custpack with make snod.
     */
    private static void zipcustpackimg()
    {
    	DateTime("DateTime: zipcustpackimg start");
    	
    	PutMessage.normal("create zipcustpackimg.sh start.");
		// The image checked at the end is custpack.img, or system.img in combined mode.
		String img_file = "custpack.img";
		if (is_combine_system_custpack) {
			img_file = "system.img";
		}
        try
        {
        	if (is_combine_system_custpack) {
        		String keyword = "TCL_1010";
        		Console.run("chmod +x releasekeyForCombine.sh");
        		// The keyword, product, view root and password are passed as command-line
        		// arguments to the combine script.
        		Console.run("./releasekeyForCombine.sh "+keyword+" "+product+" "+unix_view_dir+" "+mmi_password, false,false);
				String cmd               = "./perljrdmagic.sh";
				File cmd_file = new File(cmd);
				// perljrdmagic.sh is generated only when missing and kept afterwards; both
				// branches run it.
				if (!cmd_file.exists())
				{
					PutMessage.normal("jrdmagic.sh file has not been generated");
					String[] Scripts = {
					"#!/bin/sh",
					"perl "+unix_view_dir+"/vendor/jrdcom/build/jrdmagic/jrd_magic.pl "+product  //perl script.
					};
					String cmdChmod          = "chmod 775 "+ cmd;
					PrintWriter ofStream = new PrintWriter(new FileWriter(cmd));
					for (int i=0; i<Scripts.length;i++)
					{
						ofStream.println(Scripts[i]);
					}
					ofStream.close();
					Console.run(cmdChmod);
					Console.run(cmd, true,false);
				} else {
					PutMessage.normal("jrdmagic.sh file has  been generated");
					Console.run(cmd, true,false);
				}
        	} else {
				// zipcustpackimg.sh is deleted and rewritten every time, so it always matches the
				// current product.
				String cmd               = "./zipcustpackimg.sh";
				File cmd_file = new File(cmd);
				if (cmd_file.exists())
				{
					cmd_file.delete();
				}
				// After the delete above this is true whenever the delete succeeded.
				if (!cmd_file.exists())
				{
					// The build log is renamed first so that the snod run's perso.log does not
					// overwrite it; that second log is then renamed to releasekey_log.log.
					String[] Scripts = {
					"#!/bin/sh",
					"mv ../../perso.log ../../compile_log.log",
					//change the build.prop to release-keys
					"sed -i \"s/test-keys/release-keys/g\" ../../out/target/product/"+product+"/"+"custpack/build.prop",
					"rm -rf ../../out/target/product/"+product+"/"+img_file,
					"./tmpMakeScriptFile.sh snod",
					"mv ../../perso.log ../../releasekey_log.log"
					};
					String cmdChmod = "chmod 775 "+cmd;
					PrintWriter ofStream = new PrintWriter(new FileWriter(cmd));
					for (int i=0; i<Scripts.length;i++)
					{
						ofStream.println(Scripts[i]);
					}
					ofStream.close();
					Console.run(cmdChmod);
					Console.run(cmd);
				}
			}
		
			// A missing image after repacking is only logged; the run continues to the upload
			// step.
			File generated_abs_file = new File(unix_view_dir+"/out/target/product/"+product+"/"+img_file );
			if(!generated_abs_file.exists()){
				PutMessage.normal(img_file + " has not been generated after releasekey.");
			}	  
        }
        catch(ConsoleException exception)
        {
    	error_message = "autocompile.zipcustpackimg ConsoleException: "+exception.getMessage();
    	PutMessage.error(exception, error_message);
    	exitSCGNG();
        }
        catch(FileNotFoundException exception)
    	{
    	error_message = exception.getMessage();
    	PutMessage.error(exception, error_message);
    	exitSCGNG();
    	}	
        catch(IOException exception)
        {
    	error_message = "autocompile.zipcustpackimg IOException: "+exception.getMessage();
    	PutMessage.error(exception, error_message);
    	exitSCGNG();
        }
        PutMessage.normal("create zipcustpackimg end.");
        DateTime("DateTime: zipcustpackimg end");
    }
    
    /**
     * Copies the signed images from out/dist/sign_img into the product output directory, then runs
     * the magic script, generating it when missing.
     */
    private static void copyFilesAfterSign()
    {
    	try
    	{
    		// A missing signed image makes Console.run fail, which aborts the run.
    		Console.run("cp -f "+ unix_view_dir + "/out/dist/sign_img/system.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		PutMessage.normal("cp -f "+ unix_view_dir + "/out/dist/sign_img/system.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		Console.run("cp -f "+ unix_view_dir + "/out/dist/sign_img/recovery.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		PutMessage.normal("cp -f "+ unix_view_dir + "/out/dist/sign_img/recovery.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		Console.run("cp -f "+ unix_view_dir + "/out/dist/sign_img/boot.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		PutMessage.normal("cp -f "+ unix_view_dir + "/out/dist/sign_img/boot.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		// userdata.img is skipped for one specific product value.
    		if (!product.equals("pixi4_4")) {
				Console.run("cp -f "+ unix_view_dir + "/out/dist/sign_img/userdata.img"+" "+ unix_view_dir + "/out/target/product/"+product);
	    		PutMessage.normal("cp -f "+ unix_view_dir + "/out/dist/sign_img/userdata.img"+" "+ unix_view_dir + "/out/target/product/"+product);
			}
    		Console.run("cp -f "+ unix_view_dir + "/out/dist/sign_img/cache.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		PutMessage.normal("cp -f "+ unix_view_dir + "/out/dist/sign_img/cache.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		Console.run("cp -f "+ unix_view_dir + "/out/dist/sign_img/custpack.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		PutMessage.normal("cp -f "+ unix_view_dir + "/out/dist/sign_img/custpack.img"+" "+ unix_view_dir + "/out/target/product/"+product);
    		// Same generate-once handling of perljrdmagic.sh as in zipcustpackimg.
    		String cmd               = "./perljrdmagic.sh";
			File cmd_file = new File(cmd);
			if (!cmd_file.exists())
			{
				PutMessage.normal("jrdmagic.sh file has not been generated");
				String[] Scripts = {
				"#!/bin/sh",
				"perl "+unix_view_dir+"/vendor/jrdcom/build/jrdmagic/jrd_magic.pl "+product  //perl script.
				};
				String cmdChmod          = "chmod 775 "+ cmd;
				PrintWriter ofStream = new PrintWriter(new FileWriter(cmd));
				for (int i=0; i<Scripts.length;i++)
				{
					ofStream.println(Scripts[i]);
				}
				ofStream.close();
				Console.run(cmdChmod);
				Console.run(cmd, true,false);
			} else {
				PutMessage.normal("jrdmagic.sh file has  been generated");
				Console.run(cmd, true,false);
			}
    	}
    	catch(ConsoleException exception)
    	{
    		error_message = "autocompile.copyFilesAfterSign ConsoleException: "+exception.getMessage();
    		PutMessage.error(exception, error_message);
    		exitSCGNG();
    	}
    	catch(FileNotFoundException exception)
    	{
    		error_message = "autocompile.copyFilesAfterSign FileNotFoundException: "+exception.getMessage();
    		PutMessage.error(exception, error_message);
    		exitSCGNG();
    	}
    	catch (IOException exception)
    	{
    		error_message = "autocompile.copyFilesAfterSign IOException: " + exception.getMessage();
    		PutMessage.error(exception, error_message);
    		exitSCGNG();
    	}
    }
    
    /**
     * This method is call when an error was reached
     * This method will display an error message and
     * exit the autocompile
     */
    private static void exitSCGNG
        (  )
    {
    	// Every failure path ends here, so the abort message and error_message reach the log
    	// before the writer is closed.
    	PutMessage.normal("Perso generation with autocompile aborted");
		if (is_combine_system_custpack)
		{
			PutMessage.normal("exitSCGNG");

		}
    	// error_message starts as an empty string, so this check never meets null.
    	if(error_message.length()>0)
            PutMessage.normal("Exit the autocompile. This is the autocompile error message:\n"+ error_message);
        if (PutMessage.log_file_writer != null)
        {
            PutMessage.log_file_writer.close();
        }
        // Status 2 marks an aborted run; endPerso uses 0.
        System.exit(2);
    }

    /**
     * This method is called at the end of the autocompile
     */
    private static void endPerso
        (  )
    {
		// Logs the zip name and the secu label when set, then closes the log and exits with status
		// 0.
		if(custo_doublon!=null){
		PutMessage.normal("custo_doublon : "+ custo_doublon.toUpperCase());
		}
        	if(secu_label!=null){
    	       PutMessage.normal("Secu file " + secu_label.toUpperCase() + " generation succesfull");
	    }
	    if (PutMessage.log_file_writer != null)
	    {
	        PutMessage.log_file_writer.close();
	    }
	    // Ends the JVM, so the code after any call to endPerso never runs.
	    System.exit(0);
    }
    
	/**
	 * Logs label followed by the current time between two star lines, with no zero padding, so
	 * 09:05:07 prints as 9:5:7.
	 */
	private static void DateTime (String label) {
		Calendar ca = Calendar.getInstance();
		int minute = ca.get(Calendar.MINUTE);
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int second = ca.get(Calendar.SECOND);
		 
		String temp = String.valueOf(hour);
		String date = temp;
		date+=":";
		temp = String.valueOf(minute);
		date+=temp;
		date+=":";
		temp = String.valueOf(second);
		date+=temp;
		PutMessage.normal("**************************************************");
		PutMessage.normal(label + ": " + date);
		PutMessage.normal("**************************************************");
	}
	
	/**
	 * This method returns the current date and time
	 *
	 * @param date_form String Form of the result :
	 * <br>"ymdhms"  : e.g "2007-10-12 15:03:10"
	 * <br>"dmy"     : day/month/year e.g "12/10/2007"
	 * <br>"ymd"     : year/month/day e.g "2007/10/12"
	 * <br>"hms"     : hour:minute.second e.g "15:03.10"
	 * <br>"ymdathm" : eg: 20080924at13h07
	 * <br>"hms_log" : eg: 09h06m15
	 * @param date_ymdhms String Date used as parameter in the form of reference
	 * <br>"yyyy-MM-dd HH:mm:ss" e.g "2007-10-12 15:03:10"
	 * <br>may be null if we want to get the real-time date
	 * <br>verification will check that the string is well formated
	 *
	 * @return String Date and time wanted, or "NULL" if wrong date_form
	 */
	private static String getDate(String date_form, String date_ymdhms)
	{
		// Without an input date the current time is used. An input that does not match yyyy-MM-dd
		// HH:mm:ss leaves the zero defaults, so ymd gives 0000/00/00.
		String date 	= "NULL";
		String year 	= "0000";
		String month	= "00";
		String day		= "00";
		String hour		= "00";
		String minute 	= "00";
		String second 	= "00";
		if (date_ymdhms == null)
		{
			// Get real-time date
			Calendar now	= Calendar.getInstance();
			year			= String.valueOf(now.get(Calendar.YEAR));
			// Calendar months count from 0. The test < 9 pads January to September, so September,
			// month 8, becomes 09.
			month			= String.valueOf(now.get(Calendar.MONTH)+1);
			if (now.get(Calendar.MONTH) < 9)
			{
				month = "0" + month;
			}
			day				= String.valueOf(now.get(Calendar.DATE));
			if (now.get(Calendar.DATE) < 10)
			{
				day = "0" + day;
			}
			hour			= String.valueOf(now.get(Calendar.HOUR_OF_DAY));
			if (now.get(Calendar.HOUR_OF_DAY) < 10)
			{
				hour = "0"+hour;
			}
			minute			= String.valueOf(now.get(Calendar.MINUTE));
			if (now.get(Calendar.MINUTE) < 10)
			{
				minute = "0"+minute;
			}
			second			= String.valueOf(now.get(Calendar.SECOND));
			if (now.get(Calendar.SECOND) < 10)
			{
				second = "0"+second;
			}
		}
		else if (Pattern.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", date_ymdhms))
		{
			// Extract wanted values from the input date_ymdhms
			year			= date_ymdhms.substring(0,4);
			month			= date_ymdhms.substring(5,7);
			day				= date_ymdhms.substring(8,10);
			hour			= date_ymdhms.substring(11,13);
			minute		    = date_ymdhms.substring(14,16);
			second			= date_ymdhms.substring(17,19);
		}
		
		// Return the date and time wanted
		if (date_form.equals("ymdhms"))
		{
			// An unknown date_form also returns the string "NULL".
			date = year	+ "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;	
		}
		else if (date_form.equals("dmy"))
		{
			date = day + "/" + month + "/" + year;	
		}
		else if (date_form.equals("ymd"))
		{
			date = year + "/" + month + "/" + day;
		}
		else if (date_form.equals("hms"))
		{
			date = hour	+ ":" + minute	+ "." + second;	
		}
		else if (date_form.equals("ymdathm"))
		{
			// Example: 24 September 2008 at 13:07 gives 20080924at13h07, the form used in log and
			// sign-log names.
			date = year	+ month	+ day+ "at" + hour + "h" + minute;	
		}
		else if (date_form.equals("hms_log"))
		{
			date = hour	+ "h" + minute	+ "m" + second;
		}
		else
		{
			date = "NULL";
		}
		return date;
	}
	
}
