/*
 * Runs the MIDlet with no server at first, so a request stays waiting and shows its animation. The
 * server is started while the request waits. Only a retry after 10 seconds sends the request
 * again, and its answer opens the form page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.MainCanvas;
import unnamed.MessageBox;
import unnamed.WaitIndicator;

/** A request waits with its animation, offers a retry after 10 s, and the retry succeeds. */
public class WaitTest {

	@Test
	public void aRequestWaitsForTheServerAndIsRetried() throws Exception {
		// With no server, an error message is shown at start.
		MidletRun run = new MidletRun(false);
		MainCanvas canvas = run.canvas;
		assertTrue(canvas.messages.isActive());
		run.keys(MidletRun.SELECT);
		assertFalse(canvas.messages.isActive());

		run.keys(MidletRun.DOWN, MidletRun.FIRE);
		// The form request waits in state 62 with key 2, the code the server later logs as "got
		// 2".
		assertEquals(62, canvas.getState());
		assertEquals(2, canvas.getKey());
		int[] pixels = StartTest.paint(canvas);
		// The pixel at 135,175 lies on the wait animation.
		assertEquals(0x203060, pixels[240 * 175 + 135] & 0xffffff);

		run.keys(MidletRun.SELECT);
		run.startServer();
		MidletRun.frames(10);
		// Starting the server does not by itself resend the waiting request.
		assertFalse(run.log().contains("got 2"));
		// A retry is offered only after 10 seconds.
		Thread.sleep(10000);
		run.keys(MidletRun.SELECT);
		run.awaitLog("sent 30");
		assertNotNull(canvas.page.subScreen);
		assertEquals(-1, canvas.getKey());
		assertEquals(-1, canvas.getState());
		assertEquals(MainCanvas.SCREEN_PAGE, canvas.screen);

		// A dialog that ends while no request waits is dropped, not painted on.
		WaitIndicator alone = new WaitIndicator(canvas);
		alone.showDialog(MainCanvas.strings[11], "", -1, "", -1);
		Field dialog = WaitIndicator.class.getDeclaredField("dialog");
		dialog.setAccessible(true);
		((MessageBox) dialog.get(alone)).displayTime = 0;
		// With displayTime 0 the dialog ends on the first poll, which returns false and clears it.
		assertFalse(alone.poll());
		assertNull(dialog.get(alone));
	}
}
