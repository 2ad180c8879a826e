/*
 * Holds one span of coloured text, with its index, weight, type, start and end positions and
 * level, and toString renders it as a single line of text.
 */
package unnamed;

public final class TextSpan
{
	public	int		index;
	public	int		weight;
	public	byte	type;

	public	int		startPos;
	public	int		endPos;

	public	int		color;
	public	int		level;

	public	String	text;

	private final MainCanvas owner;

	public TextSpan(final MainCanvas canvas, final int type, final int index, final int start, final int end, final int color, final int level, final String text, final int weight)
	{
		owner = canvas;
		this.index	= index;
		this.text	= text;
		startPos	= start;
		endPos		= end;
		this.color	= color;
		this.level	= level;
		this.weight	= weight;
		this.type	= (byte) type;
	}

	public final String toString()
	{
		// The colour is treated as 0xRRGGBB and split into its red, green and blue bytes for
		// formatColor.
		return "" +
				MainCanvas.formatColor((color >> 16) & 0xff, (color >> 8) & 0xff, (color >> 0) & 0xff) + " :: " +
				text +
				" (" + weight + ") :: " +
				" <" + startPos + " - " + endPos + ">";
	}
}
