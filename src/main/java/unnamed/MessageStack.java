/*
 * MessageStack keeps a stack of message boxes in a Vector whose last element is the one on top.
 * Only that top box is painted, updated and checked for visibility. New messages go either on top,
 * shown now, or at the bottom, shown after the others are dismissed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageStack
{
	public MessageStack(MainCanvas owner)
	{
		this.owner = owner;
		this.items = new Vector();
	}

	public final void paint(final Graphics graphics)
	{
		if (this.items.size() > 0)
			((MessageBox)this.items.lastElement()).paint(graphics);
	}

	// Updates the topmost message; returns false once the stack has become empty.
	public final boolean update()
	{
		if (this.items.size() > 0)
		{
			// When the top box's update returns false, that box is removed. If others remain, the
			// method still returns true and the next box becomes the top for the next call.
			if (!((MessageBox)this.items.lastElement()).update())
			{
				this.items.removeElement(this.items.lastElement());
				if (this.items.size() == 0)
					return false;
			}
		}
		else
			return false;
		return true;
	}

	public final void addText(final String text, final boolean onTop)
	{
		final MessageBox box = new MessageBox(this.owner);
		box.show(text);
		// Appending puts the box on top right away. Inserting at index 0 queues it beneath every
		// existing message.
		if (onTop)
			this.items.addElement(box);
		else
			this.items.insertElementAt(box, 0);
	}

	public final void addTextWithButton(final String text, final boolean onTop, final String firstLabel, final int firstAction, final String secondLabel, final int secondAction)
	{
		final MessageBox box = new MessageBox(this.owner);
		box.show(text, firstLabel, firstAction, secondLabel, secondAction);
		if (onTop)
			this.items.addElement(box);
		else
			this.items.insertElementAt(box, 0);
	}

	public final void pushText(final String text)
	{
		this.addText(text, true);
	}

	public final void pushTextWithButton(final String text, final String firstLabel, final int firstAction, final String secondLabel, final int secondAction)
	{
		this.addTextWithButton(text, true, firstLabel, firstAction, secondLabel, secondAction);
	}

	public final boolean isActive()
	{
		// Only the top box's visibility counts; boxes below it are ignored.
		if (this.items.size() > 0)
			return ((MessageBox)this.items.lastElement()).isVisible();
		return false;
	}

	public final void clear()
	{
		if (this.items.size() > 0)
			this.items.removeAllElements();
	}

	public Vector items;
	private final MainCanvas owner;
}
