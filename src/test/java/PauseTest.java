/*
 * Walks the hero to region 3, then pauses and resumes the MIDlet. The same screen must be current,
 * with the scroll position and the running state unchanged, and walking on to region 4 must still
 * move the hero right.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 12: pause and resume keep the game where it was. */
public class PauseTest {
	@Test
	public void resumeKeepsTheGame() throws Exception {
		Game.newGame();
		Game.walkTo(3);
		int x = GameScreen.instance.scrollX;
		GameScreen screen = GameScreen.instance;
		GameMIDlet.instance.pauseApp();
		GameMIDlet.instance.startApp();
		assertSame(screen, GameMIDlet.gameScreen);
		assertSame(screen, Display.getDisplay(GameMIDlet.instance).getCurrent());
		assertEquals(x, GameScreen.instance.scrollX);
		assertEquals(GameScreen.STATE_RUNNING, WorldMap.state);
		Game.walkTo(4);
		assertTrue(GameScreen.instance.scrollX > x);
	}
}
