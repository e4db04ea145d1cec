import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: stage changes (delayed, immediate with a target place) and the path menu. */
public class StageTest {
	@Test
	public void stagesChangeAndPathMenuLeads() throws Exception {
		Game.newGame();
		Game.walkTo(2);
		Game.apply(0);
		// Three uses of hands empty the chest: the key, the rope, the coin.
		Game.apply(0);
		Game.apply(0);
		Game.walkTo(3);
		Game.apply(3);
		Game.walkTo(4);
		// Record 5: the map at region 4 shows slot 1 during a 10-frame delay, then changes to
		// stage b.
		Game.apply(2);
		// the gate shows open while the change waits, then stage b loads at its region 0
		assertEquals(1, GameScreen.instance.slots[0]);
		assertEquals(0, GameScreen.currentStage);
		Game.waitFor(() -> GameScreen.currentStage == 1 && GameScreen.paintReady);
		assertEquals(0, GameScreen.instance.scrollX);

		Game.walkTo(1);
		Game.apply(0);
		Game.waitFor(() -> GameScreen.currentStage == 0 && GameScreen.paintReady);
		// Region 1 of b leads back to a at region 4: 4 * 40 = 160.
		assertEquals(160, GameScreen.instance.scrollX);

		Game.walkTo(6);
		Game.apply(0);
		assertTrue(GameScreen.instance.menuOpen);
		// Up twice stops at the top; down then selects index 1.
		Game.press(Game.UP);
		Game.press(Game.UP);
		Game.press(Game.DOWN);
		assertEquals(1, GameScreen.instance.menuIndex);
		Game.press(Game.FIRE);
		assertFalse(GameScreen.instance.menuOpen);
		assertEquals(GameScreen.menuTargets[1], GameScreen.currentStage);
	}
}
