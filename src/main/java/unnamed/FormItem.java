/*
 * Base for form items: it holds the shared layout and state fields and declares the read, write,
 * paint, update and focus methods that each item type supplies. Width and height start at -1, so
 * subclass defaults can tell unset sizes from given ones. measureText fills textHeight from the
 * label. scroll moves scrollOffset through content taller than the item, using the canvas arrow
 * flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class of the form items.
 */
public abstract class FormItem {
	
	
	/**
	 * Constructor of the class
	 */
	public FormItem( MainCanvas canvas ) {
		this.canvas = canvas;
		
		itemType = -1;
		style = FRAME_TEXTFIELD;
		width = -1;
		height = -1;
		contentHeight = 0;
		textHeight = 0;
		scrollOffset = 0;
		scrollStep = 5;
		focusable = false;
		expanded = false;
		selected = false;
	}
	
	/**
	 * Abstract methods to implement
	 */
	public abstract int writeToBytes( byte[] buffer, int offset );
	public abstract int readFromBytes( byte[] buffer, int offset );
	public abstract void paint( Graphics g, int x, int y, int anchor );
	public abstract void update();
	public abstract void onFocus();
	
	public final int getItemHeight() {
		// Types 0, 2, 3, 4, 6 and 9 add one text line to a base of 15. Types 1, 5 and 10 add their
		// measured textHeight, and any other type gets only 15.
		switch (itemType) {
			case ITEM_STRING:
			case 2:
			case ITEM_CHECK:
			case ITEM_DATE:
			case ITEM_LIST:
			case ITEM_INT:
				return 15 + TextUtil.getFontHeight();
			case ITEM_TEXT:
			case ITEM_RADIO:
			case ITEM_BIGINT:
				return 15 + textHeight;
			default:
				return 15;
		}
	}
	
	
	public final int getRowHeight() {
		return ( height + textHeight );
	}
	
	public final void setLabel( String label ) {
		this.label = label;
		measureText();
	}
	
	
	public boolean scroll() {
		// The key flag is cleared only at the limit, so while it stays set each call moves another
		// step. With contentHeight 100 and height 40, offset 57 steps to 62, which leaves 38
		// visible, so it clamps to 60 and clears the flag.
		if ( canvas.downPressed ) {
			if ( ( contentHeight - scrollOffset ) <= height )
				return false;
			scrollOffset += scrollStep;
			if ( ( contentHeight - scrollOffset ) < height ) {
				scrollOffset = ( contentHeight - height );
				canvas.downPressed = false;
			}
			return true;
		} else if ( canvas.upPressed ) {
			if ( scrollOffset <= 0 )
				return false;
			scrollOffset -= scrollStep;
			if ( scrollOffset < 0 ) {
				scrollOffset = 0;
				canvas.upPressed = false;
			}
			return true;
		}
		return false;
	}
	
	public final void enableFocus() {
		focusable = true;
	}
	
	public final void disableFocus() {
		focusable = false;
	}
	
	/**
	 * A null or empty label measures nothing and returns false. Otherwise a zero or unset width
	 * becomes 110 before wrapping.
	 */
	public final boolean measureText() {
		if ( ( label != null ) && ( label.compareTo( "" ) != 0 ) ) {
			if ( width <= 0 )
				width = 110;
			textHeight = TextUtil.measureWrappedHeight( label, width, 0 );
			return true;
		}
		return false;
	}
	
	public static final int ITEM_STRING = 0;
	public static final int ITEM_TEXT   = 1;
	public static final int ITEM_CHECK  = 3;
	public static final int ITEM_DATE   = 4;
	public static final int ITEM_LIST   = 6;
	public static final int ITEM_RADIO = 5;
	public static final int ITEM_SEPARATOR   = 8;
	public static final int ITEM_INT		 = 9;
	public static final int ITEM_BIGINT 	 = 10;
	/** Definitions **/
	protected static final int ITEM_MASK   = 0x0f;
	protected static final int	  FRAME_TEXTFIELD	  = 0;
	/** Variables **/
	public String				   label;
	public int					 style;
	public int					 width;
	public int					 height;
	public int					 contentHeight;
	public int					 textHeight;
	public int					 scrollOffset;
	public int					 scrollStep;
	public int					 itemType;
	public boolean				  focusable;
	public boolean				  expanded;
	public boolean				  selected;
	private final MainCanvas		 canvas;
}
