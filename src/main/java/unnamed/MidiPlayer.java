/*
 * Keeps one static MIDI Player per id and tracks the one started last, so that play stops that
 * player before starting another. allocate must run before load, setLoops or play, and ids must
 * stay below its count.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {

	private static Player[] midiPlayers;
	private static boolean isPlaying = false;
	public static int currentPlayer = -1;

	/**
	 * Must be called before load or play. Ids must be below count.
	 */
	public static void allocate(int count) {
		midiPlayers = new Player[count];
	}

	public static void load(int id, byte[] midiData) {
		try {
			// Data is read from an in-memory stream. On failure the error is logged and the slot
			// stays null.
			midiPlayers[id] = Manager.createPlayer(new ByteArrayInputStream(midiData, 0, midiData.length), "audio/midi");
		} catch (Exception e) {
			System.out.println("MIDIPlayer::loadFile:: can't create player (" + e + ")");
		}
	}

	public static void setLoops(int id, int count) {
		try {
			midiPlayers[id].setLoopCount(count);
			// realize runs after the loop count is set, so later calls work on a realized player.
			midiPlayers[id].realize();
		} catch (Exception e) {
			System.out.println("Can't set loop count for Player: " + e);
		}
	}

	static void stop(int id) {
		// Returns at once when no player is current.
		if (isPlaying || currentPlayer == -1) {
			return;
		}
		try {
			if (midiPlayers[id].getState() == Player.STARTED) {
				midiPlayers[id].stop();
			}
			if (midiPlayers[id].getState() == Player.PREFETCHED) {
				// Deallocates the player and rewinds it to time 0, so the next play starts the
				// sound from the beginning.
				midiPlayers[id].deallocate();
				midiPlayers[id].setMediaTime(0L); 
			}
			currentPlayer = -1;

		} catch (Exception e) {
			System.out.println("Stop playing one sound " + e);
			System.out.println("value: " + midiPlayers[id]);
		}
	}

	/**
	 * An id of -1 means no sound and is ignored. Before the new sound starts, any started current
	 * player is stopped.
	 */
	public static void play(int id) {
		if (isPlaying || id == -1) {
			return;
		}
		try {
			if (currentPlayer != -1 &&
					midiPlayers[currentPlayer].getState() == Player.STARTED) {
				stop(currentPlayer);
			}
			midiPlayers[id].prefetch();
			midiPlayers[id].start();
			currentPlayer = id;
		} catch (Exception exception) {
			System.out.println("MIDIPlayer: " + exception);
		}
	}
}
