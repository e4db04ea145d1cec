import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: the soft keys as the two commands (CMDLR), and swapped (INV_CMDLR). */
public class CommandsTest {
	@Test
	public void commandsSendTheSoftKeyCodes() throws Exception {
		Game.start("game.jad");
		GameScreen screen = GameScreen.instance;
		screen.bindKeys();
		assertEquals(1048570, GameScreen.keyBindings[9][0]);
		BaseCanvas.swapKeys = true;
		// swapped: the left command sends the right soft key, which turns the sound off
		screen.commandAction(BaseCanvas.leftCommand, screen);
		Game.waitFor(() -> GameScreen.screenId == 1);
		assertEquals(0, GameScreen.flagTable[0]);
		BaseCanvas.swapKeys = false;
		// Unswapped, the left command is the left soft key: on entry 14, reached by five downs, it
		// opens the link and screen 16.
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
		screen.commandAction(BaseCanvas.leftCommand, screen);
		Game.waitFor(() -> GameScreen.screenId == 16);
	}
}
