/*
 * Holds six 256-entry character tables read from one byte block, and maps character arrays through
 * the forward or reverse font-code table. map rewrites the array it is given in place and returns
 * it, leaving codes 256 and above unchanged.
 */
package unnamed;

/**
 * Character forms by neighbour and the font codes they are drawn with. Tables are indexed by
 * character code, 0 to 255; an alt entry of 0 means the character has no such form.
 */
public final class CharMap {
	public char[] base,
		alt1,
		alt2,
		alt3;
	private char[] forward,
		reverse;

	private CharMap() {
	}

	/**
	 * Layout: six tables of 256 one-byte characters: base, alt1, alt2, alt3, then the font codes
	 * for text drawn forward and for text drawn reversed.
	 */
	public static CharMap load(byte[] data) {
		CharMap map = new CharMap();
		map.base = table(data, 0);
		map.alt1 = table(data, 1);
		map.alt2 = table(data, 2);
		map.alt3 = table(data, 3);
		map.forward = table(data, 4);
		map.reverse = table(data, 5);
		return map;
	}

	private static char[] table(byte[] data, int index) {
		char[] table = new char[256];
		for (int n = 0; n < table.length; n++) {
			// The mask gives 0 to 255, so byte 0xE9 becomes 233, not a negative value; data needs
			// at least 6 * 256 = 1536 bytes or this throws.
			table[n] = (char) (data[index * 256 + n] & 0xff);
		}
		return table;
	}

	public final char[] mapForward(char[] s) {
		return map(s, forward);
	}

	public final char[] mapReverse(char[] s) {
		return map(s, reverse);
	}

	private static char[] map(char[] s, char[] table) {
		for (int n = 0; n < s.length; n++) {
			if (s[n] < table.length) s[n] = table[s[n]];
		}
		return s;
	}

}
