/*
 * Shows a waiting overlay. enqueue records key-and-screen pairs and starts the clock; poll is
 * called each frame to handle the timeout, an optional MessageBox and the 10-second retry, and
 * advances the spinner while anything is queued; paint draws either the dialog with the elapsed
 * time and spinner, or the spinner alone. onKey resolves a queued key by showing its paired
 * screen, and reset clears everything only when something is queued.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WaitIndicator
{
	private int activeIndex;
	private MessageBox dialog;
	private Vector keys, values;
	private int[] frames;
	private int frameIndex;
	private long startTime, timeout;
	private int retryValue;
	private final MainCanvas owner;

	public WaitIndicator(final MainCanvas canvas)
	{
		owner = canvas;

		startTime = timeout = 0;
		activeIndex = -1;
		dialog = null;
		keys = new Vector();
		values = new Vector();
		// Each image index is repeated four times, so every spinner image stays on screen for four
		// poll calls.
		frames = new int[] {54, 54, 54, 54, 55, 55, 55, 55, 56, 56, 56, 56, 57, 57, 57, 57, 58, 58, 58, 58};
		frameIndex = 0;
		retryValue = MainCanvas.SCREEN_RETRY;
	}

	public final void enqueue(final int key, final int value){ startTime = System.currentTimeMillis(); keys.addElement(new Integer(key)); values.addElement(new Integer(value)); frameIndex = 0; }
	public final void showDialog(final String text, final String positiveLabel, final int positiveAction, final String negativeLabel, final int negativeAction) { dialog = new MessageBox(owner); dialog.show(text, positiveLabel, positiveAction, negativeLabel, negativeAction); }
	public final boolean hasPending() { if (keys.size() > 0) return true; else return false; }

	public final boolean poll()
	{
		final long now = System.currentTimeMillis();
		if (timeout != 0 && now - startTime > timeout)
		{
			reset();
			owner.showScreen(activeIndex);
			return false;
		}

		if (dialog != null)
		{
			if (!dialog.update())
			{
				dialog = null;
				reset();
				return false;
			}
			/* if there's no button on the dialog and we timeout, then retry */
			if ((dialog.positiveAction == -1 && dialog.negativeAction == -1) && (startTime != 0 && now - startTime > 10000))
			{
				dialog.positiveAction = retryValue;
				dialog.positiveLabel = MainCanvas.strings[118];
			}
		}
		else if (startTime != 0 && now - startTime > 10000 && owner.retryPending)
		{
			owner.retryPending = false;
			owner.showScreen(retryValue);
			reset();
		}

		// poll returns true only while keys are still queued.
		if (keys.size() == 0) return false;
		advanceFrame();
		return true;
	}

	public final void paint(final Graphics g)
	{
		try
		{
			if (dialog != null)
			{
				// dialog
				dialog.paint(g, 120, (320 - owner.images[54].getHeight()) / 2, Graphics.HCENTER | Graphics.VCENTER);
				// elapsed time
				TextUtil.drawText(owner.formatTime(System.currentTimeMillis() - startTime, false), 120 + (dialog.width / 2) - 6, (320 - owner.images[54].getHeight()) / 2 - dialog.height / 2, Graphics.RIGHT);
				// animation
				drawFrame(g, 120, (320 - owner.images[54].getHeight() + dialog.height) / 2, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				// simple animation
				drawFrame(g, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				if (startTime != 0 && System.currentTimeMillis() - startTime > 10000)
				{
					owner.drawStatusText(g, MainCanvas.strings[118], "");
				}
			}
		} catch (Exception e) { }
	}

	/**
	 * A queued key opens its screen; an info or a question cancels; any other key is ignored.
	 */
	public final void onKey(final int key)
	{
		int i;
		if ((i = keys.indexOf(new Integer(key))) != -1) owner.showScreen(((Integer) values.elementAt(i)).intValue());
		else if (key != MainCanvas.MSG_QUESTION && key != MainCanvas.MSG_INFO) return;
		reset();
	}

	/**
	 * reset acts only when keys are queued, so a dialog shown with nothing queued stays until its
	 * update returns false.
	 */
	public final void reset() { if (hasPending()) { keys.removeAllElements(); values.removeAllElements(); dialog = null; startTime = timeout = 0; activeIndex = -1; } }

	private void advanceFrame() { if (++frameIndex >= frames.length) frameIndex = 0; }

	private void drawFrame(final Graphics g, int x, int y, final int anchor)
	{
		final Image i = owner.images[53];
		g.drawImage(i, x, y, anchor);
		// The background image is drawn with the caller's anchor; the anchor is then converted to
		// a top-left corner so the current frame image is laid over it at the same spot.
		if ((anchor & Graphics.HCENTER) != 0) x -= i.getWidth() / 2;
		else if ((anchor & Graphics.RIGHT) != 0) x -= i.getWidth();
		if ((anchor & Graphics.VCENTER) != 0) y -= i.getHeight() / 2;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= i.getHeight();
		g.drawImage(owner.images[frames[frameIndex]], x, y, 0);
	}
}
