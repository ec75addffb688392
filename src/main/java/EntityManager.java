/*
 * Keeps the live entities in insertion order: update advances each one and removes any that became
 * inactive, draw paints those that remain, and spawn builds new entities at a position with a
 * type.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EntityManager
{
    private Vector entities = new Vector();

    public EntityManager()
    {
        Entity.init();
    }

    public void draw(Graphics g)
    {
        for (int i = 0; i < entities.size(); i++)
        {
            Entity entity = (Entity)entities.elementAt(i);
            entity.draw(g);
        }
    }

    public void update()
    {
        // The index only moves on when the entity stays, because removeElementAt shifts the next
        // entity into slot i. Incrementing after a removal would skip that entity for this update.
        for (int i = 0; i < entities.size(); )
        {
            Entity entity = (Entity)entities.elementAt(i);
            entity.update();
            if (!entity.active)
                entities.removeElementAt(i);
            else
                i++;
        }
    }

    public void clear()
    {
        entities.removeAllElements();
    }

    public void add(Entity entity)
    {
        entities.addElement(entity);
    }

    public void spawn(int x, int y, int type)
    {
        add(new Entity(x, y, type));
    }
}
