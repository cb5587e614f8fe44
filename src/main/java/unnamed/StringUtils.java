/*
 * Two stateless string helpers.
 */
package unnamed;

import java.util.Vector;

public final class StringUtils {

	/**
	 * "a,b,,c" split by "," gives {"a", "b", "", "c"}.
	 */
	public static String[] split(String s, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int i;
		// Each search starts after the last separator; the tail is always added, so no separator
		// gives one element and "" gives {""}.
		while ((i = s.indexOf(separator, start)) != -1) {
			parts.addElement(s.substring(start, i));
			start = i + separator.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Groups a number in threes from the right: "5551234" gives "5 551 234".
	 */
	public static String formatNumber(String number) {
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n < number.length(); n++) {
			// A space goes before each digit with a multiple of three digits to its right: "1234"
			// gives "1 234".
			if (n > 0 && (number.length() - n) % 3 == 0) sb.append(' ');
			sb.append(number.charAt(n));
		}
		return sb.toString();
	}

}
