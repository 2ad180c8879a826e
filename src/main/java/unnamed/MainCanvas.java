package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Main.MOMidlet;

/**
 * The canvas that starts and joins everything: the resources, the frame loop, the connection to
 * the game server, the main menu and its pages, the game list, the game screen and the message
 * boxes.
 */
public final class MainCanvas extends Canvas implements Runnable {

	/** Messages to the server. 1, 2, 3 and 5 are the menu entries' commands. */
	public static final int CMD_MOVE_APPLIED = 4, CMD_ANSWER = 6, CMD_FORM = 7, CMD_GAME = 8, CMD_MOVE = 9;
	/** Messages from the server; the first code is the canvas's own, for a lost connection. */
	public static final int MSG_LOST = -1, MSG_INFO = 10, MSG_QUESTION = 20, MSG_FORM = 30, MSG_GAMES = 40,
			MSG_GAME = 50, MSG_STATE = 51;
	public static final int SCREEN_MENU = 0, SCREEN_PAGE = 1, SCREEN_GAMES = 2, SCREEN_GAME = 3, SCREEN_RETRY = 200;
	/** The action of the canvas's own question that ends the program. */
	public static final int ACTION_QUIT = 201;
	private static final int PACK_TYPE = 0x10030981;

	public static String basePath = "";
	public static String gameFolder = "/rendzu/";
	public static String gameName = "rendzu";
	public static String gameExtension = "dat";
	/**
	 * Read when the class is first used. A table that can't be read is null, so any lookup in it
	 * then throws.
	 */
	public static String[] texts = loadTexts("/text/", "Texts");
	public static String[] uiStrings = loadTexts("/text/", "UiStrings");
	public static String[] strings = loadTexts("/text/", "Strings");
	private static String payload;
	/**
	 * Four ints for each pushClip level, so at most 16 levels deep, and every pushClip needs its
	 * popClip. It is static, so all painting shares it.
	 */
	private static final int[] clips = new int[64];
	private static int clipDepth;

	public final MOMidlet midlet;
	public Image[] images = new Image[59];
	public Image[] icons = new Image[21];
	public boolean upPressed, downPressed, leftPressed, rightPressed, firePressed, backPressed, selectPressed;
	public boolean freeTextInput, retryPending;
	public TextFieldItem editedItem;
	/** The menu entry whose page is open, or was last. */
	public MenuEntry page;
	public BoardScreen board;
	public int screen = SCREEN_MENU;
	public final MessageStack messages;
	public final WaitIndicator waiter;
	public final Vector entries = new Vector();
	public final Vector games = new Vector();
	private final GradientBar bar;
	private final Vector keys = new Vector();
	/**
	 * The reader thread fills it and only the frame loop drains it, one {code, bytes} pair per
	 * message.
	 */
	private final Vector incoming = new Vector();
	private int menuIndex, gameIndex;
	private int state = -1;
	private String stateText = "";
	/**
	 * Read by the frame loop and by the reader thread.
	 */
	private volatile boolean running;
	private StreamConnection connection;
	private DataOutputStream out;
	private int requestCode;
	private byte[] requestData;
	private long requestTime;
	/**
	 * Set by showScreen(SCREEN_RETRY); the next frame resends the stored request.
	 */
	private boolean requestDialog, resend;

	public MainCanvas(MOMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		messages = new MessageStack(this);
		waiter = new WaitIndicator(this);
		bar = new GradientBar(this, 221, 31, 0xffffffff, 0xff2040a0, 12, 250, true);
	}

	/**
	 * Loads the pictures, the font and the tunes, builds the menu, starts the frame loop and
	 * connects to the server.
	 */
	public final void start() {
		// The pack is read in a fixed order: images, icons, the font's two entries, the tune count
		// and the tunes.
		Unpacker.openPack(basePath + "/240/main.pak", PACK_TYPE);
		// A count byte, then for each image its index byte and its bytes. Indices must be below
		// 59, and below 21 for icons.
		for (int n = Unpacker.readValue(1, false); n > 0; n--)
			images[Unpacker.readValue(1, false)] = createImage(Unpacker.currentBytes());
		for (int n = Unpacker.readValue(1, false); n > 0; n--)
			icons[Unpacker.readValue(1, false)] = createImage(Unpacker.currentBytes());
		try {
			// Both entries are taken before the constructor runs, so a font that fails still
			// leaves the pack at the tune count.
			TextUtil.font = new BitmapFont(0, Unpacker.currentBytes(), Unpacker.currentBytes(), 0);
		} catch (Exception e) {
			System.out.println("=>\t MainCanvas.start, font: " + e);
		}
		int tunes = Unpacker.readValue(1, false);
		MidiPlayer.allocate(tunes);
		for (int i = 0; i < tunes; i++)
			MidiPlayer.load(i, Unpacker.currentBytes());
		Unpacker.closeCurrent();
		// Tune 0 starts here; tune 1 plays when a state message's first byte is 1.
		MidiPlayer.setLoops(0, -1);
		MidiPlayer.setLoops(1, 1);
		MidiPlayer.play(0);

		// The entries' commands: the game list, the form, the news and the poll (4 is a move applied).
		entries.addElement(new MenuEntry(this, 1, strings[1]));
		entries.addElement(new MenuEntry(this, 2, strings[2]));
		entries.addElement(new MenuEntry(this, 3, strings[3]));
		entries.addElement(new MenuEntry(this, 5, strings[4]));
		board = new BoardScreen(this);
		// Set before the threads start. Otherwise the frame loop would end at once, and the reader
		// thread reports a lost connection only while this is true.
		running = true;
		new Thread(this).start();
		try {
			// A failed connect leaves out null, so the next send connects again.
			connect();
		} catch (Exception e) {
			messages.pushText(strings[10]);
		}
	}

	private static Image createImage(byte[] b) {
		return Image.createImage(b, 0, b.length);
	}

	/**
	 * Ends the frame loop, the connection and the tune.
	 */
	public final void shutdown() {
		running = false;
		disconnect();
		MidiPlayer.stop(MidiPlayer.currentPlayer);
	}

	/**
	 * The display is about to leave the canvas or come back to it: no key held before counts after.
	 */
	public final void onDisplayChange() {
		keys.removeAllElements();
		clearKeys();
	}

	public final void run() {
		while (running) {
			long frameStart = System.currentTimeMillis();
			update();
			repaint();
			serviceRepaints();
			try {
				// Aims at one frame every 50 ms but always sleeps at least 10: a 35 ms frame
				// sleeps 15, a 60 ms one sleeps 10.
				Thread.sleep(Math.max(10, 50 - (System.currentTimeMillis() - frameStart)));
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * One frame: the next key, the server's messages, the wait, then the message box on top or
	 * else the screen.
	 */
	private void update() {
		// One queued key per frame, so fast presses are not lost. clearKeys at the end makes each
		// flag last one frame.
		if (keys.size() > 0) {
			setKey(((Integer) keys.elementAt(0)).intValue());
			keys.removeElementAt(0);
		}
		while (incoming.size() > 0) {
			Object[] message = (Object[]) incoming.elementAt(0);
			incoming.removeElementAt(0);
			handleMessage(((Integer) message[0]).intValue(), (byte[]) message[1]);
		}
		if (waiter.hasPending()) {
			// After 10 seconds of waiting, select asks for a retry and is kept from the screen.
			if (selectPressed && System.currentTimeMillis() - requestTime > 10000) {
				selectPressed = false;
				retryPending = true;
			}
			waiter.poll();
		}
		// Resends the code, data and dialog that the last request stored.
		if (resend) {
			resend = false;
			request(requestCode, requestData, requestDialog);
		}
		bar.advance(220, 30);
		if (messages.isActive())
			messages.update();
		else
			updateScreen();
		clearKeys();
	}

	private void updateScreen() {
		switch (screen) {
			case SCREEN_MENU:
				menuIndex = moveSelection(menuIndex, entries.size());
				// getKey() is -1 only when no request awaits its answer, so no page opens while
				// one is waiting.
				if ((firePressed || selectPressed) && getKey() == -1) {
					page = (MenuEntry) entries.elementAt(menuIndex);
					screen = SCREEN_PAGE;
				} else if (backPressed)
					messages.pushTextWithButton(strings[5], strings[6], ACTION_QUIT, strings[7], 200);
				break;
			case SCREEN_PAGE:
				page.activate();
				break;
			case SCREEN_GAMES:
				gameIndex = moveSelection(gameIndex, games.size());
				if ((firePressed || selectPressed) && games.size() > 0 && getKey() == -1) {
					GameType game = (GameType) games.elementAt(gameIndex);
					// Only the game type the board plays is requested; other rows do nothing.
					if (game.type == board.getType()) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						try {
							DataOutputStream data = new DataOutputStream(bytes);
							data.writeByte(game.type);
							data.writeUTF(board.getScreenName());
						} catch (Exception e) {
						}
						request(CMD_GAME, bytes.toByteArray(), true);
					}
				}
				break;
			case SCREEN_GAME:
				board.update();
				break;
		}
		// Runs after the screen's own step; back() leads from the game to the game list.
		if (backPressed && screen != SCREEN_MENU)
			back();
	}

	private int moveSelection(int index, int size) {
		// Stops at both ends without wrapping; an empty list keeps the index.
		if (upPressed && index > 0)
			index--;
		if (downPressed && index < size - 1)
			index++;
		return index;
	}

	/**
	 * Hands a message from the server to the part that owns it, then to the wait.
	 */
	private void handleMessage(int code, byte[] b) {
		try {
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(b));
			switch (code) {
				// This is the reader thread's own code, and its byte array is empty.
				case MSG_LOST:
					disconnect();
					messages.pushText(strings[10]);
					break;
				case MSG_INFO:
					messages.pushText(data.readUTF());
					break;
				case MSG_QUESTION:
					messages.pushTextWithButton(data.readUTF(), data.readUTF(), data.readInt(), data.readUTF(), data.readInt());
					break;
				case MSG_FORM:
					// Needs an open page; without one the exception is caught and logged below.
					page.subScreen = readForm(b);
					break;
				case MSG_GAMES:
					games.removeAllElements();
					gameIndex = 0;
					// The count is a signed byte, so at most 127 games. Each game has its own
					// bytes, a two-byte icon length and the icon.
					for (int n = b[0], i = 1; n > 0; n--) {
						GameType game = new GameType(this);
						i += game.initFromByteArray(b, i);
						int length = readShort(b, i);
						game.icon = Image.createImage(b, i + 2, length);
						i += 2 + length;
						games.addElement(game);
					}
					break;
				case MSG_GAME:
					board.clearGame();
					for (int n = data.readByte(); n > 0; n--)
						board.addItem(new GameItem(data.readUTF(), data.readInt(), data.readInt(), data.readByte()), true);
					// A bare item holding only the index stands for this user until a player with
					// that index is found.
					board.player = new GameItem();
					board.player.index = data.readInt();
					for (int i = 0; i < board.items.size(); i++)
						if (((GameItem) board.items.elementAt(i)).index == board.player.index)
							board.player = (GameItem) board.items.elementAt(i);
					// A seat count byte, then each seat's player index.
					board.savedIndices = new int[data.readByte()];
					for (int i = 0; i < board.savedIndices.length; i++)
						board.savedIndices[i] = data.readInt();
					// The board state starts where the reads stopped: of 100 bytes with 40 unread,
					// it starts at 60.
					board.restoreState(b, b.length - data.available());
					break;
				case MSG_STATE:
					// readState still reads from byte 0, including this first byte.
					if (b[0] == 1)
						MidiPlayer.play(1);
					board.readState(b, 0);
					break;
			}
		} catch (Exception e) {
			System.out.println("=>\t MainCanvas.handleMessage " + code + ": " + e);
		}
		// An answer other than a form leaves the page that waited for it.
		if (state == 62 && code > 0 && code != MSG_FORM) {
			setState(-1, "");
			screen = SCREEN_MENU;
		}
		// Every code reaches the wait, even a lost connection or a message that failed to read.
		waiter.onKey(code);
	}

	/**
	 * A form from the server: a two-byte item count, then each item's type byte and its own bytes;
	 * the form ends early at an unknown type.
	 */
	private ItemList readForm(byte[] b) {
		ItemList list = new ItemList(this, 0, getContentTop(true), 240, getStatusY() - getContentTop(true), 0);
		// A two-byte count. Each item returns the bytes it used, which moves i to the next type
		// byte.
		for (int n = readShort(b, 0), i = 2; n > 0; n--) {
			FormItem item;
			switch (b[i++]) {
				case FormItem.ITEM_STRING: item = new LabelItem(this); break;
				case FormItem.ITEM_TEXT: item = new TextFieldItem(this); break;
				// Buttons carry action 60, which sends the form back through dispatchAction.
				case 2: item = new Button(this, "", 60); break;
				case FormItem.ITEM_CHECK: item = new CheckItem(this); break;
				case FormItem.ITEM_DATE: item = new DateItem(this); break;
				case FormItem.ITEM_RADIO: item = new RadioItem(this); break;
				case FormItem.ITEM_LIST: item = new ListItem(this); break;
				case 7: item = new ImageItem(this, null); break;
				case FormItem.ITEM_SEPARATOR: item = new SeparatorItem(this); break;
				case FormItem.ITEM_INT: item = new StepperItem(this); break;
				default: return list;
			}
			i += item.readFromBytes(b, i);
			list.addItem(item);
		}
		return list;
	}

	// ---------------------------------------------------------------- the connection

	private void connect() throws Exception {
		final StreamConnection c = (StreamConnection) Connector.open(midlet.getAppProperty("MO-Server"));
		final DataInputStream in = c.openDataInputStream();
		out = c.openDataOutputStream();
		connection = c;
		new Thread() {
			public void run() {
				try {
					while (true) {
						// The same framing that send writes: a four-byte length, the code byte,
						// then the data.
						byte[] b = new byte[in.readInt()];
						int code = in.readByte();
						in.readFully(b);
						incoming.addElement(new Object[] { new Integer(code), b });
					}
				} catch (Exception e) {
					// Only the current connection reports its loss, and only while the program
					// runs. One closed by disconnect or replaced by a newer one reports nothing.
					if (running && connection == c)
						incoming.addElement(new Object[] { new Integer(MSG_LOST), new byte[0] });
				}
			}
		}.start();
	}

	/**
	 * Synchronized with send, so a send never writes while the stream is being closed here.
	 */
	private synchronized void disconnect() {
		try {
			if (connection != null)
				connection.close();
		} catch (Exception e) {
		}
		connection = null;
		out = null;
	}

	/**
	 * Sends a message: a four-byte length, the code, then len bytes of data. With no connection it
	 * connects first; false when the server can't be reached.
	 */
	public final synchronized boolean send(int code, byte[] data, int len) {
		try {
			// Connects on demand, so the next message rebuilds a lost connection.
			if (out == null)
				connect();
			out.writeInt(len);
			out.writeByte(code);
			out.write(data, 0, len);
			out.flush();
			return true;
		} catch (Exception e) {
			System.out.println("=>\t MainCanvas.send " + code + ": " + e);
			// Closing here makes the next send start a fresh connection.
			disconnect();
			return false;
		}
	}

	/**
	 * Sends a request and waits for its answer, with the animation alone or in a dialog: a form,
	 * the game list or a game opens its screen, a message ends the wait.
	 */
	private void request(int code, byte[] data, boolean dialog) {
		// Kept so that a retry can resend the same request.
		requestCode = code;
		requestData = data;
		requestDialog = dialog;
		requestTime = System.currentTimeMillis();
		retryPending = false;
		waiter.enqueue(MSG_FORM, SCREEN_PAGE);
		waiter.enqueue(MSG_GAMES, SCREEN_GAMES);
		waiter.enqueue(MSG_GAME, SCREEN_GAME);
		if (dialog)
			waiter.showDialog(strings[11], "", -1, "", -1);
		send(code, data, data.length);
	}

	/**
	 * Command 4 tells the server that a relayed move is applied, and counts the move for the turn.
	 */
	public final void sendCommand(int cmd) {
		// Only the number of moves matters, since currentItem takes the turn from moves.size().
		if (cmd == CMD_MOVE_APPLIED)
			board.moves.addElement(new Integer(cmd));
		send(cmd, new byte[0], 0);
	}

	/**
	 * The code of the request that awaits its answer, or -1.
	 */
	public final int getKey() {
		return waiter.hasPending() ? requestCode : -1;
	}

	// ---------------------------------------------------------------- screens and actions

	public final int getState() {
		return state;
	}

	/**
	 * State 62 asks the server for the open page's content; -1 is the plain state.
	 */
	public final void setState(int state, String text) {
		this.state = state;
		stateText = text;
		// Needs an open page, whose command asks for its content.
		if (state == 62)
			request(page.commandId, new byte[0], false);
	}

	public final void refresh() {
		repaint();
	}

	public final void showScreen(int id) {
		// A retry doesn't change the screen; the resend happens on the next frame. Negative ids
		// are ignored.
		if (id == SCREEN_RETRY)
			resend = true;
		else if (id >= 0)
			screen = id;
	}

	/**
	 * From the game to the game list, from anything else to the main menu.
	 */
	public final void back() {
		// Leaving a page that still waits for its content drops the wait.
		if (state == 62) {
			setState(-1, "");
			waiter.reset();
		}
		screen = screen == SCREEN_GAME ? SCREEN_GAMES : SCREEN_MENU;
	}

	/**
	 * A message box's action: 200 is OK, which retries a request still waiting; the canvas's own
	 * quit; any other goes to the server as the answer.
	 */
	public final void handleAction(int action) {
		if (action == 200) {
			if (waiter.hasPending())
				showScreen(SCREEN_RETRY);
		} else if (action == ACTION_QUIT)
			midlet.quit();
		else if (action >= 0) {
			// Two big-endian shorts make the four-byte big-endian int: 0x00012345 becomes 00 01 23
			// 45.
			byte[] b = new byte[4];
			writeShort(b, 0, action >> 16);
			writeShort(b, 2, action);
			send(CMD_ANSWER, b, 4);
		}
	}

	/**
	 * A button's action: 60 sends the open form back, 61 sends it with the released payload.
	 */
	public final void dispatchAction(int action) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream data = new DataOutputStream(bytes);
			data.writeByte(action);
			// The payload must be set by releasePayload before action 61.
			if (action == 61)
				data.writeUTF(payload);
			// The form must fit in 4096 bytes.
			byte[] form = new byte[4096];
			data.write(form, 0, page.subScreen.writeTo(form, 0));
		} catch (Exception e) {
			System.out.println("=>\t MainCanvas.dispatchAction: " + e);
		}
		request(CMD_FORM, bytes.toByteArray(), true);
	}

	public static void releasePayload(String s) {
		payload = s;
	}

	/**
	 * Back from the phone's form: the edited item stays selected.
	 */
	public final void onItemEdited(int index) {
		page.subScreen.setSelectedIndex(index);
	}

	// ---------------------------------------------------------------- keys

	protected final void keyPressed(int keyCode) {
		keys.addElement(new Integer(keyCode));
	}

	private void setKey(int keyCode) {
		switch (keyCode) {
			// Raw codes are checked first, so these never reach getGameAction.
			case -6:
				selectPressed = true;
				return;
			case -7:
			case -8:
				backPressed = true;
				return;
		}
		switch (getGameAction(keyCode)) {
			case UP: upPressed = true; break;
			case DOWN: downPressed = true; break;
			case LEFT: leftPressed = true; break;
			case RIGHT: rightPressed = true; break;
			case FIRE: firePressed = true; break;
		}
	}

	private void clearKeys() {
		upPressed = downPressed = leftPressed = rightPressed = firePressed = backPressed = selectPressed = false;
	}

	// ---------------------------------------------------------------- painting

	protected final void paint(Graphics g) {
		TextUtil.graphics = g;
		// The layout is fixed at 240 by 320, whatever the canvas's real size.
		g.setClip(0, 0, 240, 320);
		g.setColor(0x101830);
		g.fillRect(0, 0, 240, 320);
		switch (screen) {
			case SCREEN_MENU:
				drawHeader(g, strings[0]);
				paintList(g, entries, menuIndex);
				drawStatusText(g, strings[26], strings[8]);
				break;
			case SCREEN_PAGE:
				page.paint(g);
				drawHeader(g, page.label);
				break;
			case SCREEN_GAMES:
				drawHeader(g, strings[1]);
				paintList(g, games, gameIndex);
				drawStatusText(g, strings[26], strings[8]);
				break;
			case SCREEN_GAME:
				board.paint(g);
				String players = "";
				for (int i = 0; i < board.items.size(); i++)
					if (((GameItem) board.items.elementAt(i)).visible)
						players += (players.length() > 0 ? " - " : "") + board.items.elementAt(i);
				TextUtil.drawText(players, 120, 286, Graphics.HCENTER | Graphics.VCENTER);
				drawStatus(g, getStatusY(), board.getTitle());
				if (board.getCursorImage() != null)
					g.drawImage(board.getCursorImage(), 4, getStatusY() + 10, Graphics.LEFT | Graphics.VCENTER);
				break;
		}
		// The wait and then the message boxes paint over the screen, in that order.
		if (waiter.hasPending())
			waiter.paint(g);
		messages.paint(g);
	}

	private void drawHeader(Graphics g, String title) {
		drawImage(g, icons[14], 0, 0, 240, getContentTop(true), 0, icons[14].getWidth(), 0, 0);
		TextUtil.drawText(title, 120, getContentTop(true) / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Rows of menu entries or game types, the selected one framed by the animated bar.
	 */
	private void paintList(Graphics g, Vector rows, int selected) {
		for (int i = 0; i < rows.size(); i++) {
			int y = getContentTop(true) + 10 + i * 36;
			String label;
			Image icon = null;
			if (rows.elementAt(i) instanceof GameType) {
				label = ((GameType) rows.elementAt(i)).name;
				icon = ((GameType) rows.elementAt(i)).icon;
			} else
				label = ((MenuEntry) rows.elementAt(i)).label;
			drawFrame(g, i == selected, 1, 10, y, 220, 30, 0);
			if (icon != null)
				g.drawImage(icon, 16, y + 15, Graphics.LEFT | Graphics.VCENTER);
			TextUtil.drawText(label, icon == null ? 20 : 24 + icon.getWidth(), y + 15, Graphics.VCENTER);
			if (i == selected)
				bar.paint(g, 10, y);
		}
	}

	/**
	 * Anything but the text field style is a panel; the anchor places the frame around x, y.
	 */
	public final void drawFrame(Graphics g, boolean selected, int style, int x, int y, int w, int h, int anchor) {
		// With anchor 0, x and y are the top left corner.
		if ((anchor & Graphics.HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= w;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= h;
		g.setColor(style == FormItem.FRAME_TEXTFIELD ? 0x000814 : 0x1c2c50);
		g.fillRect(x, y, w, h);
		g.setColor(selected ? 0xffffff : 0x5070a0);
		// drawRect covers w + 1 by h + 1 pixels, so the outline reaches one pixel past the fill on
		// the right and bottom.
		g.drawRect(x, y, w, h);
	}

	public final void drawFrame(Graphics g, int x, int y, int w, int h, int style) {
		drawFrame(g, false, style, x, y, w, h, 0);
	}

	/**
	 * A message box's panel: the title bar picture across its top and, for a scroll position of 0
	 * to 100, the scroll thumb at its right.
	 */
	public final void drawPanel(Graphics g, int x, int y, int w, int h, int scroll) {
		drawFrame(g, false, 1, x, y, w, h, 0);
		drawImage(g, images[39], x + 1, y + 1, w - 1, images[39].getHeight(), 0, images[39].getWidth(), 0, 0);
		// A negative scroll draws no thumb.
		if (scroll >= 0) {
			int top = y + images[39].getHeight();
			// The thumb's travel: scroll 50 over a span of 200 puts it 100 below the title bar.
			int span = h - images[39].getHeight() - images[40].getHeight();
			g.drawImage(images[40], x + w - images[40].getWidth(), top + span * scroll / 100, 0);
		}
	}

	public final void drawBox(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.drawRect(x, y, w, h);
	}

	/**
	 * A translucent fill that leaves what is under it readable.
	 */
	public static void fillBox(Graphics g, int color, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		// Builds a new w * h image each call; a 220 by 30 box makes 6600 pixels.
		int[] argb = new int[w * h];
		for (int i = 0; i < argb.length; i++)
			argb[i] = 0x50000000 | (color & 0xffffff);
		g.drawImage(Image.createRGBImage(argb, w, h, true), x, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * The picture across w: its left part, its right part, and its middle part repeated between.
	 */
	public final void drawStretched(Graphics g, Image img, int x, int y, int w, int h, int left, int middle, int right, int anchor) {
		pushClip(g);
		g.clipRect(x, y, left, h);
		g.drawImage(img, x, y, anchor);
		popClip(g);
		// The picture is drawn left pixels early so its middle part lands at cx, and the last tile
		// is clipped at the right part. With w 100, left 10, right 10 and middle 20, tiles start
		// at 10, 30, 50 and 70.
		for (int cx = x + left; cx < x + w - right; cx += middle) {
			pushClip(g);
			g.clipRect(cx, y, Math.min(middle, x + w - right - cx), h);
			g.drawImage(img, cx - left, y, anchor);
			popClip(g);
		}
		pushClip(g);
		g.clipRect(x + w - right, y, right, h);
		// Lines up the picture's right edge with the right end of w.
		g.drawImage(img, x + w - img.getWidth(), y, anchor);
		popClip(g);
	}

	/**
	 * Direction 1: an arrow up at y and one down at y + h, centred on x; otherwise left and right.
	 */
	public final void drawArrow(Graphics g, int x, int y, int h, int direction) {
		g.setColor(0xffdd88);
		if (direction == 1) {
			g.fillTriangle(x - 3, y + 3, x + 3, y + 3, x, y);
			g.fillTriangle(x - 3, y + h - 5, x + 3, y + h - 5, x, y + h - 2);
		} else {
			g.fillTriangle(x + 3, y - 3, x + 3, y + 3, x, y);
			g.fillTriangle(x + h - 3, y - 3, x + h - 3, y + 3, x + h, y);
		}
	}

	public final void drawHighlight(Graphics g, int x, int y, int h, int anchor) {
		fillBox(g, 0xffdd88, (anchor & Graphics.HCENTER) != 0 ? x - 8 : x, y, 16, h - 2);
	}

	public final void drawSeparator(Graphics g, int x, int y, int w, int anchor) {
		g.setColor(0x5070a0);
		g.drawLine((anchor & Graphics.HCENTER) != 0 ? x - w / 2 : x, y + 3, (anchor & Graphics.HCENTER) != 0 ? x + w / 2 : x + w, y + 3);
	}

	/**
	 * A strip under the header, so that what lies below stays in sight: the title, then the text.
	 */
	public final void drawMessage(Graphics g, String title, String text) {
		drawFrame(g, true, 1, 0, getContentTop(true), 239, 26, 0);
		TextUtil.drawText(title + text, 120, getContentTop(true) + 13, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void drawStatus(Graphics g, int y, String text) {
		g.setColor(0x203060);
		g.fillRect(0, y, 240, 320 - y);
		TextUtil.drawText(text, 120, y + 10, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void drawStatusText(Graphics g, String left, String right) {
		drawStatus(g, getStatusY(), "");
		TextUtil.drawText(left, 4, getStatusY() + 10, Graphics.LEFT | Graphics.VCENTER);
		TextUtil.drawText(right, 236, getStatusY() + 10, Graphics.RIGHT | Graphics.VCENTER);
	}

	public final int getStatusY() {
		return 300;
	}

	public final String getStatusText() {
		return stateText;
	}

	public final int getContentTop(boolean header) {
		return header ? 20 : 0;
	}

	/**
	 * What surrounds a page's own text: its status bar.
	 */
	public final void paintScreen(Graphics g) {
		drawStatusText(g, getStatusText(), strings[8]);
	}

	/**
	 * The picture repeated over w by h from x, y, every stepX and stepY pixels from offsetX and
	 * offsetY; a step of 0 draws it once that way.
	 */
	public static void drawImage(Graphics g, Image img, int x, int y, int w, int h, int offsetX, int stepX, int offsetY, int stepY) {
		pushClip(g);
		g.clipRect(x, y, w, h);
		// A step of 0 advances by the full height or width, so the loop runs once in that
		// direction.
		for (int ty = y + offsetY; ty < y + h; ty += stepY > 0 ? stepY : h)
			for (int tx = x + offsetX; tx < x + w; tx += stepX > 0 ? stepX : w)
				g.drawImage(img, tx, ty, Graphics.LEFT | Graphics.TOP);
		popClip(g);
	}

	public static void pushClip(Graphics g) {
		// Pushes four ints; popClip takes back the same four.
		clips[clipDepth++] = g.getClipX();
		clips[clipDepth++] = g.getClipY();
		clips[clipDepth++] = g.getClipWidth();
		clips[clipDepth++] = g.getClipHeight();
	}

	public static void popClip(Graphics g) {
		clipDepth -= 4;
		g.setClip(clips[clipDepth], clips[clipDepth + 1], clips[clipDepth + 2], clips[clipDepth + 3]);
	}

	// ---------------------------------------------------------------- values

	/**
	 * Minutes and seconds, e.g. 0:07, and with hours 1:02:07.
	 */
	public final String formatTime(long millis, boolean hours) {
		// 3,727,000 ms gives 1:02:07 with hours and 62:07 without; minutes are not padded without
		// hours.
		long s = millis / 1000;
		return (hours ? s / 3600 + ":" + two(s / 60 % 60) : "" + s / 60) + ":" + two(s % 60);
	}

	private static String two(long n) {
		return n < 10 ? "0" + n : "" + n;
	}

	public static String formatColor(int r, int g, int b) {
		// The 0x1000000 bit forces seven hex digits, so substring(1) keeps six with leading zeros:
		// (0, 10, 255) gives #000aff. Each part must lie in 0 to 255.
		return "#" + Integer.toHexString(0x1000000 | r << 16 | g << 8 | b).substring(1);
	}

	public static int readInt(byte[] b, int offset) {
		return ByteReader.readInt(b, offset);
	}

	public static short readShort(byte[] b, int offset) {
		return ByteReader.readShort(b, offset);
	}

	public static void writeShort(byte[] b, int offset, int value) {
		// Only the low 16 bits, high byte first.
		b[offset] = (byte) (value >> 8);
		b[offset + 1] = (byte) value;
	}

	/**
	 * The string of len bytes at offset, whose two length bytes stand just before it.
	 */
	public static String readString(MainCanvas canvas, byte[] b, int offset, int len) {
		return ByteReader.readString(b, offset - 2, len + 2);
	}

	/**
	 * A text table: one UTF-8 line an entry.
	 */
	public static String[] loadTexts(String path, String name) {
		try {
			String all = new String(Pack.readResource(path + name), "UTF-8");
			Vector lines = new Vector();
			// Splits on '\n' only, so a '\r' stays at a line's end. A final newline adds no empty
			// entry, but an empty line inside does.
			for (int start = 0, end; start < all.length(); start = end + 1) {
				end = all.indexOf('\n', start);
				if (end < 0)
					end = all.length();
				lines.addElement(all.substring(start, end));
			}
			String[] table = new String[lines.size()];
			lines.copyInto(table);
			return table;
		} catch (Exception e) {
			System.out.println("=>\t MainCanvas.loadTexts " + path + name + ": " + e);
			// Callers get null, not an empty table.
			return null;
		}
	}
}
