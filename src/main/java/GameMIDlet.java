/*
 * Starts the game: the MIDlet creates the canvas, shows it, and runs its loop on a separate thread
 * until the loop asks to exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
    private GameCanvas game;
    private static GameMIDlet instance;

    public static Display getDisplay()
    {
        return Display.getDisplay(instance);
    }

    public void run()
    {
        boolean exit = game.runLoop();
        if (exit) notifyDestroyed();
    }

    /**
     * The null check keeps a resume after pause from building a second canvas and thread. instance
     * must be set before the canvas is created, because getDisplay reads it.
     */
    public void startApp()
    {
        if (game != null)
            return;

        instance = this;
        game = new GameCanvas();
        getDisplay().setCurrent(game);
        new Thread(this).start();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }
}
