/*
 * Implements a form checkbox that holds one boolean, which onFocus flips. It is painted as a box
 * image with an optional mark, and a wrapped label sits to its right. Sizes are filled in by
 * initDefaults after construction, or after readFromBytes reads a label. writeToBytes sends the
 * type and the checked state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * This class implements a checkbox item.
 * </p>
 */
public final class CheckItem extends FormItem {

    /**
     * Fills only sizes that are still unset (negative). Height is the taller of the images[49]
     * height and the label wrapped in the width left after that image and a 6-pixel gap.
     */
    private void initDefaults() {
	if (width < 0) {
	    width = 230;
	}

	if (height < 0) {
	    height = Math.max(owner.images[49].getHeight(), TextUtil.measureWrappedHeight(label,
		    (width - owner.images[49].getWidth()) - 6, 0));
	}

	itemType = FormItem.ITEM_CHECK;
	focusable = true;
    }

    /**
     * Constructor
     */
    public CheckItem(MainCanvas canvas) {
	super(canvas);
	this.owner = canvas;
	this.checked = false;
	initDefaults();
    }

    public CheckItem(MainCanvas canvas, String label) {
	super(canvas);
	owner = canvas;
	this.checked = false;
	this.label = label;
	initDefaults();
    }

    /**
     * Initializes a Checkbox item from a byte array.
     */
    public final int readFromBytes(byte[] buffer, int offset) {
	int originalOffset = offset;

	// The label is length-prefixed. A negative length reads as empty, and a length past the buffer
	// end is cut to the bytes left: length 20 at offset 2 of a 10-byte buffer becomes 8.
	short len = MainCanvas.readShort(buffer, offset);
	offset += 2;
	if (len < 0) {
	    len = 0;
	} else if (len > buffer.length - offset) {
	    len = (short) (buffer.length - offset);
	}
	label = MainCanvas.readString(owner, buffer, offset, len);
	offset += len;

	// Height is recomputed here because the constructor already set it, so initDefaults would keep
	// the height measured for the old label.
	height = Math.max(owner.images[49].getHeight(), TextUtil.measureWrappedHeight(label, (width - owner.images[49]
		.getWidth()) - 6, 0));

	initDefaults();

	return offset - originalOffset;
    }

    /**
     * Write content to the transmittable buffer.
     */
    public final int writeToBytes(byte[] sckBuf, int offset) {
	int originalOffset = offset;

	// Writes the type, then 1 or 0 for checked, so the result is always 2.
	sckBuf[offset++] = (byte) itemType;
	sckBuf[offset++] = (byte) (checked ? 1 : 0);

	return offset - originalOffset;
    }

    /**
     * Event listener.
     */
    public final void onFocus() {
	if (focusable) {
	    checked = !checked;
	}
    }

    /**
     * Paint the CCheck.
     */
    public final void paint(Graphics g, int x, int y, int anchor) {
	try {
	    int tempX = x;

	    g.setColor(0xFFFFFF);
	    g.drawImage(owner.images[48], tempX, y + (owner.images[48].getHeight() / 2),
		    Graphics.LEFT | Graphics.VCENTER);

	    if (selected) {
		g.drawImage(owner.images[49], tempX - 1, y + (owner.images[49].getHeight() / 2),
			Graphics.LEFT | Graphics.VCENTER);
	    }

	    if (checked) {
		g.drawImage(owner.images[50], tempX + (owner.images[50].getWidth() / 2),
			y + (owner.images[50].getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
	    }

	    // The label starts after the images[49] width plus the same 6-pixel gap that initDefaults
	    // subtracts when wrapping it.
	    tempX += owner.images[49].getWidth() + 6;

	    if (label != null) {
		TextUtil.drawTextBox(label, tempX, y, (x + width) - tempX, height, 0, anchor);
	    }
	} catch (Exception e) {
	}
    }

    public final void update() {
    }

    private final MainCanvas owner;
    private boolean checked;

    // getters and setters

    public static boolean isChecked(CheckItem e) {
	return e.checked;
    }

    public static boolean setChecked(CheckItem e, boolean value) {
	e.checked = value;
	return value;
    }
}
