/**
 * Keeps the demo notice in front: showDemo loops while running is true, and Exit clears it.
 */
public class KeepAlivePlayer {
	/**
	 * Volatile, so a clear made by Exit is seen by the showDemo loop without locking.
	 */
	public volatile boolean running = false;

	public void start2(){
		running = true;
	}
}
