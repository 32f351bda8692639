/*
 * Entry point of the game: the constructor keeps a static reference so exit() can reach the
 * running MIDlet, and startApp builds the single GameCanvas only on its first call, since the
 * platform may call startApp again after a pause.
 */
import javax.microedition.midlet.MIDlet;

//#######################################################################################
//## CLASE : GameMidlet.java
//## El midlet principal del juego, controla la instancia del programa.
//#######################################################################################
public class GameMidlet extends MIDlet {

	public static GameMidlet instance;
    public static GameCanvas game;

	public boolean started = false;

	public GameMidlet(){
		instance = this;
	}

	public void startApp(){
        if ( !started ) {
			started = true;
            game = new GameCanvas( this );
        }
	}

	public void pauseApp(){}

	public void destroyApp(boolean unconditional){}

	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this, a second exit() call would throw a NullPointerException.
		instance = null;
	}

}
