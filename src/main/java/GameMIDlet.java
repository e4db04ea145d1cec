/*
 * Lifecycle entry point. The constructor publishes the instance, and startApp runs AppController's
 * start hook, creates the GameScreen once, shows it and calls showNotify. pauseApp calls
 * hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;
        public static GameScreen gameScreen;

	public static boolean started = false;
	
	public GameMIDlet(){
		instance = this;
	}
	
	public void destroyApp(boolean unconditional){
	}
	
	public void pauseApp(){
		GameScreen.instance.hideNotify();
	}
	
	public final void setScreen(Displayable screen){
        Display.getDisplay(this).setCurrent(screen);
    }    
    
	public void startApp(){
        AppController.startApp(this);
        // Kept across resumes, so returning from a pause reuses the same screen.
        if(gameScreen == null){
            gameScreen = new GameScreen(this);
        }
        setScreen(gameScreen);
        GameScreen.instance.showNotify();
		started = true;
	}
}
