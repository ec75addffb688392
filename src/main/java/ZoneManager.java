import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ZoneManager
{
    public Vector objects;
    private GameCanvas game;
    private int[][] layout;
    /**
     * This countdown, which freezes the guards, is static and shared. It is reset by build and by
     * GameCanvas after a death.
     */
    public static byte freezeCountdown = 0;

    public ZoneManager(GameCanvas g)
    {
        game = g;
        objects = new Vector();
    }

    public void clear()
    {
        objects.removeAllElements();
    }

    public void build()
    {
        // build resets the countdown and removes old enemies before creating the new layout.
        freezeCountdown = 0;
        clear();
        // Enemy images are loaded before any Enemy is constructed.
        Enemy.loadImages();
        // The layout repeats every five levels. For example, level 6 uses the same layout as level
        // 1. Each row is {x, y, type} for one Enemy.
        switch (game.level % 5)
        {
            case 0:
            case 5:
            {
                layout = new int[][]
                {
                    {16, 79, 5},
                    {16, 239, 4},
                    {176, 127, 2}
                };
                break;
            }
            case 1:
            {
                layout = new int[][]
                {
                    {16, 239, 4},
                    {192, 127, 5},
                    {192, 239, 6}
                };
                break;
            }
            case 2:
            {
                layout = new int[][]
                {
                    {112, 159, 4},
                    {192, 47, 2},
                    {32, 63, 5}
                };
                break;
            }
            case 3:
            {
                layout = new int[][]
                {
                    {208, 207, 1},
                    {48, 63, 4},
                    {192, 143, 5}
                };
                break;
            }
            case 4:
            {
                layout = new int[][]
                {
                    {64, 191, 2},
                    {48, 111, 3},
                    {192, 207, 6}
                };
                break;
            }
        }
        if (layout != null)
        {
            for (int i = 0; i < layout.length; i++)
            {
                Enemy e = new Enemy(layout[i][0], layout[i][1], layout[i][2]);
                objects.addElement(e);
            }
        }
    }

    public void draw(Graphics g)
    {
        for (int i = 0; i < objects.size(); i++)
        {
            ((Enemy)objects.elementAt(i)).render(g);
        }
    }

    public void tick()
    {
        for (int i = 0; i < objects.size(); i++)
        {
            ((Enemy)objects.elementAt(i)).update();
        }
        // The countdown drops by one per tick and stops at 0. A value of 5 lasts 5 play frames,
        // about 600 ms at 120 ms each.
        if (freezeCountdown > 0)
            freezeCountdown--;
    }
}
