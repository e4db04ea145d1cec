import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: with WapJava on, the link entry's left soft key opens WAP_URL and shows screen 16. */
public class WapTest {
	@Test
	public void linkEntryOpensTheUrl() throws Exception {
		Game.toMenu();
		assertTrue(GameScreen.wapEnabled);
		assertEquals("http://localhost:8080/games/", GameScreen.wapUrl);
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN);
		assertEquals(14, GameScreen.screenId);
		Game.press(Game.FIRE);
		// Fire does nothing on the link entry, whose fire action is none.
		assertEquals(14, GameScreen.screenId);
		Game.press(Game.LEFT_SOFT);
		assertEquals(16, GameScreen.screenId);
		// Any key on screen 16 goes back to 14.
		Game.press(Game.FIRE);
		assertEquals(14, GameScreen.screenId);
	}
}
