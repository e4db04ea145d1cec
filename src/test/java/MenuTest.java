import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: menu screens chosen by screenId, moved over with up/down, entered with fire. */
public class MenuTest {
	@Test
	public void menuKeysFollowTheScreensActions() throws Exception {
		Game.toMenu();
		// Down follows the menu order 1, 4, 7, 10, 11, 14, 15.
		Game.press(Game.DOWN);
		assertEquals(4, GameScreen.screenId);
		Game.press(Game.DOWN, Game.DOWN);
		assertEquals(10, GameScreen.screenId);
		Game.press(Game.UP);
		assertEquals(7, GameScreen.screenId);
		Game.press(Game.UP, Game.UP);
		assertEquals(1, GameScreen.screenId);
		// the first entry has nothing above it
		Game.press(Game.UP);
		assertEquals(1, GameScreen.screenId);
		// Four downs reach entry 11, Help; its fire opens help page 5.
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
		assertEquals(5, GameScreen.screenId);
		Game.press(Game.RIGHT);
		assertEquals(6, GameScreen.screenId);
		Game.press(Game.LEFT);
		assertEquals(5, GameScreen.screenId);
		// Right soft on a help page goes back to 11.
		Game.press(Game.RIGHT_SOFT);
		assertEquals(11, GameScreen.screenId);
		// Up from 11 reaches 10, Options, whose fire opens screen 3.
		Game.press(Game.UP, Game.FIRE);
		assertEquals(3, GameScreen.screenId);
		// Right soft on screen 3 returns to 10.
		Game.press(Game.RIGHT_SOFT);
		assertEquals(10, GameScreen.screenId);
	}
}
