/*
 * A numeric form item: a stretched box showing the value, with the label to its right. setup fills
 * in the defaults (range 0 to 100, step 1, value 20) and runs first in both constructors, so the
 * longer constructor's arguments override them. After onFocus expands it, update turns up into
 * increment and down into decrement, both clamped to the range, until fire or select collapses it.
 * readFromBytes reads the label, step, range and value, while writeToBytes writes only the type
 * and value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StepperItem extends FormItem
{
	public int value;
	private int step, minValue, maxValue;
	private final MainCanvas owner;

	private void setup()
	{
		if (width < 0) width = 110;
		// The height fits the label wrapped into the width minus one and a half image widths and 6
		// pixels, and is never less than the image height.
		if (height < 0) height = Math.max(owner.images[49].getHeight(), TextUtil.measureWrappedHeight(label, width - (3 * owner.images[49].getWidth() / 2) - 6, 0));

		step = 1;
		minValue = 0;
		maxValue = 100;
		value = 20;

		itemType = ITEM_INT;
		focusable = true;
	}

	public StepperItem(final MainCanvas canvas)
	{
		super(canvas);
		owner = canvas;

		setup();
	}

	public StepperItem(final MainCanvas canvas, final String label, final int width, final int min, final int max, final int step, final int value)
	{
		super(canvas);
		owner = canvas;

		setup();

		this.label	= label;
		minValue= min;
		maxValue= max;
		this.step	= step;
		this.value	= value;
		// A width of zero or less falls back to 230 minus the width of image 48 minus 10.
		if (width > 0) this.width = width; else this.width = 230 - owner.images[48].getWidth() - 10;

		height = TextUtil.measureWrappedHeight(label, this.width - (3 * owner.images[49].getWidth() / 2) - 6, 0);
	}

	/**
	 * The format is a two-byte length and the label, one signed byte for step, then three shorts
	 * for min, max and value; a 5-byte label consumes 2+5+1+6 = 14 bytes.
	 */
	public final int readFromBytes(final byte[] a, int o)
	{
		final int start = o;
		int len;

		// label
		len = MainCanvas.readShort(a, o);
		o += 2;
		label = MainCanvas.readString(owner, a, o, len);
		o += len;

		if (width < 0) width = 230;
		if (height < 0) height = Math.max(owner.images[49].getHeight(), TextUtil.measureWrappedHeight(label, width, 0));

		// value
		step		= a[o];
		++o;
		minValue	= MainCanvas.readShort(a, o);
		o += 2;
		maxValue	= MainCanvas.readShort(a, o);
		o += 2;
		value		= MainCanvas.readShort(a, o);
		o += 2;

		// The height is recomputed with the narrower label column, which overrides the value set
		// above.
		height = Math.max(owner.images[49].getHeight(), TextUtil.measureWrappedHeight(label, width - (3 * owner.images[49].getWidth() / 2) - 6, 0));
		return o - start;
	}

	public final int writeToBytes(final byte[] a, int o)
	{
		final int start = o;

		a[o] = (byte) (itemType & ITEM_MASK);
		++o;
		MainCanvas.writeShort(a, o, value);
		o += 2;

		return o - start;
	}

	public final void update()
	{
		try
		{
			if (expanded)
			{
				if (owner.upPressed)
				{
					owner.upPressed = false;
					increment();
				}
				if (owner.downPressed)
				{
					owner.downPressed = false;
					decrement();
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
			int xp = x;
			final int gap = owner.images[48].getWidth();
			int w;
			// If the value text is wider than the image width minus 4, the inner width grows to
			// fit maxValue's text; otherwise it is a third of the image width. With an image 30
			// wide and text 28 wide, w = 28-30+4+10 = 12.
			if (TextUtil.stringWidth(value + "") > gap - 4) w = TextUtil.stringWidth(maxValue + "") - gap + 4 + gap / 3; else w = gap / 3;
			final int h = owner.images[48].getHeight();
			owner.drawStretched(g, owner.images[48], xp, y, w + 2 * gap / 3, h, gap / 3, gap / 3, gap / 3, 0);
			if (selected) owner.drawStretched(g, owner.images[49], xp - 1, y, w + 2 * gap / 3 + 2, h + 2, gap / 3, gap / 3 + 2, gap / 3, 0);
			if (expanded) owner.drawArrow(g, xp + gap / 3 + w / 2, y + 1, h, 1);
			TextUtil.drawText("" + value, xp + gap / 3 + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			// The label starts 8 pixels past the outer edge of the value box.
			xp = xp + (w + 2 * gap / 3 + 2 + 6);
			if (label != null) TextUtil.drawTextBox(label, xp, y, x + width - xp, height, 0, 0);
		} catch (Exception e) { }
	}

	private void increment()
	{
		// Overshooting steps land exactly on the limit: value 98 plus step 5 with max 100 gives
		// 100.
		value += step;
		if (value > maxValue) value = maxValue;
	}

	private void decrement()
	{
		value -= step;
		if (value < minValue) value = minValue;
	}
}
