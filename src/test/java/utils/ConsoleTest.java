/*
 * Tests Console's ways of running a shell command: returning its standard output as a string with
 * or without line ends, sending it to a stream and returning the exit status, running it in a
 * given folder, and failing on a program that does not exist. Scripts are written into a JUnit
 * temporary folder, and the tests use `printf`, `sh`, `yes`, `head` and `ls`, so they need a
 * Unix-like system.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Console runs a command and captures, shows or redirects its output.
 */
public class ConsoleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runKeepsLineEndsOnlyWhenAsked() throws Exception {
		// With the last argument true the output comes back exactly as printed; with false the two
		// lines are joined as "ab".
		assertEquals("a\nb\n", Console.run("printf a\\nb\\n", false, true));
		assertEquals("ab", Console.run("printf a\\nb\\n", false, false));
	}

	@Test
	public void runRedirectWritesOutputAndReturnsStatus() throws Exception {
		File script = tmp.newFile("s.sh");
		Files.write(script.toPath(), "echo one; echo two; exit 3".getBytes());
		File out = tmp.newFile("out.txt");
		// The script prints two lines and exits with 3, so the returned value is the process exit
		// status, not a count of lines.
		int status = Console.RunRedirect("sh " + script, new FileOutputStream(out));
		assertEquals(3, status);
		assertEquals("one\ntwo\n", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void missingProgramThrowsAndClosesTheOutputFile() throws Exception {
		try {
			Console.run("/nonexistent/program", false, true);
			fail("run of a missing program");
		} catch (IOException expected) {
		}
		FileOutputStream fos = new FileOutputStream(tmp.newFile("out.txt"));
		try {
			Console.RunRedirect("/nonexistent/program", fos);
			fail("RunRedirect of a missing program");
		} catch (IOException expected) {
		}
		// The stream passed to RunRedirect is closed even though the command could not start.
		assertFalse(fos.getChannel().isOpen());
	}

	/**
	 * The script writes 300000 bytes to standard error, more than a pipe buffer usually holds, and
	 * the timeout makes the test fail instead of hanging if that stream is left unread.
	 */
	@Test(timeout = 20000)
	public void runInFolderReadsALongErrorStream() throws Exception {
		Files.write(tmp.newFile("s.sh").toPath(), "yes error | head -c 300000 >&2; echo done".getBytes());
		Console.run("true", false, true);
		assertEquals("done\n", Console.run("sh s.sh", tmp.getRoot(), false));
	}

	@Test
	public void runInFolder() throws Exception {
		tmp.newFile("here.txt");
		Console.run("true", false, true);
		assertEquals("here.txt\n", Console.run("ls", tmp.getRoot()));
	}
}
