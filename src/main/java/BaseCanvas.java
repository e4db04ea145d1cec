/*
 * A full-screen canvas base that stores the screen size, turns two soft-key commands into key
 * presses, and sends paint to an overridable render hook. bindKeys writes two codes into
 * GameScreen.keyBindings and registers both commands with this canvas as listener. After that,
 * commandAction passes each command to keyPressed with whichever bound code swapKeys selects.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends Canvas implements CommandListener {
	public static int screenWidth = 176,
                          screenHeight = 220;
        public static int screenProfile = 3;
	public static boolean swapKeys = false;
	public static Command leftCommand = new Command("", Command.OK, 1),
						  rightCommand = new Command("", Command.SCREEN, 2);

        public BaseCanvas(){
                
		// Full-screen mode is set before the size is read, so the stored width and height match
		// the full-screen area.
		setFullScreenMode(true);
                
                screenWidth = getWidth();
		screenHeight = getHeight();
        }
	
	/**
	 * swapKeys exchanges the codes: when set, leftCommand presses binding 11 and rightCommand
	 * presses binding 9.
	 */
	public void commandAction(Command c, Displayable d){
		if(c == leftCommand){
			if(!swapKeys){
				keyPressed(GameScreen.keyBindings[9][0]);
			}else{
				keyPressed(GameScreen.keyBindings[11][0]);
			}
			
		}else if(c == rightCommand){
			if(swapKeys){
				keyPressed(GameScreen.keyBindings[9][0]);
			}else{
				keyPressed(GameScreen.keyBindings[11][0]);
			}			
		}
	}
	

	
	public final void bindKeys(){
		GameScreen.keyBindings[9][0] = 1048570;
		GameScreen.keyBindings[11][0] = 1048571;

		addCommand(leftCommand);
		addCommand(rightCommand);
		setCommandListener(this);
	}	
	
	public void paint(Graphics g){
		render(g);
	}	

	public void render(Graphics g){		
	}
	
	
	/**
	 * Returns false if platformRequest throws; otherwise returns its result.
	 */
	public static boolean openUrl(String url){
		boolean result = false;
		try{
			result = GameMIDlet.instance.platformRequest(url);
		}catch(Exception e){}
		return result;
	}
	
	/**
	 * serviceRepaints blocks until the queued paint has run, so drawing is done when this returns.
	 */
	public final void redraw(){
		repaint();
		serviceRepaints();
	}
}
