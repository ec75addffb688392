/*
 * Models one 16x16 map item chosen by the kind code kept in state: a treasure, a beam, a freeze
 * item or an item that pushes the player. render draws it relative to Hud.cameraX/cameraY,
 * treating y as the bottom edge. checkPlayerContact is called on the item; it tests overlap
 * through applyPickup and steps the animation frame. applyPickup updates the scoreboard, score,
 * message and counters on GameCanvas. The static allCollected flag, shared by every pickup, turns
 * true when scoreBoard.remaining reaches zero, so the last treasure calls onPass. setGame must run
 * before any contact check, since every effect goes through Pickup.game.
 */
import javax.microedition.lcdui.Graphics;

public class Pickup extends Settings {
    /**
     * Shared by every pickup. Any call to the three-argument constructor clears it. The treasure
     * that brings scoreBoard.remaining to 0 sets it, and that same applyPickup call then runs
     * onPass.
     */
    private static boolean allCollected;
           
    /**
     * Skips init and leaves position, kind and allCollected untouched; only the three-argument
     * constructor prepares a usable item.
     */
    public Pickup() {
        
        
    }
    /**
     * Pickup.game is static, so one call serves every pickup; applyPickup dereferences it on every
     * contact, so this call must come first.
     */
    public static void setGame(GameCanvas game) {
      Pickup.game=game;
    }
    /**
     * kind goes into state and selects both the sprite in render and the effect in applyPickup. y
     * is the bottom edge, since render draws at y - height. Creating any pickup clears
     * allCollected, so a new level's items start with the flag false.
     */
    public Pickup(final int x, final int y, final int kind) {
        this.init();
        Pickup.allCollected = false;
        this.x = x;
        this.y = y;
        this.state = kind;
        this.width = 16;
        this.height = 16;
        this.resetFrame();
    }
    
    /**
     * Source rectangles are 16x16 cells of Hud.spriteSheet. Kinds 78, 79, 84 and 85 drop one pixel
     * once frame passes 2, giving a bob as checkPlayerContact advances frame; 81 swaps between the
     * cells at source x 0 and 16. Beam kinds 71, 72, 80 and 88 draw the sprite while frame is at
     * most 10, a solid red line from 11 to 69, and from 70 on a line chosen by frame % 3. Kinds 71
     * and 72 are drawn 10 and 15 pixels higher. An unknown kind draws nothing.
     */
    public void render(final Graphics g) {
        switch (this.state) {
            case 78: {
                if (this.frame <= 2) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 80, 144, this.width, this.height);
                    break;
                }
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height + 1, 80, 144, this.width, this.height);
                break;
            }
            case 83: {
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 32, 160, this.width, this.height);
                break;
            }
            case 72: {
                if (this.frame <= 10) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height - 15, 96, 128, this.width, this.height);
                    break;
                }
                // Example: frame 70 gives phase 1 and a dashed line, while frame 72 gives phase 0
                // and the full line.
                if (this.frame >= 70) {
                    drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height - 15, this.width, this.height, this.frame % 3);
                    break;
                }
                this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height - 15, this.width, this.height, 0);
                break;
            }
            case 56: {
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 102, 96, this.width, this.height);
                break;
            }
            case 55: {
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 96, 96, this.width, this.height);
                break;
            }
            case 86: {
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 80, 160, this.width, this.height);
                break;
            }
            case 87: {
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 96, 160, this.width, this.height);
                break;
            }
            case 81: {
                if (this.frame < 2) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 0, 160, this.width, this.height);
                    break;
                }
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 16, 160, this.width, this.height);
                break;
            }
            case 79: {
                if (this.frame <= 2) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 96, 144, this.width, this.height);
                    break;
                }
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height + 1, 96, 144, this.width, this.height);
                break;
            }
            case 85: {
                if (this.frame <= 2) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 64, 160, this.width, this.height);
                    break;
                }
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height + 1, 64, 160, this.width, this.height);
                break;
            }
            case 84: {
                if (this.frame <= 2) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 48, 160, this.width, this.height);
                    break;
                }
                UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height + 1, 48, 160, this.width, this.height);
                break;
            }
            case 80: {
                if (this.frame <= 10) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 112, 144, this.width, this.height);
                    break;
                }
                if (this.frame >= 70) {
                    this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, this.height, this.frame % 3);
                    break;
                }
                this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, this.height, 0);
                break;
            }
            case 88: {
                if (this.frame <= 10) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, 112, 144, this.width, this.height);
                    break;
                }
                if (this.frame >= 70) {
                    this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, this.height, this.frame % 3);
                    break;
                }
                this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height, this.width, this.height, 0);
                break;
            }
            case 71: {
                if (this.frame <= 10) {
                    UiUtils.drawClipped(g, Hud.spriteSheet, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height - 10, 96, 128, this.width, this.height);
                    break;
                }
                if (this.frame >= 70) {
                    this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height - 10, this.width, this.height, this.frame % 3);
                    break;
                }
                this.drawEdgeMarks(g, this.x - Hud.cameraX, this.y - Hud.cameraY - this.height - 10, this.width, this.height, 0);
                break;
            }
        }
    }
    
    /**
     * Beams call applyPickup only while frame is at most 10, the same range in which render shows
     * the sprite, but their frame advances on every call. Kinds 55, 56, 83, 86 and 87 never
     * advance frame here. Kind 83 is not removed on contact, so it acts again on each call while
     * the player overlaps it.
     */
    public void checkPlayerContact() {
        switch (this.state) {
            case 78:
            case 79:
            case 84:
            case 85: {
                this.applyPickup(Pickup.game.playerController);
                this.advanceFrame(4);
                break;
            }
            case 80:
            case 88:
            case 71:
            case 72: {
                if (this.frame <= 10) {
                    this.applyPickup(Pickup.game.playerController);
                }
                this.advanceFrame(80);
                break;
            }
            case 81: {
                this.applyPickup(Pickup.game.playerController);
                this.advanceFrame(3);
                break;
            }
            case 86:
            case 87: {
                this.applyPickup(Pickup.game.playerController);
                break;
            }
            case 55:
            case 56:
            case 83: {
                this.applyPickup(Pickup.game.playerController);
                break;
            }
        }
    }
    
    /**
     * The colour is pure red (0xFF0000). Phase 0 draws one line across the cell: vertical at x + 7
     * for 71 and 72, horizontal at y + 8 for 80 and 88. Any other phase draws four dashes from
     * offset i*4 to i*4 + 2 for i = 0..3; starting at 0, 4, 8 and 12, they leave gaps that make
     * the line look broken. Other kinds only set the colour.
     */
    private void drawEdgeMarks(final Graphics g, final int x, final int y, final int w, final int h, final int phase) {
        g.setColor(16711680);
        if (phase == 0) {
            switch (this.state) {
                case 72:
                case 71: {
                    g.drawLine(x + 7, y, x + 7, y + h);
                    break;
                }
                case 88:
                case 80: {
                    g.drawLine(x, y + 8, x + w, y + 8);
                    break;
                }
            }
            return;
        }
        for (int i = 0; i < 4; ++i) {
            switch (this.state) {
                case 72:
                case 71: {
                    g.drawLine(x + 7, y + i * 4, x + 7, y + i * 4 + 2);
                    break;
                }
                case 88:
                case 80: {
                    g.drawLine(x + i * 4, y + 8, x + i * 4 + 2, y + 8);
                    break;
                }
            }
        }
    }
    
    /**
     * The box test uses x as the left edge and y as the bottom edge of both objects. It trims 4
     * pixels from the player's right and the item's top, and counts only the lower half of the
     * player. Example with the 18x25 player at (100, 63): the item hits when its x is 85..113 and
     * its y is 52..74. A hidden player never triggers anything.
     */
    private void applyPickup(final Player2 player) {
        if (player.visible && this.x < player.x + player.width - 4 && this.x + this.width > player.x && this.y - this.height + 4 < player.y && this.y > player.y - player.height / 2) {
            switch (this.state) {
                // Treasure kinds share one sequence: count down remaining, add the value to
                // targetScore, spawn a value marker, play sound, show a message, bump a counter,
                // and remove. Values are 78/79 1500, 84 1000, 86/87 500, 55/56 300 and 85 100.
                case 78: {
                    // The count drops before the check, so with remaining at 1 this item makes it
                    // 0 and sets allCollected.
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 1500;
                    // spawn takes screen coordinates (camera subtracted) at the pickup's top
                    // edge.
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 1500);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u94bb\u77f3\u4e00\u9897\uff0c\u4ef7\u503c\u7ea61500\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.diamonds;
                    // For 78 and 79, remove runs after onPass, while kinds 84 to 87, 55 and 56
                    // remove the item first.
                    if (Pickup.allCollected) {
                        // resetState puts the player back to state 4 and restarts its frame before
                        // onPass.
                        player.resetState();
                        Pickup.game.onPass();
                    }
                    this.remove();
                    break;
                }
                case 79: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 1500;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 1500);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u94bb\u77f3\u4e00\u9897\uff0c\u4ef7\u503c\u7ea61500\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.diamonds;
                    if (Pickup.allCollected) {
                        player.resetState();
                        Pickup.game.onPass();
                    }
                    this.remove();
                    break;
                }
                case 81: {
                    // The freeze shortens by 3 per level; for example, level 4 gives 60 - 12 =
                    // 48. The result is cast to byte.
                    ZoneManager.freezeCountdown = (byte)(60 - Pickup.game.level * 3);
                    Pickup.game.showMessage("\u4f60\u5df2\u89e6\u52a8\u8b66\u62a5\u4f7f\u654c\u4eba\u5904\u4e8e\u660f\u8ff7\u3002");
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.entityManager.spawn(0, 0, 4);
                    this.remove();
                    break;
                }
                case 83: {
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    // step moves 6 pixels per call only while the player is in state 5 and
                    // map.canMove allows it. A sliding player is therefore pushed up to 35 * 6 =
                    // 210 pixels further in its direction in one contact; a standing one does not
                    // move.
                    for (int n = 0; n < 35; ++n) {
                        Pickup.game.playerController.step();
                    }
                    break;
                }
                case 84: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 1000;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 1000);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u73e0\u5b9d\u9879\u94fe\u4e00\u6761\uff0c\u4ef7\u503c\u7ea61000\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.necklaces;
                    this.remove();
                    if (Pickup.allCollected) {
                        player.resetState();
                        Pickup.game.onPass();
                    }
                    break;
                }
                case 85: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 100;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 100);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u91d1\u5e01\u4e00\u679a\uff0c\u4ef7\u503c\u7ea6100\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.coins;
                    this.remove();
                    if (Pickup.allCollected) {
                        // Unlike 78, 79 and 84, these kinds stop the player by setting state 4
                        // directly, which leaves its frame where it was.
                        player.state = 4;
                        Pickup.game.onPass();
                    }
                    break;
                }
                case 86: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 500;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 500);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u53e4\u8463\u82b1\u74f6\u4e00\u4ef6\uff0c\u4ef7\u503c\u7ea6500\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.vases;
                    this.remove();
                    if (Pickup.allCollected) {
                        this.remove();
                        player.state = 4;
                        Pickup.game.onPass();
                    }
                    break;
                }
                case 87: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 500;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 500);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u53e4\u8463\u82b1\u74f6\u4e00\u4ef6\uff0c\u4ef7\u503c\u7ea6500\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.vases;
                    this.remove();
                    if (Pickup.allCollected) {
                        this.remove();
                        player.state = 4;
                        Pickup.game.onPass();
                    }
                    break;
                }
                case 71:
                case 72:
                case 80:
                case 88: {
                    final String[] msg = { "\u89e6\u5230\u7ea2\u5916\u7ebf", "\u5931\u53bb\u4e00\u6b21\u673a\u4f1a\u3002" };
                    // The lines are handed to the stage message before onDeath.
                    Pickup.game.stageMessage.setLines(msg);
                    Pickup.game.onDeath();
                    break;
                }
                case 55: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 300;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 300);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u540d\u753b\u4e00\u5e45\uff0c\u4ef7\u503c\u7ea6300\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.paintings;
                    this.remove();
                    if (Pickup.allCollected) {
                        this.remove();
                        player.state = 4;
                        Pickup.game.onPass();
                    }
                    break;
                }
                case 56: {
                    --Pickup.game.scoreBoard.remaining;
                    if (Pickup.game.scoreBoard.remaining == 0) {
                        Pickup.allCollected = true;
                    }
                    Pickup.game.targetScore += 300;
                    Pickup.game.entityManager.spawn(this.x - Hud.cameraX, this.y - this.height - Hud.cameraY, 300);
                    if (Pickup.game.soundEnabled) {
                        Pickup.game.getSound().play("event", 1);
                    }
                    Pickup.game.showMessage("\u83b7\u5f97\u540d\u753b\u4e00\u5e45\uff0c\u4ef7\u503c\u7ea6300\u4e07\u7f8e\u5143\u3002");
                    ++GameCanvas.paintings;
                    this.remove();
                    if (Pickup.allCollected) {
                        this.remove();
                        player.state = 4;
                        Pickup.game.onPass();
                    }
                    break;
                }
            }
            // This runs after any overlap, including a beam's. Once one item remains, it spawns
            // entity 3 at (50, 50) a single time; hintCount keeps it from repeating until
            // Player2.reset clears the count.
            if (Pickup.game.scoreBoard.remaining == 1 && player.hintCount == 0) {
                Pickup.game.entityManager.spawn(50, 50, 3);
                ++player.hintCount;
            }
        }
    }
}
