/*
 * Runs the game as one full-screen canvas. runLoop, started on the MIDlet's thread, is a state
 * machine that steps through the logos, splash, menu, stage intro, play, pass, death and ending
 * states. paint draws whatever the current state byte selects, and keyPressed changes that byte in
 * reply to keys. The player, hud, zone, entity and score objects are built once in the constructor
 * and reset between rounds by restartRound. Lives, level, score and the static item counters are
 * shared through public fields, and an active SMS menu takes over both painting and keys.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas
{
    /**
     * This fixed size is used to center the splash and ending images. The collection screen and
     * its background use getWidth and getHeight instead.
     */
    public final int screenWidth = 176;
    public final int screenHeight = 220;
    public final int hudWidth = 159;
    public final int hudHeight = 164;
    private MenuScreen menuScreen;
    public Player2 playerController;
    public Hud hud;
    public ZoneManager zoneManager;
    public EntityManager entityManager;
    public ScoreBoard scoreBoard;
    /**
     * These are named state codes. The menu state 0, splash state 2 and play state 3 appear as
     * bare numbers throughout this class.
     */
    private final byte stateIntro = 1;
    private final byte statePassed = 5;
    private final byte stateDeathAnim = 7;
    private final byte stateAllPassed = 8;
    private final byte stateGameOver = 9;
    private final byte stateCollection = 10;
    private final byte stateLogo1 = 30;
    private final byte stateLogo2 = 31;
    public byte state;
    public int level;
    public int lives;
    public int score;
    public int targetScore;
    public boolean soundEnabled = true;
    private MessageBox messageBox;
    public MessageBox stageMessage;
    private SoundPlayer sound;
    private AchievementManager achievements;
    /**
     * The collected-item counters are static, so they are shared by every canvas. resetGame zeroes
     * them, and as bytes they hold at most 127.
     */
    public static byte paintings;
    public static byte coins;
    public static byte vases;
    public static byte necklaces;
    public static byte diamonds;
    private Image splashImage;
    /**
     * visible is cleared by hideNotify and set by showNotify and runLoop, and while it is false
     * runLoop only sleeps. exitRequested ends runLoop at the top of its next pass.
     */
    private boolean visible = true;
    private boolean exitRequested = false;

    /**
     * The achievement manager is created on first use and reused after that.
     */
    public AchievementManager getAchievements()
    {
        if (achievements == null)
            achievements = new AchievementManager(this);
        return achievements;
    }

    public void showMessage(String text)
    {
        if (messageBox == null)
            messageBox = new MessageBox();
        messageBox.show(text, 1);
    }

    /**
     * Draws the tally of collected items over the framed background. The title, label rows and
     * value rows are stacked from a top offset of 30 pixels.
     */
    private void drawCollection(Graphics g)
    {
        drawBackground(g);
        Font font = g.getFont();
        int lineHeight = font.getHeight();
        int textY = 30;
        int leftMargin = 20;
        String title = "\u7d2f\u8ba1\u6536\u83b7";

        // A gold rule spans the screen at the title's mid-height. A black segment exactly as wide
        // as the title is then drawn over it, so the white title sits in a gap in the rule.
        int titleWidth = font.stringWidth(title);
        g.setColor(0x00ffc834);
        g.drawLine(leftMargin, textY + lineHeight / 2, getWidth() - leftMargin, textY + lineHeight / 2);
        g.setColor(0x00000000);
        g.drawLine((getWidth() - titleWidth) / 2, textY + lineHeight / 2,
                   (getWidth() - titleWidth) / 2 + titleWidth, textY + lineHeight / 2);
        g.setColor(0x00FFFFFF);
        g.drawString(title, getWidth() / 2, textY, Graphics.TOP | Graphics.HCENTER);

        // Rows start two line heights below the title and step one line height plus 3 pixels.
        // Labels are left-aligned at x 22, and values are right-aligned so their right edge is at
        // 176 - 22 = 154.
        int labelX = leftMargin + 2;
        int valueY = textY + lineHeight * 2;
        int lineStep = lineHeight + 3;

        String[] labels = {
            "\u83b7\u5f97\u540d\u753b\uff1a",
            "\u83b7\u5f97\u53e4\u8463\u82b1\u74f6\uff1a",
            "\u83b7\u5f97\u91d1\u5e01\uff1a",
            "\u83b7\u5f97\u73e0\u5b9d\u9879\u94fe\uff1a",
            "\u83b7\u5f97\u94bb\u77f3\uff1a"
        };
        UiUtils.drawTextBlock(g, labels, labelX, valueY, lineStep, true);

        // Each value pairs row by row with the label at the same index, so the two arrays must be
        // reordered together.
        String[] values = {
            paintings + "",
            vases + "",
            coins + "",
            necklaces + "",
            diamonds + ""
        };
        UiUtils.drawTextBlock(g, values, labelX, valueY, lineStep, false);

        menuScreen.drawArrows(g);
    }

    /**
     * Paints three nested rounded layers: a blue fill one pixel in from the edge, a light outline
     * one pixel further in, then a black fill one more pixel in. The black fill covers the
     * outline's inner side and leaves a thin light border.
     */
    private void drawBackground(Graphics g)
    {
        int margin = 1;
        int corner = 7;
        g.setColor(0x000f1fb3);
        g.fillRoundRect(margin, margin, getWidth() - margin * 2, getHeight() - margin * 2, corner, corner);
        int borderOuter = margin + 1;
        g.setColor(0x00b9d4f3);
        g.drawRoundRect(borderOuter, borderOuter, getWidth() - borderOuter * 2 - 1, getHeight() - borderOuter * 2 - 1, corner, corner);
        int borderInner = borderOuter + 1;
        g.setColor(0x00000000);
        g.fillRoundRect(borderInner, borderInner, getWidth() - borderInner * 2, getHeight() - borderInner * 2, corner, corner);
    }

    public SoundPlayer getSound()
    {
        if (sound == null)
            sound = new SoundPlayer();
        return sound;
    }

    /**
     * Prepares a new game without building anything. stateIntro makes runLoop show the stage
     * message for 500 ms and then call restartRound, which rebuilds the round and enters play.
     */
    public void resetGame()
    {
        lives = 3;
        score = 0;
        targetScore = 0;
        level = 1;
        paintings = 0;
        coins = 0;
        vases = 0;
        necklaces = 0;
        diamonds = 0;
        state = stateIntro;
    }

    /**
     * Resets each per-round subsystem for the current level. zoneManager.build reads level, so
     * level must already hold the round to play.
     */
    private void restartRound()
    {
        hud.reset();
        playerController.reset();
        zoneManager.build();
        entityManager.clear();
        scoreBoard.reset();
        if (messageBox != null)
            messageBox.hide();
        // The stage message is cleared last. keyPressed ignores every key while it has lines, so
        // play input would otherwise stay blocked.
        state = 3;
        stageMessage.clear();
    }

    /**
     * Three sounds are preloaded so their first play does not wait for loading. The canvas starts
     * in the first logo state.
     */
    public GameCanvas()
    {
        setFullScreenMode(true);
        menuScreen = new MenuScreen(this);
        Settings.load(this);
        hud = new Hud(this);
        playerController = new Player2();
        zoneManager = new ZoneManager(this);
        entityManager = new EntityManager();
        scoreBoard = new ScoreBoard(this);
        stageMessage = new MessageBox();
        getSound().preload("event");
        getSound().preload("death");
        getSound().preload("pass");
        state = stateLogo1;
    }

    /**
     * Painting is driven entirely by state, and runLoop repaints on its own schedule for each
     * state.
     */
    public void paint(Graphics g)
    {
        g.setFont(UiUtils.font);
        // While the SMS menu is active, only the SMS menu is painted. Nothing else is drawn, not
        // even the stage message.
        if (SmsMenu.getInstance().isActive())
        {
            SmsMenu.getInstance().draw(g);
            return;
        }
        switch (state)
        {
            // The intro state draws nothing of its own, so only the stage message drawn at the end
            // is visible.
            case stateIntro:
                break;
            case 0:
                menuScreen.paint(g);
                if (!ScreenTransition.getInstance().isFinished())
                    ScreenTransition.getInstance().draw(g);
                break;
            case stateCollection:
                drawCollection(g);
                break;
            // Logos and splash share one path: a white screen with splashImage centered, plus the
            // transition overlay until it finishes. runLoop loads splashImage before it repaints
            // these states.
            case 2:
            case stateLogo1:
            case stateLogo2:
                g.setColor(0x00ffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(splashImage, (screenWidth - splashImage.getWidth()) / 2,
                            (screenHeight - splashImage.getHeight()) / 2, 0);
                if (!ScreenTransition.getInstance().isFinished())
                    ScreenTransition.getInstance().draw(g);
                break;
            // Play, pass, death, all-passed and game-over states all draw the play field.
            default:
                renderState(g);
                break;
        }
        // The stage message is painted last, over every state.
        stageMessage.draw(g);
    }

    /**
     * Layers are painted back to front: the hud's background part, the score board, enemies,
     * player, entities, then the hud. The state-specific overlay comes last.
     */
    private void renderState(Graphics g)
    {
        hud.drawBehind(g);
        scoreBoard.draw(g);
        zoneManager.draw(g);
        playerController.render(g);
        entityManager.draw(g);
        hud.draw(g);
        switch (state)
        {
            case stateAllPassed:
                drawAllPassed(g);
                break;
            case stateGameOver:
                drawGameOver(g);
                break;
            // During play, the message box takes the overlay whenever it has lines. Otherwise the
            // SMS hint and the menu arrows are drawn.
            case 3:
                if (messageBox == null || !messageBox.hasLines())
                {
                    if (!SmsMenu.getInstance().isActive())
                        SmsMenu.getInstance().drawHint(g);
                    menuScreen.drawArrows(g);
                }
                else
                    messageBox.draw(g);
                break;
        }
    }

    /**
     * over2.png is a vertical strip of three equal frames, and game over uses the middle one. For
     * an image 90 pixels high, frameH is 30, the source band starts at y 30, and the frame is
     * drawn at y (220 - 30) / 2 = 95.
     */
    private void drawGameOver(Graphics g)
    {
        Image img = UiUtils.loadImage("/images/over2.png");
        int frameH = img.getHeight() / 3;
        int x = (screenWidth - img.getWidth()) / 2;
        int y = (screenHeight - frameH) / 2;
        int srcY = frameH;
        UiUtils.drawClipped(g, img, x, y, 0, srcY, img.getWidth(), frameH);
    }

    private void drawAllPassed(Graphics g)
    {
        Image img = UiUtils.loadImage("/images/over2.png");
        int frameH = img.getHeight() / 3;
        int x = (screenWidth - img.getWidth()) / 2;
        int y = (screenHeight - frameH) / 2;
        // The all-passed screen uses the bottom frame of the same strip, at source y 60 for a
        // 90-pixel image.
        int srcY = frameH * 2;
        UiUtils.drawClipped(g, img, x, y, 0, srcY, img.getWidth(), frameH);
    }

    /**
     * Moves to the pass state and plays the pass sound if sound is on. The calling thread is then
     * held for 200 ms.
     */
    public void onPass()
    {
        state = statePassed;
        // The pass stage promises one life as the reward.
        lives += 1;
        if (soundEnabled)
            getSound().play("pass", 1);
        UiUtils.waitOn(200L, this);
    }

    /**
     * Keys are handled in three tiers: the stage message blocks everything, an active SMS menu
     * takes the keys next, and only then does the current state get them.
     */
    public void keyPressed(int keyCode)
    {
        // No key is handled while the stage message has lines.
        if (stageMessage.hasLines())
            return;

        int action = mapKey(keyCode);
        if (SmsMenu.getInstance().isActive())
        {
            if (action != -6 && action != -7)
                return;
            // Only the left soft key sends. The channel is read only after sendPurchaseSms reports
            // success.
            if (action == -6 && SmsMenu.getInstance().sendPurchaseSms())
            {
                String purchase = SmsMenu.getInstance().getChannel();
                // Channel "01" is set on the collection screen and advances the level through
                // state 1.
                // Channel "07" is set after running out of lives and adds one life.
                if (purchase != null && purchase.equals("01"))
                {
                    level += 1;
                    state = stateIntro;
                    repaint();
                }
                else if (purchase != null && purchase.equals("07"))
                {
                    lives += 1;
                }
            }
            // The right soft key under channel 01 leaves the purchase screen through the command
            // that returns to the menu.
            if (action == -7)
            {
                String purchase = SmsMenu.getInstance().getChannel();
                if (purchase != null && purchase.equals("01"))
                    handleMenuCommand("\u4e3b\u83dc\u5355");
            }
            // After the SMS menu has handled the key, a pending death is resolved here. With no
            // lives left the game goes back to the menu; otherwise the level is set up again and
            // play resumes. A life bought under channel 07 is counted first, so 0 lives plus 1
            // resumes play.
            SmsMenu.getInstance().onKey(action);
            if (state == stateDeathAnim)
            {
                if (lives <= 0)
                    handleMenuCommand("\u4e3b\u83dc\u5355");
                else
                {
                    playerController.setupLevel();
                    state = 3;
                }
            }
            return;
        }

        // Without the SMS menu, only the menu, play and collection states react to keys.
        switch (state)
        {
            case 0:
                menuScreen.handleKey(action);
                break;
            case 3:
                switch (action)
                {
                    // During play, the left soft key opens the in-game menu and key 7 goes to the
                    // SMS menu. Every other action goes to the player.
                    case -6:
                        handleMenuCommand("\u6e38\u620f\u83dc\u5355");
                        break;
                    case Canvas.KEY_NUM7:
                        if (!SmsMenu.getInstance().isActive())
                            SmsMenu.getInstance().onKey(action);
                        break;
                    default:
                        playerController.onKey(action);
                        break;
                }
                break;
            case stateCollection:
                // The collection screen reacts only to the left soft key.
                if (action != -6)
                    return;
                // From level 25 on, the collection screen leads to state 8 instead of offering the
                // next level.
                if (level >= 25)
                {
                    state = stateAllPassed;
                }
                else
                {
                    // Below level 25, the collection screen sets SMS channel 01. The SMS branch
                    // above then reads this channel to move on to the next level.
                    if (stateCollection == state)
                        SmsMenu.getInstance().setChannel("01");
                    if (messageBox != null)
                        messageBox.hide();
                    repaint();
                }
                break;
        }
    }

    /**
     * The released key is mapped the same way as in keyPressed, so the player clears the same
     * action value it was given.
     */
    public void keyReleased(int keyCode)
    {
        int action = mapKey(keyCode);
        if (playerController != null)
            playerController.resetAction(action);
    }

    /**
     * Digit keys, pound and the soft keys keep their raw codes. Any other key becomes its game
     * action, so arrows and fire arrive as game-action values.
     */
    private int mapKey(int keyCode)
    {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_POUND)
            return keyCode;
        // -6 and -7 are the left and right soft keys
        if (keyCode == -6 || keyCode == -7)
            return keyCode;
        return getGameAction(keyCode);
    }

    /**
     * Matches exact command strings, and an unknown string changes nothing. The three commands
     * that name a menu screen set state 0 and pass the same string to menuScreen.navigate. The
     * new-game command goes through resetGame, and the two play commands set state 3 without
     * rebuilding the round. The exit command only sets exitRequested.
     */
    public final void handleMenuCommand(String cmd)
    {
        if (cmd.equals("\u4e3b\u83dc\u5355"))
        {
            state = 0;
            menuScreen.navigate("\u4e3b\u83dc\u5355");
        }
        else if (cmd.equals("\u6e38\u620f\u83dc\u5355"))
        {
            state = 0;
            menuScreen.navigate("\u6e38\u620f\u83dc\u5355");
        }
        else if (cmd.equals("\u65b0\u6e38\u620f"))
        {
            resetGame();
        }
        else if (cmd.equals("\u7ee7\u7eed\u6e38\u620f"))
        {
            state = 3;
        }
        else if (cmd.equals("\u5f00\u59cb\u6e38\u620f"))
        {
            state = 3;
        }
        else if (cmd.equals("\u6e38\u620f\u7ed3\u675f"))
        {
            state = stateGameOver;
        }
        else if (cmd.equals("\u9000\u51fa\u6e38\u620f"))
        {
            exitRequested = true;
        }
        else if (cmd.equals("\u6392\u884c\u699c"))
        {
            state = 0;
            menuScreen.navigate("\u6392\u884c\u699c");
        }
    }

    /**
     * lives drops when the death starts, so dying with 1 life leaves 0. After the death animation,
     * runLoop then sets SMS channel 07 instead of resuming.
     */
    public void onDeath()
    {
        state = stateDeathAnim;
        lives -= 1;
        playerController.prepareDeath();
        if (soundEnabled)
            getSound().play("death", 1);
    }

    public void hideNotify()
    {
        onHide();
    }

    public void showNotify()
    {
        onShow();
    }

    /**
     * Hiding during play releases held actions and switches to the in-game menu, so play is paused
     * when the canvas is shown again.
     */
    private void onHide()
    {
        visible = false;
        if (state == 3)
        {
            playerController.resetAction(0);
            handleMenuCommand("\u6e38\u620f\u83dc\u5355");
        }
    }

    private void onShow()
    {
        visible = true;
    }

    /**
     * Runs until exitRequested is set and then returns it, so the caller only ever gets true. Each
     * pass handles the current state once. Animated states block inside their case for their whole
     * length; for example, 20 repaints at 100 ms keep the splash up for about 2 seconds. A state
     * change that keyPressed makes meanwhile takes effect on the next pass.
     */
    public boolean runLoop()
    {
        visible = true;
        while (!exitRequested)
        {
            // While hidden, the loop polls every 100 ms and does no game work.
            if (!visible)
            {
                UiUtils.waitOn(100L, this);
                continue;
            }
            switch (state)
            {
                case stateLogo1:
                    splashImage = UiUtils.loadImage("/images/logo1.png");
                    // Each logo stays up for 20 repaints of 70 ms, about 1.4 seconds.
                    for (byte i = 0; i < 20; i++)
                    {
                        repaint();
                        UiUtils.waitOn(70L, this);
                    }
                    state = stateLogo2;
                    state = 2;
                    getSound().play("start", 1);
                    break;
                case stateLogo2:
                    splashImage = UiUtils.loadImage("/images/logo2.png");
                    for (byte i = 0; i < 20; i++)
                    {
                        repaint();
                        UiUtils.waitOn(70L, this);
                    }
                    state = 2;
                    getSound().play("start", 1);
                    break;
                case 2:
                    splashImage = UiUtils.loadImage("/images/splash.png");
                    // The transition is started once for the splash image and again after
                    // switching to the menu, so both screens fade in.
                    ScreenTransition.getInstance().start(2, (byte) 1);
                    for (byte i = 0; i < 20; i++)
                    {
                        repaint();
                        UiUtils.waitOn(100L, this);
                    }
                    splashImage = null;
                    getSound().stop();
                    handleMenuCommand("\u4e3b\u83dc\u5355");
                    ScreenTransition.getInstance().start(2, (byte) 1);
                    break;
                case 3:
                    // One play frame: game logic is skipped while the SMS menu is active, but
                    // message updates, repaint and pacing still run. serviceRepaints finishes the
                    // paint before timing, and the frame is padded to 120 ms. For example, 45 ms
                    // of work gets a 75 ms wait, and work over 120 ms gets no wait.
                    long begin = System.currentTimeMillis();
                    if (!SmsMenu.getInstance().isActive())
                    {
                        scoreBoard.update();
                        zoneManager.tick();
                        playerController.step();
                        // Entities are updated after the player steps, and the camera is clamped
                        // only after both have moved.
                        entityManager.update();
                        playerController.clampCamera();
                        hud.update();
                        if (!stageMessage.hasLines())
                            menuScreen.setArrowMode((byte) 0);
                    }
                    if (messageBox != null)
                        messageBox.update();
                    repaint();
                    serviceRepaints();
                    long elapsed = System.currentTimeMillis() - begin;
                    if (elapsed < 120L)
                        UiUtils.waitOn(120L - elapsed, this);
                    break;
                case 0:
                    menuScreen.updateArrowMode();
                    repaint();
                    UiUtils.waitOn(100L, this);
                    break;
                case stateIntro:
                    // The stage message stays up for 500 ms, then restartRound rebuilds the round
                    // and sets the play state.
                    stageMessage.setStage((byte) 1);
                    repaint();
                    UiUtils.waitOn(500L, this);
                    restartRound();
                    break;
                case statePassed:
                    // The pass message shows for 2 seconds before the collection screen replaces
                    // it.
                    stageMessage.setStage((byte) 3);
                    for (byte i = 0; i < 20; i++)
                    {
                        repaint();
                        UiUtils.waitOn(100L, this);
                    }
                    stageMessage.clear();
                    state = stateCollection;
                    if (messageBox != null)
                        messageBox.hide();
                    break;
                case stateDeathAnim:
                    // The death animation runs for 2 seconds of repaints before the outcome is
                    // decided.
                    for (byte i = 0; i < 20; i++)
                    {
                        repaint();
                        UiUtils.waitOn(100L, this);
                    }
                    // With no lives left, the state is left unchanged here. The SMS branch of
                    // keyPressed later moves the game to the menu or back to play.
                    if (lives <= 0)
                    {
                        if (stateDeathAnim == state)
                            SmsMenu.getInstance().setChannel("07");
                        if (messageBox != null)
                            messageBox.hide();
                    }
                    else
                    {
                        // With lives left, the level and zone are rebuilt and the entities are
                        // cleared, but score and level are kept.
                        playerController.setupLevel();
                        zoneManager.build();
                        entityManager.clear();
                        if (messageBox != null)
                            messageBox.hide();
                        state = 3;
                        // The static freeze countdown is cleared so the rebuilt zone starts fresh.
                        ZoneManager.freezeCountdown = 0;
                    }
                    stageMessage.clear();
                    break;
                case stateAllPassed:
                case stateGameOver:
                    // The ending frame is shown for 2 seconds. Achievements are then checked
                    // against targetScore before the game returns to the menu.
                    repaint();
                    UiUtils.waitOn(2000L, this);
                    if (getAchievements().check(targetScore))
                        getAchievements().show(GameMIDlet.getDisplay(), this, targetScore);
                    handleMenuCommand("\u4e3b\u83dc\u5355");
                    break;
                case stateCollection:
                    menuScreen.setArrowMode((byte) 0);
                    repaint();
                    UiUtils.waitOn(100L, this);
                    break;
            }
        }
        return exitRequested;
    }
}
