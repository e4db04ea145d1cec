import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless host, as the README's start command
 * does, and sends keys to the real GameScreen.
 */
public final class Game {
	/**
	 * Soft keys are negative codes; the others are digit character codes, e.g. 50 is '2' (up) and
	 * 53 is '5' (fire).
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53;

	public static void start(String jad) throws Exception {
		// --rms memory keeps record stores in memory rather than on disk.
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", jad, "GameMIDlet"});
		// Start is done once the world is paused and the splash screen 0 is drawn.
		waitFor(() -> GameScreen.world != null && WorldMap.state == GameScreen.STATE_PAUSED && drawn(0));
	}

	/** Starts the game and answers the sound prompt with the left soft key (sound on). */
	public static void toMenu() throws Exception {
		start("game.jad");
		press(LEFT_SOFT);
		waitFor(() -> GameScreen.screenId == 1);
	}

	public static void newGame() throws Exception {
		toMenu();
		press(FIRE);
		waitFor(() -> WorldMap.state == GameScreen.STATE_RUNNING && GameScreen.paintReady);
	}

	/** One key press and release, once the game loop has taken the key. */
	public static void press(int key) throws Exception {
		// Waits until the game loop has taken the key; releasing earlier could lose the press.
		GameScreen.instance.keyPressed(key);
		waitFor(() -> GameScreen.lastKey == 0);
		GameScreen.instance.keyReleased(key);
		// In the menus, waits for the new screen to be drawn, since a screen takes its actions on
		// its first draw.
		waitFor(() -> WorldMap.state != GameScreen.STATE_PAUSED || drawn(GameScreen.screenId));
	}

	/** A menu screen takes its actions when it is first drawn. */
	public static boolean drawn(int screen) {
		return GameScreen.screenId == screen && GameScreen.world.currentLayout == screen && !GameScreen.world.needsInit;
	}

	public static void press(int... keys) throws Exception {
		for (int key : keys) press(key);
	}

	/** Holds a direction key until the hero stands in the region. */
	public static void walkTo(int region) throws Exception {
		// Region r is aimed at x = r * 40 + 10, e.g. 130 for region 3.
		int key = region * 40 + 10 > GameScreen.instance.scrollX ? RIGHT : LEFT;
		GameScreen.instance.keyPressed(key);
		waitFor(() -> GameScreen.lastKey == 0);
		// Arrival is counted within 5 pixels of the target.
		waitFor(() -> Math.abs(GameScreen.instance.scrollX - (region * 40 + 10)) <= 5);
		GameScreen.instance.keyReleased(key);
		Thread.sleep(400);
	}

	/** Opens the inventory, picks the card by its code and applies it where the hero stands. */
	public static void apply(int card) throws Exception {
		pick(card);
		press(FIRE);
	}

	/** Opens the inventory and selects the card. */
	public static void pick(int card) throws Exception {
		// fire first skips a message that is still shown
		for (int i = 0; i < 5 && !GameScreen.selectionActive; i++) {
			press(FIRE);
		}
		// At most 25 steps right; if the card is absent, the check below throws.
		for (int i = 0; i < 25 && GameScreen.stacks[GameScreen.curStack] != card; i++) {
			press(RIGHT);
		}
		if (!GameScreen.selectionActive || GameScreen.stacks[GameScreen.curStack] != card) throw new AssertionError("card " + card + " not held");
	}

	/** Presses a screen's command the way the host does: through the screen's command listener. */
	public static void command(Displayable screen, String label) throws Exception {
		// Read through reflection with setAccessible, as these accessors are not part of the
		// public MIDP API.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		for (Object c : (Vector) commands.invoke(screen)) {
			if (((Command) c).getLabel().equals(label)) {
				((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	public static String record(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		try {
			// ISO-8859-1 maps each byte to one char, so charAt(0) is the first byte's value.
			return new String(rs.getRecord(1), "ISO-8859-1");
		} finally {
			rs.closeRecordStore();
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition c) throws Exception {
		// Gives up after 15 s, polling every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
