import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Play from the menu through to the board and back, as a player does, each left at the menu. */
public class PlayTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    @After
    public void backToMenu() throws Exception {
        // Some tests fit a Random with a fixed sequence, so a real one is restored for the refills
        // of later tests.
        Board.random = new Random();
        // SOFT1 goes to the title, which fades back into the menu, state 20.
        if (EggGame.state != 20) {
            Phone.press("SOFT1");
            Phone.waitFor(() -> EggGame.state == 20);
        }
    }

    /** Picks the level on the menu with the cursor keys and starts it with 5. */
    private static void startLevel(int level) throws Exception {
        // Menu rows 1 to 3 are the levels, so the loop stops on the row with that number.
        while (EggGame.menuIndex != level) {
            Phone.press("DOWN");
        }
        Phone.press("5");
        Phone.waitFor(() -> EggGame.state == 30);
    }

    /** Lays out a board where no two neighbours match, so it holds no run and no move. */
    private static void layOutBoardWithoutMoves() {
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 6; y++) {
                // Horizontal neighbours differ by 1 and vertical ones by 2, never 0 mod 5, so no
                // neighbours match.
                Board.gems[x][y] = (x + 2 * y) % 5;
            }
        }
    }

    /**
     * Lays out a board where no two neighbours match, then (0,2), (1,2) and (3,2) alike: swapping
     * (2,2) and (3,2) lines up three. Refills come as 5, 6, 7, 5, ... The cursor is at (3,3).
     */
    private static int[][] layOutBoard(final int hammers) throws Exception {
        final int[][] laid = new int[7][6];
        // Laid out on the event thread, so no frame ever sees a half-laid board.
        Phone.run(() -> {
            layOutBoardWithoutMoves();
            Board.gems[0][2] = 8;
            Board.gems[1][2] = 8;
            Board.gems[3][2] = 8;
            Board.hammers = hammers;
            Board.random = new Random() {
                int n;

                public int nextInt() {
                    // With 9 colours, n = 0 gives 5 * 2^32 / 9 + 1 = 2386092943, which the cast
                    // wraps to -1908874353.
                    return (int) ((5 + n++ % 3) * 0x100000000L / Board.colorCount + 1);
                }
            };
            for (int x = 0; x < 7; x++) {
                // Each column is copied, so later changes to Board.gems leave the returned board
                // alone.
                laid[x] = (int[]) Board.gems[x].clone();
            }
        });
        return laid;
    }

    private static void assertBoard(int[][] expected) throws Exception {
        // Compared on the event thread, so no frame changes the board during the comparison.
        Phone.run(() -> assertArrayEquals(expected, Board.gems));
    }

    @Test
    public void lineUpThreeScoresAndRefills() throws Exception {
        startLevel(2);
        assertEquals(2, Board.level);
        assertEquals(9, Board.colorCount);
        int[][] laid = layOutBoard(3);

        // (3,3) and (3,4) line up nothing; (3,4) and (5,4) are not neighbours.
        Phone.press("5");
        Phone.press("DOWN");
        Phone.press("5");
        Phone.press("5");
        Phone.press("6");
        Phone.press("RIGHT");
        Phone.press("5");
        // selectState 0 shows that none of the selections is still pending before the unchanged
        // board is checked.
        Phone.waitFor(() -> EggGame.state == 30 && EggGame.selectState == 0);
        assertBoard(laid);
        assertEquals(0, Board.score);

        // The cursor climbs from (5,4) to (3,2) before the swap with (2,2).
        Phone.press("UP");
        Phone.press("UP");
        Phone.press("LEFT");
        Phone.press("LEFT");
        Phone.press("5");
        Phone.press("4");
        Phone.press("5");
        // A score of 30 and a refilled (0,0) show that the swap, the fall and the refill have all
        // run.
        Phone.waitFor(() -> Board.score == 30 && EggGame.state == 30 && Board.gems[0][0] == 5);
        // Row 2's three eggs are gone: what was above them falls one row, and new eggs come in on top.
        for (int x = 0; x < 3; x++) {
            laid[x][2] = laid[x][1];
            laid[x][1] = laid[x][0];
            // The faked refills come in as 5, 6 and 7, one for each of columns 0 to 2.
            laid[x][0] = 5 + x;
        }
        // (3,2) now holds the egg from (2,2), which is (2 + 2 * 2) % 5 = 1.
        laid[3][2] = 1;
        assertBoard(laid);
        assertEquals(30, Board.score);
    }

    @Test
    public void fiveTwiceOnOneEggUsesAHammer() throws Exception {
        startLevel(1);
        int[][] laid = layOutBoard(3);
        Phone.press("5");
        Phone.press("5");
        Phone.waitFor(() -> EggGame.state == 30 && Board.gems[3][0] == 5);
        assertEquals(2, Board.hammers);
        // Smashing (3,3) drops the eggs above it one row, and a 5 fills (3,0).
        laid[3][3] = laid[3][2];
        laid[3][2] = laid[3][1];
        laid[3][1] = laid[3][0];
        laid[3][0] = 5;
        assertBoard(laid);

        // With no hammer left the same presses do nothing; (2,2) and (3,2) keep the game going.
        laid = layOutBoard(0);
        Phone.press("5");
        Phone.press("5");
        // selectState 0 shows that the second 5 has been handled and nothing is selected.
        Phone.waitFor(() -> EggGame.selectState == 0);
        assertEquals(30, EggGame.state);
        assertEquals(0, Board.hammers);
        assertBoard(laid);
    }

    @Test
    public void levelThreeShakesAnEggAndDrainsTheScoreWhenIdle() throws Exception {
        startLevel(3);
        layOutBoard(3);
        Phone.run(() -> Board.score = 500);
        // Shortly after the layout no hint shows, and the score is untouched.
        Thread.sleep(300);
        assertEquals(0, EggGame.hintActive);
        assertEquals(500, Board.score);

        // Moving hintStart 10 s back makes the game count as idle without waiting.
        Phone.run(() -> EggGame.hintStart -= 10000);
        Phone.waitFor(() -> EggGame.hintActive == 1 && Board.score < 500);
    }

    @Test
    public void gameOverKeepsTheBestScoreOfTheLevel() throws Exception {
        playUntilGameOver(700);
        Phone.press("5");
        assertEquals(42, EggGame.state);
        // Waiting for a frame lets the screen set newRecord before it is read.
        Phone.waitFor(() -> EggGame.frame > 0);
        assertTrue(EggGame.newRecord);
        assertEquals(700, storedScore(1));
        Phone.press("5");
        Phone.waitFor(() -> EggGame.state == 20);

        // A lower score on the same level leaves the record at 700, both in memory and in the
        // store.
        playUntilGameOver(300);
        Phone.press("5");
        Phone.waitFor(() -> EggGame.frame > 0);
        assertFalse(EggGame.newRecord);
        assertEquals(700, EggGame.highScores[1]);
        assertEquals(700, storedScore(1));
        Phone.press("5");
        Phone.waitFor(() -> EggGame.state == 20);
    }

    /** Starts level 1 and leaves it no hammer and no move, with that score. */
    private static void playUntilGameOver(final int score) throws Exception {
        startLevel(1);
        Phone.run(() -> {
            layOutBoardWithoutMoves();
            Board.hammers = 0;
            Board.score = score;
        });
        Phone.waitFor(() -> EggGame.state == 41);
    }

    private static int storedScore(int level) {
        // Opens its own handle on the game's store to read back what the game saved.
        RecordStorage store = new RecordStorage();
        store.openStore("DinoEGGS");
        // saveSetting chooses the level whose score getScore then reads.
        store.saveSetting(level);
        int score = store.getScore();
        store.closeStore();
        return score;
    }

    @Test
    public void leftSoftKeyLeavesPlayForTheTitle() throws Exception {
        startLevel(1);
        Phone.press("SOFT1");
        // SOFT1 goes to state 10, the title, at once; the title then fades into the menu.
        assertEquals(10, EggGame.state);
        Phone.waitFor(() -> EggGame.state == 20);
    }

    @Test
    public void tapsPickAMenuRowAndSwapTwoEggs() throws Exception {
        // Menu rows are 20 px high from y 40: the second is level 2.
        Phone.tap(64, 70);
        Phone.waitFor(() -> EggGame.state == 30);
        assertEquals(2, Board.level);
        layOutBoard(3);
        // Cells are 15x16 from (11, 1): tap (3,2), then (2,2).
        Phone.tap(11 + 3 * 15 + 7, 1 + 2 * 16 + 8);
        Phone.tap(11 + 2 * 15 + 7, 1 + 2 * 16 + 8);
        Phone.waitFor(() -> Board.score == 30 && EggGame.state == 30);
    }

    @Test
    public void recordStorageKeepsEachLevelApartAcrossReopening() {
        RecordStorage store = new RecordStorage();
        assertTrue(store.openStore("RulesTest"));
        store.saveSetting(1);
        store.saveScore(120, 0);
        store.saveSetting(3);
        store.saveScore(450, 0);
        store.saveSetting(1);
        // A second save for level 1 replaces 120, so 200 is read back.
        store.saveScore(200, 0);
        store.closeStore();

        store = new RecordStorage();
        assertTrue(store.openStore("RulesTest"));
        store.saveSetting(1);
        assertEquals(200, store.getScore());
        store.saveSetting(2);
        // A level that was never saved reads 0.
        assertEquals(0, store.getScore());
        store.saveSetting(3);
        assertEquals(450, store.getScore());
        store.closeStore();
    }
}
