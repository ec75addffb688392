import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 提示框
 */
public class MessageBox {
    // 存放当前要显示的文字
    private String[] lines;
    // Play frames a timed message is shown for.
    private static final int FRAMES = 15;
    private int time;

    /**
     * Only modes 1 and 3 set text; any other mode leaves the current lines unchanged.
     */
    public void setStage(byte mode) {
        switch (mode) {
            case 1:
                // 等待提示
                lines = new String[]{"请稍候..."};
                break;
            case 3:
                // 过关奖励提示
                lines = new String[]{"恭喜过关！奖", "励一条生命"};
                break;

            default:
                break;
        }
    }

    /**
     * 设置自定义的字符串
     *
     * @param aLines
     */
    public void setLines(String[] aLines) {
        lines = aLines;
    }

    /**
     * 提示信息是否需要显示
     *
     * @return
     */
    public boolean hasLines() {
        // This stays true until clear() or setLines(null).
        return lines != null;
    }

    /**
     * 绘制提示框
     *
     * @param graphics
     */
    public void draw(Graphics graphics) {
        if (lines != null) {
            // 计算并绘制提示框
            Font font = graphics.getFont();
            int n = lines.length;
            // One spare line is split as half-line padding. With 2 lines of height 16, the box is
            // 48 tall at y 94 and the text starts at 102.
            int boxHeight = (font.getHeight() * n) + font.getHeight();
            // The width is measured with the Graphics' current font while drawLines uses
            // UiUtils.font, so the two must match for the text to fit.
            int boxWidth = UiUtils.maxWidth(lines, 0, lines.length, font)
                    + 20;
            int x = (176 - boxWidth) / 2;
            int y = (220 - (font.getHeight() * n)) / 2;
            drawBox(graphics, x, y, boxWidth, boxHeight);
            // 渲染出文字
            drawLines(graphics, lines, y
                    + (font.getHeight() * (n - lines.length + 1)) / 2);
        }

    }

    /**
     * 绘制提示框
     *
     * @param graphics
     * @param x        距离左侧位置
     * @param y        距离顶部位置
     * @param width    宽
     * @param height   高
     */
    private void drawBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0);
        graphics.fillRoundRect(x, y, width, height, 10, 10);
        // The white outline reaches one pixel further right and down than the fill.
        graphics.setColor(16777215);
        graphics.drawRoundRect(x, y, width, height, 10, 10);
    }

    /**
     * 清理文本字符串
     */
    public void clear() {
        // 清除文本字符串，以便其他逻辑可以安排新消息。
        lines = null;
    }

    /**
     * 渲染出提示框文字
     *
     * @param graphics
     * @param textArr  文字数组
     * @param y        坐标
     */
    private void drawLines(Graphics graphics, String[] textArr, int y) {
        // 在该位置显示指定的文本行；含 "T" 的行去掉首字符后居中显示。
        Font font = UiUtils.font;
        final int x = (176 - UiUtils.maxWidth(textArr, 0,
                textArr.length, font)) / 2;
        final int h = font.getHeight();
        graphics.setColor(16777215);
        int i = 0;
        for (int n = 0; i < textArr.length; ++i, ++n) {
            final String line = textArr[i];
            // "T" anywhere in the line matches, but only the first character is removed.
            if (line.indexOf("T") != -1) {
                final String trimmed = textArr[i].substring(1, line.length());
                graphics.drawString(trimmed,
                        (176 - font.stringWidth(trimmed)) / 2,
                        y + (n) * h, 0);
            } else {
                graphics.drawString(textArr[i], x, y + (n) * h, 0);
            }

        }
    }

    /**
     * Shows a one-line message broken into lines that fit the screen, for n times 15 play frames,
     * about 1.8 s each; update() then hides it.
     */
    public void show(String text, int n) {
        Vector pieces = new Vector();
        int start = 0;
        for (int end = 1; end <= text.length(); end++) {
            // The box adds 20 px to the widest line, and it must stay inside the 176 px screen.
            if (end == text.length()
                    || UiUtils.font.substringWidth(text, start, end + 1 - start) > 150) {
                pieces.addElement(text.substring(start, end));
                start = end;
            }
        }
        String[] textArr = new String[pieces.size()];
        pieces.copyInto(textArr);
        setLines(textArr);
        time = n * FRAMES;
    }

    public void update() {
        if (time > 0 && --time == 0) {
            hide();
        }
    }

    public void hide() {
        time = 0;
        clear();
    }
}
