/*
 * Tests XMLFileOperation: reading one node, a node's text, node lists and attributes from a file,
 * a parsed Document or a Node, rewriting a file with one element per line, and updating version
 * XML files that VersionOperation then reads back. Failures to find exactly one node or to parse
 * come as XMLFileException with a code and a message, and missing files in the rewrite come as
 * IOException. Each test writes its XML into a temporary folder, and setUp gives
 * PutMessage.log_file_writer a discarded StringWriter so any logging has a writer.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/**
 * Reading XML nodes, values, lists and attributes, rewriting a file one element a line and
 * updating version XML files.
 */
public class XMLFileOperationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		PutMessage.log_file_writer = new PrintWriter(new StringWriter());
	}

	private String file(String name, String content) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes());
		return f.getPath();
	}

	/**
	 * Expects getSingleNodeValueFromXMLFile to throw XMLFileException with the given code and a
	 * message containing the given text.
	 */
	private void assertCode(int code, String part, String node, String file) throws IOException {
		try {
			XMLFileOperation.getSingleNodeValueFromXMLFile(node, file);
			fail("no exception for " + node);
		} catch (XMLFileException e) {
			assertEquals(code, e.getCode());
			assertTrue(e.getMessage(), e.getMessage().contains(part));
		}
	}

	@Test
	public void readNodesValuesListsAndAttributes() throws Exception {
		String f = file("r.xml", "<root><A>a</A><E/><D>1</D><D>2</D><L><I>x</I><I>y</I></L><L><I>z</I></L><N k=\"v\" k2=\"w\">n</N></root>");
		assertEquals("a", XMLFileOperation.getSingleNodeValueFromXMLFile("A", f));
		// An empty element gives an empty string, not null.
		assertEquals("", XMLFileOperation.getSingleNodeValueFromXMLFile("E", f));
		assertCode(3, "No node found", "M", f);
		// Both a missing node and a node that occurs twice throw with code 3; only the message
		// tells them apart.
		assertCode(3, "more node", "D", f);
		Node root = XMLFileOperation.openXMLFile(f).getDocumentElement();
		assertEquals("a", XMLFileOperation.getSingleNodeValueFromDOMDocument("A", root.getOwnerDocument()));
		assertEquals("a", XMLFileOperation.getSingleNodeValueFromNode("A", root));
		// Finds the D element whose text is "2"; when no element has the text, the result is null.
		assertEquals("2", XMLFileOperation.getSingleNodeWithValueFromXMLFile(f, "D", "2").getFirstChild().getNodeValue());
		assertNull(XMLFileOperation.getSingleNodeWithValueFromXMLFile(f, "D", "3"));
		assertEquals(2, XMLFileOperation.getNodeListFromXMLFile("L", f).getLength());
		Node firstList = XMLFileOperation.getNodeListFromNode("L", root).item(0);
		assertEquals("[x, y]", XMLFileOperation.getNodeValuesFromNode("I", firstList).toString());
		Vector lists = XMLFileOperation.getNodeValuesFromNodeListValuesFromNode("I", "L", root);
		assertArrayEquals(new String[] {"x", "y"}, (String[]) lists.elementAt(0));
		assertArrayEquals(new String[] {"z"}, (String[]) lists.elementAt(1));
		Hashtable attributes = XMLFileOperation.getNodeAttributesValuesFromNode(XMLFileOperation.getSingleNodeFromXMLFile("N", f));
		assertEquals("v", attributes.get("k"));
		assertEquals(2, attributes.size());
		assertEquals("N", XMLFileOperation.getSingleNodeFromNode("N", root).getNodeName());
		// A file that is not XML throws with code 5.
		assertCode(5, "", "A", file("bad.xml", "not xml"));
	}

	@Test
	public void multiLineRewrite() throws Exception {
		String src = file("src.xml", "<a><b k=\"v\">x &amp; y</b><c>z</c></a>");
		String dest = file("dest.xml", "old");
		// Counts this process's open file descriptors under /proc (Linux only), so the rewrite is
		// shown to close every file it opens.
		int open = new File("/proc/self/fd").list().length;
		XMLFileOperation.openXMLFileInMultiLineDocument(src, dest, false);
		assertEquals(open, new File("/proc/self/fd").list().length);
		// The old content "old" is replaced, each element starts a new line, and the escaped
		// ampersand stays escaped.
		assertEquals("<a>\n<b k=\"v\">x &amp; y</b>\n<c>z</c>\n</a>", new String(Files.readAllBytes(new File(dest).toPath())));
		try {
			XMLFileOperation.openXMLFileInMultiLineDocument(tmp.getRoot() + "/none.xml", dest, false);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no such XML file"));
		}
		try {
			// The destination must already exist; a missing one gives its own message.
			XMLFileOperation.openXMLFileInMultiLineDocument(src, tmp.getRoot() + "/none.xml", false);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no such XML destination file"));
		}
	}

	@Test
	public void updateVersionFiles() throws Exception {
		// Each file starts with a comment before its root element, and holds version 3.4 at first.
		String f = file("v.xml", "<!-- versions --><FILE><VERSIONS><VERSION><FUNCTIONAL_INDEX>3</FUNCTIONAL_INDEX><INCREMENTAL_INDEX>4</INCREMENTAL_INDEX></VERSION></VERSIONS></FILE>");
		XMLFileOperation.updateXMLVersionFile(f, "3.5", "//VERSION");
		XMLFileOperation.updateXMLVersionFile(f, "4.0", "//VERSION");
		// 3.5 took the place of the 3.4 entry with the same major, and 4.0 was added as a second
		// VERSION entry.
		assertEquals("[3.5, 4.0]", VersionOperation.getAllVersions(f, "VERSIONS", "VERSION").toString());

		String d = file("d.xml", "<!-- data --><FILE><DB><DATA><NAME>msg</NAME><FUNCTIONAL_INDEX>2</FUNCTIONAL_INDEX><INCREMENTAL_INDEX>1</INCREMENTAL_INDEX></DATA></DB></FILE>");
		XMLFileOperation.updateXMLVersionFile(d, "2.7", "//DATA", "NAME", "msg");
		// No DATA entry has the NAME "theme", so this call adds one; the "msg" entry is updated in
		// place to 2.7.
		XMLFileOperation.updateXMLVersionFile(d, "2.0", "//DATA", "NAME", "theme");
		assertEquals("[msg, theme]", XMLFileOperation.getNodeValuesFromNode("NAME", XMLFileOperation.openXMLFile(d).getDocumentElement()).toString());
		assertEquals("[2.7, 2.0]", VersionOperation.getAllVersions(d, "DB", "DATA").toString());

		String s = file("s.xml", "<!-- static --><FILE><DB><STATIC><GROUP>font</GROUP><OFF_FUNCTIONAL_INDEX>2</OFF_FUNCTIONAL_INDEX><OFF_INCREMENTAL_INDEX>3</OFF_INCREMENTAL_INDEX>"
			+ "<FUNCTIONAL_INDEX>1</FUNCTIONAL_INDEX><INCREMENTAL_INDEX>4</INCREMENTAL_INDEX></STATIC></DB></FILE>");
		// The static version name carries both index pairs: "2.3" and "1.5" here; the logo entry
		// is added as new.
		XMLFileOperation.updateXMLStaticDataVersionFile(s, "font_2.3_v1.5", "//STATIC", "GROUP", "font");
		XMLFileOperation.updateXMLStaticDataVersionFile(s, "logo_2.3_v1.0", "//STATIC", "GROUP", "logo");
		assertEquals("[font_2.3_v1.5]", VersionOperation.getAllStaticDataVersions(s, "DB", "STATIC", "GROUP", "font").toString());
		assertEquals("[logo_2.3_v1.0]", VersionOperation.getAllStaticDataVersions(s, "DB", "STATIC", "GROUP", "logo").toString());
	}
}
