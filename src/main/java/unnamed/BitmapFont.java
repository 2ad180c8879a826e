/*
 * Holds a font image and the position of each glyph, read from a compact binary description. The
 * description has a row-height byte, a 16-bit character count, then one code byte (decoded by
 * TextUtil.decodeChar) and one width byte per character. The constructor lays the glyphs out left
 * to right and wraps to the next row whenever a glyph would cross the image's right edge.
 * stringWidth adds up glyph widths plus letter spacing, and characters missing from the list count
 * as zero width.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

	public Image image;
	public int charCount;
	public int imageWidth;
	public String charList;
	public short[] charX, charRow, charWidths;
	public int lineOffset;
	public short rowHeight;
	public int fontId, index, letterSpacing, spaceWidth;

	public BitmapFont(int fontId, byte[] iniFile, byte[] texture, int index) throws Exception {
		image = null;
		charList = null;
		charX = null;
		charRow = null;
		charWidths = null;
		rowHeight = 1;
		letterSpacing = 1;
		lineOffset = 0;
		spaceWidth = 3;
		this.fontId = fontId;
		this.index = index;
		int j = 0;
		try {
			// Failures here and in the parsing below are rethrown as a plain Exception that
			// carries the cause text.
			image = Image.createImage(texture, 0, texture.length);
			imageWidth = image.getWidth();
		} catch (Exception exception1) {
			throw new Exception("can't create image from this data:" + exception1);
		}
		try {
			rowHeight = (short) iniFile[j++];
			// The count is big-endian. Its high byte is not masked, so it is sign-extended. A
			// count of zero makes the charX[0] write throw, which is reported as a read failure.
			charCount = iniFile[j++] << 8 | 
					iniFile[j++] & 0xff;
			charX = new short[charCount];
			charWidths = new short[charCount];
			charRow = new short[charCount];
			charList = "";
			charX[0] = 0;
			charRow[0] = 0;
			for (int k = 0; k < charCount; k++) {
				charList += TextUtil.decodeChar(iniFile[j++]);
				charWidths[k] = (short) iniFile[j++];
				if (charList.charAt(k) == ' ') {
					spaceWidth = charWidths[k];
				}
				if (k > 0) {
					// For example, widths 5 and 6 place glyph 1 at x=5. With an image width of 10,
					// 5+6 > 10, so glyph 1 moves to x=0 one rowHeight lower.
					charX[k] = (short) (charX[k - 1] + charWidths[k - 1]);
					charRow[k] = charRow[k - 1];
				}
				if (charX[k] + charWidths[k] > imageWidth) {
					charX[k] = 0;
					charRow[k] += rowHeight;
				}
			}
		} catch (Exception exception) {
			throw new Exception("can't read inifile[], " + exception);
		}
	}

	/**
	 * Space always uses spaceWidth, which is 3 by default or the width given for ' ' in the
	 * description.
	 */
	private int charWidth(char c) {
		try {
			if (c == ' ') {
				return spaceWidth;
			}
			int j = charList.indexOf(c);
			return j < 0 ? 0 : charWidths[j];
		} catch (Exception exception) {
			System.out.println("==== FontManager.charWidth():\n\t\t" + exception);
		}
		return 0;
	}

	/**
	 * A missing character returns 0, which cannot be told apart from the index of the first glyph.
	 */
	public final int charIndex(char c) {
		try {
			int j = charList.indexOf(c);
			return j < 0 ? 0 : j;
		} catch (Exception exception) {
			System.out.println("==== FontManager.charIndex():\n\t\t" + exception);
		}
		return 0;
	}

	/**
	 * Spacing is added after every character, including the last. For example, "ab" with widths 4
	 * and 5 and spacing 1 measures 11.
	 */
	public final int stringWidth(String s) {
		if (s == null) {
			return 0;
		}
		int k = 0;
		for (int j = 0; j < s.length(); j++) {
			k += charWidth(s.charAt(j)) + letterSpacing;
		}

		return k;
	}
}
