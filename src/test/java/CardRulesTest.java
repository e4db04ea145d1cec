import static org.junit.Assert.*;

import org.junit.Test;

/** The record rules under job 4: a sound record, a delayed slot change, an unmet flag condition. */
public class CardRulesTest {
	@Test
	public void recordConditionsAndDelays() throws Exception {
		Game.newGame();
		Game.walkTo(2);
		Game.apply(0);
		// the key at the old man plays sound 2 and shows text 59
		Game.walkTo(1);
		Game.apply(1);
		// messageId counts from text 36, so messageId 23 is text 59.
		assertEquals(59, GameScreen.messageId + 36);

		// the lever opens the gate (slot 1) for 20 frames, then the old state comes back
		Game.walkTo(5);
		Game.apply(0);
		assertEquals(1, GameScreen.instance.slots[0]);
		// Still open after a second; the test then waits for slot 0 to go back to 0.
		Thread.sleep(1000);
		assertEquals(1, GameScreen.instance.slots[0]);
		Game.waitFor(() -> GameScreen.instance.slots[0] == 0);

		// the exit door takes the key only once flag 24 (the map bought) is set
		Game.walkTo(7);
		Game.apply(1);
		// Text 146 is the refusal when a record's flag condition is not met.
		assertEquals(146, GameScreen.messageId + 36);
		assertEquals(GameScreen.STATE_RUNNING, WorldMap.state);
		assertEquals(0, WorldMap.flags[107]);
	}
}
