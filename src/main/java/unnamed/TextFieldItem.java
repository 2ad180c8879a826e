package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The text field item (type 1): a label over a field whose value the phone's own TextField edits.
 */
public final class TextFieldItem extends FormItem {

	public String text;
	public int maxSize;
	public int constraints;
	/** The flags of the allowed symbol groups; 0 leaves the input free. */
	public int allowedSymbols;
	private final MainCanvas owner;

	public TextFieldItem(MainCanvas canvas) {
		super(canvas);
		owner = canvas;
		text = "";
		itemType = ITEM_TEXT;
		focusable = true;
	}

	/**
	 * Layout: short label length, label, short text length, text, short maxSize, int constraints
	 * and a byte of allowed symbol flags.
	 */
	public final int readFromBytes(byte[] buffer, int offset) {
		// Returns the bytes used, 11 plus both lengths: a 4-byte label and a 3-byte text give 18.
		int originalOffset = offset;
		short len = MainCanvas.readShort(buffer, offset);
		offset += 2;
		label = MainCanvas.readString(owner, buffer, offset, len);
		offset += len;
		len = MainCanvas.readShort(buffer, offset);
		offset += 2;
		text = MainCanvas.readString(owner, buffer, offset, len);
		offset += len;
		maxSize = MainCanvas.readShort(buffer, offset);
		offset += 2;
		constraints = MainCanvas.readInt(buffer, offset);
		offset += 4;
		// Sign-extended, so flag bit 7 makes it negative. Any non-zero value still means the input
		// isn't free.
		allowedSymbols = buffer[offset++];
		width = 230;
		// Needs the images that start loads.
		height = owner.images[35].getHeight();
		measureText();
		return offset - originalOffset;
	}

	/**
	 * Writes the type byte and the value as DataOutputStream.writeUTF writes it.
	 */
	public final int writeToBytes(byte[] buffer, int offset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(itemType & ITEM_MASK);
			// A two-byte length, then modified UTF-8, so "abc" makes 6 bytes with the type byte.
			// Over 65535 encoded bytes it throws before writing, leaving only the type byte.
			out.writeUTF(text);
		} catch (Exception e) {
			System.out.println("=>\t TextFieldItem.writeToBytes: " + e);
		}
		// buffer must have room past offset for all of it.
		System.arraycopy(bytes.toByteArray(), 0, buffer, offset, bytes.size());
		return bytes.size();
	}

	/**
	 * Opens the phone's own form on the value; with no allowed groups given, the input is free.
	 */
	public final void onFocus() {
		// The canvas records the item and the kind of input before the phone's form opens.
		owner.editedItem = this;
		owner.freeTextInput = allowedSymbols == 0;
		owner.midlet.showForm(label, MainCanvas.strings[9], MainCanvas.strings[8], owner.page.subScreen.selectedIndex);
	}

	public final void setValue(String value) {
		text = value;
	}

	public final void update() {
	}

	public final void paint(Graphics g, int x, int y, int anchor) {
		TextUtil.drawTextBox(label, x, y, width, textHeight, 0, 0);
		owner.drawFrame(g, selected, style, x, y + textHeight, width, height, 0);
		TextUtil.drawText(text, x + 4, y + textHeight + height / 2, Graphics.VCENTER);
	}
}
