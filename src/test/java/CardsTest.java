import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 4 (with 13's scrolling names): cards given, refused where no record matches, swapped, and
 * the end of the game.
 */
public class CardsTest {
	/**
	 * Card codes; a card's name is text 36 + code, e.g. ROPE 5 is text 41.
	 */
	static final int HANDS = 0, KEY = 1, MAP = 2, COIN = 3, ROPE = 5;

	/**
	 * Only the first cardCount stacks are held; later entries are ignored.
	 */
	static boolean held(int card) {
		for (int i = 0; i < GameScreen.cardCount; i++) {
			if (GameScreen.stacks[i] == card) return true;
		}
		return false;
	}

	@Test
	public void cardsAppliedWhereTheHeroStands() throws Exception {
		Game.newGame();
		// region 0 holds no record: hands are refused with text 147
		Game.apply(HANDS);
		assertEquals(147, GameScreen.messageId + 36);
		assertFalse(GameScreen.selectionActive);

		Game.walkTo(2);
		Game.apply(HANDS);
		assertTrue(held(KEY));
		// Hands stay in the inventory, so hands plus the key make 2.
		assertEquals(2, GameScreen.cardCount);
		assertEquals(60, GameScreen.messageId + 36);
		Game.apply(HANDS);
		Game.apply(HANDS);
		assertTrue(held(ROPE) && held(COIN));
		assertEquals(4, GameScreen.cardCount);

		// the rope's long name scrolls, and starts over when the card changes
		Game.pick(ROPE);
		Game.waitFor(() -> GameScreen.world.scrollIndex > 2);
		Game.press(Game.LEFT);
		// lastIndex leaves 41 once LEFT selects another card, which restarts the scroll.
		Game.waitFor(() -> GameScreen.world.lastIndex != ROPE + 36);
		assertTrue(GameScreen.world.scrollIndex <= 1);
		// the left soft key closes the cards
		Game.press(Game.LEFT_SOFT);
		assertFalse(GameScreen.selectionActive);

		Game.walkTo(3);
		Game.apply(COIN);
		assertFalse(held(COIN));
		assertTrue(held(MAP));
		assertEquals(4, GameScreen.cardCount);
		assertEquals(1, WorldMap.flags[24]);
		assertEquals(1, WorldMap.flags[21]);

		Game.walkTo(7);
		Game.apply(KEY);
		// The exit door ends the game; screen 12 shows text 17, the end text.
		Game.waitFor(() -> WorldMap.state == GameScreen.STATE_PAUSED);
		assertEquals(12, GameScreen.screenId);
		// After the end the save store le holds only "-".
		assertEquals("-", Game.record("le"));
	}
}
