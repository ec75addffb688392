/*
 * Plays MIDI or WAV resources through MMAPI players, keeping one current player plus an optional
 * cache of preloaded ones. Names are turned into absolute jar paths. play either starts the
 * current track again or swaps to a new one. stop releases the current player, closing it only
 * when it is not cached.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer
{
    private Player player;
    private String currentTrack;
    private Hashtable cache;

    public void preload(String resource)
    {
        // Each path is loaded and prefetched once. A resource that fails to load is not cached, so
        // a later play tries to load it again.
        resource = normalizePath(resource);
        if (cache == null)
            cache = new Hashtable();
        if (!cache.containsKey(resource))
        {
            Player p = createPlayer(resource);
            if (p != null)
                cache.put(resource, p);
        }
    }

    public void play(String resource, int loopCount)
    {
        resource = normalizePath(resource);
        // When the resource is already current, the existing player is started again without being
        // stopped or swapped.
        if (resource.equals(currentTrack))
        {
            startPlayer(loopCount, resource);
        }
        else
        {
            playTrack(resource, loopCount, true);
        }
    }

    /**
     * When alwaysReset is false, a started player is left playing as it is.
     */
    private void playTrack(String resource, int loopCount, boolean alwaysReset)
    {
        if (!alwaysReset && player != null && player.getState() == Player.STARTED)
            return;

        // The current player is stopped first. With a cache, the cached player is reused, or a
        // new uncached one is created.
        stop();
        if (cache != null)
        {
            player = (Player)cache.get(resource);
            if (player == null)
                player = createPlayer(resource);
        }
        else
        {
            player = createPlayer(resource);
        }
        startPlayer(loopCount, resource);
    }

    /**
     * Returns null when the resource is missing or any MMAPI step fails. Callers are then left
     * with no player, and startPlayer does nothing.
     */
    private Player createPlayer(String resource)
    {
        try
        {
            InputStream stream = getClass().getResourceAsStream(resource);
            if (stream == null)
                return null;

            Player p = Manager.createPlayer(stream, mimeType(resource));
            p.realize();
            p.prefetch();
            return p;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void startPlayer(int loops, String resource)
    {
        if (player == null)
            return;

        try
        {
            // Loop counts of 0 or below -1 are skipped, because setLoopCount rejects 0. The player
            // then keeps its previous loop count, and -1 loops forever.
            if (loops >= 1 || loops == -1)
                player.setLoopCount(loops);
            player.start();
            currentTrack = resource;
        }
        catch (Exception e)
        {
        }
    }

    public void stop()
    {
        if (player != null)
        {
            try
            {
                player.stop();
                // A cached player stays open, so a later play can start it again.
                if (cache == null || !cache.contains(player))
                    player.close();
                player = null;
            }
            catch (MediaException e)
            {
            }
        }
        currentTrack = null;
    }

    /**
     * For example, "death" becomes "/death.mid", while "/jingle.wav" is left as it is.
     */
    private String normalizePath(String resource)
    {
        if (!resource.startsWith("/"))
            resource = "/" + resource;
        if (resource.indexOf(".") == -1)
            resource = resource + ".mid";
        return resource;
    }

    private String mimeType(String resource)
    {
        if (resource.endsWith(".wav"))
            return "audio/x-wav";
        return "audio/midi";
    }
}
