import java.util.Vector;

/**
 * A timed MessageBox: a one-line message broken into lines that fit the screen, shown for a while and then
 * hidden by update().
 */
public class MessageBox2 extends MessageBox {
    // Play frames a message is shown for.
    private static final int FRAMES = 15;
    private int time;

    /**
     * Shows text for n times 15 play frames, about 1.8 s each.
     */
    public void show(String text, int n) {
        Vector lines = new Vector();
        int start = 0;
        for (int end = 1; end <= text.length(); end++) {
            // The box adds 20 px to the widest line, and it must stay inside the 176 px screen.
            if (end == text.length()
                    || UiUtils.font.substringWidth(text, start, end + 1 - start) > 150) {
                lines.addElement(text.substring(start, end));
                start = end;
            }
        }
        String[] textArr = new String[lines.size()];
        lines.copyInto(textArr);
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

    public boolean isShowing() {
        return hasLines();
    }
}
