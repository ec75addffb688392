/*
 * Drives the running game through each player job in name order, so each test starts from whatever
 * state the earlier ones left, and most begin with mainMenu or newGame. The startup poll records
 * the states, the splash transition and the start track. Helpers read private fields by
 * reflection: the menu screen, pickups, marks, current track and message lines. Several tests
 * clear the guards or set remaining, level or lives directly, to reach a case without playing to
 * it. SMS sends are observed through the emulator Connection's lastText and accept fields.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * One test for each job of shared/jobs.md but exit (ExitTest), each through GameMIDlet as the
 * emulator starts it, with the game's own loop running.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends Harness
{
    /**
     * Distinct states seen while starting, skipping 31 and repeats of the last one recorded; polls
     * of 30, 30, 31, 2, 2, 0 give [30, 2, 0].
     */
    private static final List<Integer> startStates = new ArrayList<Integer>();
    private static boolean splashTransition, startSound;

    @BeforeClass
    public static void startGame() throws Exception
    {
        start(() -> {
            int state = game.state;
            if (state != 31 && (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state))
                startStates.add(state);
            // Both flags are set only while state 2 is current, tying the running transition and
            // the start track to that state.
            if (state == 2 && !ScreenTransition.getInstance().isFinished())
                splashTransition = true;
            if (state == 2 && "/start.mid".equals(get(game.getSound(), "currentTrack")))
                startSound = true;
        });
    }

    private static Object menu()
    {
        return get(game, "menuScreen");
    }

    private static int screen()
    {
        return (Integer)get(menu(), "screen");
    }

    private static Vector pickups()
    {
        return (Vector)get(game.scoreBoard, "pickups");
    }

    private static Enemy guard(int i)
    {
        return (Enemy)game.zoneManager.objects.elementAt(i);
    }

    private static boolean hasEntity(int type)
    {
        // Type 300 is the value mark of a 300 treasure, and 4 is the alarm mark.
        Vector entities = (Vector)get(game.entityManager, "entities");
        for (int i = 0; i < entities.size(); i++)
            if ((Integer)get(entities.elementAt(i), "type") == type)
                return true;
        return false;
    }

    private static String track()
    {
        return (String)get(game.getSound(), "currentTrack");
    }

    private static String[] messageLines()
    {
        return (String[])get(game.stageMessage, "lines");
    }

    /** Walks right along the start row of level 1 onto its painting, with remaining set first. */
    private static void takePaintingWith(int remaining) throws InterruptedException
    {
        // Guards are removed so none catches the agent on the walk. With remaining 1 the painting
        // is the last treasure and passes the level, while 4 leaves three.
        game.zoneManager.clear();
        game.scoreBoard.remaining = remaining;
        hold(RIGHT, () -> GameCanvas.paintings == 1, 5000);
    }

    /** Whether the two pictures differ within the 15 px counter row that starts at top. */
    private static boolean rowDiffers(int[] a, int[] b, int top)
    {
        // The screen is 176 px wide, so rows top to top + 14 are indices top * 176 up to (top +
        // 15) * 176 - 1; top 69 gives 12144 to 14783.
        for (int i = top * 176; i < (top + 15) * 176; i++)
            if (a[i] != b[i])
                return true;
        return false;
    }

    private static void catchAgent() throws InterruptedException
    {
        Enemy guard = guard(0);
        // Putting guard 0 on the agent's position makes it catch the agent; state 7 is the caught
        // message.
        guard.y = game.playerController.y;
        guard.x = game.playerController.x;
        waitFor(() -> game.state == 7, 3000);
    }

    @Test
    public void job01StartShowsLogoSplashThenMainMenu()
    {
        assertEquals(Arrays.asList(30, 2, 0), startStates);
        assertTrue(splashTransition);
        assertTrue(startSound);
    }

    @Test
    public void job02MainMenuWrapsAndOpensEachItem() throws Exception
    {
        mainMenu();
        assertEquals(2, screen());
        assertTrue("soft-key button drawn", count(paint(), 0xC8C8C8) > 0);
        // UP from the first item wraps to the sixth, index 5, and DOWN returns to 0.
        tap(UP);
        assertEquals(5, get(menu(), "mainIndex"));
        tap(DOWN);
        // DOWN then steps through items 1 to 4, opened alternately with FIRE and SOFT_LEFT. Each
        // shows its screen, and SOFT_RIGHT returns to screen 2.
        int[] screens = {3, 4, 6, 7};
        for (int i = 0; i < screens.length; i++)
        {
            tap(DOWN);
            tap(i % 2 == 0 ? FIRE : SOFT_LEFT);
            assertEquals(screens[i], screen());
            tap(SOFT_RIGHT);
            assertEquals(2, screen());
        }
        // From item 4, two DOWNs pass 5 and wrap to 0, the new game item, which enters state 1
        // before play.
        tap(DOWN);
        tap(DOWN);
        assertEquals(0, get(menu(), "mainIndex"));
        tap(FIRE);
        assertEquals(1, game.state);
        waitFor(() -> game.state == 3, 3000);
    }

    @Test
    public void job03SoundSettingTurnsSoundOffAndOn() throws Exception
    {
        mainMenu();
        // Item 1 opens the settings; their second item turns sound off and goes back to the main
        // menu.
        tap(DOWN);
        tap(FIRE);
        tap(DOWN);
        tap(FIRE);
        assertFalse(game.soundEnabled);
        assertEquals(2, screen());
        // Reopened, UP moves to the first item and SOFT_RIGHT leaves without choosing, after which
        // the index must be back on 1, the setting in force.
        tap(FIRE);
        tap(UP);
        tap(SOFT_RIGHT);
        assertEquals("back shows the real setting", 1, get(menu(), "settingsIndex"));
        tap(FIRE);
        tap(UP);
        tap(FIRE);
        assertTrue(game.soundEnabled);
        newGame();
        // In play SOFT_LEFT opens the game menu, screen 5. Its second item opens the same settings
        // screen, and back returns to 5.
        tap(SOFT_LEFT);
        tap(DOWN);
        tap(FIRE);
        assertEquals(3, screen());
        tap(SOFT_RIGHT);
        assertEquals("back to the game menu", 5, screen());
    }

    @Test
    public void job04HelpPagesAndBack() throws Exception
    {
        mainMenu();
        tap(DOWN);
        tap(DOWN);
        tap(FIRE);
        assertEquals(4, screen());
        // Items 0 and 1 have two pages, while 2 and 3 have one. Two DOWNs end on the last page,
        // and only on a one-page item does the picture stay the same.
        for (int item = 0; item < 4; item++)
        {
            tap(FIRE);
            assertEquals(true, get(menu(), "detailOpen"));
            int[] first = paint();
            tap(DOWN);
            tap(DOWN);
            int pages = item < 2 ? 2 : 1;
            assertEquals(pages - 1, get(menu(), "pageIndex"));
            assertEquals(pages == 1, Arrays.equals(first, paint()));
            if (item == 3)
                assertTrue("tool picture", count(first, 0x466E6E) > 0);
            tap(SOFT_RIGHT);
            assertEquals(false, get(menu(), "detailOpen"));
            tap(DOWN);
        }
        tap(SOFT_RIGHT);
        assertEquals(2, screen());
    }

    @Test
    public void job05RankingBackAndConfirm() throws Exception
    {
        mainMenu();
        for (int i = 0; i < 3; i++)
            tap(DOWN);
        tap(FIRE);
        assertEquals(6, screen());
        paint();
        tap(SOFT_RIGHT);
        assertEquals(2, screen());
        // The first FIRE reopens the ranking from the same item, and the test expects the second
        // to start play at level 1.
        tap(FIRE);
        tap(FIRE);
        waitFor(() -> game.state == 3, 3000);
        assertEquals(1, game.level);
    }

    @Test
    public void job06ContactPageDrawsItsLines() throws Exception
    {
        mainMenu();
        for (int i = 0; i < 4; i++)
            tap(DOWN);
        tap(FIRE);
        assertEquals(7, screen());
        assertTrue(count(paint(), 0xFFFFFF) > 100);
        tap(SOFT_RIGHT);
        assertEquals(2, screen());
    }

    @Test
    public void job07NewGameBuildsLevelOne() throws Exception
    {
        mainMenu();
        tap(FIRE);
        // The stage message shows during the start and is gone once play, state 3, begins.
        waitFor(() -> game.stageMessage.hasLines(), 1000);
        waitFor(() -> game.state == 3, 3000);
        assertEquals(1, game.level);
        assertEquals(3, game.lives);
        // Level 1 has 3 guards and 8 pickups, 4 of them treasures, and the agent starts at 16, 63.
        assertEquals(16, game.playerController.x);
        assertEquals(63, game.playerController.y);
        assertEquals(3, game.zoneManager.objects.size());
        assertEquals(8, pickups().size());
        assertEquals(4, game.scoreBoard.remaining);
        assertFalse(game.stageMessage.hasLines());
    }

    @Test
    public void job08MoveWhileHeldStopAtWallsAndOnRelease() throws Exception
    {
        newGame();
        game.zoneManager.clear();
        Player2 agent = game.playerController;
        hold(RIGHT, () -> agent.x >= 100, 3000);
        int x = agent.x;
        assertEquals(0, (x - 16) % 6);
        Thread.sleep(400);
        assertEquals("stops on release", x, agent.x);
        // Steps are 6 px from x 16, and the view keeps the agent 88 px, half the 176 px screen,
        // from its left edge.
        assertEquals("the view follows", x - 88, Hud.cameraX);
        hold(LEFT, () -> agent.x == 16, 3000);
        game.keyPressed(LEFT);
        Thread.sleep(400);
        game.keyReleased(LEFT);
        assertEquals("the wall stops it", 16, agent.x);
    }

    @Test
    public void job09TakeATreasure() throws Exception
    {
        newGame();
        // Sound is forced on so the event track can be checked.
        game.soundEnabled = true;
        takePaintingWith(4);
        // The painting's value 300 becomes the target and a value mark. The pickup then leaves the
        // list, and score counts up to the target.
        assertEquals(300, game.targetScore);
        assertTrue("value marker", hasEntity(300));
        assertTrue(((MessageBox)get(game, "messageBox")).hasLines());
        assertEquals("/event.mid", track());
        waitFor(() -> pickups().size() == 7, 1000);
        assertEquals(3, game.scoreBoard.remaining);
        waitFor(() -> game.score == 300, 2000);
    }

    @Test
    public void job10BeamIsSafeAsAMarkAndKillsWhenShown() throws Exception
    {
        newGame();
        game.zoneManager.clear();
        Player2 agent = game.playerController;
        // The agent walks along the row to x 80, then down into the beam's column; the beam pickup
        // is the one at x 80.
        hold(RIGHT, () -> agent.x >= 80, 3000);
        hold(DOWN, () -> agent.y >= 150, 5000);
        Pickup beam = null;
        for (int i = 0; i < pickups().size(); i++)
            if (((Pickup)pickups().elementAt(i)).x == 80)
                beam = (Pickup)pickups().elementAt(i);
        // Frames above 10 show only the mark and do not kill, so the agent stands there until the
        // beam shows, within 12 s.
        assertTrue("only the mark shows", beam.frame > 10);
        assertEquals(3, game.state);
        waitFor(() -> game.state == 7, 12000);
        assertEquals(2, game.lives);
        assertEquals("\u89e6\u5230\u7ea2\u5916\u7ebf", messageLines()[0]);
    }

    @Test
    public void job11GuardsTurnAtWallsAndCatch() throws Exception
    {
        newGame();
        Enemy walker = guard(1);
        // Guard 1 starts walking down, direction 4, and turns at the wall where y is 143.
        waitFor(() -> walker.direction != 4, 3000);
        assertEquals("stopped at the wall below", 143, walker.y);
        catchAgent();
        assertEquals("\u88ab\u654c\u4eba\u6293\u4f4f", messageLines()[0]);
    }

    @Test
    public void job12AlarmFreezesGuards() throws Exception
    {
        newGame();
        Player2 agent = game.playerController;
        hold(RIGHT, () -> agent.x >= 131, 5000);
        // The alarm is taken off the list last, after the freeze, the message and the mark.
        hold(DOWN, () -> {
            // The Vector's own methods lock on it, so holding its lock keeps the game thread from
            // removing an element during this scan.
            synchronized (pickups())
            {
                for (int i = 0; i < pickups().size(); i++)
                    if (((Pickup)pickups().elementAt(i)).state == 81)
                        return false;
                return true;
            }
        }, 3000);
        assertTrue(ZoneManager.freezeCountdown > 0);
        assertTrue(hasEntity(4));
        assertTrue(((MessageBox)get(game, "messageBox")).hasLines());
        // While the message shows, guard 1 must not move.
        int x = guard(1).x, y = guard(1).y;
        waitFor(() -> !((MessageBox)get(game, "messageBox")).hasLines(), 3000);
        assertEquals(x, guard(1).x);
        assertEquals(y, guard(1).y);
        // The guards walk at random, so one is put in view, beside the agent.
        guard(1).x = agent.x + 40;
        guard(1).y = agent.y;
        assertTrue("countdown spark", count(paint(), 0xFFFF00) > 0);
    }

    @Test
    public void job13BananaPeelPushesToTheWall() throws Exception
    {
        newGame();
        game.zoneManager.clear();
        Player2 agent = game.playerController;
        List<Integer> ys = new ArrayList<Integer>();
        // Distinct y values on the way down. The peel at y 105 carries the agent straight to 141
        // with no 6 px steps between, and a wall is then below.
        hold(DOWN, () -> {
            if (ys.isEmpty() || ys.get(ys.size() - 1) != agent.y)
                ys.add(agent.y);
            return agent.y >= 141;
        }, 4000);
        assertEquals(141, (int)ys.get(ys.indexOf(105) + 1));
        assertFalse(game.hud.canMove(agent, 6, agent.width));
    }

    @Test
    public void job14DeathCostsALifeThenTheLastOneOffersTheSmsMenu() throws Exception
    {
        newGame();
        game.soundEnabled = true;
        Enemy first = guard(0);
        catchAgent();
        // Losing a life hides the agent, shows the stage message and plays the death track, and
        // the message holds state 7 for 2 s.
        assertEquals(2, game.lives);
        assertFalse(game.playerController.visible);
        assertTrue(game.stageMessage.hasLines());
        assertEquals("/death.mid", track());
        Thread.sleep(1500);
        assertEquals("the message shows 2 s", 7, game.state);
        waitFor(() -> game.state == 3, 2000);
        assertTrue(game.playerController.visible);
        // After the round restarts, the agent is back at its start and new guard objects replace
        // the old.
        assertEquals(63, game.playerController.y);
        assertNotSame("guards restart", first, guard(0));
        // With one life left, a catch ends in the SMS menu on channel 07. With Connection.accept
        // false, SOFT_LEFT there leaves 0 lives and ends at the main menu.
        game.lives = 1;
        catchAgent();
        waitFor(() -> SmsMenu.getInstance().isActive() && !game.stageMessage.hasLines(), 4000);
        assertEquals("07", SmsMenu.getInstance().getChannel());
        tap(SOFT_LEFT);
        assertEquals(0, game.state);
        assertEquals(2, screen());
        assertEquals(0, game.lives);
    }

    @Test
    public void job15BuyALifeUnpaid() throws Exception
    {
        newGame();
        // Cleared so the check sees only this test's message.
        org.microemu.cldc.sms.Connection.lastText = null;
        // KEY_7 opens the life-buying SMS menu in play, and SOFT_LEFT sends. With accept false,
        // lives stay 3. SOFT_RIGHT closes it without sending, and play goes on.
        tap(KEY_7);
        assertTrue(SmsMenu.getInstance().isActive());
        tap(SOFT_LEFT);
        assertFalse(SmsMenu.getInstance().isActive());
        assertEquals("YXNOFILEPM12", org.microemu.cldc.sms.Connection.lastText);
        assertEquals(3, game.lives);
        tap(KEY_7);
        tap(SOFT_RIGHT);
        assertFalse(SmsMenu.getInstance().isActive());
        assertEquals(3, game.state);
    }

    @Test
    public void job16LevelPassedGivesALifeThenCollectionAndSmsMenu() throws Exception
    {
        newGame();
        game.soundEnabled = true;
        // With remaining 1 the painting passes the level: state 5, the pass track and one more
        // life, then the summary, state 10.
        takePaintingWith(1);
        waitFor(() -> "/pass.mid".equals(track()), 1000);
        assertEquals(5, game.state);
        assertEquals(4, game.lives);
        waitFor(() -> game.state == 10, 4000);
        int[] counted = paint();
        assertTrue(count(counted, 0xFFFFFF) > 0);
        // Setting vases to 1 changes only the row starting at y 69, not the one at 84, which
        // places the vase count on the second row.
        GameCanvas.vases = 1;
        int[] withVase = paint();
        GameCanvas.vases = 0;
        assertTrue("the vase count is on the second row", rowDiffers(counted, withVase, 69));
        assertFalse(rowDiffers(counted, withVase, 84));
        // SOFT_LEFT opens the SMS menu on channel 01, and SOFT_LEFT sends. Unaccepted, the summary
        // and level 1 remain, and then SOFT_LEFT and SOFT_RIGHT lead to the main menu.
        tap(SOFT_LEFT);
        assertEquals("01", SmsMenu.getInstance().getChannel());
        tap(SOFT_LEFT);
        assertEquals("YXNOFILEPM10", org.microemu.cldc.sms.Connection.lastText);
        assertEquals(10, game.state);
        assertEquals(1, game.level);
        tap(SOFT_LEFT);
        tap(SOFT_RIGHT);
        assertEquals(0, game.state);
        assertEquals(2, screen());
    }

    @Test
    public void job17HighScoreAsksForANameAndSavesTheRanking() throws Exception
    {
        newGame();
        // At level 25, SOFT_LEFT on the summary goes to state 8, the game-over picture, and then
        // to the name box, as 300 enters the ranking.
        game.level = 25;
        takePaintingWith(1);
        waitFor(() -> game.state == 10, 4000);
        tap(SOFT_LEFT);
        assertEquals(8, game.state);
        assertTrue("game-over picture", count(paint(), 0xA02828) > 0);
        waitFor(() -> game.state == 0 && GameMIDlet.getDisplay().getCurrent() instanceof TextBox, 5000);
        TextBox box = (TextBox)GameMIDlet.getDisplay().getCurrent();
        box.setString("AGENT");
        // Called directly, as the box's OK command would be; a new AchievementManager then rereads
        // the saved record.
        game.getAchievements().commandAction(null, box);
        waitFor(() -> GameMIDlet.getDisplay().getCurrent() == game, 2000);
        assertEquals(6, screen());
        assertTrue(count(paint(), 0xFFFFFF) > 0);
        AchievementManager reread = new AchievementManager(game);
        assertEquals("AGENT", ((String[])get(reread, "names"))[0]);
        assertEquals(300, ((int[])get(reread, "scores"))[0]);
    }

    @Test
    public void job18GameMenuContinueHelpAndMainMenu() throws Exception
    {
        newGame();
        tap(SOFT_LEFT);
        assertEquals(0, game.state);
        assertEquals(5, screen());
        // FIRE on the first item continues play. The third item opens help, whose back returns to
        // screen 5, and the next item is the main menu.
        tap(FIRE);
        assertEquals(3, game.state);
        tap(SOFT_LEFT);
        tap(DOWN);
        tap(DOWN);
        tap(FIRE);
        assertEquals(4, screen());
        tap(SOFT_RIGHT);
        assertEquals(5, screen());
        tap(DOWN);
        tap(FIRE);
        assertEquals(2, screen());
    }

    @Test
    public void job19HidingThePlayOpensTheGameMenu() throws Exception
    {
        newGame();
        game.keyPressed(RIGHT);
        // State 5 is the agent walking with RIGHT held; hiding the canvas sets it to 4 and opens
        // the game menu.
        waitFor(() -> game.playerController.state == 5, 1000);
        GameMIDlet.getDisplay().setCurrent(new Form(""));
        // onHide runs on the emulator's thread and sets the state before it opens the game menu.
        waitFor(() -> game.state == 0 && screen() == 5, 3000);
        assertEquals(4, game.playerController.state);
        // The canvas is shown again before RIGHT is released, so later tests start with it
        // visible.
        GameMIDlet.getDisplay().setCurrent(game);
        waitFor(() -> (Boolean)get(game, "visible"), 3000);
        game.keyReleased(RIGHT);
    }

    @Test
    public void job21SoundsPlayOnlyWhenSoundIsOn() throws Exception
    {
        mainMenu();
        tap(DOWN);
        tap(FIRE);
        // The settings cursor starts on the setting in force, and the second item turns sound off.
        if ((Integer)get(menu(), "settingsIndex") == 0)
            tap(DOWN);
        tap(FIRE);
        newGame();
        // Stopped so no earlier track is current. With sound off, taking the painting and being
        // caught must start none.
        game.getSound().stop();
        hold(RIGHT, () -> GameCanvas.paintings == 1, 5000);
        catchAgent();
        assertNull(track());
        waitFor(() -> game.state == 3, 4000);
        // Game menu, then settings, whose first item turns sound on and returns to the game menu;
        // UP and FIRE there continue play.
        tap(SOFT_LEFT);
        tap(DOWN);
        tap(FIRE);
        tap(UP);
        tap(FIRE);
        assertTrue(game.soundEnabled);
        tap(UP);
        tap(FIRE);
        assertEquals(3, game.state);
        catchAgent();
        assertEquals("/death.mid", track());
        Player death = (Player)get(game.getSound(), "player");
        // The death player is at least prefetched, and playing another sound must bring it below
        // STARTED.
        assertTrue(death.getState() >= Player.PREFETCHED);
        game.getSound().play("event", 1);
        assertTrue("the previous track stops", death.getState() < Player.STARTED);
    }

    @Test
    public void job22PaidLifeAndNextLevel() throws Exception
    {
        // The emulator accepts SMS sends here, and the finally block resets it so later tests see
        // the unpaid default.
        org.microemu.cldc.sms.Connection.accept = true;
        try
        {
            newGame();
            tap(KEY_7);
            // A paid life raises 3 to 4. On the summary, SOFT_LEFT opens the SMS menu and
            // SOFT_LEFT pays, leading to level 2.
            tap(SOFT_LEFT);
            assertEquals(4, game.lives);
            takePaintingWith(1);
            waitFor(() -> game.state == 10, 4000);
            tap(SOFT_LEFT);
            tap(SOFT_LEFT);
            assertEquals(2, game.level);
            waitFor(() -> game.state == 3, 3000);
            // Level 2 starts the agent at y 191, with treasure tile 56 at row 3, column 16, and 3
            // treasures to take.
            assertEquals(191, game.playerController.y);
            assertEquals(56, Hud.tileMap[3][16]);
            assertEquals(3, game.scoreBoard.remaining);
        }
        finally
        {
            org.microemu.cldc.sms.Connection.accept = false;
        }
    }
}
