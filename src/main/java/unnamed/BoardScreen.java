/*
 * A 15x15 board game screen. In mode 0 the local player moves a cursor and fires on an empty cell,
 * which calls makeMove and locks input through waiting until readState applies the move reported
 * back. A stateKind 1 message fills five marked cells and switches to mode 1, which shows them
 * until back or fire calls canvas.back(). The board is indexed [x][y] and holds -1 for empty or
 * 0/1 for a stone colour. The class relies on items, moves, player and stateKind, which it uses
 * without declaring them here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen extends Screen {

	private static String[] texts;
	private static String screenName;
	public byte cellSize;
	public byte mode;
	private byte[][] board;
	private byte cursorX;
	private byte cursorY;
	private byte[] markX;
	private byte[] markY;
	private byte firstPlayer;
	private byte myColor;
	private boolean waiting;
	/**
	 * Gives the image slot for each pack entry in order. The first entry goes to slot 2 (the
	 * cursor image), the second to slot 0 (drawn for value 1) and the third to slot 1 (drawn for
	 * value 0).
	 */
	private int[] imageIds = {2, 0, 1};
	private Image[] images = new Image[imageIds.length];
	public static String gamePakPath;

	public BoardScreen(MainCanvas canvas) {
		cellSize = 13;
		mode = 0;
		cursorX = 0;
		cursorY = 0;
		// A value of -1 matches no cell, so nothing is highlighted in mode 1 until readState fills
		// these arrays.
		markX = new byte[] {
				-1, -1, -1, -1, -1
		};
		markY = new byte[] {
				-1, -1, -1, -1, -1
		};
		firstPlayer = 1;
		myColor = 1;
		waiting = false;
		this.canvas = canvas;
		loadImages();
		// Every cell starts at -1, meaning empty.
		board = new byte[15][];
		for (int i = 0; i < 15; i++) {
			board[i] = new byte[15];
			for (int j = 0; j < 15; j++) {
				board[i][j] = -1;
			}
		}
	}

	public final void update() {
		switch (mode) {
			case 0:
				if (!waiting) {
					// Each key flag is cleared only when it is acted on, so one press moves the
					// cursor one cell. At an edge the flag stays set.
					if (canvas.downPressed && cursorY < 14) {
						canvas.downPressed = false;
						cursorY++;
					}
					if (canvas.upPressed && cursorY > 0) {
						canvas.upPressed = false;
						cursorY--;
					}
					if (canvas.rightPressed && cursorX < 14) {
						canvas.rightPressed = false;
						cursorX++;
					}
					if (canvas.leftPressed && cursorX > 0) {
						canvas.leftPressed = false;
						cursorX--;
					}
					if (canvas.firePressed) {
						canvas.firePressed = false;
						// Fire on an occupied cell clears the flag and does nothing. On an empty
						// cell, input is locked before makeMove is called.
						if (board[cursorX][cursorY] == -1) {
							waiting = true;
							makeMove((byte) 0);
						}
					}
				}
				break;

			case 1:
				if (canvas.backPressed || canvas.firePressed) {
					canvas.backPressed = canvas.firePressed = false;
					canvas.back();
				}
				break;
		}
	}

	public final void paint(Graphics graphics) {
		switch (mode) {
			case 0:
				drawBoard(graphics, false);
				drawHeader(graphics, 0);
				String s = "";
				if (waiting) {
					// While waiting, the status line shows the current item's label, or a fallback
					// string when that item's index is 0 or less.
					s = MainCanvas.uiStrings[148] + (currentItem().index > 0 ? currentItem().label : MainCanvas.uiStrings[150]);
				} else {
					s = MainCanvas.uiStrings[149];
				}
				TextUtil.drawText(s, 120, 0, Graphics.HCENTER);
				break;

			case 1:
				drawHeader(graphics, 0);
				TextUtil.drawText(MainCanvas.uiStrings[80], 120, 0, Graphics.HCENTER);
				drawBoard(graphics, true);
				canvas.drawMessage(graphics, "", MainCanvas.uiStrings[119]);
				break;
		}
	}

	private void drawBoard(Graphics graphics, boolean showMarks) {
		// Layout assumes a 240x320 screen. With cellSize 13 the frame is 16*14 = 224 pixels
		// square, at y=(320-224)/2=48 and x=(240-224)/2=8.
		int j = (320 - 16 * (cellSize + 1)) / 2;
		canvas.drawFrame(graphics, (240 - 16 * (cellSize + 1)) / 2, j, 16 * (cellSize + 1), 16 * (cellSize + 1), -1);
		int k = j + cellSize;
		int l = (240 - 16 * (cellSize + 1)) / 2 + cellSize;
		graphics.setColor(0xff9454);
		for (int i = 0; i < 15; i++) {
			graphics.drawLine(l - cellSize / 2, k, l + 15 * (cellSize + 1) - cellSize / 2, k);
			k += cellSize + 1;
		}

		j = (320 - 16 * (cellSize + 1)) / 2 + cellSize;
		for (int j1 = 0; j1 < 15; j1++) {
			graphics.drawLine(l, j - cellSize / 2, l, j + 15 * (cellSize + 1) - cellSize / 2);
			l += cellSize + 1;
		}
		j = (320 - 16 * (cellSize + 1)) / 2 + cellSize / 2;
		for (int k1 = 0; k1 < 15; k1++) {
			// Cell boxes are centred on the intersections. For example, x=(240-208-15)/2+6=14, so
			// the box covers 14..28 around the line at 21.
			l = (240 - 16 * cellSize - 15) / 2 + cellSize / 2;
			for (int i = 0; i < 15; i++) {
				boolean highlighted = false;
				if (showMarks) {
					for (int l1 = 0; l1 < 5; l1++) {
						if (i == markX[l1] && k1 == markY[l1]) {
							highlighted = true;
						}
					}

				} else {
					highlighted = cursorX == i && cursorY == k1;
				}
				if (highlighted) {
					graphics.setColor(0xa85800);
					graphics.fillRect(l, j, cellSize + 1, cellSize + 1);
					graphics.setColor(0xffffff);
					graphics.drawRect(l, j, cellSize + 1, cellSize + 1);
				}
				// Colour 0 uses images[1] and colour 1 uses images[0], following the imageIds
				// mapping.
				if (board[i][k1] == 0) {
					graphics.drawImage(images[1], l + 1, j + 1, 0);
				}
				if (board[i][k1] == 1) {
					graphics.drawImage(images[0], l + 1, j + 1, 0);
				}
				l += cellSize + 1;
			}

			j += cellSize + 1;
		}

	}

	private void drawHeader(Graphics graphics, int offsetY) {
		MainCanvas.drawImage(graphics, canvas.icons[14], 0, offsetY, 240, canvas.icons[14].getHeight(), 0, canvas.icons[14].getWidth(), 0, 0);

	}

	private void resetBoard() {
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				board[i][j] = -1;
			}
		}

		cursorX = 0;
		cursorY = 0;
		// The local colour is the opposite of firstPlayer, and the player holding colour 0 starts
		// out waiting.
		myColor = (byte) (firstPlayer != 0 ? 0 : 1);
		waiting = myColor == 0;
		mode = 0;
	}

	public final void clearGame() {
		resetBoard();
		items.removeAllElements();
		moves.removeAllElements();
		// clearGame overrides what resetBoard chose, so the local player holds colour 1 and may
		// move at once.
		myColor = 1;
		waiting = false;
	}

	/**
	 * Writes the stateKind byte and, for kind 0, the cursor cell. Returns the count written: 3 for
	 * kind 0, otherwise 1.
	 */
	public final int writeState(byte[] b, int start) {
		int i = start;
		b[i++] = stateKind;
		switch (stateKind) {
			case 0:
				b[i++] = cursorX;
				b[i++] = cursorY;
				break;
		}
		return i - start;
	}

	/**
	 * Kind 0 is 11 bytes: kind, a 4-byte item index, x, y, and 4 bytes that are skipped. Kind 1 is
	 * the kind byte plus five x,y pairs. Any other kind consumes only the kind byte. Returns the
	 * number of bytes consumed.
	 */
	public final int readState(byte[] b, int index) {
		int itemIndex = 0;
		int i = index;
		stateKind = b[i++];
		switch (stateKind) {
			case 0:
				itemIndex = MainCanvas.readInt(b, i);
				i += 4;
				int posX = b[i++];
				int posY = b[i++];
				// skip four unread bytes
				i += 4;

				// An out-of-range or occupied cell is logged and skipped without confirmation, but
				// the bytes it used are still counted as consumed.
				if (posX < 0 || posX >= board.length || posY < 0 || posY >= board[posX].length) {
					System.out.println("ERROR: Position (" + posX + ";  " + posY + ") is OUT OF BOARD");
					break;
				}

				if (board[posX][posY] != -1) {
					System.out.println("ERROR: Position (" + posX + ";  " + posY + ") is NOT EMPTY");
					break;
				}

				// After the local player's own move is echoed back, the local player waits. After
				// the opponent's move, input unlocks. The stone gets myColor or the other colour
				// to match.
				waiting = itemIndex == player.index;
				board[posX][posY] = itemIndex == player.index ? myColor : (byte) (1 - myColor);

				canvas.sendCommand(MainCanvas.CMD_MOVE_APPLIED);
				break;

			case 1:
				for (int j = 0; j < 5; j++) {
					markX[j] = b[i++];
					markY[j] = b[i++];
				}

				mode = 1;
				break;
		}

		return i - index;
	}

	private void loadImages() {
		// Opens the game pack, then reads the entries in imageIds order. An entry with a negative
		// id is read with readValue and its image is not kept.
		Unpacker.openPack(MainCanvas.basePath + gamePakPath, 0x10030984);
		int i = 0;
		try {
			for (; i < imageIds.length; i++) {
				if (imageIds[i] < 0) {
					Unpacker.readValue(1, false);
				} else {
					byte[] byteArray = Unpacker.currentBytes();
					images[imageIds[i]] = Image.createImage(byteArray, 0, byteArray.length);
				}
			}
		} catch (Exception e) {
			System.out.println("=>\t loadGameImages: " + e);
		}
		// The pack is closed even after an image fails to load. That failure is only logged, and
		// its slot and any later slots stay null.
		Unpacker.closeCurrent();
	}

	public final Image getCursorImage() {
		return images[2];
	}

	public final byte getType() {
		return 2;
	}

	public final String getScreenName() {
		return screenName;
	}

	static {
		screenName = "rendzu";
		// Loaded once at class initialisation. getTitle returns the first entry.
		texts = MainCanvas.loadTexts(MainCanvas.basePath + MainCanvas.gameFolder, "GameText");
		gamePakPath = "/240/game.pak";
	}

	/**
	 * Skips 4 bytes and then a block whose length readSize reports. It resets the board, then
	 * gives colour 1 to the local player only if the first saved index is the local player's. If
	 * no items exist, it adds a default item with kind 2.
	 */
	public final int restoreState(byte[] b, int index) {
		int i = index;
		i += 4;
		i += readSize(b, i);
		resetBoard();
		myColor = savedIndices[0] == player.index ? (byte) 1 : 0;
		waiting = myColor == 0;
		if (items.size() == 0) {
			addItem(new GameItem(MainCanvas.uiStrings[24], player.number, 0, (byte) 2), true);
		}
		mode = 0;
		return i - index;
	}

	public final String getTitle() {
		return texts[0];
	}
}
