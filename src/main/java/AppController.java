/*
 * Runs a demo-version purchase gate for a MIDlet. startApp checks for a stored license byte; when
 * none is found, it starts a thread on a ControllerBridge and deletes this suite's record stores.
 * showDemo waits 45 seconds, then builds the purchase form in loadSettings from JAD properties and
 * a translation resource. It keeps that form on screen for as long as splash.running stays true.
 * onCommand either opens the purchase URL (type WAP) or sends an SMS, and showResult shows the
 * outcome and stores the license for type SMS_FULL. The static state is shared, so startApp must
 * run first and loadSettings must build the form and commands before onCommand or showResult are
 * used.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AppController {
	/**
	 * Set by startApp; every other method reads app properties and the display through it, so it
	 * must be assigned before anything else runs.
	 */
	public static MIDlet midlet;

	/**
	 * Filled lazily on the first translate call from the /trfile resource; stays null until then.
	 */
	private static Hashtable translations;
	private static boolean initialized = false;
	private static final int CANCEL_CMD = 1;
	private static final int PROCEED_CMD = 2;
	private static Command proceedCommand;
	private static Command cancelCommand;
	/**
	 * Templates whose %TEXT_SMS%, %PHONE_NUMBER% and %PRICE_SMS% placeholders are filled in by
	 * loadSettings; the first is shown when SMS can be sent, the second otherwise.
	 */
	private static String smsMessage = "To get this game just press «Link».  Go now?";
	private static String noSmsMessage = "To get this game just go to the link http://wap.store.example/buy/?prodID=%TEXT_SMS%. Go now?";
	private static String successText = "Xxx";
	private static String failText = "Xxx";
	private static String priceText = "xxx";
	/**
	 * Kept as one-element arrays so they can be passed straight to SmsSender.send; loadSettings
	 * overwrites index 0 from the JAD.
	 */
	private static String[] smsTexts = { "PRODUCT_ID" };
	/**
	 * For type WAP, this "number" is the URL passed to UrlLauncher.openUrl.
	 */
	private static String[] phoneNumbers = { "http://wap.store.example/buy/?prodID=PRODUCT_ID" };
	/**
	 * Always null; every null comparison in the class goes through it.
	 */
	private static Object nullValue = null;
	private static Form form;
	/**
	 * Created by loadSettings; its running flag keeps showDemo's loop alive and is cleared when
	 * the Exit command arrives.
	 */
	private static KeepAlivePlayer splash = null;

	/**
	 * Only type SMS_FULL can hold a license, which is record 1 whose first byte is 127. Any
	 * exception leaves the result false; if openStore throws, rs stays null and closeStore's catch
	 * absorbs the failure.
	 */
	private static boolean hasLicense() {
		if (getType() != 1) {
			return false;
		}
		boolean result = false;
		RecordStore rs = (RecordStore) nullValue;
		try {
			rs = openStore();
			if (rs.getNumRecords() != 0 && rs.getRecord(1)[0] == 127) {
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeStore(rs);
		}
		return result;
	}

	private static RecordStore openStore() throws Exception {
		// The create flag is true, so the first call makes the store instead of failing.
		return RecordStore.openRecordStore("_bla_bla", true);
	}

	private static void closeStore(RecordStore rs) {
		try {
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Overwrites record 1 when the store already has records, otherwise adds it; in a new store
	 * the first added record gets id 1, which is where hasLicense looks.
	 */
	private static void saveLicense() {
		RecordStore rs = (RecordStore) nullValue;
		try {
			rs = openStore();
			byte[] arr = { 127 };
			if (rs.getNumRecords() != 0) {
				rs.setRecord(1, arr, 0, 1);
			} else {
				rs.addRecord(arr, 0, 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeStore(rs);
		}
	}

	/**
	 * Runs only when no license was found. If deleting a store fails, the store is opened and then
	 * closed twice, releasing one open held elsewhere before the delete is retried. Any further
	 * failure only skips that store.
	 */
	private static void deleteOldStores() {
		String[] storeNames = RecordStore.listRecordStores();
		// listRecordStores returns null when the suite owns no stores.
		if (storeNames == nullValue) return;
		for (int i = 0; i < storeNames.length; i++) {
			try {
				try {
					RecordStore.deleteRecordStore(storeNames[i]);
				} catch (RecordStoreException ex2) {
					RecordStore rs = RecordStore.openRecordStore(storeNames[i], false);
					rs.closeRecordStore();
					rs.closeRecordStore();
					RecordStore.deleteRecordStore(storeNames[i]);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Type WAP depends only on URL launching. Otherwise SMS support decides, unless the translated
	 * "provider" matches a fixed name; in that case the JAD property noSMS decides, allowing SMS
	 * when it is absent or "0".
	 */
	private static boolean canSendSms() {
		if (getType() == 2) {
			return UrlLauncher.isSupported();
		}
		boolean flag1 = SmsSender.isSupported();
		if ("Iricom".equals(translate("provider"))) {
			flag1 = ("0".equals(midlet.getAppProperty("noSMS")) || midlet.getAppProperty("noSMS") == nullValue);
		}
		return flag1;
	}

	/**
	 * Replaces only the first occurrence, e.g. replace("a%X%b%X%", "%X%", "1") gives "a1b%X%".
	 */
	private static String replace(String s, String s2, String s3) {
		int n;
		if ((n = s.indexOf(s2)) != -1) {
			return s.substring(0, n) + s3 + s.substring(n + s2.length());
		}
		return s;
	}

	private static String translate(String name) {
		if (translations == (Object) nullValue) {
			translations = new Hashtable();
			try {
				// Each entry is a readUTF string "key: value"; the loop ends when readUTF throws
				// at end of stream, and the empty catch swallows that.
				DataInputStream dis = new DataInputStream(midlet.getClass().getResourceAsStream("/trfile"));
				String str;
				while ((str = dis.readUTF()) != (Object) nullValue) {
					int n;
					if ((n = str.indexOf(':')) > -1) {
						String name2 = str.substring(0, n);
						// The value starts two characters after the colon, skipping the ": "
						// separator, so "provider: X" maps provider to "X".
						String name3 = str.substring(n + 2, str.length());
						translations.put(name2, name3);
					}
				}
				dis.close();
			} catch (Exception ex) {
			}
		}
		String result;
		// An unknown key is returned as itself, so callers can pass literal text.
		if ((result = (String) translations.get(name)) == (Object) nullValue) return name;
		return result;
	}

	/**
	 * The property name itself goes through translate first. A value that is absent, or blank
	 * after trimming, yields defval.
	 */
	private static String getSetting(String key, String defval) {
		String result =  midlet.getAppProperty(translate(key));
		if (result != (Object)nullValue) {
			if ((result = result.trim()).length() == 0) {
				result = (String)nullValue;
			}
		}
		if (result == (Object)nullValue) {
            return defval;
        }
		return result;
	}

	private static void loadSettings() {
		System.gc();
		smsTexts[0] = getSetting("Text_SMS", smsTexts[0]);
		phoneNumbers[0] = getSetting("Phone_Number", phoneNumbers[0]);
		priceText = getSetting("Price_SMS", priceText);
		smsMessage = getSetting("Msg_With_SMS", smsMessage);
		noSmsMessage = getSetting("Msg_No_SMS", noSmsMessage);

		// Placeholders are substituted only after all settings are read, and each placeholder is
		// replaced once.
		smsMessage = replace(smsMessage, "%TEXT_SMS%", smsTexts[0]);
		smsMessage = replace(smsMessage, "%PHONE_NUMBER%", phoneNumbers[0]);
		smsMessage = replace(smsMessage, "%PRICE_SMS%", priceText);
		noSmsMessage = replace(noSmsMessage, "%TEXT_SMS%", smsTexts[0]);
		noSmsMessage = replace(noSmsMessage, "%PHONE_NUMBER%", phoneNumbers[0]);
		noSmsMessage = replace(noSmsMessage, "%PRICE_SMS%", priceText);
		// Form and commands are created only once, so repeated calls reuse the same objects that
		// onCommand compares against.
		if (form == (Object) nullValue) {
			form = new Form("Attention!");
		}
		if (proceedCommand == (Command) nullValue) {
			// Command type 1 is Command.SCREEN.
			proceedCommand = new Command("Link", 1, PROCEED_CMD);
		}
		if (cancelCommand == null) {
			cancelCommand = new Command("Exit", Command.EXIT, CANCEL_CMD);
		}
		// Clearing first stops a repeated call from appending the message twice.
		clearForm();
		form.setTicker(new Ticker("Demo-version"));
		if (canSendSms()) {
			form.append(smsMessage);
			form.addCommand(proceedCommand);
		} else {
			form.append(noSmsMessage);
		}
		form.addCommand(cancelCommand);
		form.setCommandListener(new ControllerBridge());
		splash = new KeepAlivePlayer();
	}

	/**
	 * Returns quietly if loadSettings has not yet created the form.
	 */
	private static void clearForm() {
		if (form == (Object) nullValue) {
            return;
        }
		for (int i = 0, n = form.size(); i < n; i++) {
			form.delete(i);
		}
	}

	/**
	 * Maps the JAD "type" property: "WAP" gives 2, "SMS_FULL" gives 1, anything else 0.
	 */
	public static int getType() {
		String temp = midlet.getAppProperty("type");
		if (temp.equals("WAP")) {
			return 2;
		}
		if (temp.equals("SMS_FULL")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Only events from the purchase form are handled. "Link" in WAP mode opens the URL; in SMS
	 * mode it removes itself so the SMS cannot be sent twice, then hands the message to SmsSender
	 * with a new ControllerBridge. Any other command stops the splash loop and ends the MIDlet.
	 */
	public static void onCommand(Command command, Displayable displayable) {
		if (displayable.equals(form)) {
			if (command.equals(proceedCommand)) {
				if (AppController.getType() == 2) {
					UrlLauncher.openUrl(midlet, phoneNumbers[0]);
				} else {
					clearForm();
					form.removeCommand(proceedCommand);
					form.append("Xxx");
					SmsSender sMS = new SmsSender();
					sMS.send(phoneNumbers, smsTexts, new ControllerBridge());
				}
			} else {
				if (splash != nullValue) {
                    splash.running =false;
                }

                midlet.notifyDestroyed();
			}
		}
	}

	public static void startApp(MIDlet midlet) {
		AppController.midlet = midlet;
		if (!hasLicense()) {
            new Thread(new ControllerBridge()).start();
            deleteOldStores();
		}
	}

	/**
	 * Blocks its caller for at least 45 seconds and then until splash.running turns false, so it
	 * has to run on a background thread.
	 */
	public static void showDemo() {
		try {
			Thread.currentThread();
			Thread.sleep(45000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		loadSettings();
		Display.getDisplay(midlet).setCurrent(form);
        splash.start2();
		// Every 200 ms the form is put back if anything else became current, so the user cannot
		// leave it until Exit clears running.
		while (splash.running) {
			if (Display.getDisplay(midlet).getCurrent() != form) {
				Display.getDisplay(midlet).setCurrent(form);
			}
			try {
				Thread.currentThread();
				Thread.sleep(200);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Replaces the form text with the outcome; only a successful send in SMS_FULL mode writes the
	 * license that hasLicense checks on the next start.
	 */
	public static void showResult(boolean success) {
		clearForm();
		if (success) {
			form.append(successText);
			if (getType() == 1) {
				saveLicense();
			}
		} else {
			form.append(failText);
		}
	}
}
