/*
 * Before any save exists, checks the no-save screens reached from two menu entries, then starts a
 * new game and takes a card. The right soft key saves, and the test reloads through the menu to
 * compare stage, position, cards and flag 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: no save yet (screens 13 and 9), then save in a level and continue from it. */
public class SaveTest {
	@Test
	public void saveAndContinue() throws Exception {
		Game.toMenu();
		Game.press(Game.DOWN, Game.FIRE);
		assertEquals(13, GameScreen.screenId);
		Game.press(Game.FIRE);
		assertEquals(4, GameScreen.screenId);
		Game.press(Game.DOWN, Game.FIRE);
		assertEquals(9, GameScreen.screenId);
		Game.press(Game.FIRE);
		// Fire leaves screen 9 for screen 7, and up twice reaches screen 1, whose fire starts a
		// new game.
		Game.press(Game.UP, Game.UP, Game.FIRE);
		Game.waitFor(() -> WorldMap.state == GameScreen.STATE_RUNNING && GameScreen.paintReady);

		Game.walkTo(2);
		Game.apply(0);
		int x = GameScreen.instance.scrollX;
		// The right soft key saves, pausing on screen 2; the saved record must exceed 100
		// characters.
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor(() -> WorldMap.state == GameScreen.STATE_PAUSED);
		assertEquals(2, GameScreen.screenId);
		assertTrue(Game.record("le").length() > 100);
		// screen 2 goes back to the menu by itself
		Game.waitFor(() -> Game.drawn(1));

		// Down twice reaches screen 7, whose fire now shows screen 8 (a save exists). Fire goes
		// back to 7, and up then fire continues from screen 4.
		Game.press(Game.DOWN, Game.DOWN, Game.FIRE);
		assertEquals(8, GameScreen.screenId);
		Game.press(Game.FIRE);
		Game.press(Game.UP, Game.FIRE);
		Game.waitFor(() -> WorldMap.state == GameScreen.STATE_RUNNING && GameScreen.paintReady);
		assertEquals(0, GameScreen.currentStage);
		assertEquals(x, GameScreen.instance.scrollX);
		assertEquals(2, GameScreen.cardCount);
		assertEquals(1, GameScreen.stacks[1]);
		assertEquals(1, WorldMap.flags[2]);
	}
}
