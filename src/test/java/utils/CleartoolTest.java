/*
 * Drives the Cleartool helper and SystemInterruptionThread against the cleartool command found on
 * PATH, which keeps its state in the folder named by CLEARTOOL_STATE. setUp empties that state,
 * sends PutMessage logging to a discarded buffer and sets the user name that Cleartool checks
 * checkouts against, so each test starts with no elements. The tests make elements in a temporary
 * folder and check checkout and checkin, element types and groups, labels, checkout listing and
 * config specs, and the undo done by SystemInterruptionThread.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testing.AcRunner;

/**
 * Cleartool and SystemInterruptionThread against the cleartool stand-in (stubs/ first on PATH,
 * its state in CLEARTOOL_STATE, both set by the build for the tests).
 */
public class CleartoolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is read when each test instance is built, so CLEARTOOL_STATE must be set for the test
	 * JVM, or new File gets null.
	 */
	private File state = new File(System.getenv("CLEARTOOL_STATE"));

	@Before
	public void setUp() throws Exception {
		AcRunner.sh(tmp.getRoot(), "rm -rf " + state);
		PutMessage.log_file_writer = new PrintWriter(new StringWriter());
		// Set to the JVM user, so the checkouts these tests make count as their own;
		// checkoutByAnotherUserIsRefused depends on a different user.
		Cleartool.unix_user_name = System.getProperty("user.name");
		Console.run("true", false, true);
	}

	@After
	public void tearDown() {
		AcRunner.ENV.clear();
	}

	/**
	 * Writes content to a file under the temporary folder, making its parent folders and
	 * overwriting any earlier file, and returns its path.
	 */
	private String file(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes());
		return f.getPath();
	}

	@Test
	public void checkOutAndIn() throws Exception {
		String f = file("f.txt", "one\n");
		Cleartool.mkelem(Cleartool.getElemTypeFromName(f), f, null);
		// mkelem leaves the new element checked out, and the first checkin makes version /main/1.
		assertTrue(Cleartool.isco(f));
		assertTrue(Cleartool.ci(f, "first"));
		assertEquals(f + "@@/main/1", Cleartool.desc(f));
		Cleartool.co(f, null);
		assertTrue(Cleartool.isco(f));
		file("f.txt", "two\n");
		assertTrue(Cleartool.ci(f, null));
		assertEquals(f + "@@/main/2", Cleartool.desc(f));
		Cleartool.co(f, null);
		// Checking in an unchanged file returns false, and the element ends up no longer checked
		// out, still at /main/2.
		assertFalse(Cleartool.ci(f, null));
		assertFalse(Cleartool.isco(f));
		assertEquals(f + "@@/main/2", Cleartool.desc(f));

		String comment = file("comment.txt", "from a file\n");
		Cleartool.coCommentaryFile(f, comment);
		file("f.txt", "three\n");
		assertTrue(Cleartool.ciCommentaryFile(f, comment));
		assertTrue(Cleartool.run("desc " + f).contains("\"from a file\""));

		String z = file("z.zip", "zip\n");
		Cleartool.mkelem(Cleartool.getElemTypeFromName(z), z, null);
		Cleartool.ci(z, null);
		Cleartool.co(z, null);
		assertTrue(Cleartool.ci(z, null, "compressed_file"));
		assertEquals(z + "@@/main/2", Cleartool.desc(z));
	}

	@Test
	public void checkoutByAnotherUserIsRefused() throws Exception {
		String f = file("f.txt", "one\n");
		Cleartool.mkelem(null, f, null);
		Cleartool.ci(f, null);
		// CLEARTOOL_USER reaches only the child process started by AcRunner.sh, so only that
		// checkout is made as someone_else.
		AcRunner.ENV.put("CLEARTOOL_USER", "someone_else");
		AcRunner.sh(tmp.getRoot(), "cleartool co -nc " + f);
		try {
			// isco must throw a CleartoolException with the checkout code, naming the other user,
			// instead of answering.
			Cleartool.isco(f);
			fail();
		} catch (CleartoolException e) {
			assertEquals(CleartoolException.CHECKOUT_EXCEPTION, e.getCode());
			assertTrue(e.getMessage(), e.getMessage().contains("someone_else"));
		}
	}

	@Test
	public void elementsDirectoriesDescriptionsAndView() throws Exception {
		String dir = tmp.getRoot() + "/d";
		Cleartool.mkdir(dir, null);
		assertTrue(Cleartool.isElement(dir));
		String f = file("d/f.c", "int x;\n");
		assertEquals("c_source", Cleartool.getElemTypeFromName(f));
		Cleartool.mkelem("c_source", f, "new");
		assertTrue(Cleartool.isElement(f));
		assertFalse(Cleartool.isElement(file("plain.txt", "")));
		// The group Cleartool reports must equal the POSIX group of the file on disk.
		String group = Files.readAttributes(new File(f).toPath(), PosixFileAttributes.class).group().getName();
		assertEquals(group, Cleartool.getElementGroup(f));
		Cleartool.rmelem(f, null);
		assertFalse(Cleartool.isElement(f));
		assertFalse(new File(f).exists());
		// getView must return the view name from the state's view file, without its trailing
		// newline.
		Files.write(new File(state, "view").toPath(), "ac_view\n".getBytes());
		assertEquals("ac_view", Cleartool.getView());
	}

	@Test
	public void labelTypesAndLabels() throws Exception {
		String dir = tmp.getRoot() + "/d";
		Cleartool.mkdir(dir, null);
		String f = file("d/f.txt", "one\n");
		Cleartool.mkelem(null, f, null);
		Cleartool.ci(f, null);
		assertFalse(Cleartool.islabel("AC_L1"));
		Cleartool.mklbtype("AC_L1", null);
		assertTrue(Cleartool.islabel("AC_L1"));
		// Making an existing label type a second time must not throw.
		Cleartool.mklbtype("AC_L1", "again");
		// Labelling dir with the last argument true must reach f inside it.
		Cleartool.mklabel("AC_L1", null, dir, true);
		assertTrue(Cleartool.run("desc " + f).contains("    AC_L1\n"));
	}

	@Test
	public void checkoutsAndConfigSpec() throws Exception {
		String dir = tmp.getRoot() + "/d";
		Cleartool.mkdir(dir, null);
		Cleartool.mkdir(dir + "/sub", null);
		Cleartool.mkelem(null, file("d/a.txt", "a\n"), null);
		Cleartool.mkelem(null, file("d/sub/b.txt", "b\n"), null);
		Cleartool.ci(dir, null);
		// ci(dir) checked in d itself, so lsco lists only what is still checked out below it, as
		// paths relative to d.
		assertEquals("[/a.txt, /sub, /sub/b.txt]", Cleartool.lsco(dir).toString());

		String spec = tmp.getRoot() + "/spec.cs";
		Cleartool.catcs(spec);
		assertTrue(new String(Files.readAllBytes(new File(spec).toPath())).startsWith("element * CHECKEDOUT\n"));
		Cleartool.setcs(file("new.cs", "element * /main/LATEST\n"));
		Cleartool.catcs(spec);
		// After setcs, the spec written by catcs is read back with one extra blank line.
		assertEquals("element * /main/LATEST\n\n", new String(Files.readAllBytes(new File(spec).toPath())));
	}

	@Test
	public void interruptionUndoesCheckoutsAndRestoresConfigSpec() throws Exception {
		String dir = tmp.getRoot() + "/d";
		Cleartool.mkdir(dir, null);
		String f = file("d/a.txt", "a\n");
		Cleartool.mkelem(null, f, null);
		Cleartool.ci(f, null);
		Cleartool.ci(dir, null);
		Cleartool.co(f, null);
		file("d/a.txt", "changed\n");
		// The custo.cs under d/liv/tst holds the config spec the interruption must set.
		file("d/liv/tst/custo.cs", "element * /main/0\n");
		PrintWriter log = new PrintWriter(new FileWriter(tmp.getRoot() + "/ac.log"));
		PutMessage.log_file_writer = log;
		// run is called directly rather than start, so the undo has finished before the checks
		// below.
		new SystemInterruptionThread(log, dir).run();
		assertTrue(Cleartool.lsco(dir).isEmpty());
		assertEquals("a\n", new String(Files.readAllBytes(new File(f).toPath())));
		assertTrue(Cleartool.run("catcs").startsWith("element * /main/0"));
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "ac.log").toPath())).contains("unckeckout all files"));
		log.println("after");
		// checkError is true after this write, showing that the thread closed the log writer.
		assertTrue(log.checkError());
	}
}
