/*
 * A form item showing a label and a column of options, each with a radio image, one of which can
 * be chosen. Options come from setOptions or readFromBytes; both widen the item to fit the widest
 * option plus the image and 6 pixels, and set the height to one row per option. onFocus expands
 * the item; while it is expanded, update consumes the owner's up and down flags to move the choice
 * and fire or select to collapse it. writeToBytes sends back only the type and the chosen index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RadioItem extends FormItem
{
	private String[] options;
	/**
	 * -1 means nothing is chosen; the first down press while expanded moves the choice to 0.
	 */
	public int selectedOption;
	private final MainCanvas owner;

	private void setup()
	{
		if (width < 0) width = 110;
		itemType = ITEM_RADIO;
		measureText();
		focusable = true;
	}

	public RadioItem(final MainCanvas canvas, final String text)
	{
		super(canvas);
		owner = canvas;
		options = null;
		selectedOption = -1;

		label = text;
		setup();
	}

	public RadioItem(final MainCanvas canvas)
	{
		super(canvas);
		owner = canvas;
		options = null;
		selectedOption = -1;

		setup();
	}

	/**
	 * The format is one count byte, then each option as a two-byte length followed by its string
	 * bytes.
	 */
	public final int readFromBytes(final byte[] a, int o)
	{
		final int start = o;
		int len;

		// options
		options = new String[a[o]];
		++o;
		for (int i = 0; i < options.length; ++i)
		{
			len = MainCanvas.readShort(a, o);
			o += 2;
			options[i] = MainCanvas.readString(owner, a, o, len);
			o += len;

			// resize if required
			if ((len = TextUtil.stringWidth(options[i])) + owner.images[45].getWidth() + 6 > width) width = len + owner.images[45].getWidth() + 6;
		}

		// new height
		if (options != null) height = options.length * (Math.max(owner.images[45] != null ? owner.images[45].getHeight() : 0, TextUtil.getFontHeight()) + 1);

		setup();

		return o - start;
	}

	public final int writeToBytes(final byte[] a, int o)
	{
		final int start = o;

		a[o] = (byte) (itemType & ITEM_MASK);
		++o;
		// The index is stored as one byte, so -1 is written as 0xFF.
		a[o] = (byte) selectedOption;
		++o;

		return o - start;
	}

	public final void setOptions(final String[] s)
	{
		if (s != null)
		{
			options = s;
			int len;
			for (int i = 0; i < options.length; ++i) if ((len = TextUtil.stringWidth(options[i])) + owner.images[45].getWidth() + 6 > width) width = len + owner.images[45].getWidth() + 6;
			height = options.length * (Math.max(owner.images[45] != null ? owner.images[45].getHeight() : 0, TextUtil.getFontHeight()) + 1);
		}
	}

	public final void update()
	{
		try
		{
			if (expanded)
			{
				if (owner.downPressed)
				{
					owner.downPressed = false;
					++selectedOption;
					// The choice is clamped at both ends and does not wrap around.
					if (selectedOption >= options.length) selectedOption = options.length - 1;
				}
				if (owner.upPressed)
				{
					owner.upPressed = false;
					--selectedOption;
					if (selectedOption < 0) selectedOption = 0;
				}
				if (owner.firePressed || owner.selectPressed)
				{
					owner.firePressed = owner.selectPressed = false;
					expanded = false;
				}
			}
		} catch (Exception e) { }
	}

	public final void onFocus() { if (focusable) expanded = true; }

	public final void paint(final Graphics g, final int x, final int y, final int anchor)
	{
		try
		{
			int yp = y;
			// label
			if (label != null)
			{
				TextUtil.drawTextBox(label, x, yp, width, textHeight, 0, anchor);
				yp += textHeight;
			}

			// The row height uses the same formula as the height calculation in readFromBytes and
			// setOptions, so the rows fill the measured height.
			final int ht = Math.max(owner.images[45].getHeight(), TextUtil.getFontHeight()) + 1;
			final int side = owner.images[45].getWidth() + 4;

			// text
			if (options != null) for (int i = 0; i < options.length; ++i)
			{
				// The image is centred in its row's box.
				g.drawImage(owner.images[45], x + side / 2, yp + ht / 2, Graphics.HCENTER | Graphics.VCENTER);
				if (i == selectedOption) g.drawImage(owner.images[47], x + side / 2, yp + ht / 2, Graphics.HCENTER | Graphics.VCENTER);
				TextUtil.drawText(options[i], x + side, yp + ht / 2, Graphics.VCENTER);
				yp += ht;
			}

			// mark selected
			if (selected)
			{
				// The selection box starts below the label and is 6 pixels wider than width; when
				// expanded, two extra boxes thicken the outline.
				owner.drawBox(g, 0xffffff, x, y + textHeight, width + 6, height);
				if (expanded)
				{
					owner.drawBox(g, 0xffffff, x + 1, y + textHeight, width + 6 - 2, height);
					owner.drawBox(g, 0xffffff, x, y + textHeight - 1, width + 6, height + 2);
				}
			}
		} catch (Exception e) { }
	}
}
