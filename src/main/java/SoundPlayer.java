import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the sound resources through MMAPI on a thread of its own; the type picks the content
 * type. A device without audio only leaves the game silent.
 */
public final class SoundPlayer implements Runnable {
	public static boolean soundOn = false;
	private static final String[] contentTypes = {"audio/midi", "audio/x-wav", "audio/mpeg", "audio/amr"};
	private String[] files;
	private String contentType;
	private Player player = null;
	private int request = -1;
	private int loops;
	// Counts play and stop calls, so a player created after a later call is dropped.
	private int generation = 0;

	public SoundPlayer(String[] files, int type){
		this.files = files;
		// A type out of range falls back to index 0, audio/midi.
		contentType = contentTypes[type >= 0 && type < contentTypes.length ? type : 0];
	}

	/**
	 * Starts the playing thread with the priority the setting names (MIN_PRIORITY, NORM_PRIORITY
	 * or MAX_PRIORITY).
	 */
	public final void playFile(String priority){
		Thread thread = new Thread(this);
		if("MAX_PRIORITY".equals(priority)){
			thread.setPriority(Thread.MAX_PRIORITY);
		}else if("NORM_PRIORITY".equals(priority)){
			thread.setPriority(Thread.NORM_PRIORITY);
		}else{
			// Any other name, null included, gives MIN_PRIORITY.
			thread.setPriority(Thread.MIN_PRIORITY);
		}
		thread.start();
	}

	/**
	 * Closes the current player first, so only one sound plays; the generation bump makes the
	 * worker drop a player it is still creating for an older request.
	 */
	public final synchronized void play(int index, int loopCount){
		closePlayer();
		request = index;
		loops = loopCount;
		generation++;
		notify();
	}

	/**
	 * A request of -1 sends the worker back to waiting; the bump discards a player still being
	 * created.
	 */
	public final synchronized void stop(){
		closePlayer();
		request = -1;
		generation++;
	}

	private void closePlayer(){
		if(player != null){
			try{
				player.stop();
			}catch(Exception e){
			}
			player.close();
			player = null;
		}
	}

	/**
	 * Creation and realize run outside the lock, so play and stop never wait on resource loading.
	 */
	public void run(){
		while(true){
			int index;
			int count;
			int gen;
			synchronized(this){
				while(request == -1){
					try{
						wait();
					}catch(InterruptedException e){
					}
				}
				index = request;
				count = loops;
				gen = generation;
				// Taken once, so the same request never starts two players.
				request = -1;
			}
			Player p = null;
			try{
				p = Manager.createPlayer(getClass().getResourceAsStream(files[index]), contentType);
				p.realize();
				p.setLoopCount(count);
			}catch(Throwable e){
				// A missing resource or unsupported type skips the sound and the loop waits again.
				p = null;
			}
			synchronized(this){
				// Starts only if no play or stop came in since the request was taken; otherwise
				// the new player is closed unused.
				if(p != null && gen == generation){
					player = p;
					try{
						p.start();
					}catch(Throwable e){
						// A failed start closes and clears the player just stored.
						closePlayer();
					}
				}else if(p != null){
					p.close();
				}
			}
		}
	}
}
