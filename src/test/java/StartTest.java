/*
 * Checks what start loads from the resources and the server: the menu, the font, the header and
 * the menu tune. It then checks that quitting stops the tune and closes the connection, and that a
 * pack of the wrong type is refused. paint and tune are reused by GameTest and WaitTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.MainCanvas;
import unnamed.MenuEntry;
import unnamed.MidiPlayer;
import unnamed.NestedException;
import unnamed.Pack;
import unnamed.TextUtil;
import unnamed.Unpacker;

/** Start and the parts it loads: the main menu, the menu's tune, exit; a bad pack. */
public class StartTest {

	/**
	 * Reads player i from MidiPlayer's private static array.
	 */
	static Player tune(int i) throws Exception {
		Field players = MidiPlayer.class.getDeclaredField("midiPlayers");
		players.setAccessible(true);
		return ((Player[]) players.get(null))[i];
	}

	/**
	 * Calls the canvas's protected paint on an off-screen 240 by 320 image and returns its pixels
	 * row by row, so the pixel at x, y has index 240 * y + x.
	 */
	static int[] paint(MainCanvas canvas) throws Exception {
		Image screen = Image.createImage(240, 320);
		Method paint = MainCanvas.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(canvas, screen.getGraphics());
		int[] pixels = new int[240 * 320];
		screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		return pixels;
	}

	@Test
	public void startShowsTheMenuFromTheResourcesAndExitEndsIt() throws Exception {
		MidletRun run = new MidletRun(true);
		MainCanvas canvas = run.canvas;

		assertEquals("Games", ((MenuEntry) canvas.entries.elementAt(0)).label);
		assertEquals(4, canvas.entries.size());
		assertTrue(TextUtil.font.charList.indexOf('Ж') > 0);
		assertEquals(Player.STARTED, tune(0).getState());

		// The header picture, and the font's white glyphs in the first entry's row.
		int[] pixels = paint(canvas);
		// The pixel at 2,2 lies in the header picture.
		assertEquals(0x304880, pixels[240 * 2 + 2] & 0xffffff);
		boolean text = false;
		for (int y = 38; y < 52; y++)
			for (int x = 20; x < 60; x++)
				text |= (pixels[240 * y + x] & 0xffffff) == 0xffffff;
		assertTrue(text);

		// The second entry requests the form (code 2) and opens entry 1's page.
		run.keys(MidletRun.DOWN, MidletRun.FIRE);
		run.awaitLog("got 2");
		assertSame(canvas.entries.elementAt(1), canvas.page);

		// Back in the main menu asks to quit; the right soft key's answer is yes.
		run.keys(MidletRun.BACK, MidletRun.BACK, MidletRun.SOFT);
		run.awaitLog("client gone");
		// Quitting stops the menu tune and leaves no current player.
		assertNotEquals(Player.STARTED, tune(0).getState());
		assertEquals(-1, MidiPlayer.currentPlayer);
	}

	@Test
	public void aPackOfAnotherTypeIsRefused() {
		// Opening the pack with the wrong type returns -1 and leaves no current pack.
		assertEquals(-1, Unpacker.openPack("/240/game.pak", 0x10030981));
		assertNull(Unpacker.current);
		try {
			new Pack("/240/main.pak", 0x10030984);
			fail();
		} catch (NestedException e) {
			// The error message names the pack, the expected type and the position 4 where the
			// check failed.
			assertEquals("pack /240/main.pak is not of type 0x10030984 (position:4) ", e.getMessage());
		}
	}
}
