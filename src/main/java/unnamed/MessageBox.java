/*
 * Shows a modal text panel with two labelled key actions and vertical scrolling. show fills the
 * text, actions and bounds and sets displayTime to -1, which keeps the box visible until an action
 * hides it. A positive displayTime counts down once per update, and 0 means hidden. update
 * consumes the canvas key flags to scroll and to run the actions, and paint draws only while the
 * box is visible.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * This <code>MessageBox</code> class is used for all informative and question dialog box in the application.
 * </p>
 */
public final class MessageBox {
	
	public String text;
	public int displayTime;
	public int scrollOffset;
	/**
	 * Defaults to the font height, so one key press scrolls one line.
	 */
	public int scrollSpeed;
	public int contentHeight;
	public int width;
	public int height;
	public int align;
	public int x;
	public int y;
	public int positiveAction;
	public int negativeAction;
	public String positiveLabel;
	public String negativeLabel;
	private final MainCanvas canvas;
	
	/**
	 * Constuctor
	 */
	public MessageBox( MainCanvas canvas ) {
		this.canvas = canvas;
		text = "";
		displayTime = 0;
		scrollOffset = 0;
		contentHeight = 120;
		width = 120;
		height = 120;
		align = Graphics.HCENTER | Graphics.VCENTER;
		x = 120;
		y = 160;
		positiveAction = -1;
		negativeAction = -1;
		positiveLabel = "";
		negativeLabel = "";
		scrollSpeed = TextUtil.getFontHeight();
	}
	
	/**
	 * Turns an anchor point into the top-left corner. For show's call at (120,160) with width 180
	 * and HCENTER|VCENTER, x becomes 30 and y becomes 160 minus half the height.
	 */
	private void setBounds( int x, int y, int width, int height, int align ) {
		// apply anchor if set
		this.x = x;
		this.y = y;
		this.align = align;
		this.width = width;
		this.height = height;
		if ( ( this.align & Graphics.HCENTER ) != 0 )
			this.x -= this.width / 2;
		else if ( ( this.align & Graphics.RIGHT ) != 0 )
			this.x -= this.width;
		if ( ( this.align & Graphics.VCENTER ) != 0 )
			this.y -= this.height / 2;
		else if ( ( this.align & Graphics.BOTTOM ) != 0 )
			this.y -= this.height;
	}
	
	public final void paint( Graphics g ) {
		if ( ( displayTime > 0 ) || ( displayTime == -1 ) ) {
			if ( text == null )
				return;
			if ( text.trim().compareTo( "" ) == 0 )
				return;
			final int titleHeight = canvas.images[39].getHeight();
			final int imageHeight = canvas.images[41].getHeight();
			final int imageWidth = canvas.images[40].getWidth();
			// The last argument is the scroll position in percent, or -1 when the text fits. With
			// contentHeight 200, height 180 and a 20-pixel title the overflow is 40, so
			// scrollOffset -20 gives 50.
			canvas.drawPanel( g, x, y, width, height, ( contentHeight <= ( height - ( titleHeight ) ) ? -1 : ( ( -scrollOffset * 100 ) / ( contentHeight - ( height - ( titleHeight ) ) ) ) ) );
			
			// set clip for text
			TextUtil.setClip( x + 4, y + ( imageHeight ), width - imageWidth - 4, height - titleHeight );
			// draw the text, then the icon
			TextUtil.drawLines( text, scrollOffset, 1 );
			if ( canvas.images[41] != null ) {
				g.drawImage( canvas.images[41], x + 5, y, Graphics.LEFT | Graphics.TOP );
			}
			
			canvas.drawStatusText( g, negativeLabel, positiveLabel );
		}
	}
	
	/**
	 * Draws the same panel as paint(Graphics), but at the given anchor point and without changing
	 * the stored x and y.
	 */
	public final void paint( Graphics g, int x, int y, int anchor ) {
		int tempX = x;
		int tempY = y;
		if ( ( anchor & Graphics.HCENTER ) != 0 )
			tempX = x - width / 2;
		else if ( ( anchor & Graphics.RIGHT ) != 0 )
			tempX = x - width;
		if ( ( anchor & Graphics.VCENTER ) != 0 )
			tempY = y - height / 2;
		else if ( ( anchor & Graphics.BOTTOM ) != 0 )
			tempY = y - height;
		if ( ( displayTime > 0 ) || ( displayTime == -1 ) ) {
			if ( text == null )
				return;
			if ( text.trim().compareTo( "" ) == 0 )
				return;
			final int titleHeight = canvas.images[39].getHeight();
			final int imageHeight = canvas.images[41].getHeight();
			final int imageWidth = canvas.images[40].getWidth();
			canvas.drawPanel( g, tempX, tempY, width, height, ( contentHeight <= ( height - ( titleHeight ) ) ? -1 : ( ( -scrollOffset * 100 ) / ( contentHeight - ( height - ( titleHeight ) ) ) ) ) );
			
			// set clip for text
			TextUtil.setClip( tempX + 4, tempY + ( imageHeight ), width - imageWidth - 4, height - titleHeight );
			// draw the text, then the icon
			TextUtil.drawLines( text, scrollOffset, 1 );
			if ( canvas.images[41] != null ) {
				g.drawImage( canvas.images[41], tempX + 5, tempY, Graphics.LEFT | Graphics.TOP );
			}
			
			canvas.drawStatusText( g, negativeLabel, positiveLabel );
		}
	}
	
	public final boolean update() {
		if ( displayTime > 0 )
			displayTime--;
		else if ( displayTime != -1 )
			return false;
		// Scrolling applies only when the text is taller than the box minus its title; 4 stands in
		// for the title height when images[39] is missing.
		if ( contentHeight > ( height - ( canvas.images[39] != null ? canvas.images[39].getHeight() : 4 ) ) ) {
			if ( canvas.upPressed ) {
				canvas.upPressed = false;
				// scrollOffset stays between 0 and minus the overflow, and up moves it back toward
				// 0.
				scrollOffset += scrollSpeed;
				if ( scrollOffset > 0 )
					scrollOffset = 0;
			}
			if ( canvas.downPressed ) {
				canvas.downPressed = false;
				scrollOffset -= scrollSpeed;
				final int titleHeight = ( canvas.images[39] == null ? 4 : canvas.images[39].getHeight() );
				if ( scrollOffset < -( contentHeight - ( height - titleHeight ) ) )
					scrollOffset = -( contentHeight - ( height - titleHeight ) );
			}
		}
		// Fire or select runs negativeAction, and back runs positiveAction. handleAction is called
		// even for -1, but only a real action hides the box and returns false.
		if ( canvas.firePressed || canvas.selectPressed ) {
			canvas.selectPressed = false;
			canvas.firePressed = false;
			canvas.handleAction( negativeAction );
			// negative action HIDES the message box
			if ( negativeAction != -1 ) {
				displayTime = 0;
				return false;
			}
		}
		if ( canvas.backPressed ) {
			canvas.backPressed = false;
			canvas.handleAction( positiveAction );
			if ( positiveAction != -1 ) {
				displayTime = 0;
				return false;
			}
		}
		return true;
	}
	
	public final void show( String message ) {
		if ( message == null )
			return;
		if ( message.compareTo( "" ) == 0 )
			return;
		// activate the message box
		displayTime = -1;
		scrollOffset = 0;
		// set the buttons
		negativeLabel = MainCanvas.strings[26];
		// With these defaults fire or select runs action 200 and hides the box, while back hides
		// nothing.
		negativeAction = 200;
		positiveLabel = "";
		positiveAction = -1;
		// compute text height
		this.text = message;
		final int titleHeight = canvas.images[40].getHeight();
		// Text wraps to 176 minus the images[40] width. If it is shorter than 180 less the title
		// and 2 pixels, the box shrinks to the text plus the title less 5; otherwise it stays 180
		// square and scrolls.
		contentHeight = TextUtil.measureWrappedHeight( message, 176 - canvas.images[40].getWidth(), 0 );
		if ( contentHeight < 180 - titleHeight - 2 )
			setBounds( 120, 160, 180, contentHeight + titleHeight - 5, Graphics.HCENTER | Graphics.VCENTER );
		else
			setBounds( 120, 160, 180, 180, Graphics.HCENTER | Graphics.VCENTER );
	}
	
	public final void show( String message, String positiveLabel, int positiveAction, String negativeLabel, int negativeAction ) {
		if ( message == null )
			return;
		this.text = message;
		// activate the message box
		displayTime = -1;
		scrollOffset = 0;
		// set the buttons
		this.negativeAction = negativeAction;
		this.negativeLabel = negativeLabel;
		this.positiveAction = positiveAction;
		this.positiveLabel = positiveLabel;
		// compute text height
		final int titleHeight = canvas.images[40].getHeight();
		// Sizing matches show(String), except the fitted height is not reduced by 5. An empty
		// message is accepted here, but paint skips blank text.
		contentHeight = TextUtil.measureWrappedHeight( message, 176 - canvas.images[40].getWidth(), 0 );
		if ( contentHeight < 180 - titleHeight - 2 )
			setBounds( 120, 160, 180, contentHeight + titleHeight, Graphics.HCENTER | Graphics.VCENTER );
		else
			setBounds( 120, 160, 180, 180, Graphics.HCENTER | Graphics.VCENTER );
	}
	
	/**
	 * Uses the same displayTime test as paint and update.
	 */
	public final boolean isVisible() {
		if ( ( displayTime > 0 ) || ( displayTime == -1 ) )
			return true;
		return false;
	}
}
