/*
 * GradientBar draws two short trails of fading dots that chase along the edges of a rectangle. The
 * constructor precomputes one colour per trail dot. advance moves the trail heads, and paint draws
 * them inside a temporary clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientBar
{
	public GradientBar(MainCanvas owner, final int totalWidth, final int totalHeight, final int startColor, final int endColor, final int steps, final int period, final boolean flag)
	{
		this.dotSize = 1;
		// The stored width and height are the largest offsets inside the box, one less than its
		// size.
		this.width = totalWidth - 1;
		this.height = totalHeight - 1;
		this.colors = new int[steps];
		// Interpolate each ARGB channel separately from startColor to endColor.
		for (int step = 0; step < steps; ++step)
		{
			// The alpha byte is shifted down into bits 16 to 23 before the arithmetic, so the sign
			// bit cannot upset the interpolation. For example, blue from 0x00 to 0xFF over 4 steps
			// gives 0, 63, 127 and 191 at steps 0 to 3.
			this.colors[step] = (startColor >> 8 & 0xff0000) + step * ((endColor >> 8 & 0xff0000) - (startColor >> 8 & 0xff0000)) / steps << 8 & 0xff000000;
			this.colors[step] |= (startColor & 0xff0000) + step * ((endColor & 0xff0000) - (startColor & 0xff0000)) / steps & 0xff0000;
			this.colors[step] |= (startColor & 0xff00) + step * ((endColor & 0xff00) - (startColor & 0xff00)) / steps & 0xff00;
			this.colors[step] |= (startColor & 0xff) + step * ((endColor & 0xff) - (startColor & 0xff)) / steps & 0xff;
		}
		this.offsetX = 0;
		this.offsetY = 0;
		this.period = period;
	}

	public final void advance(final int spanX, final int spanY)
	{
		// The head on the longer axis moves one pixel and wraps to 0 once it passes period. The
		// other head is scaled to match, so spanX=100, spanY=50 and offsetX=10 give offsetY=5.
		// spanY must not be zero when spanX ≤ spanY.
		if (spanX > spanY)
		{
			++this.offsetX;
			if (this.offsetX > this.period)
				this.offsetX = 0;
			this.offsetY = this.offsetX * spanY / spanX;
		}
		else
		{
			++this.offsetY;
			if (this.offsetY > this.period)
				this.offsetY = 0;
			this.offsetX = this.offsetY * spanX / spanY;
		}
	}

	public final void paint(final Graphics graphics, final int x, final int y)
	{
		MainCanvas.pushClip(graphics);
		graphics.setClip(x, y, this.width + 1, this.height + 1);
		for (int i = 0; i < this.colors.length; ++i)
		{
			graphics.setColor(this.colors[i]);
			// Dot i trails the head by i pixels. Along the bottom edge the trail runs rightwards,
			// then climbs the right edge once it goes past width. Positions left of x are cut off
			// by the clip.
			if (this.offsetX - i <= this.width)
			{
				graphics.fillRect(x + this.offsetX - i, y + this.height, this.dotSize, this.dotSize);
			}
			else
			{
				graphics.fillRect(x + this.width, y + this.height - this.offsetX + i + this.width, this.dotSize, this.dotSize);
			}
			// The second trail climbs the left edge from the bottom, then runs rightwards along
			// the top edge once it goes past height.
			if (this.offsetY - i <= this.height)
			{
				graphics.fillRect(x, y + this.height - this.offsetY + i, this.dotSize, this.dotSize);
			}
			else
			{
				graphics.fillRect(x + this.offsetY - i - this.height, y, this.dotSize, this.dotSize);
			}
		}
		MainCanvas.popClip(graphics);
	}

	public int width;
	public int height;
	public int[] colors;
	public int offsetX;
	public int offsetY;
	public int period;
	public int dotSize;
}
