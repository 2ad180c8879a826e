/*
 * Draws a horizontal separator with a label centred on it. It is not focusable by default and
 * carries no data beyond its type byte.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p> This class implements a labeled separator in form. </p>
 */
public final class SeparatorItem extends FormItem {
	
	private void initDefaults() {
		if ( width < 0 )
			width = 110;
		if ( height < 0 )
			height = 6;
		itemType = ITEM_SEPARATOR;
	}
	
	/**
	 * Constructor
	 */
	public SeparatorItem( MainCanvas canvas ) {
		super( canvas );
		this.owner = canvas;
		initDefaults();
	}
	
	/**
	 * Reads nothing and reports 0 bytes consumed; it only widens the item to 230.
	 */
	public final int readFromBytes( byte[] buffer, int offset ) {
		width = 230;
		return 0;
	}
	
	public final int writeToBytes( byte[] stream, int offset ) {
		stream[offset++] = (byte) ( itemType & ITEM_MASK );
		return 1;
	}
	
	public final void onFocus() {
	}
	
	
	public final void paint( Graphics g, int x, int y, int anchor ) {
		try {
			owner.drawSeparator( g, x, y, width, anchor );
			// The label is centred vertically on the middle of the item height, which is 6 unless
			// set.
			TextUtil.drawText( label, x, y + ( height / 2 ), Graphics.VCENTER | anchor );
		} catch (Exception e) {
		}
	}
	
	public final void update() {
	}
	
	private final MainCanvas owner;
}
