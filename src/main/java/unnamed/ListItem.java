package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This class implements a list box item.
 */
public final class ListItem extends FormItem {
	
	private void initDefaults() {
		if ( width < 0 )
			width = 110;
		if ( height < 0 )
			height = 20;
		
		itemType = ITEM_LIST;
		focusable = true;
	}
	
	/**
	 * Constructor
	 */
	public ListItem( MainCanvas canvas ) {
		super( canvas );
		this.owner = canvas;
		items = null;
		selectedIndex = -1;
		initDefaults();
	}
	
	/**
	 * Initializes a list box from a byte array.
	 */
	public final int readFromBytes( byte[] buffer, int offset ) {
		int originalOffset = offset;
		// The item count comes from a two-byte value. Each item needs at least its own two-byte
		// length, so a count above (bytes left / 2) is treated as garbage and the list is left
		// empty.
		int count = MainCanvas.readShort( buffer, offset );
		offset += 2;
		if ( ( count < 0 ) || ( count > ( buffer.length - offset ) / 2 ) )
			count = 0;
		items = new String[count];
		
		short len;
		for (int i = 0; i < items.length; ++i) {
			len = MainCanvas.readShort( buffer, offset );
			offset += 2;
			// Each item length is clamped the same way: negative becomes 0, and a length past the
			// end of the buffer is cut to what remains.
			if ( len < 0 )
				len = 0;
			else if ( len > buffer.length - offset )
				len = (short) ( buffer.length - offset );
			items[i] = MainCanvas.readString( owner, buffer, offset, len );
			offset += len;
		}
		
		// Widths not already set become 230 here, which is wider than the constructor default of
		// 110.
		if ( width < 0 )
			width = 230;
		if ( height < 0 )
			height = 20;
		return offset - originalOffset;
	}
	
	/**
	 * Writes the list state to a byte array.
	 */
	public final int writeToBytes( byte[] sckBuf, int offset ) {
		int originalOffset = offset;
		// write data type
		sckBuf[offset++] = (byte) ( itemType & ITEM_MASK );
		// selected index
		sckBuf[offset++] = (byte) ( selectedIndex );
		return offset - originalOffset;
	}
	
	/**
	 * Expands the list when it can take the focus.
	 */
	public final void onFocus() {
		if ( focusable )
			expanded = true;
	}
	
	/**
	 * list paint
	 */
	public final void paint( Graphics g, int x, int y, int anchor ) {
		try {
			int tempY = y;
			// reset paint color
			g.setColor( 0xFFFFFF );
			
			// draw label
			if ( label != null ) {
				TextUtil.drawText( label, x, tempY, 0 );
				tempY += TextUtil.getFontHeight();
			}
			
			// draw list background
			owner.drawFrame( g, selected, FRAME_TEXTFIELD, x, tempY, width, height, 0 );
			
			// draw list border around background
			if ( selected ) {
				g.setColor( 0xFF8800 );
				g.drawRect( x, tempY, width, height );
			}
			
			// -1 means nothing is selected, so no text is drawn in the box.
			if ( selectedIndex >= 0 )
				TextUtil.drawText( items[selectedIndex], x + 2, tempY, 0 );
			
			// draw drop down list
			if ( expanded ) {
				for (int i = 0; i < items.length; ++i) {
					g.setColor( ( i == selectedIndex ) ? 0xAA8800 : 0x222222 );
					// Each row is filled one pixel short of the item height, so a one-pixel gap is
					// left between rows.
					g.fillRect( x, tempY, width, height - 1 );
					TextUtil.drawText( items[i], x + 2, tempY + ( ( height - TextUtil.getFontHeight() ) / 2 ), 0 );
					tempY += height;
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Handles the keys while the list is expanded.
	 */
	public final void update() {
		try {
			if ( expanded ) {
				if ( owner.downPressed ) {
					owner.downPressed = false;
					selectedIndex++;
					// Down and up wrap around the ends of the list. If the list is empty, down
					// sets the index to 0, which is out of range, and paint then throws inside its
					// own catch.
					if ( selectedIndex >= items.length )
						selectedIndex = 0;
				}
				if ( owner.upPressed ) {
					owner.upPressed = false;
					selectedIndex--;
					if ( selectedIndex < 0 )
						selectedIndex = items.length - 1;
				}
				// Fire or select closes the list and consumes both keys, so the same press is not
				// handled again.
				if ( owner.firePressed || owner.selectPressed ) {
					owner.firePressed = false;
					owner.selectPressed = false;
					expanded = false;
				}
			}
		} catch (Exception e) {
		}
	}
	
	private int	  selectedIndex;
	private String[] items;
	private final MainCanvas	 owner;
}
