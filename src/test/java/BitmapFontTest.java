/*
 * Checks the bitmap font's text layout against a 60x40 clip and a 6x7 glyph sheet without painting
 * anything, plus the Tokenizer that splits text at delimiters. Each test gets a fresh font from
 * makeFont, so changes to wordWrap or alignment do not carry into the next test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.NoSuchElementException;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class BitmapFontTest {

    private BitmapFont font;

    @Before
    public void makeFont() {
        // The game's own 6x7 sheet of 91 glyphs; wrapping and placing need no image.
        font = new BitmapFont(new TileSheet(null, 0, 0, 6, 7, 91, BitmapFont.HORIZONTAL), BitmapFont.FONTSET_ASCII);
        font.setClip(0, 0, 60, 40);
    }

    @Test
    public void wrapTextBreaksAtSpacesWithinTheClipWidth() {
        // 60 px hold ten 6 px characters.
        assertEquals("aaaa bbbb\ncccc dddd\nee", font.wrapText("aaaa bbbb cccc dddd ee"));
        // A word longer than the clip stays whole on a line of its own rather than being split.
        assertEquals("abcdefghijklmn\nop qr", font.wrapText("abcdefghijklmn op qr"));
        assertEquals("abcdefghijklmn", font.wrapText("abcdefghijklmn"));
    }

    @Test
    public void countLinesFollowsWordWrap() {
        // wordWrap starts off, so only newlines count; once it is set, the text wraps at ten
        // characters into two lines.
        assertEquals(1, font.countLines("aaaa bbbb cccc"));
        font.wordWrap = true;
        assertEquals(2, font.countLines("aaaa bbbb cccc"));
        // Empty lines between newlines are not counted, so three breaks around two words still
        // make two lines.
        assertEquals(2, font.countLines("a\n\n\nb"));
    }

    @Test
    public void computePositionAlignsWithinTheClip() {
        font.alignment = BitmapFont.ALIGN_CENTER | BitmapFont.ALIGN_MIDDLE;
        // 5 characters are 30 px wide; 3 lines are 21 px high.
        assertEquals(15, font.computePosition("abcde", 3, 0, 0).x);
        // The fourth argument moves x along by one 6 px glyph: 15 + 6 = 21.
        assertEquals(21, font.computePosition("abcde", 3, 0, 1).x);
        assertEquals(20 - 10 + 7, font.computePosition("abcde", 3, 1, 0).y);

        font.alignment = BitmapFont.ALIGN_RIGHT | BitmapFont.ALIGN_BOTTOM;
        assertEquals(30, font.computePosition("abcde", 3, 0, 0).x);
        assertEquals(40 - 21 + 14, font.computePosition("abcde", 3, 2, 0).y);

        font.alignment = BitmapFont.ALIGN_TOP | BitmapFont.ALIGN_CENTER;
        assertEquals(7, font.computePosition("abcde", 3, 1, 0).y);
    }

    @Test
    public void drawStringSkipsCharactersBelowSpace() {
        final StringBuffer drawn = new StringBuffer();
        BitmapFont ascii = new BitmapFont(new TileSheet(null, 0, 0, 6, 7, 91, BitmapFont.HORIZONTAL) {
            public void drawTile(Graphics g, int n, int x, int y) {
                drawn.append(n).append(' ');
            }
        }, BitmapFont.FONTSET_ASCII);
        // Tab and carriage return fall below space and draw nothing; 'A' (65) draws tile 33 and
        // '~' (126) draws tile 94, each 32 below its code.
        ascii.drawString(null, "\tA\r~", 1, 0);
        assertEquals("33 94 ", drawn.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownFontSetIsRefused() {
        new BitmapFont(font.sheet, 3);
    }

    @Test
    public void tokenizerDropsEmptyTokensKeepsDelimitersOnRequestAndThrowsPastTheEnd() {
        Tokenizer t = new Tokenizer("\n\none\n\ntwo\n", "\n");
        assertEquals(2, t.countTokens());
        assertEquals("one", t.nextToken());
        assertEquals("two", t.nextToken());
        assertFalse(t.hasMoreTokens());
        try {
            t.nextToken();
            throw new AssertionError("nextToken past the end returned");
        } catch (NoSuchElementException expected) {
        }

        // With delimiters returned, each one stays on the end of the token before it; the second
        // comma has nothing before it and gives no token of its own.
        t = new Tokenizer("ab cd,,e", " ,", true);
        assertEquals("ab ", t.nextToken());
        assertEquals("cd,", t.nextToken());
        assertEquals("e", t.nextToken());
    }
}
