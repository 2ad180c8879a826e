/*
 * Plays Renju against the server's bot through key presses and checks the board, the end of the
 * game and the tune. It also feeds move and state bytes straight into BoardScreen. The tests share
 * one MidletRun, so the later tests reset the board with clearGame. Private fields of BoardScreen
 * are read by reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BoardScreen;
import unnamed.GameItem;
import unnamed.GameType;
import unnamed.MainCanvas;
import unnamed.MidiPlayer;

/** The game list, a Renju game won with its tune, the next one clean. */
public class GameTest {

	static MidletRun run;
	static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		run = new MidletRun(true);
		canvas = run.canvas;
	}

	/**
	 * Reads a private field of the canvas's current BoardScreen.
	 */
	static Object field(String name) throws Exception {
		Field field = BoardScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas.board);
	}

	static int count(String text) {
		// The limit of -1 keeps trailing empty parts, so a match at the very end of the log is
		// still counted.
		return run.log().split(text, -1).length - 1;
	}

	/**
	 * A user move produces two "sent 51" lines, the user's stone and the bot's answer after the
	 * client acknowledges with code 4. This helper waits up to five seconds for both.
	 */
	static void move(int... keys) throws Exception {
		int moves = count("sent 51");
		run.keys(keys);
		for (int i = 0; i < 100 && count("sent 51") < moves + 2; i++)
			Thread.sleep(50);
		MidletRun.frames(4);
	}

	@Test
	public void aGameChosenFromTheListIsWonAndTheNextStartsClean() throws Exception {
		// FIRE on the first entry asks for the game list (code 1), and the server answers with
		// message 40.
		run.keys(MidletRun.FIRE);
		run.awaitLog("sent 40");
		assertEquals(MainCanvas.SCREEN_GAMES, canvas.screen);
		GameType renju = (GameType) canvas.games.elementAt(0);
		assertEquals("Renju", renju.name);
		assertNotNull(renju.icon);

		// FIRE on Renju starts a game (code 8), and the server answers with message 50.
		run.keys(MidletRun.FIRE);
		run.awaitLog("sent 50");
		assertEquals(MainCanvas.SCREEN_GAME, canvas.screen);
		BoardScreen board = canvas.board;
		assertEquals("Player (#1500)", board.player.toString());
		assertEquals(2, board.items.size());
		assertSame(board.player, board.currentItem());

		move(MidletRun.FIRE);
		byte[][] cells = (byte[][]) field("board");
		// The user's stone at 0,0 has colour 1. The bot plays right below it, at 0,1, with colour
		// 0.
		assertEquals(1, cells[0][0]);
		assertEquals(0, cells[0][1]);
		assertSame(board.player, board.currentItem());
		// Pressing FIRE on the taken cell 0,0 again sends nothing, so the server logs "got 9" only
		// once.
		run.keys(MidletRun.FIRE);
		MidletRun.frames(4);
		assertEquals(1, count("got 9"));

		// The user adds stones at 1,0 to 4,0, and the bot answers each one below it. The fifth
		// stone in the row wins.
		for (int i = 0; i < 4; i++)
			move(MidletRun.RIGHT, MidletRun.FIRE);
		assertTrue(run.log().contains("end: Player wins with 0,0 1,0 2,0 3,0 4,0"));
		assertEquals(1, board.mode);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4 }, (byte[]) field("markX"));
		// The end of a game starts tune 1.
		assertEquals(Player.STARTED, StartTest.tune(1).getState());
		assertEquals(1, MidiPlayer.currentPlayer);

		run.keys(MidletRun.BACK);
		assertEquals(MainCanvas.SCREEN_GAMES, canvas.screen);
		run.keys(MidletRun.FIRE);
		run.awaitLog("sent 50");
		cells = (byte[][]) field("board");
		// A new game resets every cell to -1, meaning empty.
		for (byte[] column : cells)
			for (byte cell : column)
				assertEquals(-1, cell);
		assertEquals(0, board.mode);
		assertEquals(0, board.moves.size());
		run.keys(MidletRun.BACK);
	}

	@Test
	public void movesOutOfTheBoardOrOnATakenCellAreNotApplied() throws Exception {
		BoardScreen board = canvas.board;
		board.clearGame();
		board.player = new GameItem("Me", 1, 1, (byte) 2);
		board.savedIndices = new int[] { 1, 2 };
		int sent = count("got 4");
		// The eleven bytes follow the server's move message: four bytes, the seat, x, y and four
		// more bytes. x = 15 is outside the 15 by 15 board, so the move is skipped, yet all 11
		// bytes are consumed.
		assertEquals(11, board.readState(new byte[] { 0, 0, 0, 0, 2, 15, 3, 0, 0, 0, 0 }, 0));
		// y = -1 is also outside the board.
		assertEquals(11, board.readState(new byte[] { 0, 0, 0, 0, 2, 3, -1, 0, 0, 0, 0 }, 0));
		assertEquals(0, board.moves.size());
		board.readState(new byte[] { 0, 0, 0, 0, 2, 3, 3, 0, 0, 0, 0 }, 0);
		// Seat 1 on the cell that seat 2 already took at 3,3 is not applied.
		board.readState(new byte[] { 0, 0, 0, 0, 1, 3, 3, 0, 0, 0, 0 }, 0);
		assertEquals(1, board.moves.size());
		assertEquals(0, ((byte[][]) field("board"))[3][3]);
		run.awaitLog("got 4");
		// Only the one applied move is acknowledged to the server with code 4.
		assertEquals(sent + 1, count("got 4"));
	}

	@Test
	public void theSeatThatMovesFirstPlaysColourOne() throws Exception {
		BoardScreen board = canvas.board;
		board.clearGame();
		board.player = new GameItem("Me", 1300, 5, (byte) 2);
		board.savedIndices = new int[] { 0, 5 };
		// The player's index 5 comes second in savedIndices, so the opponent moves first. The
		// player gets colour 0 and waits.
		assertEquals(8, board.restoreState(new byte[] { 0, 0, 0, 1, 0, 2, 9, 9 }, 0));
		assertEquals((byte) 0, field("myColor"));
		assertEquals(true, field("waiting"));
		assertEquals("Opponent (#1300)", board.currentItem().toString());

		// With index 5 first, the player moves first and plays colour 1.
		board.savedIndices = new int[] { 5, 0 };
		board.restoreState(new byte[] { 0, 0, 0, 1, 0, 0 }, 0);
		assertEquals((byte) 1, field("myColor"));
		assertEquals(false, field("waiting"));
		assertSame(board.player, board.currentItem());
	}
}
