/*
 * Edits a day.month.year date held as three bytes, each shown as two digits joined by dots.
 * onFocus expands the item. While it is expanded, update reads and clears the canvas key flags: up
 * and down change the field under the cursor, left and right move the cursor, and fire or select
 * collapses it. paint draws the label, the frame, the text and a highlight under the field being
 * edited. writeToBytes sends the type and the three bytes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A date control for the <code>Form</code>. 
 */
public final class DateItem extends FormItem {
	
	
	/**
	 * Width defaults to the width of a placeholder date plus 12 when unset, while height is reset
	 * on every call.
	 */
	private void initDefaults() {
		if ( width < 0 )
			width = TextUtil.stringWidth( "__.__.__" ) + 12;
		height = owner.images[35].getHeight();
		measureText();
		itemType = ITEM_DATE;
		focusable = true;
	}
	
	/**
	 * Constructor
	 */
	public DateItem( MainCanvas canvas ) {
		super( canvas );
		this.owner = canvas;
		values = new byte[3];
		// Upper bounds for day, month and year. Each field ranges from 0 to its bound and wraps at
		// both ends in update.
		maxValues = new byte[] { 31, 12, 99 };
		cursor = 0;
		initDefaults();
	}
	
	public DateItem( MainCanvas canvas, String label ) {
		super( canvas );
		this.owner = canvas;
		values = new byte[3];
		maxValues = new byte[] { 31, 12, 99 };
		cursor = 0;
		this.label = label;
		initDefaults();
	}
	
	/**
	 * Consumes no bytes and returns 0; it only reapplies the defaults.
	 */
	public final int readFromBytes( byte[] buffer, int offset ) {
		int originalOffset = offset;
		initDefaults();
		return offset - originalOffset;
	}
	
	
	public final void setValues( int date, int month, int year ) {
		values[0] = (byte) date;
		values[1] = (byte) month;
		values[2] = (byte) year;
	}
	
	public final byte getValue( byte index ) {
		// An index outside 0..2 throws inside the try and yields 0.
		try {
			return values[index];
		} catch (Exception e) {
			return 0;
		}
	}
	
	public final int writeToBytes( byte[] buf, int offset ) {
		int originalOffset = offset;
		// Writes the masked type, then day, month and year, so the result is always 4.
		buf[offset++] = (byte) ( itemType & ITEM_MASK );
		// date
		buf[offset++] = values[0];
		// month
		buf[offset++] = values[1];
		// year
		buf[offset++] = values[2];
		
		return offset - originalOffset;
	}
	
	
	public final void onFocus() {
		if ( focusable )
			expanded = true;
	}
	
	
	public final void paint( Graphics g, int x, int y, int anchor ) {
		MainCanvas.pushClip( g );
		try {
			int tempY = y;
			final int imageHeight = owner.images[34].getHeight();
			if ( label != null ) {
				TextUtil.drawText( label, x, y, 0 );
				tempY += TextUtil.getFontHeight();
			}
			
			owner.drawFrame( g, selected, style, x, tempY, width, height, anchor );
			
			if ( expanded ) {
				// compute the location of the cursor
				int curPos = 0;
				int totalSize = 0;
				// The cursor x is the sum of the widths of the fields and dots before it. For
				// cursor 2 that is x + 6 + width(day) + width(".") + width(month) + width(".").
				// totalSize ends as the width of the edited field, so the highlight centres on it.
				if ( ( cursor == 0 ) || ( cursor == 1 ) || ( cursor == 2 ) ) {
					// date
					curPos += x + 6;
					totalSize = TextUtil.stringWidth( "" + ( values[0] < 10 ? ( "0" + values[0] ) : ( "" + values[0] ) ) );
				}
				if ( ( cursor == 1 ) || ( cursor == 2 ) ) {
					// month
					curPos += totalSize + TextUtil.stringWidth( "." );
					totalSize = TextUtil.stringWidth( "" + ( values[1] < 10 ? ( "0" + values[1] ) : ( "" + values[1] ) ) );
				}
				if ( cursor == 2 ) {
					// year
					curPos += totalSize + TextUtil.stringWidth( "." );
					totalSize = TextUtil.stringWidth( "" + ( values[2] < 10 ? ( "0" + values[2] ) : ( "" + values[2] ) ) );
				}
				
				// set highlight offset
				owner.drawHighlight( g, curPos + ( totalSize / 2 ), tempY + 1, imageHeight, Graphics.HCENTER );
			}
			// set text
			TextUtil.drawText( ( "" + ( values[0] < 10 ? ( "0" + values[0] ) : ( "" + values[0] ) )
								+ "." + ( values[1] < 10 ? ( "0" + values[1] ) : ( "" + values[1] ) )
								+ "." + ( values[2] < 10 ? ( "0" + values[2] ) : ( "" + values[2] ) ) ), x + 6, tempY + owner.images[34].getHeight() / 2, Graphics.VCENTER );
			
		} catch (Exception e) {
		}
		// restore the clip after drawing
		MainCanvas.popClip( g );
	}
	
	public final void update() {
		try {
			if ( expanded ) {
				if ( owner.upPressed ) {
					owner.upPressed = false;
					values[cursor]++;
					// Values are bytes, but the largest bound is 99, so one step past it still
					// fits before wrapping; for example, month 12 becomes 13 and wraps to 0.
					if ( values[cursor] > maxValues[cursor] )
						values[cursor] = 0;
				}
				if ( owner.downPressed ) {
					owner.downPressed = false;
					values[cursor]--;
					if ( values[cursor] < 0 )
						values[cursor] = maxValues[cursor];
				}
				if ( owner.leftPressed ) {
					owner.leftPressed = false;
					// Moving left from the day wraps to the year, and right from the year wraps to
					// the day.
					cursor--;
					if ( cursor < 0 )
						cursor = 2;
				}
				if ( owner.rightPressed ) {
					owner.rightPressed = false;
					cursor++;
					if ( cursor >= 3 )
						cursor = 0;
				}
				
				if ( owner.firePressed || owner.selectPressed ) {
					owner.firePressed = false;
					owner.selectPressed = false;
					expanded = false;
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	private byte[] values;
	private final byte[] maxValues;
	private byte		cursor;
	private final MainCanvas			owner;
}
