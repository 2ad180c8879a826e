package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base of the game screens: the players, the moves applied so far and this user's seat.
 */
public abstract class Screen {

	public MainCanvas canvas;
	/** The players, as GameItems. */
	public Vector items = new Vector();
	/** One element a move applied; its size tells whose turn it is. */
	public Vector moves = new Vector();
	/** The kind of state that writeState writes and readState has read. */
	public byte stateKind;
	/** This user's GameItem. */
	public GameItem player;
	/** The players' indices in seat order; savedIndices[0] moves first. */
	public int[] savedIndices;

	public abstract void update();
	public abstract void paint(Graphics g);
	public abstract byte getType();
	public abstract String getScreenName();
	public abstract String getTitle();
	public abstract int writeState(byte[] b, int start);
	public abstract int readState(byte[] b, int index);
	public abstract int restoreState(byte[] b, int index);
	public abstract void clearGame();
	public abstract Image getCursorImage();

	/**
	 * The player whose turn it is; a seat with no item of its own is this user's.
	 */
	public final GameItem currentItem() {
		// Seats rotate with the move count: two seats and three moves give savedIndices[1].
		// savedIndices must not be empty.
		int seat = savedIndices[moves.size() % savedIndices.length];
		for (int i = 0; i < items.size(); i++)
			if (((GameItem) items.elementAt(i)).index == seat)
				return (GameItem) items.elementAt(i);
		return player;
	}

	public final void addItem(GameItem item, boolean visible) {
		item.visible = visible;
		items.addElement(item);
	}

	/**
	 * Sends this user's move: the state of the given kind, as writeState writes it.
	 */
	public final void makeMove(byte kind) {
		stateKind = kind;
		// The state must fit in 16 bytes; writeState returns the length that is sent.
		byte[] b = new byte[16];
		canvas.send(MainCanvas.CMD_MOVE, b, writeState(b, 0));
	}

	/**
	 * The size of the block at index: its two length bytes and the bytes they count.
	 */
	public final int readSize(byte[] b, int index) {
		// A length of 5 gives 7.
		return 2 + MainCanvas.readShort(b, index);
	}
}
