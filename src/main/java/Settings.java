/**
 * Base of every sprite: position with y at the bottom edge, size, state, direction (1 left, 2
 * right, 3 up, 4 down) and animation frame. map is the Hud whose canMove tests moves against the
 * walls.
 */
public class Settings {
    public static GameCanvas game;
    protected static Hud map;
    public int x;
    public int y;
    public int width;
    public int height;
    public int state;
    public int direction;
    public int frame;
    public int type;
    public boolean visible = true;
    public boolean active = true;
    private int ticks;

    public static void load(final GameCanvas game) {
        Settings.game = game;
    }

    public void resetFrame() {
        this.frame = 0;
        this.ticks = 0;
    }

    /**
     * Steps to the next frame and wraps to 0 at n.
     */
    public void advanceFrame(final int n) {
        this.frame = (this.frame + 1) % n;
    }

    /**
     * Walks through frames 0..3, one step every n calls.
     */
    public void animate(final int n) {
        if (++this.ticks >= n) {
            this.ticks = 0;
            this.advanceFrame(4);
        }
    }

    public void faceLeft() {
        this.direction = 1;
    }

    public void faceRight() {
        this.direction = 2;
    }

    public void faceUp() {
        this.direction = 3;
    }

    public void faceDown() {
        this.direction = 4;
    }

    public void init() {
        this.visible = true;
        this.active = true;
        this.resetFrame();
    }

    public void initialize() {
        this.init();
    }

    public void reset() {
        this.init();
    }

    public void remove() {
        this.active = false;
    }
}
