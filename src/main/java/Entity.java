import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A short-lived mark in screen coordinates. Types 100 and up are the value of the treasure just
 * taken, rising from where it lay; type 3 (one treasure left) and type 4 (the alarm) show cells 0
 * and 1 of the marks image.
 */
public class Entity
{
    private static Image image;
    public boolean active = true;
    private int x;
    private int y;
    private int type;
    private int time;

    public static void init()
    {
        if (image == null)
            image = UiUtils.loadImage("/images/mark.png");
    }

    public Entity(int x, int y, int type)
    {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * Every mark lasts 10 frames, about 1.2 s of play.
     */
    public void update()
    {
        if (type >= 100)
            y -= 2;
        if (++time >= 10)
            active = false;
    }

    public void draw(Graphics g)
    {
        if (type >= 100)
            Hud.drawCount(g, type, 1, x, y);
        else
            UiUtils.drawClipped(g, image, x, y, (type - 3) * 16, 0, 16, 16);
    }
}
