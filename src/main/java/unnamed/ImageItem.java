/*
 * Shows a label above an image, or above an orange outlined box of the same size when no image is
 * set. Both constructors and readFromBytes end in setup, which gives any unset dimension a
 * 40-pixel default, measures the label and marks the item focusable with type 7. Serialization is
 * one-sided: readFromBytes consumes a length-prefixed encoded image, while writeToBytes emits only
 * the type byte.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends FormItem
{
	private Image image;
	private final MainCanvas owner;

	private void setup()
	{
		// stick a default size if non existant
		if (width < 0) width = 40;
		if (height < 0) height = 40;

		// label height
		measureText();

		itemType = 7;
		focusable = true;
	}

	public ImageItem(final MainCanvas canvas, final String text)
	{
		super(canvas);
		owner = canvas;

		image = null;
		label = text;

		setup();
	}

	public ImageItem(final MainCanvas canvas, final String text, final Image img)
	{
		super(canvas);
		owner = canvas;

		// A null img leaves the item with the default 40x40 box.
		label = text;
		image = img;

		if (image != null)
		{
			width	= image.getWidth();
			height	= image.getHeight();
		}

		setup();
	}

	/**
	 * The image bytes follow a two-byte length; if decoding throws, the offset still skips len
	 * bytes so the caller stays aligned with the next item, and the size is left unchanged. For
	 * len 300 the return value is 302.
	 */
	public final int readFromBytes(final byte[] a, int o)
	{
		final int start = o;

		// image
		final int len = MainCanvas.readShort(a, o);
		o += 2;
		try
		{
			image = Image.createImage(a, o, len);
			o += len;
			width	= image.getWidth();
			height	= image.getHeight();
		} catch (Exception e) { o += len; }

		setup();

		return o - start;
	}

	public final int writeToBytes(final byte[] a, int o)
	{
		a[o] = (byte) (itemType & ITEM_MASK);
		return 1;
	}

	public final void update()
	{
	}

	public final void onFocus()
	{
	}

	public final void paint(final Graphics g, final int x, int y, final int anchor)
	{
		try
		{
			int xp = x;
			int yp = y;
			// Anchor bits move the top-left corner left or up by the full or half size; for
			// example, width 40 with HCENTER at x=100 draws from x=60.
			if ((anchor & Graphics.RIGHT) != 0) xp -= width;
			else
				if ((anchor & Graphics.HCENTER) != 0) xp -= width / 2;
			if ((anchor & Graphics.BOTTOM) != 0) yp -= height;
			else
				if ((anchor & Graphics.VCENTER) != 0) yp -= height / 2;

			TextUtil.drawTextBox(label, xp, yp, width, textHeight, 0, anchor);
			yp += textHeight;
			if (image != null) g.drawImage(image, xp, yp, 0);
			else owner.drawBox(g, 0xffdd88, xp, yp, width - 1, height - 1);
			// The white selection outline is drawn after the image or placeholder so it sits on
			// top.
			if (selected) owner.drawBox(g, 0xffffff, xp, yp, width - 1, height - 1);
		} catch (Exception e) { }
	}

	public final void setImage(final Image img) { image = img; if (image != null) { width = image.getWidth(); height = image.getHeight(); } }
}
