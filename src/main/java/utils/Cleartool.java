package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

/**
 *
 * Cleartool is a static Java class for ClearCase cleartool commands.
 *
 */
public class Cleartool {

	/**
	 * Every command line is this prefix followed by sub_command, so the trailing space is what
	 * separates "cleartool" from the subcommand.
	 */
	private static String cmd = "cleartool ";
	/**
	 * Arguments of the command about to run. Every method assigns it just before calling run(),
	 * and helpers called first overwrite it, such as isco() inside co() or the diff inside ci().
	 * It must be rebuilt after each such call, and no two commands may be built at the same time.
	 */
	private static String sub_command = new String() ;
	/**
	 * isco() looks for this name in lscheckout output to tell the caller's own checkouts from
	 * other users'. It must be set before isco(), co() or coCommentaryFile() meets a checked-out
	 * file, since String.indexOf throws NullPointerException on null.
	 */
	public static String unix_user_name = null ;
	public static String unix_group_id = null ;

/**
 *
 * method run executes a clearcase command.
 *
 * @return Return result of the command (stdout).
 * @exception IOException, InterruptedException, CleartoolException
 */
    private static String run() throws IOException, InterruptedException, CleartoolException {
    	// A ConsoleException is reported through PutMessage.error and not rethrown. The method
    	// then returns null, which ci() and ciCommentaryFile() handle like empty output.
    	String the_result_string = null ;
    	try {
    		the_result_string = Console.run(cmd + sub_command) ;
    	}
    	catch (ConsoleException exception) {
    		String error_message = exception.getMessage() ;
			PutMessage.error(exception, error_message) ;
    	}
    	return the_result_string ;
    } // method    run()

/**
 *
 * method run executes a clearcase command.
 *
 * @param command     Command to execute.
 * @return Return result of the command (stdout).
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static String run(String command) throws IOException, InterruptedException, CleartoolException {
		// Stores the command in the shared sub_command so the no-argument run() sees it.
		sub_command = command ;
		return run() ;
    } // method    run()

/**
 *
 * method unco unchecks out a clearcase element.
 *
 * @param  file_list    files to uncheck out.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void unco(String file_list) throws IOException, InterruptedException, CleartoolException {
    	try {
			// file_list is appended as it stands, so several names separated by spaces become
			// several elements of one unco.
			sub_command = "unco -rm " + file_list ;
			run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.UNCHECKOUT_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    unco()

/**
 *
 * method co checks out a clearcase element.
 *
 * @param  file    file to check out.
 * @param  comments    comments for the check out.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void co(String file, String comments) throws IOException, InterruptedException, CleartoolException {
    	try {
    		// isco() returns true when the caller already holds the checkout, which makes a second
    		// co() a no-op. It throws when another user holds it.
    		if ( isco(file) ) {
    			return ;
    		}
    		// A null or empty comment yields -nc, so cleartool does not ask for one.
    		if ( (comments == null) || (comments.length() == 0) ) {
    			sub_command = "co  -nc " + file ;
    		}
    		else {
    			sub_command = "co -c " + comments + " " + file ;
    		}
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		// isco() failures land here too, and the prefixes stack: "CHECKOUT_EXCEPTION:
    		// CHECKOUT_EXCEPTION: Error: file has been checked out already ...".
    		throw new CleartoolException(CleartoolException.CHECKOUT_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    co()

/**
 *
 * method coCommentaryFile checks out a clearcase element.
 *
 * @param  file_name                 file to check out.
 * @param  commentary_file_name      commentaries file for the checkout.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void coCommentaryFile(String file_name, String commentary_file_name) throws IOException, InterruptedException, CleartoolException {
    	try {
    		if ( isco(file_name) ) {
    			return ;
    		}
    		// Same rule as co(): with no commentary file the checkout has no comment; otherwise
    		// -cfile reads the comment from that file.
    		if ( (commentary_file_name == null) || (commentary_file_name.length() == 0) ) {
    			sub_command = "co  -nc " + file_name ;
    		}
    		else {
    			sub_command = "co -cfile " + commentary_file_name  + " " + file_name ;
    		}
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.CHECKOUT_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    coCommentaryFile()

/**
 *
 * method ci checks in a clearcase element.
 *
 * @param  file       file to check in.
 * @param  comments   comments for the check in.
 * @return false if Unchecks out because no change between current version and check in version !
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static boolean ci(String file, String comments) throws IOException, InterruptedException, CleartoolException {
    	try {
    		// The element is compared with its predecessor version first. When the diff reports it
    		// identical, or prints nothing, the checkout is cancelled with unco and false is
    		// returned, so no unchanged version is created.
    		sub_command = "diff -options -headers_only -pre " + file ;
    		String result = run() ;
    		if ( (result == null) || (result.length() == 0) || (result.indexOf("identical") > 0) ) {
    			unco(file) ;
    			return false ;
    		}

    		if ( (comments == null) || (comments.length() == 0) ) {
    			sub_command = "ci -nc " + file;
    		}
    		else {
    			sub_command = "ci -c " + comments + " " + file;
    		}
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.CHECKIN_EXCEPTION, cte.getMessage()) ;
    	}
		// true means a new version was checked in.
		return true ;
    } // method    ci()

/**
 *
 * method ci checks in a clearcase element.
 *
 * @param  file       file to check in.
 * @param  comments   comments for the check in.
 * @param  file_type  file type
 * @return false if Unchecks out because no change between current version and check in version !
 *                                              and no compressed_file
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static boolean ci(String file, String comments, String file_type) throws IOException, InterruptedException, CleartoolException {
    	try {
			// compressed_file elements skip the diff and are always checked in. file_type must not
			// be null. The type normally comes from getElemTypeFromName(), which gives
			// compressed_file for .zip, .gz and .fdi names.
			if ( !file_type.equals("compressed_file") ) {
				sub_command = "diff -options -headers_only -pre " + file ;
				String result = run() ;
				if ( (result == null) || (result.length() == 0) || (result.indexOf("identical") > 0) ) {
					unco(file) ;
					return false ;
				}
			}

    		if ( (comments == null) || (comments.length() == 0) ) {
    			sub_command = "ci -nc " + file;
    		}
    		else {
    			sub_command = "ci -c " + comments + " " + file;
    		}
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.CHECKIN_EXCEPTION, cte.getMessage()) ;
    	}
		return true ;
    } // method    ci()

/**
 *
 * method ciCommentaryFile checks in a clearcase element.
 *
 * @param  file_name                 file to check in.
 * @param  commentary_file_name      commentaries file for the checkin.
 * @return false if Unchecks out because no change between current version and check in version !
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static boolean ciCommentaryFile(String file_name, String commentary_file_name) throws IOException, InterruptedException, CleartoolException {
    	// Starts true and is cleared only on the unco path, so the result matches ci(): false when
    	// nothing changed.
    	boolean ci_done = true ;
    	try {
    		sub_command = "diff -options -headers_only -pre " + file_name ;
    		String result = run() ;
    		if ( (result == null) || (result.length() == 0) || (result.indexOf("identical") > 0) ) {
    			unco(file_name) ;
    			ci_done = false ;
    		}
    		else {
    			if ( (commentary_file_name == null) || (commentary_file_name.length() == 0) ) {
    				sub_command = "ci  -nc " + file_name ;
    			}
    			else {
    				sub_command = "ci -cfile " + commentary_file_name  + " " + file_name ;
    			}
    			run() ;
    		}
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.CHECKIN_EXCEPTION, cte.getMessage()) ;
    	}
		return ci_done ;
    } // method    ciCommentaryFile()

/**
 *
 * method find finds files in a clearcase directory.
 *
 * @param  directory   directory to find items in.
 * @param  label       items are chosen if they carry this label.
 * @return list of files that carry the label.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static String find(String directory, String label) throws IOException, InterruptedException, CleartoolException {
		try {
			// The label goes inside the lbtype() query, so only versions carrying that label are
			// printed. The raw stdout is returned unchanged.
			sub_command = "find " + directory + " -version \"lbtype(" + label + ")\" -print" ;
			return run() ;
        }
   		catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.FIND_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    find()

/**
 *
 * method mkelem make a clearcase element.
 *
 * @param  eltype     element type.
 * @param  eltName    element to make.
 * @param  comments   comments for the element creation.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void mkelem(String eltype, String eltName, String comments) throws IOException, InterruptedException, CleartoolException {
    	try {
    		if ( (comments == null) || (comments.length() == 0) ) {
    			// The trailing space here and the leading space added below give doubled spaces.
    			// These are harmless because Runtime.exec splits the line on any run of
    			// whitespace.
    			sub_command = "mkelem -nc " ;
    		}
    		else {
    			sub_command = "mkelem -c " + comments + " " ;
    		}
    		// With a null eltype no -eltype option is passed, and the type is left to cleartool.
    		if ( eltype != null ) {
    			sub_command += " -eltype " + eltype + " " + eltName ;
    		}
    		else {
    			sub_command += " " + eltName ;
    		}
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.MAKEELEM_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    mkelem()

/**
 *
 * method rmelem remove a clearcase element.
 *
 * @param  eltName    element to remove.
 * @param  comments   comments for the removal.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void rmelem(String eltName, String comments) throws IOException, InterruptedException, CleartoolException {
    	try {
    		if ( (comments == null) || (comments.length() == 0) ) {
    			// Built on rmname with -f, so no confirmation is asked for.
    			sub_command = "rmname -f -nc " ;
    		}
    		else {
    			sub_command = "rmname -f -c " + comments + " " ;
    		}
    		sub_command += " " + eltName ;
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.REMOVELEM_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    rmelem()

/**
 *
 * method mkdir make a clearcase directory.
 *
 * @param  eltName    element to make.
 * @param  comments   not used, the directory is always made without comment.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void mkdir(String eltName, String comments) throws IOException, InterruptedException, CleartoolException {
    	try {
    		// The comments argument is ignored; the directory is always made with -nc.
    		sub_command = "mkdir -nc " + eltName ;
    		run() ;
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.MAKEDIR_EXCEPTION, cte.getMessage()) ;
    	}
    } // method    mkdir()

/**
 *
 * method mklbtype create a clearcase label type if it does not exist yet.
 *
 * @param  labelString    label to create.
 * @param  comments       comments for the label type creation.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void mklbtype(String labelString, String comments) throws IOException, InterruptedException, CleartoolException {
    	try {
    		// The label type is created only when islabel() reports it missing, so repeated calls
    		// with the same label are no-ops.
    		if ( !islabel(labelString) ) {
    			if ( (comments == null) || (comments.length() == 0) ) {
    				sub_command = "mklbtype  -nc " + labelString;
    			}
    			else {
    				sub_command = "mklbtype -c " + comments  + " " + labelString;
    			}
    			run() ;
    		} //if
    	}
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.MAKELABELTYPE_EXCEPTION, cte.getMessage()) ;
    	}
    }        // method    mklbtype()

/**
 *
 * method mklabel apply a clearcase label type to a clearcase file.
 *
 * @param  labelType     label type to apply.
 * @param  comments      comments for the labelling.
 * @param  fileList      files the label will be applied on.
 * @param  recursive     to apply the label recursively.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void mklabel(String labelType, String comments, String fileList, boolean recursive)
                                                            throws IOException, InterruptedException, CleartoolException {
    	try {
    		if ( (comments == null) || (comments.length() == 0) ) {
    			sub_command = "mklabel -nc " ;
    		}
    		else {
    			sub_command = "mklabel -c " + comments + " " ;
    		}
    		if ( recursive ) {
    			sub_command += "-r " ;
    		}
    		// All options, -r included, are placed before the label type, and the file list comes
    		// last.
    		sub_command += labelType + " " + fileList ;
    		run() ;
        }
    	catch (CleartoolException cte) {
    		throw new CleartoolException(CleartoolException.MAKELABEL_EXCEPTION, cte.getMessage()) ;
    	}
    }      // method    mklabel()

/**
 *
 * method isco verify if file is checkout.
 *
 * @param  fileName      file to verify if checkout.
 * @return true if file is checkout, else return false.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static boolean isco(String fileName) throws IOException, InterruptedException, CleartoolException {
    	// A directory needs -d so lscheckout reports the directory itself rather than the
    	// checkouts inside it.
    	File file = new File(fileName) ;
    	if ( file.isDirectory() ) {
    		sub_command = "lscheckout -cview -d " + fileName ;
    	}
    	else {
    		sub_command = "lscheckout -cview " + fileName ;
    	}
        String resultString = run() ;
        // Empty output means not checked out, so the result is false. Output containing
        // unix_user_name means the caller's own checkout, so the result is true. Any other output
        // means another user holds it, which is raised as an error.
        if ( (resultString != null) && (resultString.length() != 0) ) {
        	if ( resultString.indexOf(unix_user_name) >= 0 ) {
        		return true ;
        	}
        	else {
        		throw new CleartoolException(CleartoolException.CHECKOUT_EXCEPTION, "Error: file has been checked out already \n" + resultString) ;
        	}
        }
        return false ;
    }    // method    isco()

/**
 *
 * method islabel verify if label exists.
 *
 * @param  label      verify if this label exists.
 * @return true if label exists, else return false.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static boolean islabel(String label) throws IOException, InterruptedException, CleartoolException {
    	// -s prints only the type name, so a non-empty result means the label type exists.
    	sub_command = "lstype -s lbtype:" + label;
    	try {
    		// lstype prints nothing (its error goes to stderr) when the label type does not exist
    		if ( run().length() == 0 ) {
    			return false ;
    		}
    	}
    	catch(CleartoolException cte) {
    		if ( cte.getMessage().indexOf("Label type not found") > 0 ) {
    	    	return false ;
    		}
    		else {
    			throw cte ;
    		}
    	}
    	return true ;
    }     // method    islabel()

/**
 *
 * method getElemTypeFromName.
 *
 * @param  fileName      given file name.
 * @return the element type corresponding to file name, else return text_file.
 */
    public static String getElemTypeFromName(String fileName) {
    	// Matching is on the exact, case-sensitive ending: "main.c" gives c_source and
    	// "lib.tar.gz" gives compressed_file, while "MAIN.C" and anything else give text_file.
    	String eltype = "text_file" ;
		if ( fileName.endsWith(".h") ) {
			eltype = "c_include" ;
		}
		else if ( fileName.endsWith(".c") ) {
			eltype = "c_source" ;
		}
		else if ( fileName.endsWith(".zip") || fileName.endsWith(".gz") || fileName.endsWith(".fdi") ) {
			eltype = "compressed_file" ;
		}
		return eltype ;
	} // method    getElemTypeFromName

/**
 *
 * method isElement.
 *
 * @param  file_name      file to verify.
 * @return true if file is a clearcase element, else return false.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static boolean isElement(String file_name) throws IOException, InterruptedException, CleartoolException {
    	String stdout = new String() ;
    	boolean result = false ;
        try {
            stdout = run("desc -s " + file_name) ;
            // desc -s of an element prints its version-extended name, such as "foo.c@@/main/3", so
            // "@@/" right after the given name marks an element.
            if ( stdout.startsWith(file_name + "@@/") ) {
				result = true ;
            }
        }
        catch(CleartoolException ctExcep) {
        	// A failure is logged only in debug mode, and the method returns false.
        	PutMessage.debug("Exception code : " + String.valueOf(ctExcep.getCode())) ;
    	}
		return result ;
	} // method    isElement

/**
 *
 * method getView.
 *
 * @return the current view, else an empty string.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static String getView() throws IOException, InterruptedException, CleartoolException {
        String stdout = new String() ;
        try {
            stdout = run("pwv -s") ;
            // Newlines become spaces and the edges are trimmed, so the view tag comes back bare.
            // On failure the empty string is returned.
            stdout = stdout.replace('\n', ' ') ;
            stdout = stdout.trim() ;
        }
        catch(CleartoolException ctExcep) {
        	PutMessage.error(ctExcep, "Exception code : " + String.valueOf(ctExcep.getCode())) ;
    	}
		return stdout ;
	} // method    getView

/**
 *
 * method lsco return a Vector of files ckecked out in starting_directory
 * and its sub directories.
 *
 * @param  starting_directory     directory and sub directories to search for checkout files.
 * @return Vector of files in ckecked out.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static Vector lsco(String starting_directory) throws IOException, InterruptedException, CleartoolException {
		Vector checkout_files_list = new Vector() ;
		String line_read ;
		String stdout = new String() ;
		// With a null directory, lsco searches from the process's current directory.
		if ( starting_directory != null ) {
			stdout = run("lsco -cview -s -rec " + starting_directory) ;
		}
		else {
			stdout = run("lsco -cview -s -rec") ;
		}
		BufferedReader stdout_reader = new BufferedReader(new StringReader(stdout)) ;
		// -s prints one path per line. Blank lines are skipped, so empty output gives an empty
		// Vector.
		while ( (line_read = stdout_reader.readLine()) != null ) {
			if ( line_read.length() != 0 ) {
				PutMessage.debugOnly("Cleartool.lsco : file in checkout : " + line_read) ;
				checkout_files_list.addElement(line_read) ;
			}
		}
		return checkout_files_list ;
	} // method    lsco

/**
 *
 * method catcs.
 *
 * @param  config_spec_file_path_and_name     path and name of the file the config_spec will be written in.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void catcs(String config_spec_file_path_and_name) throws IOException, InterruptedException, CleartoolException {
        String stdout = new String() ;
        stdout = run("catcs") ;
        // FileWriter truncates an existing file, and println adds a newline after the config spec.
        PrintWriter config_spec_print_writer = new PrintWriter(new BufferedWriter(new FileWriter(config_spec_file_path_and_name)));
        config_spec_print_writer.println(stdout)  ;
        config_spec_print_writer.close() ;
    } // method    catcs

/**
 *
 * method setcs.
 *
 * @param  config_spec_file_path_and_name     path and name of the file the config_spec will be read from.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static void setcs(String config_spec_file_path_and_name) throws IOException, InterruptedException, CleartoolException {
        String stdout = new String() ;
        // The command's stdout is not used.
        stdout = run("setcs " + config_spec_file_path_and_name) ;
    } // method    setcs

/**
 *
 * method desc read file description text.
 *
 * @param  file_name     file name
 * @return file description text.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static String desc(String file_name) throws IOException, InterruptedException, CleartoolException {
        String stdout = new String() ;
        try {
            stdout = run("desc -s " + file_name) ;
            // Same trimming as getView(): a one-line answer comes back without its newline. On
            // failure the empty string is returned.
            stdout = stdout.replace('\n', ' ') ;
            stdout = stdout.trim() ;
        }
        catch(CleartoolException ctExcep) {
        	PutMessage.error(ctExcep, "Exception code : " + String.valueOf(ctExcep.getCode())) ;
    	}
		return stdout ;
	} // method    desc

/**
 *
 * method getElementGroup.
 *
 * @param  clearcase_element     name of an element
 * @return clearcase_element group name.
 * @exception IOException, InterruptedException, CleartoolException
 */
    public static String getElementGroup(String clearcase_element) throws IOException, InterruptedException, CleartoolException {
        String stdout = new String() ;
        int group_index ;
        try {
            stdout = run("desc " + clearcase_element) ;
            stdout = stdout.replace('\n', ' ') ;
            // Example, stdout contains :
            //    Element type: text_file
            //    Owner: some_owner
            //    Group: some_group
            //    Protection: rw-r--r--
            // The group name is the first word after "Group:".
            group_index = stdout.indexOf("Group:") ;
            // 6 is the length of "Group:". The text after it starts with " some_group Protection:
            // ...", and trimming leaves the group name as the first word.
            stdout = stdout.substring(group_index + 6).trim() ;
            stdout = stdout.split(" ")[0] ;
        }
        catch(CleartoolException ctExcep) {
        	// On failure the error is logged and the empty string is returned.
        	PutMessage.error(ctExcep, "Exception code : " + String.valueOf(ctExcep.getCode()) + " " + ctExcep.getMessage()) ;
    	}
		return stdout ;
	} // method    getElementGroup
}	// end class    CLEARTOOL
