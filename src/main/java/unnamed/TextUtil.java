package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws and measures text with the canvas's BitmapFont, on the Graphics that the canvas hands over
 * while it paints.
 */
public final class TextUtil {

	public static BitmapFont font;
	public static Graphics graphics;
	private static int clipX, clipY, clipWidth, clipHeight;

	/**
	 * The font file's one-byte codes: ASCII, and Cyrillic as in Windows-1251.
	 */
	public static char decodeChar(byte code) {
		// The byte is signed, so it is masked to 0..255 first; otherwise codes from 0x80 up would
		// be negative and none of the tests below would match.
		int c = code & 0xff;
		// Codes 0xc0..0xff map in order onto U+0410..U+044F; for example, 0xc6 gives 0x416, 'Ж'.
		if (c >= 0xc0)
			return (char) (c - 0xc0 + 0x410);
		if (c == 0xa8)
			return '\u0401';
		if (c == 0xb8)
			return '\u0451';
		return (char) c;
	}

	public static int getFontHeight() {
		return font.rowHeight;
	}

	public static int stringWidth(String s) {
		return font.stringWidth(s);
	}

	/**
	 * One line, with the anchor point at x, y.
	 */
	public static void drawText(String s, int x, int y, int anchor) {
		if (s == null)
			return;
		// HCENTER is tested first, so an anchor with both HCENTER and RIGHT centres the text.
		if ((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(s) / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(s);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= getFontHeight() / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= getFontHeight();
		for (int i = 0; i < s.length(); i++) {
			// A space is never looked up or drawn, and a char the font lacks draws nothing, but x
			// still moves on for both.
			int k = s.charAt(i) == ' ' ? -1 : font.charList.indexOf(s.charAt(i));
			if (k >= 0 && font.charWidths[k] > 0)
				graphics.drawRegion(font.image, font.charX[k], font.charRow[k], font.charWidths[k], font.rowHeight,
						Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
			x += font.stringWidth(s.substring(i, i + 1));
		}
	}

	/**
	 * The text wrapped into a box of width w from x, y: the lines that start above y + h, each placed
	 * in the box by the anchor's horizontal part, lineGap pixels apart.
	 */
	public static void drawTextBox(String text, int x, int y, int w, int h, int lineGap, int anchor) {
		Vector lines = wrap(text, w);
		int horizontal = anchor & (Graphics.HCENTER | Graphics.RIGHT);
		int lineX = horizontal == Graphics.HCENTER ? x + w / 2 : horizontal == Graphics.RIGHT ? x + w : x;
		// A line is drawn while its top is above h, so the last one may run past the box; with
		// height 12, gap 0 and h 30, the tops drawn are 0, 12 and 24.
		for (int i = 0; i < lines.size() && i * (getFontHeight() + lineGap) < h; i++)
			drawText((String) lines.elementAt(i), lineX, y + i * (getFontHeight() + lineGap), horizontal);
	}

	/**
	 * The box that drawLines draws in.
	 */
	public static void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
	}

	/**
	 * The text wrapped into the box of setClip, placed by the anchor's horizontal part, moved by
	 * offset and cut at the box's edges.
	 */
	public static void drawLines(String text, int offset, int anchor) {
		MainCanvas.pushClip(graphics);
		// clipRect only narrows the current clip, so the narrowing is kept between pushClip and
		// popClip.
		graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
		// A negative offset scrolls up, and h grows by the same amount so lines are still counted
		// to the box's bottom: offset -12 with height 60 gives 72.
		drawTextBox(text, clipX, clipY + offset, clipWidth, clipHeight - offset, 0, anchor);
		MainCanvas.popClip(graphics);
	}

	public static int measureWrappedHeight(String text, int w, int lineGap) {
		// The gap counts after every line, the last one too: three lines with gap 1 give 3 *
		// (height + 1).
		return wrap(text, w).size() * (getFontHeight() + lineGap);
	}

	/**
	 * Breaks at '\n' and, where a line would pass w, at the last space; a word wider than w keeps a
	 * line of its own.
	 */
	private static Vector wrap(String text, int w) {
		Vector lines = new Vector();
		if (text == null || text.length() == 0)
			return lines;
		int start = 0;
		int lastSpace = -1;
		// i runs one past the end so the last piece is added; a trailing '\n' therefore adds an
		// empty line.
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lastSpace = -1;
			} else if (stringWidth(text.substring(start, i + 1)) > w && lastSpace > start) {
				lines.addElement(text.substring(start, lastSpace));
				start = lastSpace + 1;
				lastSpace = -1;
			} else if (text.charAt(i) == ' ') {
				lastSpace = i;
			}
		}
		return lines;
	}
}
