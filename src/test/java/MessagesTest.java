/*
 * Opens the two menu entries that show a server message in a box over the menu instead of a page.
 * It checks scrolling through the news text, closing it, and both answers to the poll question.
 * The view height of the box is its height minus images[39].
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.MainCanvas;
import unnamed.MessageBox;
import unnamed.TextUtil;

/** Menu entries without a page of their own, the server's message and question. */
public class MessagesTest {

	@Test
	public void entriesBringTheAnswersWhichScrollCloseAndAnswer() throws Exception {
		MidletRun run = new MidletRun(true);
		MainCanvas canvas = run.canvas;

		// The third entry requests the news (code 3), and the server answers with message 10.
		run.keys(MidletRun.DOWN, MidletRun.DOWN, MidletRun.FIRE);
		run.awaitLog("sent 10");
		assertEquals(MainCanvas.SCREEN_MENU, canvas.screen);
		assertEquals(-1, canvas.getState());
		assertTrue(canvas.messages.isActive());
		MessageBox box = (MessageBox) canvas.messages.items.lastElement();
		run.keys(MidletRun.DOWN);
		// Each Down press scrolls the text up by one font height.
		assertEquals(-TextUtil.getFontHeight(), box.scrollOffset);
		run.keys(MidletRun.DOWN, MidletRun.DOWN, MidletRun.DOWN, MidletRun.DOWN);
		int end = box.scrollOffset;
		// Scrolling stops once the text's bottom meets the view's bottom.
		assertEquals(-(box.contentHeight - (box.height - canvas.images[39].getHeight())), end);
		run.keys(MidletRun.UP);
		assertEquals(end + TextUtil.getFontHeight(), box.scrollOffset);
		// SELECT closes the box.
		run.keys(MidletRun.SELECT);
		assertFalse(canvas.messages.isActive());

		run.keys(MidletRun.DOWN, MidletRun.FIRE);
		run.awaitLog("sent 20");
		assertTrue(canvas.messages.isActive());
		// The right soft key answers with the first choice, Yes (101).
		run.keys(MidletRun.SOFT);
		run.awaitLog("got 6");
		assertTrue(run.log().contains("answer 101 (Yes)"));
		assertFalse(canvas.messages.isActive());

		// FIRE answers with the second choice, No (102).
		run.keys(MidletRun.FIRE);
		run.awaitLog("sent 20");
		run.keys(MidletRun.FIRE);
		run.awaitLog("got 6");
		assertTrue(run.log().contains("answer 102 (No)"));

		// A text exactly as tall as the box's view fits: the anchored paint draws it without scrolling.
		MessageBox fits = new MessageBox(canvas);
		fits.show("Fits", "", -1, "", -1);
		fits.contentHeight = fits.height - canvas.images[39].getHeight();
		fits.paint(Image.createImage(240, 320).getGraphics(), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
	}
}
