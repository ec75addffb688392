import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The pickups of the current level and the count of treasures still to take.
 */
public class ScoreBoard
{
    public int remaining;
    private GameCanvas game;
    private Vector pickups;

    public ScoreBoard(GameCanvas g)
    {
        game = g;
        pickups = new Vector();
    }

    /**
     * One Pickup for each pickup tile of the map, with y at the tile's bottom edge. remaining
     * counts the treasures among them.
     */
    public void reset()
    {
        pickups.removeAllElements();
        remaining = 0;
        for (int row = 0; row < Hud.tileMap.length; row++)
        {
            for (int col = 0; col < Hud.tileMap[row].length; col++)
            {
                int kind = Hud.tileMap[row][col];
                if (kind < 55)
                    continue;
                pickups.addElement(new Pickup(col * 16, row * 16 + 16, kind));
                switch (kind)
                {
                    case 55:
                    case 56:
                    case 78:
                    case 79:
                    case 84:
                    case 85:
                    case 86:
                    case 87:
                        remaining++;
                        break;
                }
            }
        }
    }

    public void update()
    {
        // As in EntityManager, the index advances only past a pickup that stays.
        for (int i = 0; i < pickups.size(); )
        {
            Pickup pickup = (Pickup)pickups.elementAt(i);
            pickup.checkPlayerContact();
            if (!pickup.active)
                pickups.removeElementAt(i);
            else
                i++;
        }
    }

    public void draw(Graphics g)
    {
        for (int i = 0; i < pickups.size(); i++)
        {
            ((Pickup)pickups.elementAt(i)).render(g);
        }
    }
}
