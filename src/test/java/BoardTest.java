/*
 * Exercises the match-three board through its static fields (gems, matched, score, hammers,
 * colorCount and the hint cell), so every test starts from layOutBoardWithoutMoves and plants only
 * the eggs it needs. trySwap is expected to judge a swap without keeping it, and markMatches to
 * mark runs and pay for them. findHint is expected to report a move only once the hammers run out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

public class BoardTest {

    private Board board;

    /** Lays out a board where no two neighbouring eggs match, so it holds no run and no move. */
    @Before
    public void layOutBoardWithoutMoves() {
        board = new Board();
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 6; y++) {
                // Values from 10 upward, one per cell, never repeat, so no neighbours match and
                // none equals the colours 1 to 4 that the tests plant.
                Board.gems[x][y] = 10 + x * 6 + y;
            }
        }
        Board.score = 0;
        Board.hammers = 3;
    }

    private static int[][] copy(int[][] cells) {
        int[][] c = new int[7][];
        for (int x = 0; x < 7; x++) {
            // Each column is cloned so that the snapshot stays as it was when Board.gems changes.
            c[x] = (int[]) cells[x].clone();
        }
        return c;
    }

    @Test
    public void generatedBoardHoldsNoThreeInARowAtEachLevel() {
        for (int level = 1; level <= 3; level++) {
            for (int n = 0; n < 50; n++) {
                board.setDifficulty(level);
                // colorCount is 7 plus the level, so gems must lie in 0..7, 0..8 and 0..9 in turn.
                assertEquals(7 + level, Board.colorCount);
                for (int x = 0; x < 7; x++) {
                    for (int y = 0; y < 6; y++) {
                        int gem = Board.gems[x][y];
                        assertFalse(gem < 0 || gem >= Board.colorCount);
                        assertFalse(x < 5 && Board.gems[x + 1][y] == gem && Board.gems[x + 2][y] == gem);
                        assertFalse(y < 4 && Board.gems[x][y + 1] == gem && Board.gems[x][y + 2] == gem);
                    }
                }
            }
        }
    }

    @Test
    public void trySwapAnswersEachKindOfPairAndLeavesTheBoardAsItWas() {
        // Swapping (2,0) and (3,0) lines up row 0; swapping (5,2) and (5,3) lines up column 5.
        Board.gems[0][0] = 1;
        Board.gems[1][0] = 1;
        Board.gems[3][0] = 1;
        Board.gems[5][0] = 2;
        Board.gems[5][1] = 2;
        Board.gems[5][3] = 2;
        int[][] before = copy(Board.gems);

        // A nonzero code tells where the second cell lies from the first: 4 right, 5 left, 2
        // below, 3 above.
        assertEquals(4, board.trySwap(2, 0, 3, 0));
        assertEquals(5, board.trySwap(3, 0, 2, 0));
        assertEquals(2, board.trySwap(5, 2, 5, 3));
        assertEquals(3, board.trySwap(5, 3, 5, 2));
        assertEquals(0, board.trySwap(0, 4, 1, 4));
        // Cells two apart on a row, or diagonal to each other, are not neighbours and answer 0.
        assertEquals(0, board.trySwap(2, 0, 4, 0));
        assertEquals(0, board.trySwap(2, 0, 3, 1));
        assertArrayEquals(before, Board.gems);
        assertEquals(0, Board.score);
        assertEquals(3, Board.hammers);
    }

    @Test
    public void hammerSmashesOneCellWhileHammersLast() {
        // Picking one cell twice uses a hammer: the call answers 1, marks that cell and spends one
        // hammer.
        assertEquals(1, board.trySwap(4, 4, 4, 4));
        assertEquals(1, Board.matched[4][4]);
        assertEquals(2, Board.hammers);

        Board.hammers = 0;
        Board.matched[4][4] = 0;
        assertEquals(0, board.trySwap(4, 4, 4, 4));
        assertEquals(0, Board.matched[4][4]);
        assertEquals(0, Board.hammers);
    }

    @Test
    public void markMatchesScoresRunsAndGivesAHammerForFourInARow() {
        Board.hammers = 1;
        for (int x = 0; x < 3; x++) {
            Board.gems[x][5] = 1;
        }
        // Three in a row score 30 and leave the hammers alone, and only the cells of the run are
        // marked.
        assertEquals(3, board.markMatches(1, true));
        assertEquals(30, Board.score);
        assertEquals(1, Board.hammers);
        assertEquals(1, Board.matched[2][5]);
        assertEquals(0, Board.matched[3][5]);

        layOutBoardWithoutMoves();
        Board.hammers = 1;
        for (int y = 0; y < 4; y++) {
            Board.gems[6][y] = 2;
        }
        // Four in a column score 80 and add a hammer.
        assertEquals(4, board.markMatches(1, true));
        assertEquals(80, Board.score);
        assertEquals(2, Board.hammers);
    }

    @Test
    public void extraHammersAndScoreAreCapped() {
        for (int x = 0; x < 5; x++) {
            Board.gems[x][1] = 3;
        }
        Board.hammers = 2;
        Board.score = 9900;
        assertEquals(5, board.markMatches(1, true));
        assertEquals(3, Board.hammers);
        // 9900 plus the five-egg run is held at 9999, and the hammers end at 3.
        assertEquals(9999, Board.score);
    }

    @Test
    public void findHintOnlySearchesOnceTheHammersAreGone() {
        // While hammers remain, findHint answers 111.
        assertEquals(111, board.findHint());

        Board.hammers = 0;
        // With no move on the board, it answers 0 and leaves hintX at -1.
        assertEquals(0, board.findHint());
        assertEquals(-1, Board.hintX);

        // (2,1) moved up next to the pair at (0,0) and (1,0) lines up three.
        Board.gems[0][0] = 4;
        Board.gems[1][0] = 4;
        Board.gems[2][1] = 4;
        // The move found answers 4 and names (2,1) as the egg to move.
        assertEquals(4, board.findHint());
        assertEquals(2, Board.hintX);
        assertEquals(1, Board.hintY);
    }
}
