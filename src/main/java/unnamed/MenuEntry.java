package unnamed;

import javax.microedition.lcdui.Graphics;

/** List entry used in ItemList Form. */
public final class MenuEntry {
	
	
	public MenuEntry( MainCanvas canvas, int cmd, String label ) {
		this.canvas = canvas;
		subScreen = null;
		value = -1;
		commandId = cmd;
		this.label = label;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param cmd
	 *            command id for this entry.
	 * @param label
	 *            label of the entry.
	 * @param group
	 *            Submenu for this entry or <code>null</code>.
	 */
	public MenuEntry( MainCanvas canvas, int cmd, String label, ItemList group ) {
		this.canvas = canvas;
		value = -1;
		commandId = cmd;
		this.label = label;
		subScreen = group;
	}
	
	public MenuEntry( MainCanvas canvas, int cmd, String label, int value ) {
		this.canvas = canvas;
		subScreen = null;
		commandId = cmd;
		this.label = label;
		this.value = value;
	}
	
	/**
	 * With a sub-screen, this leaves state 62 if it is active and lays out the sub-screen. Without
	 * one, it enters state 62 unless already there, and always refreshes.
	 */
	public final void activate() {
		if ( subScreen != null ) {
			if ( canvas.getState() == 62 )
				canvas.setState( -1, "" );
			subScreen.layout();
		} else {
			if ( canvas.getState() != 62 )
				canvas.setState( 62, MainCanvas.strings[79] );
			// otherwise simply refresh the state
			canvas.refresh();
		}
	}
	
	public final void paint( Graphics g ) {
		if ( subScreen != null ) {
			subScreen.paint( g );
		} else {
			// With no sub-screen, the text is built from two shared strings followed by a closing
			// quote, drawn just below the content top.
			TextUtil.drawTextBox( MainCanvas.strings[76] + MainCanvas.strings[79] + "\"", 6, canvas.getContentTop( true ) + 6, 240, 320, 0, Graphics.HCENTER );
			canvas.paintScreen( g );
		}
	}
	
	// member variables
	public int commandId;
	public String label;
	public ItemList subScreen;
	public int value;
	private final MainCanvas canvas;
}
