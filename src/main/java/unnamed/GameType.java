package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A game type, read from a byte array.
 */
public final class GameType {
	
	/** The owning canvas. */
	private final MainCanvas		 canvas;
	/** The type of game. */
	public byte				 type;
	/** The name of the game type. */
	public String				  name;
	/** Extra byte read after the name. */
	public byte					 extra;
	/** The icon of the game type */
	public Image					icon;
	
	/**
	 * Constructor.
	 */
	public GameType( MainCanvas canvas ) {
		this.canvas = canvas;
		type = 0;
		name = null;
		extra = 0;
		icon = null;
	}
	
	/**
	 * Initialize the game type from a byte array
	 */
	public final int initFromByteArray( byte[] buffer, int i ) {
		// Returns the number of bytes consumed: one type byte, a two-byte length, the name bytes,
		// then one extra byte. If reading throws, the count covers only the bytes read before the
		// failure.
		int originalIndex = i;
		try {
			// initialize game type.
			type = buffer[i++];
			short len = MainCanvas.readShort( buffer, i );
			i += 2;
			// A negative length reads as an empty name, and a length past the buffer end is cut to
			// the bytes left. For example, 10 bytes left with a declared 50 gives a 10-byte name.
			if ( len < 0 )
				len = 0;
			else if ( len > buffer.length - i )
				len = (short) ( buffer.length - i );
			name = MainCanvas.readString( canvas, buffer, i, len );
			i += len;
			extra = buffer[i++];
		} catch (Exception e) {
		}
		return i - originalIndex;
	}
}
