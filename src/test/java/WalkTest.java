import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: new game loads level a; the hero walks both ways and the camera follows. */
public class WalkTest {
	@Test
	public void heroWalksAndCameraFollows() throws Exception {
		Game.newGame();
		assertEquals(0, GameScreen.currentStage);
		assertEquals(400, WorldMap.width);
		// A new game starts the hero at x 20 with the camera at the left edge.
		assertEquals(20, GameScreen.instance.scrollX);
		assertEquals(0, GameScreen.instance.cameraX);
		Game.walkTo(6);
		int x = GameScreen.instance.scrollX;
		assertTrue(x > 200);
		// Away from the edges the camera keeps the hero 83 pixels right of its left side.
		assertEquals(x - 83, GameScreen.instance.cameraX);
		Game.walkTo(1);
		assertTrue(GameScreen.instance.scrollX < 60);
		// Near the left edge the camera stays at 0.
		assertEquals(0, GameScreen.instance.cameraX);
		// the hero stops at the level's left edge
		Game.press(Game.LEFT);
		GameScreen.instance.keyPressed(Game.LEFT);
		Thread.sleep(2000);
		GameScreen.instance.keyReleased(Game.LEFT);
		assertTrue(GameScreen.instance.scrollX > -5 && GameScreen.instance.scrollX <= 0);
	}
}
