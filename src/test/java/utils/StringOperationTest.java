/*
 * Tests StringOperation's conversions of GMT offsets, PLMN, MNC and country codes into hex text,
 * its hex string, padding and field helpers, and its hex parser. The GMT test swaps
 * PutMessage.log_file_writer for a StringWriter so the logged warning can be read back; that
 * static writer is shared with every other caller.
 */
package utils;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * GMT, PLMN, MNC and country hex codes, hex strings, padding, fields and hex parse.
 */
public class StringOperationTest {

	@Test
	public void gmtCodes() {
		StringWriter log = new StringWriter();
		PutMessage.log_file_writer = new PrintWriter(log);
		assertEquals("20", StringOperation.hexGMTCode("120"));
		assertEquals("1a", StringOperation.hexGMTCode("-90"));
		assertEquals("03", StringOperation.hexGMTCode("50"));
		// Flushes the writer so the warning reaches the StringWriter before it is compared.
		PutMessage.log_file_writer.flush();
		assertEquals("Warning: the GMT value 50 cant be counted by quarter\n", log.toString());
	}

	@Test
	public void plmnMncAndCountryCodes() {
		// The spaces around the input are dropped before encoding.
		assertEquals("0x231", StringOperation.hexPlmnCode(" 123 "));
		assertEquals("0x50", StringOperation.hexPlmnCode("5"));
		assertEquals("{ 0xFF, 0x10 }", StringOperation.hexMncCode("1"));
		assertEquals("{ 0xFF, 0x13 }", StringOperation.hexMncCode("31"));
		assertEquals("{ 0x3F, 0x21 }", StringOperation.hexMncCode("123"));
		// Four digits are too many for an MNC, and the result is all 0xFF bytes.
		assertEquals("{ 0xFF, 0xFF }", StringOperation.hexMncCode("1234"));
		assertEquals("0x00,0xF1", StringOperation.hexPlmnCountryCode("1"));
		assertEquals("0x10,0xF2", StringOperation.hexPlmnCountryCode("12"));
		assertEquals("0x02,0xF8", StringOperation.hexPlmnCountryCode("208"));
		// An input of four digits gives an empty string instead of an exception.
		assertEquals("", StringOperation.hexPlmnCountryCode("2080"));
	}

	@Test
	public void hexStringsPaddingAndFields() {
		assertEquals("0x41,0x0A", StringOperation.toHexString("A\n"));
		// An odd count of characters gets a leading zero, so "abc" is read as 0A BC.
		assertEquals("0x0A,0xBC", StringOperation.stringAscii2stringHex("abc"));
		assertEquals("0xAB,0xCD", StringOperation.stringAscii2stringHex("abcd"));
		assertEquals("0x0A", StringOperation.int2HexString(10));
		assertEquals("0xFF", StringOperation.int2HexString(255));
		assertEquals("0x000A", StringOperation.int2HexStringWord(10));
		assertEquals("0x1234", StringOperation.int2HexStringWord(0x1234));
		assertEquals("ABFFFF", StringOperation.fillSuffixString("ab", 7, "FF"));
		assertEquals("b", StringOperation.getFieldFromString("a;b;c", ";", 1));
		// An index past the last field returns the last field, "c", instead of failing.
		assertEquals("c", StringOperation.getFieldFromString("a;b;c", ";", 5));
	}

	@Test
	public void parseHex() {
		// An empty string parses as 0, while null throws with the message below; a "0x" prefix is
		// accepted.
		assertEquals(0, StringOperation.parseInt(""));
		assertEquals(31, StringOperation.parseInt("1F"));
		assertEquals(16, StringOperation.parseInt("0x10"));
		try {
			StringOperation.parseInt(null);
			org.junit.Assert.fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Null string in hexadecimal notation.", e.getMessage());
		}
	}
}
