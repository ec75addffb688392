/*
 * Keeps a table of up to five names and scores, highest first, stored as one RecordStore record.
 * The constructor loads it. check tells whether a score qualifies, and show puts up a name
 * TextBox. commandAction then inserts the entry, writes the whole table back and returns to the
 * canvas on the ranking screen. Slots 0 to count-1 of names and scores are the filled ones, and
 * add keeps them in order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The ranking: the top five scores with names, highest first, kept in a RecordStore so they last
 * between runs.
 */
public class AchievementManager implements CommandListener
{
    private static final int SIZE = 5;
    private static final String STORE = "ranking";
    private GameCanvas game;
    private String[] names = new String[SIZE];
    private int[] scores = new int[SIZE];
    private int count;
    private Display display;
    private TextBox nameBox;
    /**
     * Set by show and read by commandAction, together with display and nameBox, so show must run
     * before the box's command fires.
     */
    private int newScore;

    public AchievementManager(GameCanvas g)
    {
        game = g;
        load();
    }

    /**
     * True when score is above 0 and would enter the list.
     */
    public boolean check(int score)
    {
        // When count is below SIZE the comparison is skipped, which also avoids reading scores[-1]
        // on an empty table. With a full table whose lowest score is 200, 201 enters and 200 does
        // not, since a tie does not displace.
        return score > 0 && (count < SIZE || score > scores[count - 1]);
    }

    /**
     * Asks for the player's name; OK enters it with score and opens the ranking screen.
     */
    public void show(Display display, GameCanvas canvas, int score)
    {
        this.display = display;
        newScore = score;
        nameBox = new TextBox("\u6392\u884c\u699c", "", 8, TextField.ANY);
        nameBox.addCommand(new Command("\u786e\u5b9a", Command.OK, 1));
        nameBox.setCommandListener(this);
        display.setCurrent(nameBox);
    }

    public void commandAction(Command c, Displayable d)
    {
        // The entry is added before save so the written record holds it.
        add(nameBox.getString(), newScore);
        save();
        display.setCurrent(game);
        game.handleMenuCommand("\u6392\u884c\u699c");
    }

    /**
     * Inserts the entry in order; the lowest one drops off a full list.
     */
    private void add(String name, int score)
    {
        // When the table is not full, the entry starts at the first free slot and count grows.
        // When it is full, the entry starts on the last slot and overwrites its lowest score.
        int i = count < SIZE ? count++ : SIZE - 1;
        // Only strictly lower scores move down, so a new equal score goes below the old one.
        // Example: adding 400 to {900, 500, 300} moves 300 to slot 3, 500 stops the loop, and 400
        // lands in slot 2.
        for (; i > 0 && scores[i - 1] < score; i--)
        {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[i] = name;
        scores[i] = score;
    }

    public void draw(Graphics g, int x, int y)
    {
        g.setFont(UiUtils.font);
        g.setColor(0x00FFFFFF);
        for (int i = 0; i < count; i++)
            g.drawString((i + 1) + ". " + names[i] + "  " + scores[i], x, y + i * UiUtils.font.getHeight(), 0);
    }

    private void load()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0)
            {
                // Record 1 holds count, then count pairs of UTF name and int score, as save writes
                // it.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                count = in.readInt();
                for (int i = 0; i < count; i++)
                {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(count);
            for (int i = 0; i < count; i++)
            {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // The first save adds the record, which a new store numbers 1; later saves overwrite
            // it.
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
