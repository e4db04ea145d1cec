import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Hands the demo thread, the notice form's commands and the SMS outcome to AppController.
 */
public class ControllerBridge implements Runnable, CommandListener {
	public void run(){
		AppController.showDemo();
	}

	public void commandAction(Command c, Displayable d){
		AppController.onCommand(c, d);
	}

	/**
	 * Runs on the SmsSender thread, once per send, after every text was tried or the first one
	 * failed.
	 */
	public void sendResult(boolean success){
		AppController.showResult(success);
	}
}
