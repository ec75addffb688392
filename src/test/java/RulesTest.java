/*
 * Checks game rules directly on the running game's objects rather than through key input. Before
 * each test the canvas is hidden so the game loop only waits and cannot change anything between a
 * test's own calls, and sound is turned off. round rebuilds a level through the private
 * restartRound. Plain Settings objects serve as probe positions for canMove. Pickups made under
 * the agent have checkPlayerContact called on them directly.
 */
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules the jobs rest on, checked on the running game's own objects while its loop waits
 * behind another screen.
 */
public class RulesTest extends Harness
{
    /**
     * The tile kinds that ScoreBoard.reset counts in remaining.
     */
    private static final int[] TREASURES = {55, 56, 78, 79, 84, 85, 86, 87};

    @BeforeClass
    public static void startGame() throws Exception
    {
        start(null);
    }

    @Before
    public void parkGame() throws Exception
    {
        // A canvas hidden by an earlier test stays hidden, and park with its 300 ms wait is then
        // skipped.
        if ((Boolean)get(game, "visible"))
            park();
        game.soundEnabled = false;
    }

    /** Builds the level as a new round does. */
    private static void round(int level) throws Exception
    {
        // resetGame comes first, then the level, then the private restartRound through reflection.
        game.resetGame();
        game.level = level;
        Method restart = GameCanvas.class.getDeclaredMethod("restartRound");
        restart.setAccessible(true);
        restart.invoke(game);
    }

    private static boolean isTreasure(int kind)
    {
        for (int i = 0; i < TREASURES.length; i++)
            if (TREASURES[i] == kind)
                return true;
        return false;
    }

    private static Settings at(int x, int y, int direction)
    {
        Settings s = new Settings();
        s.x = x;
        s.y = y;
        s.direction = direction;
        return s;
    }

    /** A pickup of kind lying under the agent, as ScoreBoard would place it. */
    private static Pickup underAgent(int kind)
    {
        // Placed at the agent's own x and y, so checkPlayerContact finds contact without moving
        // anyone.
        return new Pickup(game.playerController.x, game.playerController.y, kind);
    }

    private static int entities(int type)
    {
        Vector entities = (Vector)get(game.entityManager, "entities");
        int n = 0;
        for (int i = 0; i < entities.size(); i++)
            if ((Integer)get(entities.elementAt(i), "type") == type)
                n++;
        return n;
    }

    @Test
    public void canMoveStopsAtTheFirstWallPixelInEachDirection() throws Exception
    {
        round(1);
        Hud hud = game.hud;
        // From x 16, y 63 facing left, no pixel of movement is free. Facing right from x 286,
        // width 18 fits, but a 1 px step or width 19 does not, so the first wall column there is x
        // 304.
        assertTrue(hud.canMove(at(16, 63, 1), 0, 18));
        assertFalse(hud.canMove(at(16, 63, 1), 1, 18));
        assertTrue(hud.canMove(at(286, 63, 2), 0, 18));
        assertFalse(hud.canMove(at(286, 63, 2), 1, 18));
        assertFalse(hud.canMove(at(286, 63, 2), 0, 19));
        assertFalse(hud.canMove(at(16, 31, 3), 1, 18));
        // At y 143 facing down, x 112 is blocked after 1 px, while x 224 is over a gap that lets
        // 16 px through.
        assertFalse("the wall across the room", hud.canMove(at(112, 143, 4), 1, 18));
        assertTrue("its gap", hud.canMove(at(224, 143, 4), 16, 18));
    }

    @Test
    public void everyLevelStartsOnFloorWithEveryTreasureInReach() throws Exception
    {
        for (int level = 1; level <= 5; level++)
        {
            round(level);
            Player2 agent = game.playerController;
            // A 0 px move tests only that the sprite's own spot is clear of walls.
            assertTrue("agent on floor, level " + level, game.hud.canMove(agent, 0, agent.width));
            for (int i = 0; i < game.zoneManager.objects.size(); i++)
            {
                Enemy guard = (Enemy)game.zoneManager.objects.elementAt(i);
                boolean free = false;
                // Each guard must stand clear and have at least one direction with 2 px free, the
                // distance a guard moves in a tick.
                for (guard.direction = 1; guard.direction <= 4; guard.direction++)
                    free |= game.hud.canMove(guard, 2, guard.width);
                assertTrue("guard on floor, level " + level, game.hud.canMove(guard, 0, guard.width) && free);
            }
            // Every spot the agent can walk to in 6 px steps, from its start.
            boolean[][] seen = new boolean[320][288];
            Vector open = new Vector();
            open.addElement(at(agent.x, agent.y, 0));
            seen[agent.x][agent.y] = true;
            int count = 0;
            // Breadth-first search from the start, taking the agent's 6 px step in each direction
            // canMove allows.
            while (!open.isEmpty())
            {
                Settings s = (Settings)open.elementAt(0);
                open.removeElementAt(0);
                for (s.direction = 1; s.direction <= 4; s.direction++)
                {
                    if (!game.hud.canMove(s, 6, agent.width))
                        continue;
                    int x = s.x + (s.direction == 1 ? -6 : s.direction == 2 ? 6 : 0);
                    int y = s.y + (s.direction == 3 ? -6 : s.direction == 4 ? 6 : 0);
                    if (!seen[x][y])
                    {
                        seen[x][y] = true;
                        open.addElement(at(x, y, 0));
                    }
                }
            }
            for (int row = 0; row < 18; row++)
            {
                for (int col = 0; col < 20; col++)
                {
                    if (!isTreasure(Hud.tileMap[row][col]))
                        continue;
                    count++;
                    boolean reached = false;
                    // A treasure counts as reached when a visited spot has x from col*16 - 17 to
                    // col*16 + 15 and y from row*16 to row*16 + 30, clamped to the map. Column 16,
                    // row 3 gives x 239 to 271 and y 48 to 78.
                    for (int x = Math.max(0, col * 16 - 17); x < col * 16 + 16; x++)
                        for (int y = row * 16; y < Math.min(288, row * 16 + 31); y++)
                            reached |= seen[x][y];
                    assertTrue("treasure at " + col + "," + row + ", level " + level, reached);
                }
            }
            // The treasure tiles found must equal ScoreBoard's remaining.
            assertEquals(count, game.scoreBoard.remaining);
        }
    }

    @Test
    public void treasuresCountOnceTheLastButOneShowsTheHintAndTheLastPasses() throws Exception
    {
        round(2);
        assertEquals("beams, alarm and peel do not count", 3, game.scoreBoard.remaining);
        int lives = game.lives;
        // The agent stands on the painting at 256, 63, and the second update must not count it
        // again.
        game.playerController.x = 256;
        game.playerController.y = 63;
        game.scoreBoard.update();
        game.scoreBoard.update();
        assertEquals("the painting counts once", 300, game.targetScore);
        assertEquals(2, game.scoreBoard.remaining);
        assertEquals(1, GameCanvas.paintings);
        // With two treasures left there is no hint. The vase leaves one and adds the one-left
        // mark, type 3, and the non-treasure 83 adds none.
        assertEquals(0, entities(3));
        underAgent(86).checkPlayerContact();
        assertEquals(1, GameCanvas.vases);
        assertEquals(1, entities(3));
        underAgent(83).checkPlayerContact();
        assertEquals("the hint shows once", 1, entities(3));
        assertEquals(3, game.state);
        // The last treasure brings remaining to 0, the pass state 5 and one more life.
        underAgent(78).checkPlayerContact();
        assertEquals(0, game.scoreBoard.remaining);
        assertEquals(5, game.state);
        assertEquals("the pass gives a life", lives + 1, game.lives);
    }

    @Test
    public void beamKillsOnlyWhileShownAndADeadAgentIsNotHitAgain() throws Exception
    {
        round(1);
        Pickup beam = underAgent(80);
        // Frame 11 is the mark only and harmless; frame 10 shows the beam and kills.
        beam.frame = 11;
        beam.checkPlayerContact();
        assertEquals(3, game.state);
        beam.frame = 10;
        beam.checkPlayerContact();
        assertEquals(7, game.state);
        assertEquals(2, game.lives);
        assertEquals("\u89e6\u5230\u7ea2\u5916\u7ebf", ((String[])get(game.stageMessage, "lines"))[0]);
        // Once the agent is dead, neither the beam at frame 0 nor a guard on the agent takes
        // another life.
        beam.frame = 0;
        beam.checkPlayerContact();
        Enemy guard = (Enemy)game.zoneManager.objects.elementAt(0);
        guard.x = game.playerController.x;
        guard.y = game.playerController.y;
        guard.checkHit(game.playerController);
        assertEquals(2, game.lives);
    }

    @Test
    public void alarmFreezesGuardsUntilTheCountdownEnds() throws Exception
    {
        round(1);
        underAgent(81).checkPlayerContact();
        // Right after the alarm the countdown is expected at 57, written 60 - 3, with one alarm
        // mark.
        assertEquals(60 - 3, ZoneManager.freezeCountdown);
        assertEquals(1, entities(4));
        // At 1, one tick uses the last frame of the freeze with guard 1 still; the next tick moves
        // it 2 px down.
        ZoneManager.freezeCountdown = 1;
        Enemy guard = (Enemy)game.zoneManager.objects.elementAt(1);
        int y = guard.y;
        game.zoneManager.tick();
        assertEquals(y, guard.y);
        assertEquals(0, ZoneManager.freezeCountdown);
        game.zoneManager.tick();
        assertEquals(y + 2, guard.y);
    }

    @Test
    public void guardSpeedIsSetAgainForALowLevel() throws Exception
    {
        // Level 11 first, then level 1, whose guard must again move 2 px a tick.
        round(11);
        round(1);
        ZoneManager.freezeCountdown = 0;
        Enemy guard = (Enemy)game.zoneManager.objects.elementAt(1);
        int y = guard.y;
        game.zoneManager.tick();
        assertEquals(y + 2, guard.y);
    }

    @Test
    public void transitionRunsTheRequestedStyleToItsEnd() throws Exception
    {
        ScreenTransition transition = ScreenTransition.getInstance();
        Graphics g = Image.createImage(176, 220).getGraphics();
        int[] styles = {10, 11, 5};
        for (int i = 0; i < styles.length; i++)
        {
            // The run before, the menu's first, then normal styles 10 and 11, is drawn to its end.
            for (int frame = 0; frame < 30 && !transition.isFinished(); frame++)
                transition.draw(g);
            assertTrue("the run before style " + styles[i] + " ends", transition.isFinished());
            // Styles 10 and 11 start with 1, and style 5 with 2.
            transition.start(styles[i], (byte)(i < 2 ? 1 : 2));
        }
        Image image = Image.createImage(176, 220);
        transition.draw(image.getGraphics());
        int[] rgb = new int[176 * 220];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        // One frame of style 5 leaves x 11 of row 200 black and x 12 white.
        assertEquals("style 5 covers the left 12 px", 0, rgb[200 * 176 + 11] & 0xFFFFFF);
        assertEquals(0xFFFFFF, rgb[200 * 176 + 12] & 0xFFFFFF);
    }

    @Test
    public void marksAndMessagesEndByThemselves() throws Exception
    {
        round(1);
        game.entityManager.spawn(0, 0, 4);
        // The message wraps into several lines, each with 20 px to spare on the 176 px screen,
        // that join back to the original text.
        game.showMessage("\u83b7\u5f97\u73e0\u5b9d\u9879\u94fe\u4e00\u6761\uff0c\u4ef7\u503c\u7ea61000\u4e07\u7f8e\u5143\u3002");
        MessageBox box = (MessageBox)get(game, "messageBox");
        String[] lines = (String[])get(box, "lines");
        assertTrue(lines.length > 1);
        String joined = "";
        for (int i = 0; i < lines.length; i++)
        {
            assertTrue("fits the screen", UiUtils.font.stringWidth(lines[i]) + 20 <= 176);
            joined += lines[i];
        }
        assertEquals("\u83b7\u5f97\u73e0\u5b9d\u9879\u94fe\u4e00\u6761\uff0c\u4ef7\u503c\u7ea61000\u4e07\u7f8e\u5143\u3002", joined);
        // A mark lasts 10 updates: nine leave it, and the tenth removes it.
        for (int i = 0; i < 9; i++)
        {
            game.entityManager.update();
            box.update();
        }
        assertEquals(1, entities(4));
        game.entityManager.update();
        assertEquals(0, entities(4));
        // The message outlasts it: 14 updates in all keep it, and the 15th clears it.
        for (int i = 0; i < 5; i++)
            box.update();
        assertTrue(box.hasLines());
        box.update();
        assertFalse(box.hasLines());
    }

    @Test
    public void rankingKeepsTheTopFiveHighestFirst() throws Exception
    {
        AchievementManager ranking = game.getAchievements();
        // After five entries the table is 900, 700, 500, 300, 100; 200 then pushes 100 out.
        int[] entered = {500, 100, 900, 300, 700, 200};
        for (int i = 0; i < entered.length; i++)
        {
            assertTrue(ranking.check(entered[i]));
            ranking.show(GameMIDlet.getDisplay(), game, entered[i]);
            TextBox box = (TextBox)get(ranking, "nameBox");
            waitFor(() -> GameMIDlet.getDisplay().getCurrent() == box, 2000);
            box.setString("P" + entered[i]);
            ranking.commandAction(null, box);
        }
        int[] scores = (int[])get(ranking, "scores");
        assertArrayEquals(new int[] {900, 700, 500, 300, 200}, scores);
        assertEquals("P900", ((String[])get(ranking, "names"))[0]);
        // A tie with the lowest score, 200, does not enter, nor does 0, while 201 does.
        assertFalse(ranking.check(200));
        assertFalse(ranking.check(0));
        assertTrue(ranking.check(201));
    }
}
