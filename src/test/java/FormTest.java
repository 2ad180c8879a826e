/*
 * Drives the MIDlet through the server's form with real key presses and checks each item's state,
 * the bytes the form writes and the values the server decodes from them. A single MidletRun is
 * shared by all tests, so the first test leaves the form open and later tests build items of their
 * own. The expected values follow from what the server sends in its form message.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Main.MOMidlet;
import unnamed.CheckItem;
import unnamed.GameType;
import unnamed.ImageItem;
import unnamed.ItemList;
import unnamed.LabelItem;
import unnamed.ListItem;
import unnamed.MainCanvas;
import unnamed.StepperItem;
import unnamed.TextFieldItem;
import unnamed.TextUtil;

/** The server's form, each item with its keys, text entry, and the form sent back. */
public class FormTest {

	static MidletRun run;
	static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		run = new MidletRun(true);
		canvas = run.canvas;
	}

	/**
	 * Triggers a command on the midlet's text-entry form, as the OK or Back soft key would, then
	 * waits two frames so the canvas can react.
	 */
	static void answer(int commandType) throws Exception {
		run.midlet.commandAction(new Command("", commandType, 0), run.midlet.form);
		MidletRun.frames(2);
	}

	/**
	 * Selects an item directly instead of pressing keys, then gives the canvas two frames to
	 * scroll and repaint.
	 */
	static void select(ItemList form, int index) throws Exception {
		form.setSelectedIndex(index);
		MidletRun.frames(2);
	}

	@Test
	public void theFormIsFilledInWithTheKeysAndSentBack() throws Exception {
		// The second menu entry requests the form (code 2 at the server), which answers with
		// message 30.
		run.keys(MidletRun.DOWN, MidletRun.FIRE);
		run.awaitLog("sent 30");
		ItemList form = canvas.page.subScreen;
		int[] types = new int[form.items.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ((unnamed.FormItem) form.items.elementAt(i)).itemType;
		// These are the type bytes in the order the server writes them: label 0, text field 1,
		// check 3, date 4, radio 5, list 6, 8 (skipped by Down), image 7, stepper 9, a second text
		// field and two buttons of type 2.
		assertArrayEquals(new int[] { 0, 1, 3, 0, 4, 0, 5, 0, 6, 8, 7, 9, 1, 2, 2 }, types);

		// Text entry: a symbol outside the groups is refused, empty input is ignored, Back stores nothing.
		run.keys(MidletRun.DOWN, MidletRun.FIRE);
		TextFieldItem name = (TextFieldItem) form.items.elementAt(1);
		assertSame(run.midlet.form, Display.getDisplay(run.midlet).getCurrent());
		// The server sent the name field with allowed groups 3, and the hint lists exactly those
		// groups.
		assertEquals("Allowed: Latin letters; digits.", run.midlet.errorItem.getText());
		run.midlet.inputField.setString("Bob-7");
		answer(Command.OK);
		// The hyphen is in neither allowed group, so the input is refused with the first of the
		// canvas's texts as the error label, and the form stays open.
		assertEquals(MainCanvas.texts[0], run.midlet.errorItem.getLabel());
		run.midlet.inputField.setString("");
		answer(Command.OK);
		assertSame(run.midlet.form, Display.getDisplay(run.midlet).getCurrent());
		run.midlet.inputField.setString("Bob7");
		answer(Command.OK);
		// Only an accepted value is stored in the item, and the canvas is shown again.
		assertEquals("Bob7", name.text);
		assertSame(canvas, Display.getDisplay(run.midlet).getCurrent());
		run.keys(MidletRun.FIRE);
		run.midlet.inputField.setString("Ann");
		// Back closes the input without storing "Ann", so the earlier value remains.
		answer(Command.EXIT);
		assertEquals("Bob7", name.text);
		assertSame(canvas, Display.getDisplay(run.midlet).getCurrent());

		run.keys(MidletRun.DOWN, MidletRun.FIRE);
		assertTrue(CheckItem.isChecked((CheckItem) form.items.elementAt(2)));
		// These keys edit the date that is written below as 2, 1, 99.
		run.keys(MidletRun.DOWN, MidletRun.DOWN, MidletRun.FIRE, MidletRun.UP, MidletRun.UP, MidletRun.LEFT,
				MidletRun.DOWN, MidletRun.RIGHT, MidletRun.RIGHT, MidletRun.UP, MidletRun.FIRE);
		select(form, 6);
		// This list entry ends up as index 1, which the server decodes as Green.
		run.keys(MidletRun.FIRE, MidletRun.DOWN, MidletRun.DOWN, MidletRun.DOWN, MidletRun.DOWN, MidletRun.UP, MidletRun.FIRE);
		select(form, 8);
		// This entry ends up as index 1, which the server decodes as Kyiv.
		run.keys(MidletRun.FIRE, MidletRun.UP, MidletRun.UP, MidletRun.FIRE);
		// Down first scrolls the list into view, then skips the separator.
		for (int i = 0; i < 8 && form.selectedIndex == 8; i++)
			run.keys(MidletRun.DOWN);
		assertEquals(10, form.selectedIndex);
		select(form, 11);
		// The stepper starts at the server's value of 20, and three Up presses bring it to 23.
		run.keys(MidletRun.FIRE, MidletRun.UP, MidletRun.UP, MidletRun.UP, MidletRun.FIRE);

		// With no allowed groups the input is free.
		select(form, 12);
		run.keys(MidletRun.FIRE);
		// The server sent 0 allowed groups for the note field, and the midlet turns that into flag
		// 32.
		assertEquals(32, run.midlet.allowedFlags);
		run.midlet.inputField.setString("<any>");
		answer(Command.OK);
		assertEquals("<any>", ((TextFieldItem) form.items.elementAt(12)).text);

		byte[] bytes = new byte[64];
		int n = form.writeTo(bytes, 0);
		// The layout is a two-byte item count of 15, then each item's type byte followed by its
		// value. Labels, type 8, the image and the buttons have no value. The text fields carry a
		// two-byte length and their bytes, the check carries 1, the date carries 2, 1 and 99,
		// radio and list carry 1 each, and the stepper carries the short 23.
		assertArrayEquals(new byte[] { 0, 15, 0, 1, 0, 4, 'B', 'o', 'b', '7', 3, 1, 0, 4, 2, 1, 99, 0, 5, 1, 0, 6, 1,
				8, 7, 9, 0, 23, 1, 0, 5, '<', 'a', 'n', 'y', '>', 2, 2 }, Arrays.copyOf(bytes, n));

		select(form, 14);
		run.keys(MidletRun.FIRE);
		run.awaitLog("got 7");
		// The last button sends action 61 with its payload "note". The server logs the decoded
		// values with ';' in place of line breaks.
		assertTrue(run.log().contains("got 7: Received: action 61, payload note;name: Bob7;news: yes;"
				+ "birthday: 2.1.99;colour: Green;city: Kyiv;age: 23;note: <any>"));
		// The server replies with an info message, and the canvas shows it as a message box.
		run.awaitLog("sent 10: info: the values");
		assertTrue(canvas.messages.isActive());
	}

	@Test
	public void itemsCutLengthsThatPassTheEndOfTheBytes() throws Exception {
		LabelItem label = new LabelItem(canvas);
		// The label's length of 50 runs past the four bytes that follow, so reading stops at the
		// end of the array, at offset 6.
		assertEquals(6, label.readFromBytes(new byte[] { 0, 50, 'a', 'b', 'c', 'd' }, 0));
		ListItem list = new ListItem(canvas);
		// The count of 9 runs past the data, so only the two count bytes are used. The written
		// selection is then -1.
		assertEquals(2, list.readFromBytes(new byte[] { 0, 9, 0, 1 }, 0));
		byte[] written = new byte[2];
		list.writeToBytes(written, 0);
		assertEquals(-1, written[1]);
		GameType game = new GameType(canvas);
		// The bytes are the type 2, the name "abc" and the extra byte 7, with nothing after them,
		// so the returned offset is 7, the array's length.
		assertEquals(6, game.initFromByteArray(new byte[] { 2, 0, 3, 'a', 'b', 'c', 7 }, 0) - 1);
		assertEquals("abc", game.name);
		assertEquals(7, game.extra);
	}

	@Test
	public void itemsLeaveRoomForTheirLabels() throws Exception {
		// An image item's empty box stands below its label.
		ImageItem image = new ImageItem(canvas, "Photo");
		Image screen = Image.createImage(240, 320);
		image.paint(screen.getGraphics(), 0, 0, 0);
		int[] pixel = new int[1];
		// The last row of the image box lies below the label's textHeight, where the box's fill
		// colour is expected.
		screen.getRGB(pixel, 0, 1, 20, image.textHeight + image.height - 1, 1, 1);
		assertEquals(0xffdd88, pixel[0] & 0xffffff);

		// A stepper made in code wraps its label beside the number box, as one read from bytes does.
		String label = "A label long enough to wrap beside the box";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(label);
		// After the label come the same values that the constructor below takes: 1, a short 0, a
		// short 10 and a short 5.
		out.write(new byte[] { 1, 0, 0, 0, 10, 0, 5 });
		StepperItem read = new StepperItem(canvas);
		read.readFromBytes(bytes.toByteArray(), 0);
		assertEquals(read.height, new StepperItem(canvas, label, read.width, 0, 10, 1, 5).height);
	}

	@Test
	public void textWrapsAtSpacesAndLineBreaks() {
		int line = TextUtil.getFontHeight();
		// Null text gives no lines and so zero height.
		assertEquals(0, TextUtil.measureWrappedHeight(null, 100, 0));
		assertEquals(2 * line, TextUtil.measureWrappedHeight("a\nb", 100, 0));
		// The text breaks at each space into three lines. Each line counts the font height plus
		// the gap of 1.
		assertEquals(3 * (line + 1), TextUtil.measureWrappedHeight("aa bb cc", TextUtil.stringWidth("aa b"), 1));
		// The word of eight a's is wider than "aaa" but has no earlier space, so it stays on one
		// line. At the space the line is cut, and "b" goes to a second line.
		assertEquals(2 * line, TextUtil.measureWrappedHeight("aaaaaaaa b", TextUtil.stringWidth("aaa"), 0));
		// 0xc6 - 0xc0 + 0x410 = 0x416, which is 'Ж'. 0xb8 is one of the two special cases and maps
		// to 'ё'.
		assertEquals('Ж', TextUtil.decodeChar((byte) 0xc6));
		assertEquals('ё', TextUtil.decodeChar((byte) 0xb8));
	}

	@Test
	public void onlySymbolsOfTheAllowedGroupsPass() {
		assertTrue(MOMidlet.checkAllowedSymbols("Bob7", 3));
		// The space is in neither group 1 nor group 2.
		assertTrue(!MOMidlet.checkAllowedSymbols("Bob 7", 3));
		assertTrue(MOMidlet.checkAllowedSymbols("Жук, ok", 2 | 4 | 8));
		assertTrue(!MOMidlet.checkAllowedSymbols("Жук", 2));
		// Flag 16 on its own does not admit Latin letters. The empty string passes even with no
		// groups.
		assertTrue(!MOMidlet.checkAllowedSymbols("a", 16));
		assertTrue(MOMidlet.checkAllowedSymbols("", 0));
		assertTrue(MOMidlet.checkAllowedSymbols("<any>", 32 | 1));
	}
}
