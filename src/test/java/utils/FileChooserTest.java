/*
 * Tests FileChooser as a FileFilter passed to File.listFiles, and its choose method on a plain
 * array. Each chooser gets a mode constant and one name or an array of names, where a file matches
 * if it matches any of them. The files are created empty in a temporary folder.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileChooser picks files by extension, name or prefix.
 */
public class FileChooserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sorts the names because File.listFiles gives no fixed order, so the arrays can be compared
	 * exactly.
	 */
	private String[] names(File[] files) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		Arrays.sort(names);
		return names;
	}

	@Test
	public void picksByExtensionNameAndPrefix() throws Exception {
		for (String name : new String[] {"a.txt", "b.log", "readme", "pre_x.bin"}) {
			tmp.newFile(name);
		}
		File dir = tmp.getRoot();
		assertArrayEquals(new String[] {"a.txt"}, names(dir.listFiles(new FileChooser(FileChooser.BY_EXTENSION, ".txt"))));
		assertArrayEquals(new String[] {"a.txt", "b.log"}, names(dir.listFiles(new FileChooser(FileChooser.BY_EXTENSION, new String[] {".txt", ".log"}))));
		assertArrayEquals(new String[] {"readme"}, names(dir.listFiles(new FileChooser(FileChooser.BY_NAME, "readme"))));
		assertArrayEquals(new String[] {"a.txt", "readme"}, names(dir.listFiles(new FileChooser(FileChooser.BY_NAME, new String[] {"readme", "a.txt"}))));
		// BY_SUFFIX matches the start of the name here: "pre_" picks "pre_x.bin" and "b." picks
		// "b.log".
		assertArrayEquals(new String[] {"pre_x.bin"}, names(dir.listFiles(new FileChooser(FileChooser.BY_SUFFIX, "pre_"))));
		assertArrayEquals(new String[] {"b.log", "pre_x.bin"}, names(dir.listFiles(new FileChooser(FileChooser.BY_SUFFIX, new String[] {"pre", "b."}))));
	}

	@Test
	public void chooseKeepsOnlyMatches() {
		File[] files = {new File("/x/a.txt"), new File("/x/b.log"), new File("/x/c.txt")};
		// choose keeps the matching files in their input order, so a.txt comes before c.txt.
		File[] chosen = new FileChooser(FileChooser.BY_EXTENSION, ".txt").choose(files);
		assertEquals(2, chosen.length);
		assertEquals("/x/a.txt", chosen[0].getPath());
		assertEquals("/x/c.txt", chosen[1].getPath());
		// With no match at all choose returns null, not an empty array.
		assertNull(new FileChooser(FileChooser.BY_NAME, "none").choose(files));
	}
}
