package utils;

/**
 *
 * Class only with static methods use to make GMT and PLMN code converted into hexadecimal
 *
 */
public class StringOperation {

	/**
	 * Convert GMT String value into hexadecimal code
	 * 
	 * @param GMTValue GMT value in minutes
	 * @return hexadecimal code
	 */
	public static String hexGMTCode(String GMTValue) {
		// Only whole quarters of an hour fit the minutes digit, so a remainder is reported and
		// then dropped by the division below.
		int gmt_value = Integer.parseInt(GMTValue);
		int hex_hours = 0;
		int hex_minutes = 0;
		int sign = 0;

		if (gmt_value < 0) {
			// Bit 0x8 of the minutes digit carries the sign, so quarters must stay below 8; for
			// example -90 gives hours 1, quarters 2 | 8 = 10, result "1a".
			sign = 0x8;
			gmt_value = -gmt_value;
		}
		hex_hours = gmt_value / 60;
		hex_minutes = gmt_value % 60;

		if (hex_minutes % 15 != 0) {
			PutMessage.normal("Warning: the GMT value " + GMTValue + " cant be counted by quarter");
		}
		hex_minutes /= 15;
		hex_minutes |= sign;

		// Hours of 16 or more give two hex digits, so the result is then three characters long.
		return Integer.toHexString(hex_hours) + Integer.toHexString(hex_minutes);
	}

	/**
	 * Swapped two octet of PLMN code except if PLMN is on only on digit
	 * 
	 * @param PLMNValue PLMN value
	 * @return PLMN swapped code (see if above)
	 */
	public static String hexPlmnCode(String PLMNValue) {
		String plmn_code = PLMNValue.trim();
		String hex_plmn;

		if (plmn_code.length() == 1) {
			hex_plmn = "0x" + plmn_code.substring(0, 1) + "0";
		} else {
			// The first digit moves to the end, for example "123" becomes "0x231"; an empty string
			// throws here.
			hex_plmn = "0x" + plmn_code.substring(1) + plmn_code.substring(0, 1);
		}
		return (hex_plmn);
	}

	/**
	 *
	 * Swapped two first octet of MNC code to have, for example, 2 digits the first
	 * octet must be 0xFF. In all case, MNC hexadeciaml code must be on two bytes in
	 * a binary or catalog in order to be write in a buffer in java
	 * 
	 * @param MNCValue MNC code
	 * @return MNC swap hexadecimal code
	 */

	public static String hexMncCode(String MNCValue) {
		String mnc_code = MNCValue.trim();
		char[] mnc_code_char_list = mnc_code.toCharArray();
		String hex_mnc = "{ ";

		// Example, we must have for 2 digits, the first octet must be 0xFF
		// 01 -> { 0xFF, 0x10 }
		// 02 -> { 0xFF, 0x20 }
		// 03 -> { 0xFF, 0x30 }
		// 31 -> { 0xFF, 0x13 }
		switch (mnc_code.length()) {
		case 1:
			hex_mnc += "0xFF, 0x" + mnc_code_char_list[0] + "0";
			break;
		case 2:
			hex_mnc += "0xFF, 0x" + mnc_code_char_list[1] + mnc_code_char_list[0];
			break;
		case 3:
			// Three digits put the third digit in the first octet padded with F, for example "123"
			// gives { 0x3F, 0x21 }.
			hex_mnc += "0x" + mnc_code_char_list[2] + "F, 0x" + mnc_code_char_list[1] + mnc_code_char_list[0];
			break;
		default:
			// Any other length, including empty, gives the all-F value.
			hex_mnc += "0xFF, 0xFF";
			break;
		}

		hex_mnc += " }";

		return (hex_mnc);
	}

	/**
	 * Convert a PLMN country code into swapped hexadecimal octets, padded with F
	 * 
	 * @param plmncountry country code on 1 to 3 digits
	 * @return hexadecimal octets, empty for any other length
	 */
	public static String hexPlmnCountryCode(String plmncountry) {
		String ret = new String();

		switch (plmncountry.length()) {
		case 1:
			ret = "0x00,0xF" + plmncountry.substring(0, 1);
			break;
		case 2:
			ret = "0x" + plmncountry.substring(0, 1) + "0,0xF" + plmncountry.substring(1, 2);
			break;
		case 3:
			// For example "208" gives "0x02,0xF8"; any length outside 1 to 3 returns an empty
			// string.
			ret = "0x" + plmncountry.substring(1, 2) + plmncountry.substring(0, 1) + ",0xF"
					+ plmncountry.substring(2, 3);
			break;
		}
		return (ret);
	}

	public static String toHexString(String s) {
		return stringAscii2stringHex(toHexStringOnly(s));
	}

	// Each character as two (or more) uppercase hexadecimal digits
	public static String toHexStringOnly(String s) {
		String hexString = new String("");

		char cTmp[] = s.toCharArray();
		for (int i = 0; i < cTmp.length; i++) {
			// Only codes below 0x10 get a leading zero; codes above 0xFF give three or four digits
			// and break the octet pairing.
			if (cTmp[i] > 0x0F)
				hexString += Integer.toHexString(cTmp[i]);
			else
				hexString += "0" + Integer.toHexString(cTmp[i]);
		}
		return hexString.toUpperCase();
	}

	// Split a hexadecimal digit string into a comma separated list of 0xNN octets
	public static String stringAscii2stringHex(String data) {
		String hexa_string = new String("");
		String octet;
		int pos = 2;

		int data_length = data.length();

		// all digits must be in uppercase
		data = data.toUpperCase();

		// buffer length must be on an even number
		if (data_length % 2 != 0) {
			hexa_string += "0x0" + data.substring(0, 1);
			pos = 1;
		} else if (data_length > 0) {
			hexa_string += "0x" + data.substring(0, 2);
		}
		for (int i = pos; i < data_length; i += 2) {
			octet = data.substring(i, i + 2);
			hexa_string += ",0x" + octet;
		}
		return hexa_string;
	}

	public static String int2HexString(int value) {
		String res = new String(Integer.toHexString(value).toUpperCase());
		if (res.length() == 1)
			res = "0x0" + res;
		else
			res = "0x" + res;

		return res;
	}

	// Hexadecimal value left padded with zeros to four digits
	public static String int2HexStringWord(int value) {
		String res = new String(Integer.toHexString(value).toUpperCase());
		// Cases fall through on purpose, adding one zero per missing digit, for example "A"
		// becomes "0x000A".
		switch (res.length()) {
		case 1:
			res = "0" + res;
		case 2:
			res = "0" + res;
		case 3:
			res = "0" + res;
		default:
			break;
		}
		res = "0x" + res;

		return res;
	}

	// Append whole copies of fillStr until leng is reached
	public static String fillSuffixString(String origStr, int leng, String fillStr) {
		// Integer division adds only whole copies, so the result may stay shorter than leng; a
		// longer origStr gets none.
		int times = ((leng - origStr.length()) / fillStr.length());
		origStr = origStr.toUpperCase();

		for (int i = 0; i < times; i++)
			origStr += fillStr;

		return origStr;
	}

	// Index beyond the last field returns the last field
	public static String getFieldFromString(String sourceString, String delimiter, int index) {

		String[] fields = sourceString.split(delimiter);

		// A negative index is not clamped and throws.
		if (index > fields.length - 1)
			index = fields.length - 1;
		return fields[index];
	}

	public static int parseInt(String hex) throws NumberFormatException, IllegalArgumentException {
		if (hex == null)
			throw new IllegalArgumentException("Null string in hexadecimal notation.");
		if (hex.equals(""))
			return 0;
		if (!hex.startsWith("0x"))
			hex = "0x" + hex;
		Integer i = Integer.decode(hex);
		// Integer.decode already limits the value to int, so only negative input reaches the range
		// error.
		long n = i.longValue();
		if (n > 0xffffffffL || n < 0)
			throw new NumberFormatException("Out of range for integer.");
		else
			return i;
	}
}
