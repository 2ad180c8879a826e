import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game service's server, for trying and testing the client on this machine: it
 * answers the menu's requests, sends a form of every item type and answers a sent form with the
 * values it decoded, sends a message and a question, lists Renju and plays it with a simple bot.
 * It logs every message it gets and sends. Messages both ways: a four-byte length, a code byte,
 * then that many bytes. Run: java stubs/GameServer.java PORT
 */
public class GameServer {

	static final String[] RADIO = { "Red", "Green", "Blue" };
	static final String[] LIST = { "Moscow", "Kyiv", "Minsk" };
	static final int USER = 1, BOT = 2;

	final PrintStream log;
	final DataOutputStream out;
	int[][] board;
	boolean botToMove, over;

	GameServer(Socket socket, PrintStream log) throws IOException {
		this.log = log;
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), System.out);
	}

	/** Listens on the loopback port and serves each client on a thread of its own. */
	public static ServerSocket start(int port, PrintStream log) throws IOException {
		ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		log.println("listening on " + server.getLocalSocketAddress());
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket, log)).start();
				} catch (IOException e) {
					log.println("stopped");
				}
			}
		}).start();
		return server;
	}

	static void serve(Socket socket, PrintStream log) {
		try (socket) {
			log.println("client connected");
			GameServer session = new GameServer(socket, log);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] data = new byte[in.readInt()];
				int code = in.readByte();
				in.readFully(data);
				session.receive(code, new DataInputStream(new java.io.ByteArrayInputStream(data)));
			}
		} catch (IOException e) {
			log.println("client gone");
		}
	}

	void receive(int code, DataInputStream in) throws IOException {
		switch (code) {
			case 1 -> { log.println("got 1: the game list"); sendGames(); }
			case 2 -> { log.println("got 2: the form"); sendForm(); }
			case 3 -> {
				log.println("got 3: the news");
				send(10, "info: news", utf("News of the day.\nThe Renju tournament starts on Monday. "
						+ "Every player who finishes a game this week gets a place in the first round. "
						+ "Games are played on a board of 15 by 15, and five stones in a row win. "
						+ "The first move is yours; the opponent answers at once. "
						+ "Read this with up and down, and close it with Select."));
			}
			case 5 -> {
				log.println("got 5: the poll");
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(b);
				d.writeUTF("Do you like Renju?");
				d.writeUTF("Yes");
				d.writeInt(101);
				d.writeUTF("No");
				d.writeInt(102);
				send(20, "question: Do you like Renju? Yes=101 No=102", b.toByteArray());
			}
			case 6 -> {
				int answer = in.readInt();
				log.println("got 6: answer " + answer + " (" + (answer == 101 ? "Yes" : answer == 102 ? "No" : "?") + ")");
			}
			case 7 -> receiveForm(in);
			case 8 -> {
				int type = in.readByte();
				String name = in.readUTF();
				log.println("got 8: a game of type " + type + " (" + name + ")");
				if (type == 2 && name.equals("rendzu"))
					startGame();
				else
					send(10, "info: unknown game", utf("There is no game " + name + "."));
			}
			case 9 -> {
				int kind = in.readByte();
				int x = in.readByte(), y = in.readByte();
				log.println("got 9: move of kind " + kind + " at " + x + "," + y);
				if (!over && !botToMove && inside(x, y) && board[x][y] == 0)
					move(USER, x, y);
				else
					log.println("move refused");
			}
			case 4 -> {
				log.println("got 4: move applied");
				if (botToMove && !over)
					botMove();
			}
			default -> log.println("got " + code + ": unknown");
		}
	}

	void sendGames() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(1);
		d.writeByte(2);
		d.writeUTF("Renju");
		d.writeByte(2);
		byte[] icon = png(24, 24, 0xd0a060);
		d.writeShort(icon.length);
		d.write(icon);
		send(40, "games: Renju (type 2)", b.toByteArray());
	}

	void sendForm() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeShort(15);
		label(d, "Please fill in the form.");
		text(d, "Name (letters and digits):", 3);
		d.writeByte(3);
		d.writeUTF("Send me the news");
		label(d, "Birthday:");
		d.writeByte(4);
		label(d, "Colour:");
		d.writeByte(5);
		d.writeByte(RADIO.length);
		for (String s : RADIO)
			d.writeUTF(s);
		label(d, "City:");
		d.writeByte(6);
		d.writeShort(LIST.length);
		for (String s : LIST)
			d.writeUTF(s);
		d.writeByte(8);
		d.writeByte(7);
		byte[] picture = png(60, 30, 0x4080c0);
		d.writeShort(picture.length);
		d.write(picture);
		d.writeByte(9);
		d.writeUTF("Age");
		d.writeByte(1);
		d.writeShort(1);
		d.writeShort(99);
		d.writeShort(20);
		text(d, "Note (any symbols):", 0);
		d.writeByte(2);
		d.writeUTF("Send");
		d.writeByte(0);
		d.writeByte(2);
		d.writeUTF("Send with a note");
		d.writeByte(1);
		d.writeUTF("note");
		send(30, "form: 15 items", b.toByteArray());
	}

	/** A text field: its label, an empty value of up to 16 symbols of the allowed groups. */
	static void text(DataOutputStream d, String label, int allowedSymbols) throws IOException {
		d.writeByte(1);
		d.writeUTF(label);
		d.writeUTF("");
		d.writeShort(16);
		d.writeInt(0);
		d.writeByte(allowedSymbols);
	}

	static void label(DataOutputStream d, String text) throws IOException {
		d.writeByte(0);
		d.writeUTF(text);
	}

	/** Decodes a sent form by the type byte of each item and answers with what it found. */
	void receiveForm(DataInputStream in) throws IOException {
		int action = in.readByte();
		StringBuilder values = new StringBuilder("Received: action " + action);
		String texts = "\nname: ";
		if (action == 61)
			values.append(", payload ").append(in.readUTF());
		for (int n = in.readShort(); n > 0; n--) {
			switch (in.readByte()) {
				case 1 -> {
					values.append(texts).append(in.readUTF());
					texts = "\nnote: ";
				}
				case 3 -> values.append("\nnews: ").append(in.readByte() == 1 ? "yes" : "no");
				case 4 -> values.append("\nbirthday: ").append(in.readByte()).append('.').append(in.readByte()).append('.').append(in.readByte());
				case 5 -> values.append("\ncolour: ").append(option(RADIO, in.readByte()));
				case 6 -> values.append("\ncity: ").append(option(LIST, in.readByte()));
				case 9 -> values.append("\nage: ").append(in.readShort());
				default -> { }
			}
		}
		log.println("got 7: " + values.toString().replace('\n', ';'));
		send(10, "info: the values", utf(values.toString()));
	}

	static String option(String[] options, int i) {
		return i >= 0 && i < options.length ? options[i] : "none";
	}

	void startGame() throws IOException {
		board = new int[15][15];
		botToMove = over = false;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeByte(2);
		d.writeUTF("Player");
		d.writeInt(1500);
		d.writeInt(USER);
		d.writeByte(2);
		d.writeUTF("Bot");
		d.writeInt(1200);
		d.writeInt(BOT);
		d.writeByte(2);
		d.writeInt(USER);
		d.writeByte(2);
		d.writeInt(USER);
		d.writeInt(BOT);
		d.writeInt(1);
		d.writeShort(0);
		send(50, "game: Player (index 1, moves first) against Bot (index 2)", b.toByteArray());
	}

	/** The bot plays below the user's last stone, or else on the first empty cell. */
	void botMove() throws IOException {
		botToMove = false;
		if (inside(lastX, lastY + 1) && board[lastX][lastY + 1] == 0) {
			move(BOT, lastX, lastY + 1);
			return;
		}
		for (int y = 0; y < 15; y++)
			for (int x = 0; x < 15; x++)
				if (board[x][y] == 0) {
					move(BOT, x, y);
					return;
				}
	}

	int lastX, lastY;

	void move(int who, int x, int y) throws IOException {
		board[x][y] = who;
		if (who == USER) {
			lastX = x;
			lastY = y;
		}
		send(51, "move of " + (who == USER ? "Player" : "Bot") + " at " + x + "," + y,
				new byte[] { 0, 0, 0, 0, (byte) who, (byte) x, (byte) y, 0, 0, 0, 0 });
		int[][] line = five(x, y);
		if (line != null) {
			over = true;
			byte[] end = new byte[11];
			end[0] = 1;
			StringBuilder cells = new StringBuilder();
			for (int i = 0; i < 5; i++) {
				end[1 + 2 * i] = (byte) line[i][0];
				end[2 + 2 * i] = (byte) line[i][1];
				cells.append(' ').append(line[i][0]).append(',').append(line[i][1]);
			}
			send(51, "end: " + (who == USER ? "Player" : "Bot") + " wins with" + cells, end);
		} else
			botToMove = who == USER;
	}

	/** The first five cells of a run of five or more through x, y, or null. */
	int[][] five(int x, int y) {
		int[][] directions = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
		for (int[] d : directions) {
			int sx = x, sy = y;
			while (inside(sx - d[0], sy - d[1]) && board[sx - d[0]][sy - d[1]] == board[x][y]) {
				sx -= d[0];
				sy -= d[1];
			}
			int n = 0;
			while (inside(sx + n * d[0], sy + n * d[1]) && board[sx + n * d[0]][sy + n * d[1]] == board[x][y])
				n++;
			if (n >= 5) {
				int[][] line = new int[5][];
				for (int i = 0; i < 5; i++)
					line[i] = new int[] { sx + i * d[0], sy + i * d[1] };
				return line;
			}
		}
		return null;
	}

	static boolean inside(int x, int y) {
		return x >= 0 && x < 15 && y >= 0 && y < 15;
	}

	synchronized void send(int code, String what, byte[] data) throws IOException {
		log.println("sent " + code + ": " + what);
		out.writeInt(data.length);
		out.writeByte(code);
		out.write(data);
		out.flush();
	}

	static byte[] utf(String s) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new DataOutputStream(b).writeUTF(s);
		return b.toByteArray();
	}

	static byte[] png(int w, int h, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "png", b);
		return b.toByteArray();
	}
}
