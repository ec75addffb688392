/*
 * Holds shared static helpers for the 176-pixel-wide screen: one small system font, centered and
 * aligned text drawing, image loading, and drawing one cell of a sprite sheet under a temporary
 * clip. It also provides random integers and a sleep that waits on an object's monitor. The font,
 * random source and text table are built once in the static block.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class UiUtils
{
    public static final Font font;
    private static final Random random;
    public static final String[] contactLines;
    private static final int accentColor = 0xFFFFFF;
    private static final int[] palette = {accentColor};

    static
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        random = new Random();
        contactLines = new String[]
        {
            "\u53d1\u884c\u5546:\u793a\u4f8b\u516c\u53f8",
            "\u5ba2\u670d\u7535\u8bdd:", "000-00000000",
            "\u5ba2\u670d\u90ae\u7bb1:", "game@publisher.example",
            "\u7f51\u5740:wap.publisher.example"
        };
    }

    /**
     * Every line shares one left edge, chosen so that the widest line is centered. The lines step
     * down by the font height.
     */
    public static void drawCentered(Graphics g, String[] lines, int y)
    {
        int lineHeight = font.getHeight();
        g.setColor(0xFFFFFF);
        g.setFont(font);
        int x = (176 - maxWidth(lines, 0, lines.length, font)) / 2;
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], x, y + i * lineHeight, 0);
    }

    /**
     * Any path containing /images has its first 7 characters cut off, so /images/over2.png loads
     * as /over2.png. On failure the stack trace is printed and null is returned.
     */
    public static Image loadImage(String path)
    {
        if (path.indexOf("/images") != -1)
            path = path.substring(7);

        try
        {
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws lines from index from up to but not including to, stopping at the array end. Lines
     * without a T share one left edge that centers the widest of them. A line with a T anywhere
     * loses its first character and is centered on its own.
     */
    public static void drawLines(Graphics g, String[] lines, int from, int to, int y)
    {
        int x = (176 - maxWidth(lines, from, to, font)) / 2;
        int lineHeight = font.getHeight();
        g.setColor(0xFFFFFF);
        g.setFont(font);
        int lineIndex = from;
        int offset = 0;
        while (lineIndex < to && lineIndex < lines.length)
        {
            int drawX = x;
            if (lines[lineIndex].indexOf("T") != -1)
            {
                String trimmed = lines[lineIndex].substring(1, lines[lineIndex].length());
                drawX = (176 - font.stringWidth(trimmed)) / 2;
                g.drawString(trimmed, drawX, y + offset * lineHeight, 0);
            }
            else
            {
                g.drawString(lines[lineIndex], drawX, y + offset * lineHeight, 0);
            }
            lineIndex++;
            offset++;
        }
    }

    /**
     * Lines containing a T are left out of the width, because drawLines centers them separately.
     */
    public static int maxWidth(String[] lines, int from, int to, Font f)
    {
        int maxW = 0;
        for (int i = from; i < to && i < lines.length; i++)
            if (lines[i].indexOf("T") == -1 && maxW < f.stringWidth(lines[i]))
                maxW = f.stringWidth(lines[i]);
        return maxW;
    }

    /**
     * Shows one w by h cell of a sheet at x, y. The clip bounds the target box, and the whole
     * image is offset by the cell's sheet position. For example, cell (0, 30) drawn at (10, 95)
     * places the image at (10, 65). The caller's clip is restored afterwards.
     */
    public static void drawClipped(Graphics g, Image img, int x, int y, int sheetX, int sheetY, int w, int h)
    {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        g.setClip(x, y, w, h);
        g.drawImage(img, x - sheetX, y - sheetY, 0);
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * As drawClipped, but the cell is drawn mirrored left to right.
     */
    public static void drawMirrored(Graphics g, Image img, int x, int y, int sheetX, int sheetY, int w, int h)
    {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        g.setClip(x, y, w, h);
        // drawRegion flips only the selected region, so the mirrored cell lands at x, y without
        // any offset arithmetic.
        g.drawRegion(img, sheetX, sheetY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * The remainder can be negative, so abs folds it into range. For min 2 and max 5, the range is
     * 4, the remainder falls in -3..3, and the result is 2..5.
     */
    public static int randomInt(int min, int max)
    {
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    /**
     * Fills the box black, then draws the shared RoundBorder over it with the white palette. The
     * settings stay on that singleton after the call.
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h)
    {
        RoundBorder frame = RoundBorder.getInstance();
        frame.setColors(palette);
        fillRoundedRect(g, 0, x, y, w, h);
        frame.setBounds(x, y, w, h);
        frame.draw(g);
    }

    public static void fillRoundedRect(Graphics g, int color, int x, int y, int w, int h)
    {
        g.setColor(color);
        g.fillRoundRect(x, y, w, h, 4, 4);
    }

    /**
     * Right-aligned lines end at 176 - x. With x 22, a 30-pixel string starts at 124 and ends at
     * 154. A null array draws nothing.
     */
    public static void drawTextBlock(Graphics g, String[] lines, int x, int y, int step, boolean alignLeft)
    {
        if (lines == null)
            return;

        Font f = g.getFont();
        for (int i = 0; i < lines.length; i++)
        {
            if (alignLeft)
                g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            else
                g.drawString(lines[i], 176 - x - f.stringWidth(lines[i]), y, Graphics.TOP | Graphics.LEFT);
            y += step;
        }
    }

    /**
     * Sleeps by waiting on lock's monitor, which wait requires the caller to hold, so a notify on
     * the same object can end the wait early. An interrupt also ends the wait early and is
     * swallowed.
     */
    public static void waitOn(long millis, Object lock)
    {
        synchronized (lock)
        {
            try
            {
                lock.wait(millis);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
