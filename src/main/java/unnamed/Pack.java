package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource pack: a 4-byte type, then entries of a 4-byte length and that many bytes. Values read
 * with read stand between the entries.
 */
public final class Pack implements Reader {

	public String name;
	private byte[] data;
	private int position;

	/**
	 * The type is read first, so afterwards position sits at the first entry.
	 */
	public Pack(String name, int type) throws NestedException {
		this.name = name;
		try {
			data = readResource(name);
		} catch (Exception e) {
			throw new NestedException("can't read pack " + name, this, e);
		}
		if (read(4, false) != type)
			throw new NestedException("pack " + name + " is not of type 0x" + Integer.toHexString(type), this, null);
	}

	/**
	 * All the bytes of a resource in the jar.
	 */
	static byte[] readResource(String name) throws IOException {
		// getResourceAsStream gives null for a missing name. The read then throws, and the
		// constructor reports the pack as unreadable.
		InputStream in = Pack.class.getResourceAsStream(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read())
			bytes.write(b);
		in.close();
		return bytes.toByteArray();
	}

	public final int getPosition() {
		return position;
	}

	/**
	 * The next entry's bytes; advance moves past it, otherwise the same entry is read again.
	 */
	public final byte[] getData(boolean advance) {
		// Position must be at an entry's four length bytes.
		int length = ByteReader.readInt(data, position);
		byte[] entry = new byte[length];
		System.arraycopy(data, position + 4, entry, 0, length);
		if (advance)
			position += 4 + length;
		return entry;
	}

	/**
	 * A value of nbytes: big-endian bytes, or with hex that many ASCII hex digits.
	 */
	public final int read(int nbytes, boolean hex) {
		int value = 0;
		if (hex)
			value = Integer.parseInt(new String(data, position, nbytes), 16);
		else
			for (int i = 0; i < nbytes; i++)
				value = value << 8 | (data[position + i] & 0xff);
		position += nbytes;
		return value;
	}
}
