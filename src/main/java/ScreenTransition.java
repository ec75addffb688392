/*
 * Animates a black wipe over the 176 by 220 screen through one shared instance. start() sets
 * style, drawMode and the counters that style needs. Each later draw() call advances the counters
 * by a step that grows by one per call, then fills black through clip rectangles built from them.
 * drawMode 2 sends draw() to drawAlt(), whose styles mostly grow the black area; any other value
 * goes to drawNormal(), whose styles mostly shrink it. Once a style's counter is past its end, the
 * next call sets style to -1, which isFinished() reports, and later draw() calls paint nothing.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen transition effect drawn with black clip rectangles. Singleton.
 */
public class ScreenTransition {

    /**
     * Holds the target passed to start(); only the value 2 selects drawAlt().
     */
    private byte drawMode;
    /**
     * Holds 0 to 16 while a transition runs, and -1 before the first start() and once a transition
     * has ended.
     */
    private int style;
    /**
     * limit and span are end values or cell sizes along x and y, and offset and progress are the
     * counters moving toward them; styles 15 and 16 mix them, using span as a band height and
     * limit as a column width.
     */
    private int limit;
    private int offset;
    private int span;
    private int progress;
    /**
     * These are per-call steps: each use adds the step and then raises it by one, so accelX 3
     * moves offset by 3, 4, 5 and so on.
     */
    private int accelX;
    private int accelY;
    /**
     * Hold the number of stripes: horizontal bands for style 15 and vertical columns for style 16.
     */
    private int columns;
    private int rows;

    // Screen width and height.
    private final int screenWidth;
    private final int screenHeight;

    /** Singleton instance. */
    private static ScreenTransition instance;

    /**
     * Private constructor for singleton pattern.
     */
    private ScreenTransition() {
        // Initialize the fields.
        screenWidth = 176;
        screenHeight = 220;
        // Starting at -1 means no transition is running.
        style = -1;
    }

    /**
     * Returns the ScreenTransition instance, create a new instance
     * if none exists.
     */
    public static ScreenTransition getInstance() {
        // One object is kept for the whole run, so style carries over from one start() call to the
        // next.
        if (instance == null) {
            instance = new ScreenTransition();
        }
        return instance;
    }

    /**
     * Initializes the transition state in preparation for running it. This
     * should be called before the first time draw() is called.
     *
     * @param transitionType
     *            The style of screen transition.
     * @param target
     *            The drawing mode; 2 selects the alternate effects.
     */
    public void start(int transitionType, byte target) {
        // Calling this again before isFinished() returns true restarts with the new style, because
        // configure replaces style and the counters that style reads.
        configure(transitionType, target);
    }

    /**
     * Set up transient state in preparation to execute the transition.
     */
    private void configure(int transition, byte target) {
        // Storing target flag for drawing mode
        drawMode = target;

        // Use the requested style when it is one of the 17 styles; otherwise
        // pick one of the first three at random.
        if (transition >= 0 && transition <= 16) {
            style = transition;
        } else {
            style = UiUtils.randomInt(0, 2);
        }

        // Each case sets the fields its style reads in drawNormal() and drawAlt(); every other
        // field keeps its value from an earlier transition.
        switch (style) {
            case 0:
                offset = 0;
                progress = 0;
                span = 0;
                limit = 22;
                accelX = 3;
                break;

            case 1:
                offset = 0;
                limit = 0;
                progress = 0;
                span = 27;
                accelY = 3;
                break;

            case 2:
                limit = 22;
                offset = 0;
                progress = 0;
                span = 27;
                accelX = 3;
                accelY = 3;
                break;

            case 3:
            case 4:
                // aspect changing, set the initial offset according target
                if (target == 1) {
                    offset = screenWidth;
                    progress = screenHeight;
                } else {
                    offset = 0;
                    progress = 0;
                }
                accelX = accelY = 4;
                break;

            case 5:
            case 6:
                offset = 0;
                // Offset steps through 12, 25, 39 and on up to 187, so eleven calls draw before
                // offset passes 176.
                accelX = 12;
                break;

            case 7:
            case 8:
                progress = 0;
                // Progress steps through 16, 33, 51 and on up to 231, so eleven calls draw before
                // it passes 220.
                accelY = 16;
                break;

            case 9:
            case 10:
                progress = 0;
                // Progress steps through 8, 17, 27 and on up to 125, so ten calls draw before it
                // passes the midline at 110.
                accelY = 8;
                break;

            case 11:
            case 12:
                offset = 0;
                // limit 88 is half the width, so the bars of style 11 from both edges, and the
                // centred band of style 12, fill the width once offset passes 88.
                limit = 88;
                accelX = 8;
                break;

            case 13:
            case 14:
                offset = 0;
                progress = 0;
                limit = 88;
                // limit 88 and span 110 are the half width and half height, so styles 13 and 14
                // grow around the screen centre.
                span = 110;
                accelX = 11;
                accelY = 13;
                break;

            case 15:
                offset = 0;
                limit = screenWidth;
                span = 27;
                // Eight 27-pixel bands start at y 0 through 189; offset runs 16, 33, 51 and on up
                // to 180, so nine calls draw.
                columns = 8;
                accelX = 16;
                break;

            case 16:
                progress = 0;
                // Eight 22-pixel columns fill the 176-pixel width, and each grows toward a span of
                // the full height.
                span = screenHeight;
                limit = 22;
                rows = 8;
                accelY = 16;
                break;

            default:
                break;
        }
    }

    /**
     * Draws current transition to the frame buffer.
     */
    private void drawNormal(Graphics g) {
        // Each branch first advances its counters and then draws, so the last drawing step may
        // give a size of zero or below that paints nothing; the call after it finds the counter
        // past its end and sets style to -1.
        switch (style) {
            case 0: {
                if (offset < limit) {
                    // Example with accelX 3 and limit 22: offset becomes 3, 7, 12, 18, 25, leaving
                    // black strips 19, 15, 10 and 4 wide, and then none.
                    offset += accelX++;
                    // n is 8, so nine strips start at x 0, 22 and on up to 176; the last of them
                    // lies past the right edge.
                    int n = screenWidth / limit;
                    for (int i = n; i >= 0; i--) {
                        g.setClip(i * limit, 0, limit - offset, screenHeight);
                        fillBlack(g);
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 1: {
                if (progress < span) {
                    progress += accelY++;
                    // Rows start every 27 pixels, from y 0 to 216. Progress runs 3, 7, 12, 18, 25,
                    // 33, shrinking each black band toward its top.
                    int n = screenHeight / span;
                    for (int i = n; i >= 0; i--) {
                        g.setClip(0, i * span, screenWidth, span - progress);
                        fillBlack(g);
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 2: {
                if (progress < span) {
                    progress += accelY++;
                    offset += accelX++;
                    // Draws a 9 by 9 grid of limit by span cells, with a shrinking black rectangle
                    // at each cell's top left corner; the end test checks progress only.
                    int n = screenWidth / limit;
                    int m = screenHeight / span;
                    for (int i = n; i >= 0; i--) {
                        for (int j = m; j >= 0; j--) {
                            g.setClip(j * limit, i * span, limit - offset, span
                                    - progress);
                            fillBlack(g);
                        }
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 3: {
                if (offset > 0) {
                    offset -= accelX++;
                    // Keeps the 176 to 220 aspect ratio: steps 4, 5, 6 take offset from 176
                    // through 172, 167, 161 down to -8 over sixteen drawing calls. At offset 172,
                    // progress is 215, so four bars 2 pixels thick frame a centred window that
                    // shrinks each call.
                    progress = offset * screenHeight / screenWidth;
                    int clipWidth = (screenWidth - offset) >> 1;
                    int clipHeight = (screenHeight - progress) >> 1;
                    g.setClip(0, 0, clipWidth, screenHeight);
                    fillBlack(g);
                    g.setClip(screenWidth - clipWidth, 0, clipWidth,
                            screenHeight);
                    fillBlack(g);
                    g.setClip(0, 0, screenWidth, clipHeight);
                    fillBlack(g);
                    g.setClip(0, screenHeight - clipHeight, screenWidth,
                            clipHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 4: {
                if (offset > 0) {
                    offset -= accelX++;
                    progress = offset * screenHeight / screenWidth;
                    int clipWidth = (screenWidth - offset) >> 1;
                    int clipHeight = (screenHeight - progress) >> 1;
                    // Fills only the centred window, offset by progress, so the black shrinks
                    // toward the middle.
                    g.setClip(clipWidth, clipHeight, offset, progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 5: {
                if (offset < screenWidth) {
                    offset += accelX++;
                    int clipWidth = screenWidth - offset;
                    // Black covers x from offset to the right edge, so the picture appears from
                    // the left.
                    g.setClip(offset, 0, clipWidth, screenHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 6: {
                if (offset < screenWidth) {
                    offset += accelX++;
                    int clipWidth = screenWidth - offset;
                    // Black keeps the left part, 176 - offset wide, so the picture appears from
                    // the right.
                    g.setClip(0, 0, clipWidth, screenHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 7: {
                if (progress < screenHeight) {
                    progress += accelY++;
                    // Black lies below progress, so the picture appears from the top down.
                    g.setClip(0, progress, screenWidth, screenHeight - progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 8: {
                if (progress < screenHeight) {
                    progress += accelY++;
                    // Black lies above 220 - progress, so the picture appears from the bottom up.
                    g.setClip(0, 0, screenWidth, screenHeight - progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 9: {
                if (progress < (screenHeight / 2)) {
                    progress += accelY++;
                    // A centred band closes symmetrically toward the midline.
                    g.setClip(0, progress, screenWidth, screenHeight - (progress << 1));
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 10: {
                if (progress < (screenHeight / 2)) {
                    progress += accelY++;
                    // Unlike most normal styles, this one grows bars of height progress from the
                    // top and bottom until they meet near 110, covering the screen.
                    g.setClip(0, 0, screenWidth, progress);
                    fillBlack(g);
                    g.setClip(0, screenHeight - progress, screenWidth, progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            default:
                // Styles 11 to 16 have no normal form, so they end at once.
                style = -1;
                break;
        }
    }

    /**
     * Styles 11 to 16 are drawn only here.
     */
    private void drawAlt(Graphics g) {
        // Follows the same advance-then-fill order as drawNormal(); in most styles here the black
        // area grows, and style 4 is the one whose black border thins instead.
        switch (style) {
            case 0: {
                if (offset < limit) {
                    offset += accelX++;
                    int n = screenWidth / limit;
                    for (int i = n; i >= 0; i--) {
                        // Each of the nine 22-pixel columns gets black growing from its left edge:
                        // 3, 7, 12, 18 and then 25 wide, which covers the column.
                        g.setClip(i * limit, 0, offset, screenHeight);
                        fillBlack(g);
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 1: {
                if (progress < span) {
                    progress += accelY++;
                    int n = screenHeight / span;
                    for (int i = n; i >= 0; i--) {
                        g.setClip(0, i * span, screenWidth, progress);
                        fillBlack(g);
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 2: {
                if (progress < span) {
                    progress += accelY++;
                    offset += accelX++;
                    int n = screenWidth / limit;
                    int m = screenHeight / span;
                    for (int i = n; i >= 0; i--) {
                        for (int j = m; j >= 0; j--) {
                            g.setClip(j * limit, i * span, offset, progress);
                            fillBlack(g);
                        }
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 3: {
                // This test uses <=, so with steps 4, 5, 6 offset reaches 165 and one more call
                // draws a 184 by 230 rectangle at (-4, -5), which covers the whole screen.
                if (offset <= screenWidth) {
                    offset += accelX++;
                    progress = offset * screenHeight / screenWidth;
                    int clipWidth = (screenWidth - offset) >> 1;
                    int clipHeight = (screenHeight - progress) >> 1;
                    g.setClip(clipWidth, clipHeight, offset, progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 4: {
                if (offset < screenWidth) {
                    offset += accelX++;
                    progress = offset * screenHeight / screenWidth;
                    int clipWidth = (screenWidth - offset) >> 1;
                    int clipHeight = (screenHeight - progress) >> 1;
                    // Here offset grows from 0, so the four bars thin out and the opening in the
                    // middle widens; this style removes black rather than adding it.
                    g.setClip(0, 0, clipWidth, screenHeight);
                    fillBlack(g);
                    g.setClip(screenWidth - clipWidth, 0, clipWidth,
                            screenHeight);
                    fillBlack(g);
                    g.setClip(0, 0, screenWidth, clipHeight);
                    fillBlack(g);
                    g.setClip(0, screenHeight - clipHeight, screenWidth,
                            clipHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 5: {
                if (offset < screenWidth) {
                    offset += accelX++;
                    g.setClip(0, 0, offset, screenHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 6: {
                if (offset < screenWidth) {
                    offset += accelX++;
                    // Black grows from the right edge by offset.
                    g.setClip(screenWidth - offset, 0, offset, screenHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 7: {
                if (progress < screenHeight) {
                    progress += accelY++;
                    g.setClip(0, 0, screenWidth, progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 8: {
                if (progress < screenHeight) {
                    progress += accelY++;
                    g.setClip(0, screenHeight - progress, screenWidth, progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 9: {
                if (progress < (screenHeight / 2)) {
                    progress += accelY++;
                    g.setClip(0, 0, screenWidth, progress);
                    fillBlack(g);
                    g.setClip(0, screenHeight - progress, screenWidth,
                            progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 10: {
                if (progress < (screenHeight / 2)) {
                    progress += accelY++;
                    // Grows a centred band 2 × progress tall outward from y 110.
                    g.setClip(0, (screenHeight / 2) - progress, screenWidth,
                            progress << 1);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 11: {
                if (offset < limit) {
                    // accelX 8 gives offsets 8, 17, 27, 38, 50, 63, 77, 92; at 92, the two
                    // 92-pixel bars overlap and cover all 176 pixels.
                    offset += accelX++;
                    g.setClip(0, 0, offset, screenHeight);
                    fillBlack(g);
                    g.setClip(screenWidth - offset, 0, offset, screenHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 12: {
                if (offset < limit) {
                    offset += accelX++;
                    // Grows a band centred on x 88, 2 × offset wide.
                    g.setClip(limit - offset, 0, offset << 1, screenHeight);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 13: {
                if (progress < span) {
                    // Progress runs from 13 to 112 and offset from 11 to 98 over seven drawing
                    // calls; the style ends when progress passes span.
                    progress += accelY++;
                    offset += accelX++;
                    // Draws the horizontal arm of a cross, 2 × progress tall around y 110; the
                    // next two fills draw the vertical arm above and below it, 2 × offset wide
                    // around x 88.
                    g
                            .setClip(0, span - progress, screenWidth,
                                    progress << 1);
                    fillBlack(g);
                    g.setClip(limit - offset, 0, offset << 1, span - progress);
                    fillBlack(g);
                    g.setClip(limit - offset, span + progress, offset << 1, span
                            - progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 14: {
                // Grows offset by progress rectangles from all four corners. The end test uses
                // offset, which reaches 98 while progress reaches 112, so the corners overlap past
                // the half width and half height.
                if (offset < limit) {
                    progress += accelY++;
                    offset += accelX++;
                    g.setClip(0, 0, offset, progress);
                    fillBlack(g);
                    g.setClip(0, screenHeight - progress, offset, progress);
                    fillBlack(g);
                    g.setClip(screenWidth - offset, 0, offset, progress);
                    fillBlack(g);
                    g.setClip(screenWidth - offset, screenHeight - progress,
                            offset, progress);
                    fillBlack(g);
                } else {
                    style = -1;
                }
                break;
            }
            case 15: {
                if (offset < limit) {
                    offset += accelX++;
                    // Even bands grow from the left edge and odd bands from the right, each offset
                    // wide.
                    for (int i = columns - 1; i >= 0; i--) {
                        if ((i & 1) == 0) {
                            g.setClip(0, i * span, offset, span);
                            fillBlack(g);
                        } else {
                            g.setClip(screenWidth - offset, i * span, offset,
                                    span);
                            fillBlack(g);
                        }
                    }
                } else {
                    style = -1;
                }
                break;
            }
            case 16: {
                if (progress < span) {
                    progress += accelY++;
                    // Even columns grow down from the top and odd columns up from the bottom;
                    // progress runs 16, 33, 51 and on up to 231 over eleven drawing calls.
                    for (int i = rows - 1; i >= 0; i--)
                    {

                        if ((i & 1) == 0)
                        {
                            g.setClip(i * limit, 0, limit, progress);
                            fillBlack(g);
                        } else {
                            g.setClip(i * limit, span - progress, limit,
                                    progress);
                            fillBlack(g);
                        }
                    }
                } else {
                    style = -1;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws current transition to the frame buffer.
     *
     * @param g
     *            Graphics object to draw the view using.
     */
    public void draw(Graphics g) {
        // Runs once per frame after start(); when this returns, the Graphics keeps the clip of the
        // last fill.
        if (drawMode == 2) {
            drawAlt(g);
        } else {
            drawNormal(g);
        }
    }

    /**
     * Returns a flag indicating whether the transition has finished.
     *
     * @return True if transition has finished.
     */
    public boolean isFinished() {
        // Also returns true before any start(), since the constructor sets style to -1.
        return style == -1;
    }

    /**
     * Fills the full screen, but only the current clip is painted, and the clip is left as it was
     * set.
     */
    private void fillBlack(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }
}
