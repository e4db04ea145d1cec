import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: the message panel opens, shows its rows, and fire skips to the end and closes it. */
public class MessageTest {
	@Test
	public void panelShowsTextAndFireSkips() throws Exception {
		Game.newGame();
		Game.walkTo(1);
		Game.apply(0);
		assertEquals(58, GameScreen.messageId + 36);
		assertTrue(GameScreen.world.countRows(58) > 2);
		Thread.sleep(300);
		// Part way through after 300 ms; fire then jumps it to 30 or more.
		assertTrue(GameScreen.progressTarget > 0 && GameScreen.progressTarget < 30);
		Game.press(Game.FIRE);
		assertTrue(GameScreen.progressTarget >= 30);
		Game.waitFor(() -> GameScreen.instance.wait);
		Game.press(Game.FIRE);
		// 100 marks the panel closed.
		Game.waitFor(() -> GameScreen.progressTarget == 100);
		// with the panel closed, fire opens the cards again
		Game.press(Game.FIRE);
		assertTrue(GameScreen.selectionActive);
	}
}
