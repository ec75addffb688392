/*
 * Controls the agent. onKey turns a key press into a direction and switches state from 4
 * (standing) to 5 (sliding). step then moves the agent 6 pixels per call in that direction until
 * map.canMove refuses, and render draws the matching sprite strip offset by Hud.cameraX/cameraY.
 * setupLevel places the agent and the camera by level, and clampCamera recentres the camera on it.
 * visible gates keys, drawing, capture and pickups.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player2 extends Settings {
    /**
     * Each sheet holds 18x25 cells side by side; render picks the sheet by direction and the cell
     * by frame.
     */
    private Image idleImage;
    private Image moveImage;
    private Image dragImage;
    /**
     * Raised to 1 by Pickup.applyPickup; setupLevel leaves it as it is.
     */
    public int hintCount;
    private final String[] caughtMessages = { "\u88ab\u654c\u4eba\u6293\u4f4f", "\u5931\u53bb\u4e00\u6b21\u673a\u4f1a\u3002" };
    
    public Player2() {
        this.idleImage = UiUtils.loadImage("/images/role1.png");
        this.moveImage = UiUtils.loadImage("/images/role2.png");
        this.dragImage = UiUtils.loadImage("/images/role3.png");
        this.width = 18;
        this.height = 25;
    }
    
    /**
     * Unlike setupLevel, this also clears hintCount, re-arming the one-time spawn in
     * Pickup.applyPickup.
     */
    public void reset() {
        this.setupLevel();
        this.hintCount = 0;
    }
    
    /**
     * level % 5 picks one of five start layouts, so levels 2, 7 and 12 share one: player at (16,
     * 191) and camera at (0, 64). Each layout sets visible, state 4 and direction 4, so a hidden
     * agent comes back shown, standing and drawn with idleImage.
     */
    public void setupLevel() {
        this.visible = true;
        this.state = 4;
        this.direction = 4;
        switch (game.level % 5) {
            case 0:
            case 5: {
                this.x = 224;
                this.y = 63;
                Hud.cameraX = 80;
                Hud.cameraY = 0;
                break;
            }
            case 1: {
                Hud.cameraX = 0;
                Hud.cameraY = 0;
                this.x = 16;
                this.y = 63;
                break;
            }
            case 2: {
                Hud.cameraX = 0;
                Hud.cameraY = 64;
                this.x = 16;
                this.y = 191;
                break;
            }
            case 3: {
                this.x = 48;
                this.y = 191;
                Hud.cameraX = 0;
                Hud.cameraY = 64;
                break;
            }
            case 4: {
                this.x = 192;
                this.y = 63;
                Hud.cameraX = 48;
                Hud.cameraY = 0;
                break;
            }
        }
        this.resetFrame();
    }
    
    /**
     * In state 5 the source x is width * frame, which steps through the strip. Any other state
     * holds the cell at source x = width, the second cell. Direction 1 (moving left in step) draws
     * moveImage as it is, 2 (right) mirrors it, 3 (up) uses dragImage and 4 (down) uses idleImage.
     */
    public void render(final Graphics g) {
        if (this.visible) {
            switch (this.state) {
                case 5: {
                    switch (this.direction) {
                        case 3: {
                            UiUtils.drawClipped(g, this.dragImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width * this.frame, 0, this.width, this.height);
                            break;
                        }
                        case 4: {
                            UiUtils.drawClipped(g, this.idleImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width * this.frame, 0, this.width, this.height);
                            break;
                        }
                        case 2: {
                            UiUtils.drawMirrored(g, this.moveImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width * this.frame, 0, this.width, this.height);
                            break;
                        }
                        case 1: {
                            UiUtils.drawClipped(g, this.moveImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width * this.frame, 0, this.width, this.height);
                            break;
                        }
                    }
                    break;
                }
                default: {
                    switch (this.direction) {
                        case 3: {
                            UiUtils.drawClipped(g, this.dragImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, 0, this.width, this.height);
                            break;
                        }
                        case 4: {
                            UiUtils.drawClipped(g, this.idleImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, 0, this.width, this.height);
                            break;
                        }
                        case 2: {
                            UiUtils.drawMirrored(g, this.moveImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, 0, this.width, this.height);
                            break;
                        }
                        case 1: {
                            UiUtils.drawClipped(g, this.moveImage, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, 0, this.width, this.height);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
    
    public void step() {
        // Moves only in state 5 and only when map.canMove allows it. State stays 5 until
        // resetState or resetAction runs, so the player keeps sliding on every step.
        if (this.state == 5 && map.canMove(this, 6, this.width)) {
            switch (this.direction) {
                case 1: {
                    this.move(-1, 0);
                    break;
                }
                case 2: {
                    this.move(1, 0);
                    break;
                }
                case 3: {
                    this.move(0, -1);
                    break;
                }
                case 4: {
                    this.move(0, 1);
                    break;
                }
            }
            this.advanceFrame(2);
        }
    }
    
    /**
     * The two caught lines go to stageMessage before onDeath, the same order the beam contact in
     * Pickup uses.
     */
    public void onCaught() {
        if (this.visible) {
            game.stageMessage.setLines(this.caughtMessages);
            game.onDeath();
        }
    }
    
    /**
     * Hides the agent, so onCaught and pickup contacts ignore it until setupLevel shows it again.
     */
    public void prepareDeath() {
        this.visible = false;
    }
    
    public void resetState() {
        this.state = 4;
        this.resetFrame();
    }
    
    public void resetAction(final int direction) {
        this.state = 4;
        this.resetFrame();
    }
    
    public void onKey(final int key) {
        if (this.visible) {
            // Keys act only from state 4, so direction cannot change mid-slide.
            switch (this.state) {
                case 4: {
                    switch (key) {
                        case Canvas.LEFT:
                        case Canvas.KEY_NUM4: {
                            this.faceLeft();
                            // Each accepted key also restarts frame, so the slide animation begins
                            // at its first cell.
                            this.state = 5;
                            this.resetFrame();
                            break;
                        }
                        case Canvas.RIGHT:
                        case Canvas.KEY_NUM6: {
                            this.faceRight();
                            this.state = 5;
                            this.resetFrame();
                            break;
                        }
                        case Canvas.UP:
                        case Canvas.KEY_NUM2: {
                            this.faceUp();
                            this.state = 5;
                            this.resetFrame();
                            break;
                        }
                        case Canvas.DOWN:
                        case Canvas.KEY_NUM8: {
                            this.faceDown();
                            this.state = 5;
                            this.resetFrame();
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * dx and dy are unit steps, each scaled by 6, so move(-1, 0) shifts x by -6 pixels.
     */
    public void move(final int dx, final int dy) {
        this.x += dx * 6;
        this.y += dy * 6;
    }
    
    /**
     * Centres the 176x220 screen on the agent, then clamps it to the map, whose size is the
     * tileMap columns and rows times 16 pixels. Example: a 20-column map is 320 pixels wide, so
     * cameraX ranges 0..144. x = 50 gives -38, clamped to 0, and x = 300 gives 212, clamped to
     * 144. The upper clamp runs last, so a map narrower than 176 pixels leaves cameraX negative.
     */
    public void clampCamera() {
        Hud.cameraX = this.x - 176 / 2;
        Hud.cameraY = this.y - 220 / 2;
        if (Hud.cameraX < 0) {
            Hud.cameraX = 0;
        }
        if (Hud.cameraX > Hud.tileMap[0].length * 16 - 176) {
            Hud.cameraX = Hud.tileMap[0].length * 16 - 176;
        }
        if (Hud.cameraY < 0) {
            Hud.cameraY = 0;
        }
        if (Hud.cameraY > Hud.tileMap.length * 16 - 220) {
            Hud.cameraY = Hud.tileMap.length * 16 - 220;
        }
    }
}
