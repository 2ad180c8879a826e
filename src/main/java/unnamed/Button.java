/*
 * Button is a focusable form item that either shows a text label or an image. Text buttons are
 * drawn centred with a two-tone underline, and image buttons are drawn only while selected. A
 * button can be built from a label or an image, or filled in from a serialized record by
 * readFromBytes, which also picks its action. When the item is focused, its action is passed to
 * the owner canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Button extends FormItem
{
	private void setup()
	{
		// Negative sizes mean "not set" and fall back to a default of 110 by 20; sizes of zero or
		// more are kept.
		if (this.width < 0)
			this.width = 110;
		if (this.height < 0)
			this.height = 20;
		this.itemType = 2;
		this.focusable = true;
	}

	public Button(MainCanvas owner, final String label, final int action)
	{
		super(owner);
		this.owner = owner;
		this.image = null;
		super.label = label;
		super.style = 1;
		// The button is sized to fit its label exactly, so the centring offsets in paint start at
		// zero.
		super.width = TextUtil.stringWidth(label);
		super.height = TextUtil.getFontHeight();
		this.action = action;
		this.setup();
	}

	public Button(MainCanvas owner, final Image image, final Image altImage, final int action, final int width, final int height)
	{
		super(owner);
		this.owner = owner;
		this.image = image;
		super.width = width;
		super.height = height;
		super.style = 2;
		this.action = action;
		this.setup();
	}

	public final void paint(Graphics graphics, int x, int y, final int anchor)
	{
		try
		{
			graphics.setColor(0xffffff);
			switch (super.style)
			{
				case 1:
					if (super.label != null)
					{
						final int textWidth = TextUtil.stringWidth(super.label);
						// The label is centred in the button, with a white line under it and a
						// black line one pixel lower.
						TextUtil.drawText(super.label, x + (super.width - textWidth) / 2, y + (super.height - TextUtil.getFontHeight()) / 2, 0);
						graphics.setColor(0xffffff);
						graphics.fillRect(x + (super.width - textWidth) / 2, y + super.height, textWidth + 1, 1);
						graphics.setColor(0);
						graphics.fillRect(x + (super.width - textWidth) / 2, y + super.height + 1, textWidth + 1, 1);
						if (super.selected)
						{
							// When selected, the label and both lines are drawn again one pixel
							// lower, so the button looks pressed.
							TextUtil.drawText(super.label, x + (super.width - textWidth) / 2, y + 1 + (super.height - TextUtil.getFontHeight()) / 2, 0);
							graphics.setColor(0xffffff);
							graphics.fillRect(x + (super.width - textWidth) / 2, y + super.height + 1, textWidth + 1, 1);
							graphics.setColor(0);
							graphics.fillRect(x + (super.width - textWidth) / 2, y + super.height + 2, textWidth + 1, 1);
						}
						break;
					}
					break;
				case 2:
					// An unselected image button draws nothing.
					if (super.selected && this.image != null)
					{
						graphics.drawImage(this.image, x, y, 0);
						if (this.owner.icons[20] != null)
						{
							// The icon is anchored by its right edge at width pixels left of x,
							// and vertically centred on the image. A two-pixel bar in the current
							// colour, white, runs from there back to x.
							graphics.drawImage(this.owner.icons[20], x - super.width, y + this.image.getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
							graphics.fillRect(x - super.width - 2, y + this.image.getHeight() / 2 - 1, super.width + 3, 2);
						}
					}
					break;
			}
		}
		catch (Exception ex)
		{
		}
	}

	public final void update()
	{
	}

	public final void onFocus()
	{
		if (super.focusable)
		{
			// For action 61, the payload is released before the action is dispatched.
			if (this.action == 61)
				MainCanvas.releasePayload(this.payload);
			this.owner.dispatchAction(this.action);
		}
	}

	// Layout: short label length, label bytes, flag byte; flag 1 is followed by a short payload length and payload bytes.
	public final int readFromBytes(final byte[] data, int offset)
	{
		// The return value counts bytes consumed. For example, a 3-byte label with flag 0 consumes
		// 2+3+1=6 bytes, and with a 4-byte payload it consumes 6+2+4=12.
		final int start = offset;
		final short labelLength = MainCanvas.readShort(data, offset);
		offset += 2;
		super.label = MainCanvas.readString(this.owner, data, offset, labelLength);
		int pos = offset + labelLength;
		if (data[pos++] == 1)
		{
			final short payloadLength = MainCanvas.readShort(data, pos);
			pos += 2;
			this.payload = MainCanvas.readString(this.owner, data, pos, payloadLength);
			pos += payloadLength;
			this.action = 61;
		}
		else
			this.action = 60;
		// An empty or null label keeps the previous width. Height is never updated here, so setup
		// only replaces it if it is still negative.
		if ((super.label != null) && (super.label.compareTo("") != 0))
			super.width = TextUtil.stringWidth(super.label);
		this.setup();
		return pos - start;
	}

	public final int writeToBytes(final byte[] data, final int offset)
	{
		// Only the masked item type is written, as one byte; the label and payload are not stored.
		data[offset] = (byte)(super.itemType & ITEM_MASK);
		return 1;
	}

	/**
	 * Set only when the record's flag byte is 1, which also sets the action to 61.
	 */
	public String payload;
	public int action;
	public Image image;
	private final MainCanvas owner;
}
