package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This class implements a label item.
 */
public final class LabelItem extends FormItem {
	
	private void initDefaults() {
		// A label has no frame, so the row height comes only from textHeight. With no label, it
		// still reserves one text line.
		height = 0;
		// one text line when there is no label to measure
		if ( !measureText() )
			textHeight = TextUtil.getFontHeight();
		// by default we set width to 110
		if ( width < 0 )
			width = 110;
		itemType = ITEM_STRING;
	}
	
	/**
	 * Constructor
	 */
	public LabelItem( MainCanvas canvas ) {
		super( canvas );
		this.owner = canvas;
		initDefaults();
	}
	
	/**
	 * Constructor
	 */
	public LabelItem( MainCanvas canvas, String label ) {
		super( canvas );
		this.owner = canvas;
		this.label = label;
		initDefaults();
	}
	
	/**
	 * Constructor
	 */
	public LabelItem( MainCanvas canvas, String label, int width ) {
		super( canvas );
		this.owner = canvas;
		this.label = label;
		this.width = width;
		initDefaults();
	}
	
	/**
	 * set label text from form data buffer.
	 */
	public final int readFromBytes( byte[] buffer, int offset ) {
		int originalOffset = offset;
		short len = MainCanvas.readShort( buffer, offset );
		offset += 2;
		if ( len < 0 )
			len = 0;
		else if ( len > buffer.length - offset )
			len = (short) ( buffer.length - offset );
		label = MainCanvas.readString( owner, buffer, offset, len );
		offset += len;
		
		// just in case width/height was set before.
		width = 230;
		initDefaults();
		enableFocus();
		return offset - originalOffset;
	}
	
	/**
	 * Store the label to form data buffer.
	 */
	public final int writeToBytes( byte[] stream, int offset ) {
		int originalOffset = offset;
		stream[offset++] = (byte) ( itemType & ITEM_MASK );
		return offset - originalOffset;
	}
	
	public final void onFocus() {
	}
	
	public final void update() {
	}
	
	public final void setText( String text ) {
		setLabel( text );
		// A blank or whitespace-only label cannot take the focus.
		if ( ( text == null ) || ( text.trim().compareTo( "" ) == 0 ) )
			focusable = false;
		else
			focusable = true;
	}
	
	/**
	 * Paint the CLabel.
	 */
	public final void paint( Graphics g, int x, int y, int anchor ) {
		if ( label == null ) {
			return;
		}
		int tempX = x;
		int tempY = y;
		// apply the anchor
		if ( ( anchor & Graphics.HCENTER ) == Graphics.HCENTER )
			tempX = x - width / 2;
		else if ( ( anchor & Graphics.RIGHT ) == Graphics.RIGHT )
			tempX = x - width;
		
		if ( ( anchor & Graphics.VCENTER ) == Graphics.VCENTER )
			tempY = y - textHeight / 2;
		else if ( ( anchor & Graphics.BOTTOM ) == Graphics.BOTTOM )
			tempY = y - textHeight;
		// now draw the text
		TextUtil.drawTextBox( label, tempX, tempY, width, textHeight, 0, anchor );
		
		// draw the focus box around the item
		if ( selected ) {
			// The box reaches 6 pixels past each side of the text.
			MainCanvas.fillBox( g, 0xffffff, tempX - 6, tempY, ( width + 12 ) - 1, textHeight );
		}
	}
	
	private final MainCanvas owner;
}
