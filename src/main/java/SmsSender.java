import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the purchase texts as SMS through WMA on its own thread and reports the outcome to the
 * bridge: success only when every text was sent.
 */
public class SmsSender implements Runnable {
	private String[] numbers;
	private String[] texts;
	private ControllerBridge bridge;

	/**
	 * Probes for WMA by class name; any Throwable, NoClassDefFoundError included, means no SMS
	 * support.
	 */
	public static boolean isSupported(){
		try{
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		}catch(Throwable e){
			return false;
		}
	}

	public void send(String[] numbers, String[] texts, ControllerBridge bridge){
		this.numbers = numbers;
		this.texts = texts;
		this.bridge = bridge;
		new Thread(this).start();
	}

	public void run(){
		boolean success = true;
		// Stops at the first failure, so later texts are never sent; numbers must be at least as
		// long as texts.
		for(int i = 0; i < texts.length && success; i++){
			MessageConnection conn = null;
			try{
				conn = (MessageConnection) Connector.open("sms://" + numbers[i]);
				TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(texts[i]);
				conn.send(message);
			}catch(Throwable e){
				success = false;
			}
			// Runs whether or not the send failed; any error from close is ignored.
			try{
				conn.close();
			}catch(Throwable e){
			}
		}
		// Reported once per send; an empty texts array reports success.
		bridge.sendResult(success);
	}
}
