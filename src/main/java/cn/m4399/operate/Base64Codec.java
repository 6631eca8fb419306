/*
 * Converts between bytes and standard Base64 text with two lookup tables filled once in the static
 * block. encode maps each 3-byte group to four 6-bit table indexes and pads a 1- or 2-byte tail
 * with '='. decode compacts whitespace away, strictly decodes every group but the last, then
 * decodes the last one by its padding form. It returns null for a length that is not a multiple of
 * four, a bad char in a checked position, or nonzero leftover bits.
 */
package cn.m4399.operate;

/**
 * Base64 basic encode and decode, encoded string without "\r\n", and only basic compatible to original Base64.
 *
 */
public final class Base64Codec {

	private static final int ASCII_SIZE = 128;
	private static final int ENCODE_TABLE_SIZE = 64;
	private static final int BITS_PER_TRIPLE = 24;
	private static final int BITS_PER_BYTE = 8;
	private static final int SHIFT_16 = 16;
	private static final int SHIFT_4 = 4;
	private static final int SIGN_MASK = -128;
	private static final char PAD_CHAR = '=';

	private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];
	private static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

	static {
		// init decode table.
		for (int i = 0; i < ASCII_SIZE; i++) {
			DECODE_TABLE[i] = -1;
		}

		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}

		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52); //(26 + 26)
		}

		DECODE_TABLE['+'] = 62; //(26 + 26 + 10)
		DECODE_TABLE['/'] = 63; //(26 + 26 + 10 + 1)

		// init encode table.
		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}

		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}

		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// Utility functions in codec.

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	private static boolean isPadChar(char p) {
		return p == PAD_CHAR;
	}

	// Check the char is valid base64 character or not
	private static boolean isValidBase64Char(char s) {
		return (s < ASCII_SIZE) && (DECODE_TABLE[s] != -1);
	}

	/**
	 * Encode byte array data.
	 * 
	 * @param data Binary data
	 * @return The base64 encoded string.
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}

		int len = data.length * BITS_PER_BYTE;
		if (len == 0) {
			return "";
		}

		// Rounds up to whole 4-char groups; e.g. 4 bytes = 32 bits gives 32 / 24 = 1 plus 1 extra,
		// so 8 output chars.
		int extra = (len % BITS_PER_TRIPLE) != 0 ? 1 : 0;
		int outLen = (len / BITS_PER_TRIPLE + extra) * 4;

		char[] out = new char[outLen];
		int p = 0;
		int i = 0;
		for (int triple = 0; triple < len / BITS_PER_TRIPLE; triple++) {
			byte b0 = data[p++];
			byte b1 = data[p++];
			byte b2 = data[p++];

			byte y = (byte) (b0 & 0x03);
			byte z = (byte) (b1 & 0x0F);

			// Java's >> sign-extends negative bytes, and SIGN_MASK (0x80) detects them, so the XOR
			// clears the copied high bits; e.g. 0xFF >> 2 becomes 0x3F (63) rather than -1, which
			// keeps the index within 0..63.
			byte b00 = (byte) ((b0 & SIGN_MASK) != 0 ? (b0 >> 2) ^ 0xC0 : b0 >> 2);
			byte b01 = (byte) ((b1 & SIGN_MASK) != 0 ? (b1 >> SHIFT_4) ^ 0xF0 : b1 >> SHIFT_4);
			byte b02 = (byte) ((b2 & SIGN_MASK) != 0 ? (b2 >> 6) ^ 0xFC : b2 >> 6);

			out[i++] = ENCODE_TABLE[(int) b00];
			// Joins the low 2 bits of b0 with the high 4 bits of b1; for "Man" (0x4D 0x61 0x6E)
			// the four indexes are 19, 22, 5 and 46, giving "TWFu".
			out[i++] = ENCODE_TABLE[(int) (y << SHIFT_4 | b01)];
			out[i++] = ENCODE_TABLE[(int) (z << 2 | b02)];
			out[i++] = ENCODE_TABLE[b2 & 0x3f];
		}

		// One leftover byte gives two chars plus "=="; two leftover bytes, in the branch below,
		// give three chars plus one '='.
		if (len % BITS_PER_TRIPLE == BITS_PER_BYTE) {
			byte b0 = data[p];
			byte y = (byte) (b0 & 0x03);
			byte c0 = (byte) ((b0 & SIGN_MASK) != 0 ? (b0 >> 2) ^ 0xC0 : b0 >> 2);

			out[i++] = ENCODE_TABLE[(int) c0];
			out[i++] = ENCODE_TABLE[(int) (y << SHIFT_4)];
			out[i++] = PAD_CHAR;
			out[i] = PAD_CHAR;

		} else if (len % BITS_PER_TRIPLE == SHIFT_16) {
			byte b0 = data[p++];
			byte b1 = data[p];
			byte z = (byte) (b1 & 0x0F);
			byte y = (byte) (b0 & 0x03);

			byte b00 = (byte) ((b0 & SIGN_MASK) != 0 ? (b0 >> 2) ^ 0xC0 : b0 >> 2);
			byte b01 = (byte) ((b1 & SIGN_MASK) != 0 ? (b1 >> 4) ^ 0xF0 : b1 >> 4);

			out[i++] = ENCODE_TABLE[(int) b00];
			out[i++] = ENCODE_TABLE[(int) (b01 | y << SHIFT_4)];
			out[i++] = ENCODE_TABLE[(int) (z << 2)];
			out[i] = PAD_CHAR;
		}

		return new String(out);
	}

	/**
	 * Decode base64 coded string.
	 * 
	 * @param str the base64 encoded string.
	 * @return original data.
	 */
	public static byte[] decode(String str) {
		if (str == null) {
			return null;
		}

		char[] inChars = str.toCharArray();
		int inLen = stripWhitespace(inChars);
		if (inLen % 4 != 0) {
			return null; // Length must be a multiple of 4
		}

		// Counts 4-char groups; each yields at most 3 bytes, so out is sized for the unpadded case
		// and trimmed later if the last group is padded, which is why the loop stops one group
		// short.
		int inLenWithoutPadding = inLen / 4;
		if (inLenWithoutPadding == 0) {
			return new byte[0];
		}

		byte[] out = new byte[inLenWithoutPadding * 3];
		int i = 0;
		int p = 0;
		int outIndex = 0;
		while (i < inLenWithoutPadding - 1) {
			char f0 = inChars[p];
			if (!isValidBase64Char(f0)) return null;
			char f1 = inChars[p + 1];
			if (!isValidBase64Char(f1)) return null;
			char f2 = inChars[p + 2];
			if (!isValidBase64Char(f2)) return null;
			char f3 = inChars[p + 3];
			if (!isValidBase64Char(f3)) return null;

			p += 4;
			byte b0 = DECODE_TABLE[f0];
			byte b1 = DECODE_TABLE[f1];
			byte b2 = DECODE_TABLE[f2];
			byte b3 = DECODE_TABLE[f3];

			out[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
			// >> binds tighter than &, so this joins the low 4 bits of b1 with the top 4 of b2's 6
			// bits; the byte casts here and below drop bits shifted past 8.
			out[outIndex++] = (byte) ((b1 & 0x0F) << 4 | b2 >> 2 & 0x0F);
			out[outIndex++] = (byte) (b2 << 6 | b3);
			i++;
		}

		char f0 = inChars[p];
		if (!isValidBase64Char(f0)) return null;
		char f1 = inChars[p + 1];
		if (!isValidBase64Char(f1)) return null;
		char f2 = inChars[p + 2];
		char f3 = inChars[p + 3];
		byte b0 = DECODE_TABLE[f0];
		byte b1 = DECODE_TABLE[f1];

		if (isValidBase64Char(f2) && isValidBase64Char(f3)) {
			byte b2 = DECODE_TABLE[f2];
			byte b3 = DECODE_TABLE[f3];

			out[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
			out[outIndex++] = (byte) ((b1 & 0x0F) << 4 | b2 >> 2 & 0x0F);
			out[outIndex] = (byte) (b3 | b2 << 6);
			return out;
		}

		// Reached when f2 or f3 is not in the alphabet; the nested test lets through only a data
		// char followed by a single '=' and rejects every other form.
		if (!isPadChar(f2) || !isPadChar(f3)) {
			if (isPadChar(f2) || !isPadChar(f3)) {
				return null; // Expected padding character
			}

			byte b2 = DECODE_TABLE[f2];
			// The third char supplies 4 bits of the last byte; its 2 low bits would be left over,
			// so they must be zero.
			if ((b2 & 0x03) != 0) {
				return null; // Expected zero-bit(s)
			}

			// After the loop i is the group count minus one, so the result holds 3 bytes per full
			// group plus 2, and outIndex already points past the copied bytes.
			byte[] out2 = new byte[i * 3 + 2];
			System.arraycopy(out, 0, out2, 0, out2.length - 2);

			out2[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
			out2[outIndex] = (byte) ((b2 >> 2 & 0x0F) | (b1 & 0x0F) << 4);
			return out2;
		}

		// Two '=' leave one byte made of 6 bits from f0 and 2 from f1; the other 4 bits of f1 must
		// be zero, as in "TQ==": 19 << 2 | 16 >> 4 = 0x4D.
		if ((b1 & 0x0F) != 0) {
			return null; // Expected zero-bit(s)
		}

		byte[] out1 = new byte[i * 3 + 1];
		System.arraycopy(out, 0, out1, 0, out1.length - 1);

		out1[outIndex] = (byte) (b0 << 2 | b1 >> 4);
		return out1;
	}

	/**
	 * Moves non-whitespace chars to the front of the array in place and returns their count;
	 * decode reads only that many.
	 */
	private static int stripWhitespace(char[] array) {
		if (array == null) {
			return 0;
		}

		int inSize = array.length;
		int outSize = 0;
		for (int readIndex = 0; readIndex < inSize; readIndex++) {
			if (!isWhitespace(array[readIndex])) {
				array[outSize++] = array[readIndex];
			}
		}

		return outSize;
	}
}
