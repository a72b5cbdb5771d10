package utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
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
		assertEquals("a\nb\n", Console.run("printf a\\nb\\n", false, true));
		assertEquals("ab", Console.run("printf a\\nb\\n", false, false));
	}

	@Test
	public void runRedirectWritesOutputAndReturnsStatus() throws Exception {
		File script = tmp.newFile("s.sh");
		Files.write(script.toPath(), "echo one; echo two; exit 3".getBytes());
		File out = tmp.newFile("out.txt");
		int status = Console.RunRedirect("sh " + script, new FileOutputStream(out));
		assertEquals(3, status);
		assertEquals("one\ntwo\n", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void runInFolder() throws Exception {
		tmp.newFile("here.txt");
		Console.run("true", false, true);
		assertEquals("here.txt\n", Console.run("ls", tmp.getRoot()));
	}
}
