/*
 * Checks the screens around play in one MIDlet that Phone.start launches for the class. All tests
 * share the static EggGame fields and the record store, so each test ends back at the menu (state
 * 20).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The title, menu, instructions and high scores, each left back at the menu. */
public class ScreensTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    @Test
    public void splashThenTitleFadesIntoMenu() {
        assertTrue(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen);
        assertEquals(20, EggGame.state);
        // By the time the menu state is reached, the fade has run to 15.
        assertEquals(15, EggGame.fadeAlpha);
    }

    @Test
    public void cursorKeysAndTwoAndEightMoveTheHighlightAndWrap() throws Exception {
        assertEquals(1, EggGame.menuIndex);
        Phone.press("DOWN");
        assertEquals(2, EggGame.menuIndex);
        // There are four rows and the highlight wraps: UP from 1 goes to 4 and DOWN from 4 goes to
        // 1; 2 acts as UP and 8 as DOWN, ending back at row 1.
        Phone.press("UP");
        Phone.press("UP");
        assertEquals(4, EggGame.menuIndex);
        Phone.press("DOWN");
        assertEquals(1, EggGame.menuIndex);
        Phone.press("2");
        assertEquals(4, EggGame.menuIndex);
        Phone.press("8");
        Phone.press("8");
        assertEquals(2, EggGame.menuIndex);
        Phone.press("2");
        assertEquals(1, EggGame.menuIndex);
    }

    @Test
    public void instructionsScrollBetweenTopAndLastLine() throws Exception {
        Phone.press("SOFT2");
        assertEquals(22, EggGame.state);
        assertTrue(EggGame.totalLines > EggGame.visibleLines);
        Phone.press("DOWN");
        assertEquals(1, EggGame.scrollOffset);
        for (int i = 0; i < EggGame.totalLines; i++) {
            Phone.press("DOWN");
        }
        // Scrolling stops at totalLines - visibleLines + 1, however many more DOWN presses come.
        assertEquals(EggGame.totalLines - EggGame.visibleLines + 1, EggGame.scrollOffset);
        for (int i = 0; i < EggGame.totalLines; i++) {
            Phone.press("UP");
        }
        assertEquals(0, EggGame.scrollOffset);
        Phone.press("SOFT1");
        Phone.waitFor(() -> EggGame.state == 20);
    }

    @Test
    public void highScoresShowEachLevelsRecordFromTheStore() throws Exception {
        // The scores are written straight into the game's store before the screen opens, so the
        // screen must read them back; level 2 is never written and reads 0.
        RecordStorage store = new RecordStorage();
        store.openStore("DinoEGGS");
        store.saveSetting(1);
        store.saveScore(120, 0);
        store.saveSetting(3);
        store.saveScore(450, 0);
        store.closeStore();

        // On the menu the left soft key opens the high scores, while on the instructions it
        // returns to the menu.
        Phone.press("SOFT1");
        assertEquals(23, EggGame.state);
        Phone.waitFor(() -> EggGame.frame > 0);
        assertEquals(120, EggGame.highScores[1]);
        assertEquals(0, EggGame.highScores[2]);
        assertEquals(450, EggGame.highScores[3]);
        assertFalse(EggGame.newRecord);
        Phone.press("5");
        Phone.waitFor(() -> EggGame.state == 20);
    }
}
