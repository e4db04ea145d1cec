import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Job 14, type WAP: after 45 s the demo notice stays in front; Link opens the URL, Exit ends. */
public class DemoNoticeTest {
	@Test
	public void noticeStaysInFrontLinkOpensUrlExitEnds() throws Exception {
		Game.toMenu();
		Display display = Display.getDisplay(GameMIDlet.instance);
		// At 40 s the notice is not shown yet; it is due at 45 s.
		Thread.sleep(40000);
		assertSame(GameMIDlet.gameScreen, display.getCurrent());
		Game.waitFor(() -> display.getCurrent() instanceof Form);
		Form form = (Form) display.getCurrent();
		assertEquals("Attention!", form.getTitle());
		assertEquals("Demo-version", form.getTicker().getString());
		// Within 600 ms the keep-alive loop puts the notice back in front.
		display.setCurrent(GameMIDlet.gameScreen);
		Thread.sleep(600);
		assertSame(form, display.getCurrent());

		// the host reports the URL handed to platformRequest
		StringBuffer log = new StringBuffer();
		Message.addListener((level, title, text, e) -> log.append(text));
		Game.command(form, "Link");
		Game.waitFor(() -> log.indexOf("http://wap.store.example/buy/?prodID=PRODUCT_ID") >= 0);
		// Link leaves the notice in front.
		assertSame(form, display.getCurrent());

		Game.command(form, "Exit");
		// Exit ends the MIDlet, so the host's current MIDlet changes.
		Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
	}
}
