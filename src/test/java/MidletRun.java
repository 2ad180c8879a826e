import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Main.MOMidlet;
import unnamed.MainCanvas;

/** Runs the MIDlet headless in this JVM against the server stand-in on a free loopback port. */
public class MidletRun {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SELECT = -6, SOFT = -7, BACK = -8;
	public final ByteArrayOutputStream log = new ByteArrayOutputStream();
	public final int port;
	public ServerSocket server;
	public MOMidlet midlet;
	public MainCanvas canvas;

	public MidletRun(boolean withServer) throws Exception {
		// Port 0 gives a free port, which is closed at once so the server can bind it now or
		// later.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		if (withServer)
			startServer();
		File jad = File.createTempFile("mogame", ".jad");
		jad.deleteOnExit();
		// The jad is copied with its MO-Server line pointed at this port.
		Files.writeString(jad.toPath(), Files.readString(new File("mogame.jad").toPath())
				.replaceAll("MO-Server: .*", "MO-Server: socket://localhost:" + port));
		// The system class loader lets the test cast to MOMidlet and share the MIDlet's static
		// fields.
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "Main.MOMidlet" });
		midlet = (MOMidlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.menu;
		frames(4);
		if (withServer)
			awaitLog("client connected");
	}

	public void startServer() throws Exception {
		server = GameServer.start(port, new PrintStream(log, true));
	}

	public String log() {
		return log.toString();
	}

	/** Presses the keys one by one, each handled in a frame of its own. */
	public void keys(int... codes) throws Exception {
		// keyPressed is protected on Canvas, so it is called by reflection.
		Method pressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		pressed.setAccessible(true);
		for (int code : codes) {
			pressed.invoke(canvas, code);
			frames(2);
		}
	}

	public static void frames(int n) throws InterruptedException {
		// The tests take one frame to be 60 ms.
		Thread.sleep(60L * n);
	}

	/** Waits up to five seconds for the server's log to hold the text. */
	public void awaitLog(String text) throws InterruptedException {
		// The wait is 100 tries of 50 ms, and it returns without failing on timeout, so the
		// caller's assertion reports the failure.
		for (int i = 0; i < 100 && !log().contains(text); i++)
			Thread.sleep(50);
		frames(3);
	}
}
