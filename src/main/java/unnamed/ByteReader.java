/*
 * Reads big-endian integers and strings from byte arrays at given offsets.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ByteReader {
	/**
	 * For example, bytes 00 00 01 02 give 258.
	 */
	public static final int readInt(byte[] b, int start) {
		return (b[start] & 0xff) << 24
				| (b[start + 1] & 0xff) << 16
				| (b[start + 2] & 0xff) << 8
				| (b[start + 3] & 0xff);
	}

	public static final short readShort(byte[] b, int start) {
		return (short) ((b[start] & 0xff) << 8 | (b[start + 1] & 0xff));
	}

	private static String readUTF(byte[] b) {
		String r = "";
		ByteArrayInputStream bStream = new ByteArrayInputStream(b);
		DataInputStream sStream = new DataInputStream(bStream);
		try {
			r = sStream.readUTF();
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * Copies length bytes and parses them with DataInputStream.readUTF, which expects a 2-byte
	 * length prefix inside them. A failed parse returns "".
	 */
	public static String readString(byte[] b, int start, int length) {
		byte[] stringBytes = new byte[length];
		for (int i = 0; i < length; i++) {
			stringBytes[i] = b[start + i];
		}
		return readUTF(stringBytes);
	}
}
