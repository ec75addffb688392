import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 20 in a JVM of its own, since the game does not outlive it.
 */
public class ExitTest extends Harness
{
    @Test
    public void job20ExitItemDestroysTheMidlet() throws Exception
    {
        start(null);
        MIDlet midlet = (MIDlet)get(GameMIDlet.class, null, "instance");
        tap(UP);
        tap(FIRE);
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000);
    }
}
