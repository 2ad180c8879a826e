/*
 * Converts bytes to standard Base64 text with '=' padding, and converts such text back to bytes. A
 * static initializer builds a 64-entry encoding table and a 128-entry reverse table in which -1
 * marks characters outside the alphabet. Encoding takes three input bytes per step and emits four
 * characters. Decoding reverses this into a buffer the caller supplies and returns the number of
 * bytes it wrote.
 */
package unnamed;

public final class Base64 {

	private Base64() {
	}

	/**
	 * Encodes the whole array. The array must not be null.
	 */
	public static char[] encode(byte[] data) {
		return encode(data, data.length);
	}

	private static final char encodeTable[] = new char[64]; // encoding table
	private static final byte decodeTable[]; // decoding table

	static {
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			encodeTable[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			encodeTable[i++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			encodeTable[i++] = c;
		}
		encodeTable[i++] = '+';
		encodeTable[i++] = '/';

		// The table is indexed by char code 0..127, so decode must reject any char above 127
		// before it looks the char up here.
		decodeTable = new byte[128];
		for (i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (i = 0; i < 64; i++) {
			decodeTable[encodeTable[i]] = (byte) i;
		}
	}


	public static char[] encode(byte data[], int len) {
		int olen = (len * 4 + 2) / 3; // output length without padding
		// Padded length is four characters per started group of three bytes. For example, len 4
		// gives an output of 8 and an olen of 6, so the last two characters become '='.
		char out[] = new char[((len + 2) / 3) * 4];
		int ip = 0;
		int op = 0;
		while (ip < len) {
			int in0 = data[ip++] & 0xff;
			// A missing trailing byte counts as 0, so the bit split below still works. The
			// characters built only from these zeros are then replaced by padding.
			int in1 = ip < len ? data[ip++] & 0xff : 0;
			int in2 = ip < len ? data[ip++] & 0xff : 0;
			int out0 = in0 >>> 2;
			int out1 = ((in0 & 3) << 4) | (in1 >>> 4);
			int out2 = ((in1 & 0xf) << 2) | (in2 >>> 6);
			int out3 = in2 & 0x3f;
			out[op++] = encodeTable[out0];
			out[op++] = encodeTable[out1];
			// op points at the slot being written, so slots at or past olen get '='. For len 1,
			// olen is 2, and slots 2 and 3 are padding.
			out[op] = op < olen ? encodeTable[out2] : '=';
			op++;
			out[op] = op < olen ? encodeTable[out3] : '=';
			op++;
		}
		return out;
	}

	public static int decode(String s, byte out[]) {
		char data[] = s.toCharArray();
		int len = data.length;
		// The length check runs before padding is stripped, so the input must include its '='
		// characters.
		if (len % 4 != 0) {
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}
		// strip trailing padding
		while (len > 0 && data[len - 1] == '=') {
			len--;
		}
		// For example, "QQ==" strips to 2 characters, and 6/4 gives 1 output byte. The out buffer
		// must hold at least this many bytes.
		int outLen = (len * 3) / 4;
		int ip = 0;
		int op = 0;
		while (ip < len) {
			char c0 = data[ip++];
			char c1 = data[ip++];
			// A missing trailing character is replaced with 'A', which has value 0, so the final
			// group decodes without reading past len.
			char c2 = ip < len ? data[ip++] : 'A';
			char c3 = ip < len ? data[ip++] : 'A';
			if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}
			int val1 = decodeTable[c0];
			int val2 = decodeTable[c1];
			int val3 = decodeTable[c2];
			int val4 = decodeTable[c3];

			if (val1 < 0 || val2 < 0 || val3 < 0 || val4 < 0) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}
			int outVal = (val1 << 2) | (val2 >>> 4);
			int outVal2 = ((val2 & 0xf) << 4) | (val3 >>> 2);
			int outVal3 = ((val3 & 0x3) << 6) | val4;
			out[op++] = (byte) outVal;
			// A padded final group writes only 1 or 2 bytes, so out is never written past outLen.
			if (op < outLen)
				out[op++] = (byte) outVal2;
			if (op < outLen)
				out[op++] = (byte) outVal3;
		}
		return outLen;
	}
}
