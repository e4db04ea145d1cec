/*
 * Checks what start leaves loaded: the spr image, screen 0, the text table, the game screen as
 * current display, and bitmap fonts with glyphs and measured widths. A second test reads a small
 * settings resource.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Jobs 1 and 13: start, spr, sound prompt, bitmap spriteSets. */
public class StartTest {
	@Test
	public void startShowsSplashThenSoundPromptWithBitmapFonts() throws Exception {
		Game.start("game.jad");
		assertNotNull("spr image loaded", GameScreen.spr);
		assertEquals(0, GameScreen.screenId);
		assertEquals("Play with sound?", GameScreen.texts[0]);
		assertEquals("Version: 1.0.0", GameScreen.texts[16]);
		assertSame(GameMIDlet.gameScreen, Display.getDisplay(GameMIDlet.instance).getCurrent());
		for (int i = 0; i < 2; i++) {
			assertFalse(GameScreen.spriteSets[i].useSystemFont);
			assertTrue(GameScreen.spriteSets[i].charSets[0].indexOf('H') >= 0);
		}
		assertEquals(9, GameScreen.spriteSets[0].getLineHeight());
		assertTrue(GameScreen.spriteSets[0].getTextWidth("Hands") > GameScreen.spriteSets[0].getTextWidth("Hand"));
	}

	@Test
	public void settingsReadOnPastEmptyLinesAndEmptyValues() throws Exception {
		// B has an empty value and empty lines sit among the entries, yet C after them must still
		// be found.
		ResourceFile res = new ResourceFile("/lines.txt", false, null);
		assertEquals("1", res.getString("A"));
		assertEquals("", res.getString("B"));
		assertEquals("3", res.getString("C"));
	}
}
