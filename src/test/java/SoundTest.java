import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the sound prompt and the options toggle set the sound and store it in le_c. */
public class SoundTest {
	@Test
	public void soundChoiceIsToggledAndStored() throws Exception {
		Game.start("game.jad");
		// Right soft answers No: sound off, stored as 0.
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor(() -> GameScreen.screenId == 1);
		assertEquals(0, GameScreen.flagTable[0]);
		assertEquals(0, Game.record("le_c").charAt(0));
		// Three downs reach Options (10); its fire opens screen 3, where fire toggles.
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
		assertEquals(3, GameScreen.screenId);
		Game.press(Game.FIRE);
		assertEquals(1, GameScreen.flagTable[0]);
		assertEquals(1, Game.record("le_c").charAt(0));
		assertEquals(3, GameScreen.screenId);
		Game.press(Game.FIRE);
		assertEquals(0, GameScreen.flagTable[0]);
		assertEquals(0, Game.record("le_c").charAt(0));
	}
}
