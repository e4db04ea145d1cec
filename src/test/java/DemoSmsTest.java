/*
 * Starts the game from the SMS settings descriptor and waits for the demo notice form. It then
 * presses the form's Link command and checks that the failed send leaves the form current with one
 * item holding the fail text, and with no record in the licence store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 14, type SMS_FULL: Link tries the SMS; with no operator it fails and no licence is saved. */
public class DemoSmsTest {
	@Test
	public void failedSmsShowsFailTextAndSavesNoLicence() throws Exception {
		Game.start("src/test/resources/sms.jad");
		Display display = Display.getDisplay(GameMIDlet.instance);
		// Sleeps 44 s first because Game.waitFor gives up after 15 s; this leaves the notice that
		// long to appear.
		Thread.sleep(44000);
		Game.waitFor(() -> display.getCurrent() instanceof Form);
		Form form = (Form) display.getCurrent();
		assertTrue(((StringItem) form.get(0)).getText().startsWith("To get this game just press"));
		Game.command(form, "Link");
		Thread.sleep(2000);
		assertEquals(1, form.size());
		assertEquals("Xxx", ((StringItem) form.get(0)).getText());
		RecordStore licence = RecordStore.openRecordStore("_bla_bla", true);
		assertEquals(0, licence.getNumRecords());
		licence.closeRecordStore();
		assertSame(form, display.getCurrent());
	}
}
