package testing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs AC as its user does, in a child java started in a given folder.
 */
public class AcRunner {

	/**
	 * The working folder, which is the project root when the tests run from the build.
	 */
	public static final File BASE = new File(System.getProperty("user.dir"));

	/** Environment variables added to every child process; a test that sets one clears it after. */
	public static final Map<String, String> ENV = new HashMap<String, String>();

	/** Exit code and printed lines of a run. */
	public static class Result {
		public int code;
		public String out;
	}

	/** Runs AC with the arguments in the folder and waits for it to end. */
	public static Result run(File dir, String... args) throws Exception {
		Process p = start(dir, args);
		Result r = new Result();
		// All output is read before waitFor, so the child never stalls on a full pipe; exitValue
		// throws if it is still running after 300 s.
		r.out = new String(p.getInputStream().readAllBytes());
		p.waitFor(300, TimeUnit.SECONDS);
		r.code = p.exitValue();
		return r;
	}

	/** Starts AC with the arguments in the folder, its output and errors merged. */
	public static Process start(File dir, String... args) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("--add-exports");
		// AC uses an internal xpath class, which the module system hides without this export.
		cmd.add("java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED");
		cmd.add("-cp");
		// Runs the compiled classes, so the main code must be built first.
		cmd.add(new File(BASE, "target/classes").getPath());
		cmd.add("AC");
		for (String a : args) {
			cmd.add(a);
		}
		return launch(dir, cmd);
	}

	/** Reads a process's output until it ends, so that it never blocks on a full pipe. */
	public static void drain(Process p) {
		try {
			p.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Runs a bash command line in the folder and returns its output and errors. */
	public static String sh(File dir, String command) throws Exception {
		Process p = launch(dir, java.util.Arrays.asList("bash", "-c", command));
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	private static Process launch(File dir, List<String> cmd) throws IOException {
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		// ENV entries override inherited variables of the same name.
		pb.environment().putAll(ENV);
		return pb.start();
	}

	/** Copies a folder tree, keeping the files' exec bits. */
	public static void copy(File from, File to) throws IOException {
		to.mkdirs();
		// from must be a folder, since listFiles gives null otherwise.
		for (File f : from.listFiles()) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				copy(f, t);
			} else {
				Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
				// Sets the owner's exec bit from the source, which the plain copy may drop.
				t.setExecutable(f.canExecute());
			}
		}
	}

	/**
	 * Lays a stand-in view out under the folder (as its subfolder "demo"), with the stand-in perso
	 * zipped into its ac folder and the secu tool named for the demo config; returns the ac folder.
	 */
	public static File layView(File root) throws Exception {
		File view = new File(root, "demo");
		copy(new File(BASE, "stubs/view"), view);
		File ac = new File(view, "autotools/ac");
		zip(new File(BASE, "stubs/perso"), new File(ac, "perso.zip"));
		// Fails if secutool20 already exists, so lay out only one view per root.
		Files.copy(new File(ac, "secutool").toPath(), new File(ac, "secutool20").toPath());
		new File(ac, "secutool20").setExecutable(true);
		return ac;
	}

	/** Zips the content of a folder into a zip file. */
	public static void zip(File dir, File zip) throws Exception {
		// zip -r adds to an existing archive rather than replacing it.
		sh(dir, "zip -qr " + zip.getAbsolutePath() + " .");
	}

	/** Makes a local git server (src/test/resources/git-server.sh) in the folder and uses its git config. */
	public static File gitServer(File dir) throws Exception {
		sh(BASE, "bash src/test/resources/git-server.sh " + dir);
		ENV.put("GIT_CONFIG_GLOBAL", new File(dir, "gitconfig").getPath());
		return dir;
	}

	/** Reads a whole file as text. */
	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** Reads the only run log left in the folder's log/. */
	public static String log(File acDir) throws IOException {
		File[] logs = new File(acDir, "log").listFiles();
		// Names carry the run time, so sorting puts the newest last; log/ must exist, or listFiles
		// gives null.
		java.util.Arrays.sort(logs);
		return read(logs[logs.length - 1]);
	}
}
