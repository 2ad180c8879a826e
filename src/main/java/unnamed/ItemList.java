/*
 * Keeps a vertical list of form items with three parallel vectors holding each item's x position,
 * y offset and anchor flags; addItem and insertItem each append one entry to all four vectors,
 * keeping them in step. layout runs once per frame: it reads the owner's pressed-key flags,
 * scrolls and moves the selection among focusable items, marks an expanded item as focused so it
 * receives the keys, calls every item's update and sets the status text. paint then draws the
 * visible items shifted by the scroll offset. Each key flag that is acted on is cleared, so one
 * press acts only once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemList
{
	/**
	 * Index i in each vector describes the same item; code that edits these public vectors
	 * directly must keep their sizes equal.
	 */
	public Vector items, spacings, offsets, flags;
	/**
	 * selectedIndex stays -1 until a focusable item is added; focusedIndex is the index of an
	 * expanded item, or -1.
	 */
	public int selectedIndex, focusedIndex;
	/**
	 * gap is the vertical space between rows, padding is the default x position and scrollOffset
	 * is how many pixels the view is scrolled down.
	 */
	private int gap, scrollOffset, padding, originX, originY, maxWidth, viewHeight;
	public String statusText;
	private final MainCanvas owner;

	public ItemList(final MainCanvas canvas)
	{
		owner = canvas;
		items = new Vector();
		spacings = new Vector();
		offsets = new Vector();
		flags = new Vector();
		selectedIndex = focusedIndex = -1;
		gap = 10;
		scrollOffset = 0;
		padding = 6;
		originX = originY = 0;
		maxWidth = 240;
		viewHeight = 300;
		statusText = "";
	}

	public ItemList(final MainCanvas canvas, final int x, final int y, final int w, final int h, final int maxItems)
	{
		owner = canvas;
		items = new Vector();
		spacings = new Vector();
		offsets = new Vector();
		flags = new Vector();
		selectedIndex = focusedIndex = -1;
		gap = 10;
		scrollOffset = 0;
		padding = 6;
		statusText = "";

		originX = x;
		originY = y;
		maxWidth = w;
		viewHeight = h;
	}

	/**
	 * Insert a new item to the list.
	 *
	 * @param formItem The item to be inserted
	 */
	public final void addItem(final FormItem formItem)
	{
		// Once any focusable item is added, the selection starts at index 0, whatever that item's
		// own index is. Each new offset is the previous offset plus the previous row height plus
		// gap: the first item sits at 10, and with a row height of 30 the next one sits at
		// 10+30+10 = 50.
		if ((selectedIndex == -1) && (formItem.focusable)) selectedIndex = 0;
		if (items.size() == 0)
		{
			spacings.addElement(new Integer(padding));
			offsets.addElement(new Integer(gap));
			flags.addElement(new Integer(0));
		}
		else
		{
			spacings.addElement(new Integer(padding));
			offsets.addElement(new Integer(((Integer) offsets.lastElement()).intValue() + ((FormItem) items.lastElement()).getRowHeight() + gap));
			flags.addElement(new Integer(0));
		}
		items.addElement(formItem);
	}

	/**
	 * A negative pad or offs selects the default; the return value is the offset actually stored,
	 * so callers can position the items that follow.
	 */
	public final int insertItem(final FormItem formItem, final int pad, final int offs, final int flg)
	{
		int retval = offs;
		if ((selectedIndex == -1) && (formItem.focusable)) selectedIndex = 0;
		if (pad >= 0) spacings.addElement(new Integer(pad));
		else spacings.addElement(new Integer(padding));
		if (offs >= 0) offsets.addElement(new Integer(offs));
		else
		{
			if (items.size() == 0)
			{
				offsets.addElement(new Integer(gap));
				retval = gap;
			}
			else
			{
				offsets.addElement(new Integer(((Integer) offsets.lastElement()).intValue() + ((FormItem) items.lastElement()).getRowHeight() + gap));
				retval = ((Integer) offsets.lastElement()).intValue();
			}
		}
		flags.addElement(new Integer(flg));
		items.addElement(formItem);
		return retval;
	}

	public final void layout()
	{
		int i = 0;

		if (selectedIndex != -1)
		{
			// scroll the view if the selected item leaves it
			if (owner.downPressed && ((Integer) offsets.elementAt(selectedIndex)).intValue() + ((FormItem) items.elementAt(selectedIndex)).getRowHeight() - scrollOffset > viewHeight - 10)
			{
				// The list scrolls when down is held and the selected item's bottom, in view
				// coordinates, passes viewHeight-10. With offset 280, row height 30, scroll 0 and
				// viewHeight 300, 310 > 290 gives a scroll of 15, and the press is consumed so the
				// selection does not also move.
				scrollOffset += 15;
				owner.downPressed = false;
			}
			if (owner.upPressed && ((Integer) offsets.elementAt(selectedIndex)).intValue() - scrollOffset <= 0)
			{
				scrollOffset -= 15;
				if (scrollOffset < 0) scrollOffset = 0;
				owner.upPressed = false;
			}

			// scroll() reports whether the selected item used the key itself; the selection moves
			// only when it did not.
			final boolean scrolled = ((FormItem) items.elementAt(selectedIndex)).scroll();

			// move control to next menu item if not expanded
			if (focusedIndex == -1)
			{
				if (owner.downPressed && !scrolled)
				{
					owner.downPressed = false;
					// Non-focusable items are skipped, but the loop stops at the last index even
					// if that item is not focusable.
					if (selectedIndex < items.size() - 1) do { ++selectedIndex; } while (selectedIndex < items.size() - 1 && !((FormItem) items.elementAt(selectedIndex)).focusable);
					// After a downward move, the view is scrolled so the bottom of the newly
					// selected item lines up with the bottom of the view.
					if (((Integer) offsets.elementAt(selectedIndex)).intValue() - scrollOffset > viewHeight - ((FormItem) items.elementAt(selectedIndex)).getItemHeight()) scrollOffset = ((Integer) offsets.elementAt(selectedIndex)).intValue() + ((FormItem) items.elementAt(selectedIndex)).getItemHeight() - viewHeight;
				}
				if (owner.upPressed && !scrolled)
				{
					owner.upPressed = false;
					if (selectedIndex > 0) do --selectedIndex; while (selectedIndex > 0 && !((FormItem) items.elementAt(selectedIndex)).focusable);
					if (scrollOffset > 15) scrollOffset -= 15;
				}
			}
		}

		// pass control to currently selected item if expanded
		focusedIndex = -1;
		// focusedIndex is rebuilt from the expanded flags on every frame, and the last expanded
		// item wins; the movement block above therefore used the previous frame's value.
		for (i = 0; i < items.size(); ++i)
		{
			if (((FormItem) items.elementAt(i)).expanded) focusedIndex = i;
			((FormItem) items.elementAt(i)).selected = (i == selectedIndex);
			((FormItem) items.elementAt(i)).update();
		}

		// status
		if (selectedIndex != -1)
		{
			// The status text and select handling run only when owner.getKey() returns -1; for a
			// non-focusable selection the status is cleared and the method returns early.
			if (owner.getKey() == -1)
			{
				if (!((FormItem) items.elementAt(selectedIndex)).focusable)
				{
					statusText = "";
					return;
				}
				switch (((FormItem) items.elementAt(selectedIndex)).itemType)
				{
					case FormItem.ITEM_TEXT:
					case FormItem.ITEM_CHECK:
					case FormItem.ITEM_DATE:
					case FormItem.ITEM_RADIO:
					case FormItem.ITEM_LIST:
					case FormItem.ITEM_INT:
						statusText = MainCanvas.strings[27];
						break;
					case 2:
						statusText = MainCanvas.strings[26];
						break;
				}
				// Select or fire calls the item's onFocus; when that sets expanded, the next
				// layout call makes the item focused.
				if (owner.selectPressed || owner.firePressed)
				{
					owner.firePressed = owner.selectPressed = false;
					((FormItem) items.elementAt(selectedIndex)).onFocus();
				}
			}
		}
		else statusText = owner.getStatusText();
	}

	public final void paint(final Graphics g)
	{
		// The translation lets items paint at their list offsets; the reverse translation at the
		// end must mirror it exactly before the status bar is drawn in untranslated coordinates.
		g.translate(originX, originY - scrollOffset);
		// An item is drawn only if its top is above viewHeight and its bottom is below 0 after
		// scrolling; the focused item is skipped here and drawn last, so it paints over its
		// neighbours.
		for (int i = 0; i < items.size(); ++i) if (focusedIndex != i && ((Integer) offsets.elementAt(i)).intValue() - scrollOffset < viewHeight && ((Integer) offsets.elementAt(i)).intValue() + ((FormItem) items.elementAt(i)).getRowHeight() - scrollOffset > 0) ((FormItem) items.elementAt(i)).paint(g, ((Integer) spacings.elementAt(i)).intValue(), ((Integer) offsets.elementAt(i)).intValue(), ((Integer) flags.elementAt(i)).intValue());
		if (focusedIndex >= 0 && focusedIndex < items.size()) ((FormItem) items.elementAt(focusedIndex)).paint(g, ((Integer) spacings.elementAt(focusedIndex)).intValue(), ((Integer) offsets.elementAt(focusedIndex)).intValue(), ((Integer) flags.elementAt(focusedIndex)).intValue());
		g.translate(-originX, -originY + scrollOffset);
		owner.drawStatus(g, owner.getStatusY(), statusText);
	}

	/**
	 * clear sets gap and padding to 2 rather than the constructor values of 10 and 6, so items
	 * added after it are packed more tightly.
	 */
	public final void clear() { items.removeAllElements(); spacings.removeAllElements(); offsets.removeAllElements(); flags.removeAllElements(); selectedIndex = focusedIndex = -1; gap = 2; scrollOffset = 0; padding = 2; }

	/**
	 * Writes a two-byte item count, then each item's own bytes. If anything throws, the return
	 * value counts only the items whose writeToBytes returned.
	 */
	public final int writeTo(final byte[] a, int o)
	{
		final int start = o;
		int i = -1;
		try
		{
			MainCanvas.writeShort(a, o, items.size());
			o += 2;
			for (i = 0; i < items.size(); ++i) o += ((FormItem) items.elementAt(i)).writeToBytes(a, o);
		} catch(Exception e) { }
		return o - start;
	}

	public final void setSelectedIndex(final int i) { try { if (i >= 0 && i < items.size()) selectedIndex = i; } catch (Exception e) { } }
	public final void setSelectedItem(final FormItem item) { try { if (items.indexOf(item) >= 0) selectedIndex = items.indexOf(item); } catch (Exception e) { } }

	public static int setOriginY(final ItemList list, final int y) { return list.originY = y; }
	public static int getMaxWidth(final ItemList list) { return list.maxWidth; }
}
