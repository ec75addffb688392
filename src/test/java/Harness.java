import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertTrue;

/**
 * Starts GameMIDlet in MicroEmulator inside the test JVM and drives it as a player does: real key
 * codes into keyPressed and keyReleased, the game's own loop running.
 */
public class Harness
{
    static final String MAIN_MENU = "\u4e3b\u83dc\u5355";
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, KEY_7 = 55;
    static GameCanvas game;

    /** Starts the emulator; onEachPoll runs every few ms until the canvas exists and shows the main menu. */
    static GameCanvas start(Runnable onEachPoll) throws Exception
    {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        waitFor(() -> {
            Object midlet = get(GameMIDlet.class, null, "instance");
            game = midlet == null ? null : (GameCanvas)get(GameMIDlet.class, midlet, "game");
            if (game != null && onEachPoll != null)
                onEachPoll.run();
            return game != null && game.state == 0;
        }, 20000);
        return game;
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static void tap(int keyCode)
    {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /** Holds a key until the condition holds, then releases it. */
    static void hold(int keyCode, BooleanSupplier until, long millis) throws InterruptedException
    {
        game.keyPressed(keyCode);
        try
        {
            waitFor(until, millis);
        }
        finally
        {
            game.keyReleased(keyCode);
        }
    }

    /** Waits until the loop is in a state it does not leave by itself, then opens the main menu. */
    static void mainMenu() throws InterruptedException
    {
        waitFor(() -> game.state == 0 || game.state == 3 || game.state == 10, 5000);
        if (SmsMenu.getInstance().isActive())
            tap(SOFT_RIGHT);
        game.handleMenuCommand(MAIN_MENU);
    }

    /** Starts a new game from the main menu, as its first item does, and waits for play. */
    static void newGame() throws InterruptedException
    {
        mainMenu();
        tap(FIRE);
        waitFor(() -> game.state == 3, 5000);
    }

    /** Shows another screen, so the canvas is hidden and the game loop only waits. */
    static void park() throws InterruptedException
    {
        GameMIDlet.getDisplay().setCurrent(new Form(""));
        waitFor(() -> !(Boolean)get(GameCanvas.class, game, "visible"), 5000);
        Thread.sleep(300);
    }

    static int[] paint()
    {
        Image image = Image.createImage(176, 220);
        game.paint(image.getGraphics());
        int[] rgb = new int[176 * 220];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        return rgb;
    }

    static int count(int[] rgb, int color)
    {
        int n = 0;
        for (int i = 0; i < rgb.length; i++)
            if ((rgb[i] & 0xFFFFFF) == color)
                n++;
        return n;
    }

    static Object get(Object owner, String name)
    {
        return get(owner.getClass(), owner, name);
    }

    static Object get(Class type, Object owner, String name)
    {
        try
        {
            for (Class c = type; ; c = c.getSuperclass())
            {
                try
                {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                }
                catch (NoSuchFieldException e)
                {
                    if (c.getSuperclass() == null)
                        throw e;
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
