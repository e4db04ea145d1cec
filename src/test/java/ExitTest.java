/*
 * Opens the menu and moves down six entries to screen 15, with the MIDlet still current. Fire
 * there must make the host drop it.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: the menu's exit entry ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Game.toMenu();
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
		assertEquals(15, GameScreen.screenId);
		assertSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
		Game.press(Game.FIRE);
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
	}
}
