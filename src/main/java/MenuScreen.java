/*
 * Runs the menu screens as a state machine keyed by the screen field: handleKey moves the cursor
 * or page, confirms or goes back, and paint draws whichever screen is current. Screens 2 (main
 * menu) and 5 (game menu) share one cursor, while settings and help remember which menu opened
 * them so that back returns there. navigate hands new game, continue and exit to
 * GameCanvas.handleMenuCommand, and it releases most images before starting or continuing play.
 * paint reloads any image that has been released, so the menu can be shown again without other
 * setup. The arrowMode field picks which soft-key buttons are drawn, and callers set it with
 * setArrowMode or updateArrowMode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu state machine (main menu, game menu, settings, help, ranking) that
 * delegates low-level drawing to {@link UiUtils}.
 */
public class MenuScreen {

    /**
     * Fixed screen size used for centering and for the bottom button row: a 17-pixel button at y
     * 203 ends at 220, and one at x 159 ends at 176.
     */
    private static final int SCREEN_W = 176;
    private static final int SCREEN_H = 220;

    // Screen ids.
    private static final int SETTINGS = 3;
    /**
     * Screen ids shared with the switch statements below; the main menu (2) and game menu (5) are
     * used as bare literals.
     */
    private static final int HELP = 4;
    private static final int RANKING = 6;
    private static final int CONTACT = 7;

    /**
     * The current screen id; the constructor sets it to 2, so the first paint shows the main menu.
     */
    private int screen = 0;
    /**
     * mainIndex serves both the six-item main menu and the five-item game menu, so navigate resets
     * it to 0 when switching between them to keep it in range.
     */
    private int mainIndex, settingsIndex, helpIndex, contactPage;
    /**
     * The menu screen (2 or 5) that opened settings or help, restored when those screens confirm
     * or go back.
     */
    private int previousScreen;
    /**
     * Page within the open help topic; story and rules clamp it to 0..1, and opening a topic
     * resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * True while a help topic's text is shown instead of the four-item help list; this changes
     * what keys do and which arrows updateArrowMode picks.
     */
    private boolean detailOpen = false;

    /**
     * Story lines, one short line per entry, drawn eight at a time by drawStoryPage according to
     * pageIndex.
     */
    private final String[] storyText = {
        "伊拉克战争结束",
        "后，伊当局通告",
        "全世界大量珍贵",
        "的文物不翼而飞。",
        "此次，特工莉萨",
        "接到上级政府密",
        "示，令其潜入恐",
        "怖分子基地，盗",
        "出被劫走的部分",
        "珍贵文物。游戏",
        "共有25关，难度",
        "逐渐增加。快来",
        "体验特工的神秘",
        "生活吧。"
    };

    private final String[] controlsText = {
        "4/左键：左移",
        "6/右键：右移",
        "2/上键：上移",
        "8/下键：下移",
        "左软键：菜单"
    };

    private final String[] rulesText = {
        "特工避开红外线", "和各种敌人，拿", "到房间的所有文", "物游戏过关。踩",
        "到香蕉皮，特工", "会失去控制，并", "迅速向前滑动直", "至遇到障碍物。",
        "游戏中取得一件", "文物，加上该文", "物价值对应的分", "值。碰到红外线",
        "或敌人失去一次", "机会，三次机会", "用完游戏失败。"
    };

    private GameCanvas game;
    /**
     * 0 draws only the left soft-key button, 1 only the right, and 2 both; see drawArrows.
     */
    private byte arrowMode = 0;
    private Image flagImage, gameImage, setImage, helpImage, buttonImage;
    private Image menuBackImage, menuImage, menuToolImage;

    public MenuScreen(GameCanvas game) {
        screen = 2;
        this.game = game;
        loadImages();
    }

    private void releaseImages() {
        gameImage = null;
        setImage = null;
        helpImage = null;
        flagImage = null;
        menuBackImage = null;
        menuImage = null;
        menuToolImage = null;
    }

    private void loadImages() {
        // Each loop retries until UiUtils.loadImage gives a non-null image, so this does not
        // return until every image is loaded; images already held skip their loop at once.
        while (gameImage == null) {
            gameImage = UiUtils.loadImage("/images/game.png");
        }
        while (setImage == null) {
            setImage = UiUtils.loadImage("/images/set.png");
        }
        while (helpImage == null) {
            helpImage = UiUtils.loadImage("/images/help.png");
        }
        while (flagImage == null) {
            flagImage = UiUtils.loadImage("/images/flag.png");
        }
        while (menuBackImage == null) {
            menuBackImage = UiUtils.loadImage("/images/menuBack.png");
        }
        while (menuImage == null) {
            menuImage = UiUtils.loadImage("/images/menu.png");
        }
        while (buttonImage == null) {
            buttonImage = UiUtils.loadImage("/images/button.png");
        }
        while (menuToolImage == null) {
            menuToolImage = UiUtils.loadImage("/images/menuTool.png");
        }
    }

    private void drawPanel(Graphics g, int offsetX, int offsetY, int itemHeight, int itemCount, int selectedIndex) {
        drawBackground(g);
        // The panel is centered on the flag image's width with a 4-pixel margin, and its width
        // mirrors panelX on both sides; its height keeps offsetY above and below, e.g. 220 - 2*48
        // = 124 for the main menu.
        int panelX = (SCREEN_W - flagImage.getWidth()) / 2 - 4;
        int panelW = SCREEN_W - panelX * 2;
        int panelH = SCREEN_H - offsetY * 2;
        UiUtils.drawFrame(g, panelX, offsetY, panelW, panelH);

        int flagX = panelX + 4;
        // The flag marks the selected row: for the main menu with index 2, y = 48 + 18*2 + 5 = 89.
        int flagY = offsetY + itemHeight * selectedIndex + 5;
        g.drawImage(flagImage, flagX, flagY, 0);
    }

    private void drawBackground(Graphics g) {
        g.drawImage(menuBackImage, 0, 0, 0);
    }

    private void drawMainMenu(Graphics g) {
        int sx = (SCREEN_W - menuImage.getWidth()) / 2;
        int sy = 48;
        drawPanel(g, sx, sy, 18, 6, mainIndex);

        sy += 8;
        int frameH = 15;
        for (int i = 0; i < 6; i++) {
            // menuImage is a vertical strip of 15-pixel label rows; row i is cut from source y
            // i*15 and drawn at 18-pixel spacing, e.g. row 2 comes from y 30 and is drawn at 56 +
            // 36 = 92.
            UiUtils.drawClipped(g, menuImage, sx, sy + i * 18, 0, i * frameH, menuImage.getWidth(), frameH);
        }
    }

    private void drawGameMenu(Graphics g) {
        int sx = (SCREEN_W - gameImage.getWidth()) / 2;
        int sy = 57;
        drawPanel(g, sx, sy, 19, 5, mainIndex);

        sy += 8;
        int frameH = 15;
        for (int i = 0; i < 5; i++) {
            UiUtils.drawClipped(g, gameImage, sx, sy + i * 19, 0, i * frameH, gameImage.getWidth(), frameH);
        }
    }

    private void drawSettingsMenu(Graphics g) {
        int sx = (SCREEN_W - setImage.getWidth()) / 2;
        int sy = 84;
        drawPanel(g, sx, sy, 18, 2, settingsIndex);

        sy += 8;
        int frameH = 15;
        for (int i = 0; i < 2; i++) {
            UiUtils.drawClipped(g, setImage, sx, sy + i * 18, 0, i * frameH, setImage.getWidth(), frameH);
        }
    }

    private void drawHelp(Graphics g) {
        // Without an open topic the help list is shown; otherwise helpIndex picks the topic page.
        if (!detailOpen) {
            drawHelpMenu(g);
            return;
        }
        drawBackground(g);
        switch (helpIndex) {
            case 0:
                drawStoryPage(g);
                break;
            case 1:
                drawRulesPage(g);
                break;
            case 2:
                drawControlsPage(g);
                break;
            case 3:
                drawToolHint(g);
                break;
        }
    }

    private void drawToolHint(Graphics g) {
        drawBackground(g);
        // The point 88,110 is the center of the 176x220 screen, and the anchor centers the image
        // on it.
        g.drawImage(menuToolImage, 88, 110, Graphics.VCENTER | Graphics.HCENTER);
    }

    private void drawHelpMenu(Graphics g) {
        int sx = (SCREEN_W - helpImage.getWidth()) / 2;
        int sy = 69;
        // The panel starts one pixel lower than sy, while the labels use the unshifted sy + 8.
        drawPanel(g, sx, sy + 1, 18, 4, helpIndex);

        sy += 8;
        int frameH = 15;
        for (int i = 0; i < 4; i++) {
            UiUtils.drawClipped(g, helpImage, sx, sy + i * 18, 0, i * frameH, helpImage.getWidth(), frameH);
        }
    }

    private void drawStoryPage(Graphics g) {
        drawBackground(g);
        int sy = 30;
        switch (pageIndex) {
            case 0:
                UiUtils.drawLines(g, storyText, 0, 8, sy);
                break;
            case 1:
                UiUtils.drawLines(g, storyText, 8, 16, sy);
                break;
            case 2:
                UiUtils.drawLines(g, storyText, 16, 24, sy);
                break;
        }
        // pageIndex is zero-based, while drawScrollArrows counts pages from 1 out of a total of 2.
        drawScrollArrows(g, pageIndex + 1, 2);
    }

    public void setArrowMode(byte mode) {
        this.arrowMode = mode;
    }

    /**
     * Derives arrowMode from the current screen: the two menus show only the left button, settings
     * and ranking show both, contact only the right, and help shows the right button while a topic
     * is open and both otherwise.
     */
    public void updateArrowMode() {
        switch (screen) {
            case 2:   // main menu
            case 5:   // game menu
                arrowMode = 0;
                break;
            case SETTINGS:
                arrowMode = 2;
                break;
            case HELP:
                arrowMode = (byte) (detailOpen ? 1 : 2);
                break;
            case RANKING:
                arrowMode = 2;
                break;
            case CONTACT:
                arrowMode = 1;
                break;
        }
    }

    private void drawRulesPage(Graphics g) {
        drawBackground(g);
        switch (pageIndex) {
            case 0:
                UiUtils.drawLines(g, rulesText, 0, 8, 30);
                break;
            case 1:
                UiUtils.drawLines(g, rulesText, 8, 16, 30);
                break;
        }
        drawScrollArrows(g, pageIndex + 1, 2);
    }

    private void drawControlsPage(Graphics g) {
        drawBackground(g);
        switch (pageIndex) {
            case 0:
                UiUtils.drawLines(g, controlsText, 0, 8, 30);
                break;
            case 1:
                UiUtils.drawLines(g, controlsText, 8, 16, 30);
                break;
        }
    }

    private void drawRanking(Graphics g) {
        drawBackground(g);
        game.getAchievements().draw(g, 20, 30);
    }

    public void paint(Graphics g) {
        // Reloads any image cleared by releaseImages before drawing; images still held cost only
        // the null checks.
        loadImages();
        switch (screen) {
            case 2:
                drawMainMenu(g);
                break;
            case SETTINGS:
                drawSettingsMenu(g);
                break;
            case HELP:
                drawHelp(g);
                break;
            case 5:
                drawGameMenu(g);
                break;
            case RANKING:
                drawRanking(g);
                break;
            case CONTACT:
                drawContact(g);
                break;
        }
        // Drawn last so the soft-key buttons sit on top of the screen content.
        drawArrows(g);
    }

    private void drawContact(Graphics g) {
        drawBackground(g);
        switch (contactPage) {
            case 0:
                UiUtils.drawLines(g, UiUtils.contactLines, 0, 8, 30);
                break;
            case 1:
                UiUtils.drawLines(g, UiUtils.contactLines, 8, 16, 30);
                break;
        }
    }

    /**
     * UP steps the cursor back and DOWN steps it forward; FIRE or -6 confirms and -7 goes back.
     * Movement is applied before confirm, and the codes never overlap.
     */
    public void handleKey(int keyCode) {
        switch (screen) {
            case 2:
                switch (keyCode) {
                    case Canvas.UP:
                        // Adding 5 mod 6 steps back with wraparound: from 0, (0+5)%6 = 5 moves to
                        // the last item.
                        mainIndex = (mainIndex + 5) % 6;
                        break;
                    case Canvas.DOWN:
                        mainIndex = (mainIndex + 1) % 6;
                        break;
                }
                break;
            case SETTINGS:
                switch (keyCode) {
                    case Canvas.UP:
                        // With two items, adding 1 mod 2 toggles the cursor, so UP and DOWN both
                        // switch between 0 and 1.
                        settingsIndex = (settingsIndex + 1) % 2;
                        break;
                    case Canvas.DOWN:
                        settingsIndex = (settingsIndex + 1) % 2;
                        break;
                }
                break;
            case HELP:
                if (!detailOpen) {
                    switch (keyCode) {
                        case Canvas.UP:
                            // Adding 3 mod 4 steps back through the four help topics, e.g. 0 wraps
                            // to 3.
                            helpIndex = (helpIndex + 3) % 4;
                            break;
                        case Canvas.DOWN:
                            helpIndex = (helpIndex + 1) % 4;
                            break;
                    }
                } else {
                    // Only the story (0) and rules (1) topics page, between pageIndex 0 and 1;
                    // other topics ignore UP and DOWN here.
                    switch (helpIndex) {
                        case 0:
                        case 1:
                            switch (keyCode) {
                                case Canvas.UP:
                                    if (pageIndex > 0) { pageIndex--; }
                                    break;
                                case Canvas.DOWN:
                                    if (pageIndex < 1) { pageIndex++; }
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 5:
                switch (keyCode) {
                    case Canvas.UP:
                        // Adding 4 mod 5 steps back through the five game-menu items, e.g. 0 wraps
                        // to 4.
                        mainIndex = (mainIndex + 4) % 5;
                        break;
                    case Canvas.DOWN:
                        mainIndex = (mainIndex + 1) % 5;
                        break;
                }
                break;
            case CONTACT:
                switch (keyCode) {
                    case Canvas.UP:
                        if (contactPage > 0) { contactPage--; }
                        break;
                }
                break;
        }

        // Confirm: fire key or left soft key.
        if (Canvas.FIRE == keyCode || keyCode == -6) {
            switch (screen) {
                case 2:
                    switch (mainIndex) {
                        case 0:
                            navigate("新游戏");
                            break;
                        case 1:
                            // Records the opening menu so that settings or help return to the main
                            // menu here, or to the game menu when opened from screen 5.
                            previousScreen = screen;
                            screen = SETTINGS;
                            break;
                        case 2:
                            previousScreen = screen;
                            screen = HELP;
                            break;
                        case 3:
                            screen = RANKING;
                            break;
                        case 4:
                            // Contact always opens on its first page.
                            contactPage = 0;
                            screen = CONTACT;
                            break;
                        case 5:
                            navigate("退出游戏");
                            break;
                    }
                    break;
                case SETTINGS:
                    if (settingsIndex == 0) {
                        // Item 0 turns sound on and item 1 turns it off; confirming also leaves
                        // the settings screen.
                        game.soundEnabled = true;
                    } else {
                        game.soundEnabled = false;
                    }
                    screen = previousScreen;
                    break;
                case HELP:
                    if (!detailOpen) {
                        // Opening a topic always starts at its first page.
                        pageIndex = 0;
                        detailOpen = true;
                    }
                    break;
                case 5:
                    switch (mainIndex) {
                        case 0:
                            navigate("继续游戏");
                            break;
                        case 1:
                            previousScreen = screen;
                            screen = SETTINGS;
                            break;
                        case 2:
                            previousScreen = screen;
                            screen = HELP;
                            break;
                        case 3:
                            navigate("主菜单");
                            break;
                        case 4:
                            navigate("退出游戏");
                            break;
                    }
                    break;
                case RANKING:
                    // Confirming on the ranking screen starts a new game through navigate.
                    navigate("新游戏");
                    break;
            }
        }

        // Back: right soft key.
        if (keyCode == -7) {
            switch (screen) {
                case SETTINGS:
                    // Back discards the cursor move and puts settingsIndex back in line with the
                    // stored sound flag, so settings reopen on the current choice.
                    if (game.soundEnabled) {
                        settingsIndex = 0;
                    } else {
                        settingsIndex = 1;
                    }
                    screen = previousScreen;
                    break;
                case HELP:
                    // Back first closes an open topic and keeps helpIndex; a second back resets
                    // helpIndex to 0 and leaves help.
                    if (detailOpen) {
                        detailOpen = false;
                    } else {
                        helpIndex = 0;
                        screen = previousScreen;
                    }
                    break;
                // Ranking and contact are entered only from the main menu, so back returns
                // there directly.
                case RANKING:
                    screen = 2;
                    break;
                case CONTACT:
                    screen = 2;
                    break;
            }
        }
    }

    /**
     * Maps an action string to a screen change or a GameCanvas command; new game and continue
     * release the menu images before the hand-off, exit does not, and an unmatched string does
     * nothing.
     */
    public void navigate(String action) {
        if (action.equals("新游戏")) {
            releaseImages();
            game.handleMenuCommand("新游戏");
        } else if (action.equals("继续游戏")) {
            releaseImages();
            game.handleMenuCommand("继续游戏");
        } else if (action.equals("主菜单")) {
            // Resetting mainIndex keeps it within the target menu's item count, since the two
            // menus share it.
            mainIndex = 0;
            screen = 2;
        } else if (action.equals("游戏菜单")) {
            mainIndex = 0;
            screen = 5;
        } else if (action.equals("退出游戏")) {
            game.handleMenuCommand("退出游戏");
        } else if (action.equals("排行榜")) {
            mainIndex = 0;
            screen = RANKING;
        }
    }

    public void drawArrows(Graphics g) {
        // The ranking screen draws no soft-key buttons.
        if (RANKING == screen) {
            return;
        }
        switch (arrowMode) {
            case 0:
                // buttonImage holds 17-pixel cells side by side: source x 0 is drawn at the
                // bottom-left corner and x 17 at the bottom-right, at y 203.
                UiUtils.drawClipped(g, buttonImage, 0, 203, 0, 0, 17, 17);
                break;
            case 1:
                UiUtils.drawClipped(g, buttonImage, 159, 203, 17, 0, 17, 17);
                break;
            case 2:
                UiUtils.drawClipped(g, buttonImage, 0, 203, 0, 0, 17, 17);
                UiUtils.drawClipped(g, buttonImage, 159, 203, 17, 0, 17, 17);
                break;
        }
    }

    private void drawScrollArrows(Graphics g, int currentPage, int totalPages) {
        // The page-up cell (source x 51) shows past page 1 and the page-down cell (x 34) before
        // the last page, both centered at x 80; on page 1 of 2 only the page-down cell appears.
        if (currentPage > 1) {
            UiUtils.drawClipped(g, buttonImage, 80, 203, 51, 0, 17, 17);
        }
        if (currentPage < totalPages) {
            UiUtils.drawClipped(g, buttonImage, 80, 203, 34, 0, 17, 17);
        }
    }

}
