import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: keys 6,5,1,8,2,5 in a level, then 0 steps through the stages a..i and back to a. */
public class CheatTest {
	@Test
	public void cheatStepsThroughAllStages() throws Exception {
		Game.newGame();
		// Before the cheat is on, 0 leaves the stage at a.
		Game.press(48);
		assertEquals(0, GameScreen.currentStage);
		Game.press(54, 53, 49, 56, 50, 53);
		assertTrue(GameScreen.instance.cheatsOn);
		for (int stage = 1; stage <= 9; stage++) {
			Game.press(48);
			Game.waitFor(() -> GameScreen.paintReady);
			// Nine stages, so the ninth press wraps back to stage 0 (a).
			assertEquals(stage % 9, GameScreen.currentStage);
			assertEquals(GameScreen.STATE_RUNNING, WorldMap.state);
			assertEquals(400, WorldMap.width);
		}
	}
}
