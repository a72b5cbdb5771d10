/*
 * Tests VersionOperation on "major.minor[_int]" versions, on versions whose minor part is a letter
 * or digit, and on static data versions "name_x.y_vA.B[_int]": splitting, increasing, format and
 * order checks, maxima, and choosing a new version. Further tests read versions from XML files and
 * from a log of "name_vVERSION;groups" lines, then pick a message version for a group. Failures
 * come as VersionException, whose getCode the tests check. setUp points PutMessage.log_file_writer
 * at a discarded StringWriter so any logging has a writer.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parsing, increasing, checking, ordering and picking versions, and reading them from version XML
 * files, a message log and message/theme version files.
 */
public class VersionOperationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		PutMessage.log_file_writer = new PrintWriter(new StringWriter());
	}

	/**
	 * Raw Vector, matching the raw collections that VersionOperation takes.
	 */
	private static Vector list(String... versions) {
		return new Vector(Arrays.asList(versions));
	}

	private String file(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes());
		return f.getPath();
	}

	/**
	 * Casts to VersionException because the catch sites hold the exception under that type
	 * already; the helper only compares the code.
	 */
	private static void assertCode(int code, Exception e) {
		assertEquals(code, ((VersionException) e).getCode());
	}

	@Test
	public void detailAndIncrease() throws Exception {
		assertArrayEquals(new String[] {"23", "4", "int"}, VersionOperation.detailVersion("23.4_int"));
		// A version with only a major part still gives three slots, the missing ones null.
		assertArrayEquals(new String[] {"25", null, null}, VersionOperation.detailVersion("25"));
		assertArrayEquals(new String[] {"23", "4", "5", "6"}, VersionOperation.detailStaticDataVersion("abc_23.4_v5.6"));
		// The leading zero of "023" is not kept in the increased version.
		assertEquals("23.5", VersionOperation.increaseVersion("023.4"));
		assertEquals("3.A", VersionOperation.increaseABSVersion("3.9"));
		try {
			// A minor of 99 cannot be increased, which throws with code 1; so does a minor of Z in
			// the letter form.
			VersionOperation.increaseVersion("1.99");
			fail();
		} catch (VersionException e) {
			assertCode(1, e);
		}
		try {
			VersionOperation.increaseABSVersion("3.Z");
			fail();
		} catch (VersionException e) {
			assertCode(1, e);
		}
	}

	@Test
	public void checksAndFormats() {
		// checkVersion is true only when the candidate is above every listed version: an equal
		// version or "2" below "2.1" fails, while the "_int" suffix does not stop "2.6_int" from
		// passing.
		assertFalse(VersionOperation.checkVersion("2.5", list("2.5")));
		assertTrue(VersionOperation.checkVersion("2.6_int", list("2.5", "1.9")));
		assertFalse(VersionOperation.checkVersion("2", list("2.1")));
		// Letter versions compare without regard to case: "a.b" is below "A.C" and "a.d" above it.
		assertFalse(VersionOperation.checkABSVersion("a.b", list("A.C")));
		assertTrue(VersionOperation.checkABSVersion("a.d", list("A.C")));
		assertTrue(VersionOperation.checkABSVersion("3.D", list("3.A", "3.C")));
		assertTrue(VersionOperation.isABSVersionInList("a.c", list("B.1", "A.C")));
		assertFalse(VersionOperation.isABSVersionInList("a.d", list("A.C")));
		assertTrue(VersionOperation.isABSVersionInList("3.C", list("3.A", "3.C")));
		assertTrue(VersionOperation.checkFormatVersion("23.4_int"));
		assertTrue(VersionOperation.checkFormatVersion("7"));
		// Only "_int" is accepted as a suffix, and the major part must be a number.
		assertFalse(VersionOperation.checkFormatVersion("23.4_x"));
		assertFalse(VersionOperation.checkFormatVersion("a.4"));
		assertFalse(VersionOperation.checkFormatVersion(null));
		assertTrue(VersionOperation.checkFormatABSVersion("A.z"));
		assertFalse(VersionOperation.checkFormatABSVersion("A.!"));
		assertTrue(VersionOperation.checkFormatStaticVersion("font_2.3_v1.5_int"));
		assertFalse(VersionOperation.checkFormatStaticVersion("font_2.3"));
		assertFalse(VersionOperation.checkFormatStaticVersion("font_2.3_vx.5"));
		assertTrue(VersionOperation.checkStaticDataVersion("font_2.3_v1.5", list("font_2.3_v1.4", "font_2.4_v1.9")));
		// "font_2.3_v1.5_int" is refused against "font_2.3_v1.5", so the suffix does not make an
		// equal version count as higher.
		assertFalse(VersionOperation.checkStaticDataVersion("font_2.3_v1.5_int", list("font_2.3_v1.5")));
	}

	@Test
	public void maximaAndNewVersion() throws Exception {
		// Parts compare as numbers, not text: 10.10 beats 10.2 and 9.1, and 2.30 is below all
		// three.
		assertEquals("10.10", VersionOperation.getMaxVersion(list("9.1", "10.2", "10.10", "2.30")));
		assertEquals("font_2.10_v0.1", VersionOperation.getMaxStaticDataVersion(list("font_2.3_v1.5", "font_2.10_v0.1", "font_2.10_v0.0")));
		assertEquals("A.B", VersionOperation.getABSMaxVersion(list("A.1", "A.B", "B.Z", "A.3"), "A"));
		// Only versions with the given major are looked at, so none with major "A" gives null.
		assertNull(VersionOperation.getABSMaxVersion(list("B.1"), "A"));
		assertEquals("0.0", VersionOperation.getNewVersion(null, list()));
		// With no version asked for, the highest listed version is increased, 1.10 becoming 1.11,
		// and an empty list starts at 0.0.
		assertEquals("1.11", VersionOperation.getNewVersion(null, list("1.2", "1.10")));
		assertEquals("1.8", VersionOperation.getNewVersion("1.8", list("1.7")));
		try {
			// A requested version below the highest listed one, 1.5 under 1.7, throws with code 6.
			VersionOperation.getNewVersion("1.5", list("1.7"));
			fail();
		} catch (VersionException e) {
			assertCode(6, e);
		}
		Vector sorted = list("1.2", "10.1", "2.30");
		Collections.sort(sorted, new VersionComparator());
		// VersionComparator orders from highest to lowest.
		assertEquals("[10.1, 2.30, 1.2]", sorted.toString());
	}

	@Test
	public void versionsFromXmlFiles() throws Exception {
		String entry = "<E><CUSTO_NAME_PREFIX>%s</CUSTO_NAME_PREFIX><CUSTO_NAME>%s</CUSTO_NAME><FUNCTIONAL_INDEX>%s</FUNCTIONAL_INDEX><INCREMENTAL_INDEX>%s</INCREMENTAL_INDEX></E>";
		// Five entries: three with prefix "p" and name "demo", one with prefix "q" and one with
		// name "other", so filtering leaves 9.1, 10.2 and A.C.
		String f = file("v.xml", "<F><B>" + String.format(entry, "p", "demo", "9", "1") + String.format(entry, "p", "demo", "10", "2")
			+ String.format(entry, "q", "demo", "11", "0") + String.format(entry, "p", "other", "12", "0") + String.format(entry, "p", "demo", "A", "C") + "</B></F>");
		assertEquals("[9.1, 10.2, A.C]", VersionOperation.getAllVersions(f, "B", "E", "demo", "p").toString());
		assertEquals(5, VersionOperation.getAllVersions(f, "B", "E").size());
		// The fourth argument is passed as "unused" and the result still comes from the "p"/"demo"
		// entries with major A.
		assertEquals("A.C", VersionOperation.getABSMaxVersion(f, "B", "E", "unused", "demo", "p", "A"));
		String g = file("g.xml", "<F><B>" + String.format(entry, "p", "demo", "9", "1") + String.format(entry, "p", "demo", "10", "2") + "</B></F>");
		assertEquals("10.2", VersionOperation.getMaxVersion(g, "B", "E", "demo", "p", null));

		String m = file("m.xml", "<DB><MESSAGE_VERSION_DB>3.7</MESSAGE_VERSION_DB><MESSAGE_VERSION_DB_INT>3.8_int</MESSAGE_VERSION_DB_INT><THEME_VERSION_DB>2.1</THEME_VERSION_DB><THEME_VERSION_DB_INT>2.2_int</THEME_VERSION_DB_INT></DB>");
		// The boolean picks the tag with the "_INT" ending when true and the plain tag when false.
		assertEquals("3.7", VersionOperation.getMsgVersion(m, false));
		assertEquals("3.8_int", VersionOperation.getMsgVersion(m, true));
		assertEquals("2.1", VersionOperation.getThemeVersion(m, false));
		assertEquals("2.2_int", VersionOperation.getThemeVersion(m, true));
	}

	@Test
	public void messageVersionsFromLog() throws Exception {
		// The log holds two "_int" msg lines, three plain msg lines with group lists, one msg line
		// whose groups read "bad", and one theme line.
		String log = file("msg.log", "msg_v3.1_int;G01,G02\nmsg_v3.2_int;G01\nmsg_v3.5;G02\nmsg_v3.7;G01,G02\n"
			+ "msg_v4.0;G01,G03\nmsg_v5.0;bad\ntheme_v9.9;G01\n");
		Hashtable ints = VersionOperation.getAllMsgVersions("INT_VERSION", "msg", log);
		assertEquals("G01,G02", ints.get("3.1_int"));
		assertEquals("G01", ints.get("3.2_int"));
		// Only the two "_int" lines count here; the theme line is left out because its name
		// differs.
		assertEquals(2, ints.size());
		Hashtable mains = VersionOperation.getAllMsgVersions("MAIN_VERSION", "msg", log);
		// The three plain lines are 3.5, 3.7 and 4.0; the 5.0 line with "bad" groups is not
		// counted.
		assertEquals(3, mains.size());
		// Of the major-3 versions 3.5 and 3.7, both list G02, and the higher one, 3.7, is
		// returned; none lists G03, so that gives null.
		assertEquals("3.7", VersionOperation.getLogVersion("3", "G02", mains));
		assertNull(VersionOperation.getLogVersion("3", "G03", mains));

		Vector fileVersions = list("3.5", "4.0");
		// Major "3" for G01 resolves through the log to 3.7; with no version but the last argument
		// "4", G03 gets 4.0.
		assertEquals("3.7", VersionOperation.getMsgVersion("3", "G01", fileVersions, mains, null));
		assertEquals("4.0", VersionOperation.getMsgVersion(null, "G03", fileVersions, mains, "4"));
		assertEquals("3.5", VersionOperation.getMsgVersion("3.5", "G02", fileVersions, mains, null));
		try {
			// Major 5 has no log entry for G01, code 5; 3.6 is in neither the log nor the file
			// list, code 1.
			VersionOperation.getMsgVersion("5", "G01", fileVersions, mains, null);
			fail();
		} catch (VersionException e) {
			assertCode(5, e);
		}
		try {
			VersionOperation.getMsgVersion("3.6", "G01", fileVersions, mains, null);
			fail();
		} catch (VersionException e) {
			assertCode(1, e);
		}
	}
}
