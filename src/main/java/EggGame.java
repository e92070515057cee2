/*
 * Runs a tile-swapping egg puzzle on a 7 by 6 grid as a state machine driven by the shared static
 * field state. render is called once per frame. It runs updateHint, then draws the title fade,
 * menu, instructions, high scores or board for the current state, and moves the state forward.
 * handleKey and onPointerPressed change the cursor, menu choice and selection, and start swaps
 * through finishSwap. Each animation runs in state 35, where render counts frame down and then
 * calls settle to apply the board change. settle can start the next animation step. The
 * constructor has to run before render, because it loads every image, the font and the Board used
 * by the drawing code.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly all game data lives in static fields, so the drawing code, the animation code and the
 * input handlers read and write the same cursor, selection and animation values without passing
 * them around.
 */
public class EggGame {
    /**
     * While true, render returns at once and draws nothing. The constructor, loadAssets and
     * resumeGame clear it. pause, the quit key and the exit menu item set it.
     */
    private boolean stopped = true;
    /**
     * Set by the exit menu item, by a tap on the exit item, and by the quit key.
     */
    public static boolean quit = false;
    public static boolean debug = false;
    /**
     * Picks how settle removes cleared eggs. When true, whole columns shift down one row per pass
     * (animType 10). When false, applyGravity moves one egg per frame (animType 30).
     */
    public static boolean gravityEnabled = true;
    /**
     * In applyGravity, selects whether the egg found above a gap lands in the scanned cell itself
     * or just below its source.
     */
    public static boolean fallLeft = false;

    /**
     * Origin of the centred play area on the real screen. For example, a 176 px wide screen with a
     * 128 px play width gives (176 - 128) / 2 = 24.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int screenWidth;
    public static int screenHeight;
    public static int width;
    public static int height;

    /**
     * Highlighted menu row from 1 to 4. Rows 1 to 3 start a game at that level, and row 4 exits.
     */
    public static int menuIndex = 1;
    /**
     * Per-state counter. The fades count up, state 35 counts down to 0, and drawHighScores treats
     * 0 as a request to load the stored scores.
     */
    public static int frame = 0;
    /**
     * Screen state: 10 title fade-in, 20 menu, 22 instructions, 23 high scores, 25 fade into play,
     * 30 play, 35 animation, 40 nothing drawn, 41 game over, 42 high scores over the board.
     */
    public static int state = 10;
    /**
     * Current animation in state 35: 1 matched eggs flashing, 2 horizontal swap, 3 vertical swap,
     * 10 columns dropping, 11 rescan after a drop, 30 one gravity step.
     */
    public static int animType = 0;
    /**
     * Pre-incremented and passed to Board.markMatches on every play frame. startGame and
     * finishSwap reset it to 0.
     */
    public static int tick = 0;

    /**
     * Lines of instructions skipped from the top. Scrolling down is allowed while scrollOffset +
     * visibleLines <= totalLines. With 20 lines the offset can reach 6.
     */
    public static int scrollOffset = 0;
    public static int visibleLines = 15;
    public static int totalLines = 0;

    /**
     * Only indexes 1 to 3, the levels, are read or written.
     */
    public static int[] highScores = new int[4];
    public static boolean newRecord = false;

    /**
     * Cell size in pixels. The animation lengths are cellHeight / 12 and cellWidth / 12, which in
     * integer division are both 1.
     */
    public static int cellWidth = 15;
    public static int cellHeight = 16;
    /**
     * Top-left corner of the grid, recomputed in drawBoard on each frame. onPointerPressed uses
     * the last value drawn, which is 0 before the first board frame.
     */
    public static int boardX = 0;
    public static int boardY = 0;

    /**
     * 0 means no egg is picked, 1 means the first egg is picked and highlighted, and 2 means a
     * swap or match is in progress.
     */
    public static int selectState = 0;
    public static int cursorX = 0;
    public static int cursorY = 0;

    /**
     * Grid cells of the two eggs in the current swap. finishSwap, drawBoard and settle read them.
     */
    public static int firstX = 0;
    public static int firstY = 0;
    public static int secondX = 0;
    public static int secondY = 0;

    /**
     * Per-frame pixel steps for the two swapped eggs. drawBoard multiplies them by (cellSize / 12
     * - frame). The drop animation reuses animDy2.
     */
    public static int animDx1 = 0;
    public static int animDy1 = 0;
    public static int animDx2 = 0;
    public static int animDy2 = 0;

    /**
     * Set to 1 by updateHint while the egg at hintX, hintY is shaken.
     */
    public static int hintActive = 0;
    public static int hintX = 0;
    public static int hintY = 0;

    public static int spare1;
    public static int spare2;

    /**
     * Nibble values (alpha 0 to 15) packed by Utils.packNibbles into the colour of the fade
     * triangles.
     */
    public static int fadeAlpha;
    public static int fadeRed;
    public static int fadeGreen;
    public static int fadeBlue;

    private static SoundPlayer soundPlayer;
    /**
     * Fetched lazily from the first Graphics passed to render, because only then is a Graphics
     * object available.
     */
    public static DirectGraphics directGraphics;

    private static Image menuImage;
    private static Image consoleImage;
    private static Image eggsImage;
    private static Image fontImage;
    private static Image gameOverImage;
    private static Image selectionImage;

    private static TileSheet font;
    private static BitmapFont textBox;
    private static Sound sound;
    private static Board board;
    private static RecordStorage recordStore;
    private static Utils util;
    private SplashCanvas canvas;

    /**
     * Wrapped by textBox. Its line count is measured once in loadAssets, using the same clip that
     * drawInstructions uses.
     */
    private static String instructions = "Order the eggs by switching them in the same kind at least 3 units on the horizon or vertical. The group of the same eggs will disappear.The score will be doubled up by trying to maximize the Dino Eggs in row or combination at mostWhen they can not be switched anymore, use the hammer by double click on the egg that you don\u2019t want. Remember that you have 3 hammers.Game is over when the eggs can not be ordered and you have no hammer left to smash the eggs.You will get one additional hammer if you can arrange the same eggs for 4 in row.The higher level you play, the more colored egg will be.";
    public static String copyright = "DinoEgg V1.0\nCopyRight 2002 Sample Games co.,ltd. All rights reserved.";

    /**
     * Row n of the menu starts at menuY + (n - 1) * menuItemHeight. For example, row 3 starts at
     * 40 + 40 = 80.
     */
    public static int menuWidth = 128;
    public static int menuItemHeight = 20;
    public static int exitItemHeight = 20;
    public static int menuX = 0;
    public static int menuY = 40;

    /**
     * Score rows are drawn at listTop + lineHeight * level. For level 2 that is 15 + 30 = 45. Rows
     * 4 and 5 hold the congratulation line and the player's score.
     */
    private static int lineHeight = 15;
    private static int spacing = 20;
    private static int listTop = 15;
    private static int bottomBarHeight = 30;
    private static int hammerWidth = 15;
    private static int hammerBaseX = 80;
    private static int shakeAmount = 3;
    /**
     * -1 never equals a real state, so the next updateHint call restarts the hint timer.
     */
    public static int lastState = -1;
    public static int hintElapsed = 0;

    /**
     * hintStart is when the current state began. lastTime is the previous updateHint call, updated
     * at the end of every call.
     */
    public static long hintStart = 0;
    public static long lastTime = 0;
    /**
     * Milliseconds not yet turned into a score penalty. Whole 200 ms units are taken out and the
     * remainder is kept.
     */
    public static long scoreCarry = 0;

    /**
     * Measures the real screen from the canvas but lays the game out in a w by h area centred on
     * it. It creates the helpers before loadAssets, which uses recordStore.
     */
    public EggGame(SplashCanvas c, int w, int h) {
        screenWidth = c.getWidth();
        screenHeight = c.getHeight();
        width = w;
        height = h;

        offsetX = (screenWidth - w) / 2;
        offsetY = (screenHeight - h) / 2;

        canvas = c;
        util = new Utils();
        board = new Board();
        soundPlayer = new SoundPlayer();
        recordStore = new RecordStorage();
        stopped = false;
        loadAssets();
    }


    /**
     * Loads the images in sequence and calls canvas.advance after each step. It then builds the
     * text font, resets the title state and finishes with canvas.finish. Any image that fails to
     * load leaves a null field that the drawing code uses later.
     */
    public void loadAssets() {
        String dir = "/gfx";
        menuImage = Utils.loadImage(dir + "/menu.png");
        canvas.advance();
        consoleImage = Utils.loadImage(dir + "/console.png");
        canvas.advance();
        eggsImage = Utils.loadImage(dir + "/Eggsfinal2.png");
        canvas.advance();
        gameOverImage = Utils.loadImage(dir + "/gameover.png");
        canvas.advance();
        selectionImage = Utils.loadImage(dir + "/selection.png");
        canvas.advance();
        fontImage = Utils.loadImage(dir + "/font_6x7.png");
        font = new TileSheet(fontImage, 0, 0, 6, 7, 91, BitmapFont.HORIZONTAL);
        textBox = new BitmapFont(font, BitmapFont.FONTSET_ASCII);
        textBox.wordWrap = true;
        textBox.setClip(10, 10, width - 20, height - 20);
        // Computed with the same clip of width - 20 that drawInstructions sets, so the scroll
        // limit matches the wrapping on screen.
        totalLines = textBox.countLines(instructions);
        canvas.advance();
        canvas.advance();
        canvas.advance();
        sound = new Sound(523, 3);
        sound.setGain(255);
        directGraphics = null;
        spare1 = 0;
        spare2 = 0;
        state = 10;
        frame = 0;
        fadeAlpha = 0;
        fadeRed = 0;
        fadeGreen = 0;
        fadeBlue = 0;

        // Every use of the record store in this class is bracketed by openStore and closeStore on
        // the same store name.
        recordStore.openStore("DinoEGGS");
        recordStore.saveSetting(1);
        recordStore.closeStore();

        stopped = false;
        canvas.finish();
    }

    public void pause() {
        stopped = true;
    }

    /**
     * Draws the whole menu image, then redraws it 87 px higher inside a clip around the
     * highlighted row. That row therefore shows the image content 87 px below it. For example, row
     * 2 clips y 60 to 80 and shows image rows 147 to 166.
     */
    public void drawMenu(Graphics g) {
        g.drawImage(menuImage, 0, 0, 0);
        g.setColor(255, 255, 255);
        int clipX = menuX;
        int clipY = menuY + (menuIndex - 1) * menuItemHeight;
        // For a menuIndex outside 1 to 4, no clip is set and the second draw uses whatever clip is
        // already in place.
        if (menuIndex >= 1 && menuIndex <= 3) {
            g.setClip(clipX, clipY, menuWidth, menuItemHeight);
        } else if (menuIndex == 4) {
            g.setClip(clipX, clipY, menuWidth, exitItemHeight);
        }
        int shift = 87;
        g.translate(0, -shift);
        g.drawImage(menuImage, 0, 0, 0);
        g.translate(0, shift);
        // Resets the clip so that later drawing in the same frame is not limited to the
        // highlighted row.
        g.setClip(0, 0, width, height);
    }

    /**
     * Draws the menu as a backdrop, then a black panel with a 10 px margin, and then the window of
     * wrapped text selected by scrollOffset and visibleLines.
     */
    public void drawInstructions(Graphics g) {
        drawMenu(g);
        g.setColor(0, 0, 0);
        g.fillRect(10, 10, width - 20, height - 20);
        textBox.setClip(10, 10, width - 20, height - 20);
        textBox.resetAlignment();
        textBox.alignment = BitmapFont.ALIGN_TOP | BitmapFont.ALIGN_CENTER;
        textBox.skipLines = scrollOffset;
        textBox.maxLines = visibleLines;
        textBox.wordWrap = true;
        textBox.drawText(g, instructions);
    }

    public void drawScores(Graphics g) {
        drawHighScores(g);
    }

    /**
     * On the first frame after entry (frame 0), reads the stored score for each level and saves
     * the current score if it beats that level's record. Later frames only draw. The comparison is
     * strict, so a score equal to the record does not count. For example, a stored 120 against a
     * score of 150 saves 150 and shows the congratulation line.
     */
    public void drawHighScores(Graphics g) {
        g.setClip(0, 0, width, height);
        textBox.setClip(0, 10, width, lineHeight);
        textBox.resetAlignment();
        textBox.alignment = BitmapFont.ALIGN_TOP | BitmapFont.ALIGN_CENTER;
        textBox.drawText(g, "Hi-Score");
        if (frame == 0) {
            recordStore.openStore("DinoEGGS");
            // saveSetting(level) is called before each getScore, and before saveScore, with the
            // level whose score is read or written.
            for (int level = 1; level <= 3; level++) {
                recordStore.saveSetting(level);
                highScores[level] = recordStore.getScore();
            }
            recordStore.closeStore();
            newRecord = false;
            // Board.level is the selected level from 1 to 3, and it is used as the index into
            // highScores.
            if (Board.score > highScores[Board.level]) {
                newRecord = true;
                recordStore.openStore("DinoEGGS");
                recordStore.saveSetting(Board.level);
                recordStore.saveScore(Board.score, 0);
                recordStore.closeStore();
                highScores[Board.level] = Board.score;
            }
            // Marks the scores as loaded. In state 42 nothing else changes frame, so the store is
            // read once per visit.
            frame = 1;
        }
        for (int level = 1; level <= 3; level++) {
            textBox.setClip(10, listTop + lineHeight * level, width, lineHeight);
            textBox.resetAlignment();
            textBox.alignment = BitmapFont.ALIGN_TOP;
            textBox.drawText(g, "Level " + level + " ..... " + highScores[level]);
        }
        if (newRecord) {
            textBox.setClip(15, listTop + lineHeight * 4, width, lineHeight);
            textBox.resetAlignment();
            textBox.alignment = BitmapFont.ALIGN_TOP;
            textBox.drawText(g, "Congratulations!");
        }
        g.setColor(255, 250, 200);
        textBox.setClip(10, listTop + lineHeight * 5, width, lineHeight);
        textBox.resetAlignment();
        textBox.alignment = BitmapFont.ALIGN_TOP;
        textBox.drawText(g, "Your Score:" + Board.score);
        g.setColor(255, 255, 255);
    }

    /**
     * Clears the area, draws the bottom bar and hammer count, then draws every cell from the eggs
     * sheet with its animation offsets. The selection frames and the level and score text come
     * last.
     */
    public void drawBoard(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        g.setClip(0, height - bottomBarHeight, width, bottomBarHeight);
        // The console image is drawn one bar height above the bar while clipped to the bar, so
        // only its lower half shows. The hammer step below draws its upper half over part of the
        // bar.
        g.drawImage(consoleImage, 0, height - bottomBarHeight * 2, 0);
        int hammers = Board.hammers;
        if (hammers >= 1 && hammers <= 3) {
            // The lower bar is revealed only up to hammerBaseX plus 15 px per remaining hammer, for
            // 1 to 3 hammers. For example, 2 hammers reveal 80 + 30 = 110 px.
            g.setClip(0, height - bottomBarHeight, hammerBaseX + hammers * hammerWidth, bottomBarHeight);
            g.drawImage(consoleImage, 0, height - bottomBarHeight, 0);
        }
        // Centres the 7 by 6 grid in the space above the bar. With a width of 128 this gives
        // boardX = (128 - 105) / 2 = 11.
        boardX = (width - (7 * cellWidth)) / 2;
        boardY = (height - (6 * cellHeight) - bottomBarHeight) / 2;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                int gem = Board.gems[col][row];
                int rowShift = 0;
                int jitterX = 0;
                int animX = 0;
                int animY = 0;
                if (hintActive == 1 && col == hintX && row == hintY) {
                    // Shakes the hint egg sideways by randomBelow(7) - 4, which is -4 to 2 px for
                    // results from 0 to 6.
                    jitterX = Utils.randomBelow(7) - 4;
                }

                // rowShift selects a row of the eggs sheet: the image is drawn rowShift cells
                // higher, so that sheet row lands in the cell. Cleared cells (matched 2) show
                // sheet row 3.
                if (Board.matched[col][row] == 2) {
                    rowShift = shakeAmount;
                }
                if (state == 35) {
                    // Cells above a column's lowest cleared row slide down together, by the same
                    // offset that the new top egg uses.
                    if ((animType == 10) && (row < Board.lowestClearedRow[col])) {
                        animY = (((cellHeight / 12) - frame) * animDy2);
                    }
                    if (animType == 1) {
                        if (Board.matched[col][row] == 1) {
                            // The flash counts from sheet row 0 toward row 3 as frame falls from
                            // 7. Frame 7 gives 21 / 5 = 4, capped at 3, so row 0. Frame 3 gives 9
                            // / 5 = 1, so row 2. Frame 1 gives row 3.
                            int shrink = (shakeAmount * frame) / 5;
                            if (shrink > shakeAmount) {
                                shrink = shakeAmount;
                            }
                            rowShift = shakeAmount - shrink;
                        }
                    }
                    if ((animType == 2) && (col == firstX) && (row == firstY)) {
                        // The offset is 0 when frame equals cellWidth / 12 and grows by one step
                        // of animDx1 or animDy1 for each frame below that.
                        animX = (((cellWidth / 12) - frame) * animDx1);
                        animY = (((cellWidth / 12) - frame) * animDy1);
                    }
                    if ((animType == 2) && (col == secondX) && (row == secondY)) {
                        animX = (((cellWidth / 12) - frame) * animDx2);
                        animY = (((cellWidth / 12) - frame) * animDy2);
                    }
                    if ((animType == 3) && (col == firstX) && (row == firstY)) {
                        animX = (((cellHeight / 12) - frame) * animDx1);
                        animY = (((cellHeight / 12) - frame) * animDy1);
                    }
                    if ((animType == 3) && (col == secondX) && (row == secondY)) {
                        animX = (((cellHeight / 12) - frame) * animDx2);
                        animY = (((cellHeight / 12) - frame) * animDy2);
                    }
                }
                // On the game-over and final score screens every egg uses sheet row 1 (3 / 2).
                if (state == 41 || state == 42) {
                    rowShift = shakeAmount / 2;
                }
                g.setClip(boardX + animX + jitterX + col * cellWidth, boardY + animY + row * cellHeight, cellWidth, cellHeight);
                // The eggs sheet has one column per gem value, so shifting the image left by gem
                // cells puts that gem's picture in this clipped cell.
                g.drawImage(eggsImage, boardX + animX + jitterX + (col - gem) * cellWidth, boardY + animY + (row - rowShift) * cellHeight, 0);
                if (debug) {
                    g.setColor(45, 45, 155);
                    g.drawString(" " + gem + " " + Board.matched[col][row], 2 + boardX + animX + jitterX + col * cellWidth, 10 + boardY + animY + row * cellHeight, 0);
                    g.setColor(255, 255, 255);
                    g.drawString(" " + gem + " " + Board.matched[col][row], 3 + boardX + animX + jitterX + col * cellWidth, 10 + boardY + animY + row * cellHeight, 0);
                    g.setColor(255, 255, 255);
                }
            }
        }
        // Draws each incoming egg from topRowGems one row above the grid (row -1), moving with the
        // columns it drops into.
        if ((state == 35) && (animType == 10)) {
            for (int column = 0; column < 7; column++) {
                int row = -1;
                int gem = Board.topRowGems[column];
                if (Board.lowestClearedRow[column] > -1) {
                    int dropY = (((cellHeight / 12) - frame) * animDy2);
                    g.setClip(boardX + column * cellWidth, boardY + dropY + row * cellHeight, cellWidth, cellHeight);
                    g.drawImage(eggsImage, boardX + (column - gem) * cellWidth, boardY + dropY + row * cellHeight, 0);
                }
            }
        }
        // The first picked egg gets two frames of the selection image, its second row and then its
        // first. The cursor below gets only the first.
        if (selectState == 1) {
            g.setClip(boardX + firstX * cellWidth, boardY + firstY * cellHeight, cellWidth, cellHeight);
            g.drawImage(selectionImage, boardX + firstX * cellWidth, boardY + firstY * cellHeight - cellHeight, 0);
            g.setClip(boardX + firstX * cellWidth, boardY + firstY * cellHeight, cellWidth, cellHeight);
            g.drawImage(selectionImage, boardX + firstX * cellWidth, boardY + firstY * cellHeight, 0);
        }
        g.setClip(boardX + cursorX * cellWidth, boardY + cursorY * cellHeight, cellWidth, cellHeight);
        g.drawImage(selectionImage, boardX + cursorX * cellWidth, boardY + cursorY * cellHeight, 0);
        g.setClip(0, 0, width, height);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int textX = 5;
        // The status text is drawn halfway down the bottom bar.
        int textY = height - bottomBarHeight / 2;
        g.drawString("Lv. " + Board.level + " : " + Board.score, textX, textY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Moves at most one egg per call and returns true if anything changed, so settle can show each
     * step as a frame. Columns are scanned left to right and rows bottom up, and the first cleared
     * cell found is handled. A cleared cell in row 0 simply gets a new egg. false means no cleared
     * cells are left.
     */
    public boolean applyGravity() {
        for (int col = 0; col < 7; col++) {
            for (int row = 6 - 1; row >= 0; row--) {
                if (Board.matched[col][row] > 0) {
                    if (row == 0) {
                        Board.gems[col][row] = board.nextGem();
                        Board.matched[col][row] = 0;
                    } else {
                        int offset = 0;
                        // Walks offset upward over the run of cleared cells directly above, to
                        // find the nearest egg still in place.
                        while ((row - 1 + offset >= 0) && (Board.matched[col][row - 1 + offset] > 0)) {
                            offset--;
                        }
                        // The whole column above is cleared, so a new egg is placed only in the
                        // top cell.
                        if (row - 1 + offset < 0) {
                            Board.gems[col][0] = board.nextGem();
                            Board.matched[col][0] = 0;
                        } else {
                            // Example with rows 4 and 5 cleared and row 3 intact: offset ends at
                            // -1 and the source is row 3. With fallLeft, row 3 is copied straight
                            // into row 5. Otherwise it goes into row 4, and a later call moves it
                            // on to row 5. Either way, the source is then marked cleared.
                            if (fallLeft) {
                                Board.gems[col][row] = Board.gems[col][row - 1 + offset];
                                Board.matched[col][row] = Board.matched[col][row - 1 + offset];
                                Board.matched[col][row - 1 + offset] = 2;
                            } else {
                                Board.gems[col][row + offset] = Board.gems[col][row - 1 + offset];
                                Board.matched[col][row + offset] = Board.matched[col][row - 1 + offset];
                                Board.matched[col][row - 1 + offset] = 2;
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called when an animation in state 35 reaches frame 0. It applies that animation's result and
     * may start the next one by setting state back to 35. The chain is drop, then rescan, then
     * flash and drop again, until a rescan finds no cleared cells and the game stays in state 30.
     */
    public void settle() {
        state = 30;
        frame = 0;
        // Gravity runs one applyGravity step per frame. When no step is possible, it falls through
        // as a rescan (11).
        if (animType == 30) {
            if (applyGravity()) {
                animType = 30;
                frame = 1;
                state = 35;
                return;
            }
            animType = 11;
        }
        // Each column with a cleared cell shifts down by one row from its lowest cleared row, and
        // topRowGems fills row 0. A column with two cleared cells needs two passes. The rescan
        // finds the remaining one, because the matched marks shift with the eggs.
        if (animType == 10) {
            for (int column = 0; column < 7; column++) {
                if (Board.lowestClearedRow[column] > -1) {
                    for (int row = Board.lowestClearedRow[column]; row >= 0; row--) {
                        if (row > 0) {
                            Board.gems[column][row] = Board.gems[column][row - 1];
                            Board.matched[column][row] = Board.matched[column][row - 1];
                        } else {
                            Board.gems[column][row] = Board.topRowGems[column];
                            Board.matched[column][row] = 0;
                        }
                    }
                    Board.lowestClearedRow[column] = -1;
                }
            }
            animType = 11;
        }
        // Records the lowest cleared row of each column, marks every matched cell as cleared (2)
        // and counts them. A count of 0 ends the chain in state 30.
        if (animType == 1 || animType == 11) {
            int matchCount = 0;
            for (int column = 0; column < 7; column++) {
                // Each lowestClearedRow entry ends up holding the lowest cleared row in its column,
                // because rows are scanned top to bottom and later rows overwrite earlier ones.
                Board.lowestClearedRow[column] = -1;
            }
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    if (Board.matched[col][row] > 0) {
                        Board.lowestClearedRow[col] = row;
                        Board.matched[col][row] = 2;
                        matchCount++;
                    }
                }
            }
            if (animType == 11) {
                animType = 1;
            }
            // refillTopRow must run before the drop animation, because drawBoard and the animType
            // 10 branch read topRowGems for the incoming eggs.
            if (matchCount > 0) {
                board.refillTopRow();
                animDx2 = 0;
                animDy2 = 4;
                if (gravityEnabled) {
                    animType = 10;
                    frame = cellHeight / 12;
                } else {
                    animType = 30;
                    frame = 1;
                }
                state = 35;
            }
            selectState = 0;
        } else if (animType == 2 || animType == 3) {
            int temp = Board.gems[firstX][firstY];
            Board.gems[firstX][firstY] = Board.gems[secondX][secondY];
            Board.gems[secondX][secondY] = temp;
            selectState = 0;
        }
        selectState = 0;
    }

    // From level 3 on, an idle board shakes a random egg and drains the score over time.
    public void updateHint()  {
        long now = System.currentTimeMillis();
        if (Board.level < 3) {
            lastState = -1;
            hintActive = 0;
            return;
        }
        // Any state change resets the timer and picks a new random cell. The hint therefore starts
        // only after 10 s spent in play without leaving state 30.
        if (lastState != state) {
            lastState = state;
            hintElapsed = 0;
            lastTime = 0;
            hintStart = now;
            hintActive = 0;
            hintX = Utils.randomBelow(7);
            hintY = Utils.randomBelow(6);
        }
        if (state == 30 && now - hintStart > 10000L) {
            hintActive = 1;
            if (hintElapsed <= 5000 ) {
                // Each call adds the milliseconds since the previous call, plus 1. After 5000 ms
                // the branch below picks a new cell and restarts the count.
                hintElapsed = (int) (hintElapsed + (now - lastTime + 1));
                if (Board.score > 0) {
                    long delta = (now - lastTime + 1);
                    // Converts the time into whole points at 1 per 200 ms. For example, a carry of
                    // 450 takes 2 points and leaves 50.
                    scoreCarry += delta;
                    Board.score = (int) (Board.score - (scoreCarry / 200));
                    scoreCarry -= (scoreCarry / 200) * 200;
                }
                if (Board.score < 0) {
                    Board.score = 0;
                }
            } else {
                hintElapsed = 0;
                hintX = Utils.randomBelow(7);
                hintY = Utils.randomBelow(6);
            }
        }
        // Updated on every call so that the next delta measures only the time between calls.
        lastTime = now;
    }

    /**
     * Entry point for each frame. It skips everything while stopped, updates the hint, clears the
     * whole screen and then draws the current state in play-area coordinates.
     */
    public void render(Graphics g) {
        if(stopped)
            return;
        if (directGraphics == null) {
            directGraphics = DirectUtils.getDirectGraphics(g);
        }
        updateHint();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The clip is set in screen coordinates before the translate, and the translate is undone
        // at the end so that the next frame starts from screen coordinates.
        g.setClip(offsetX, offsetY, width, height);
        g.translate(offsetX, offsetY);

        switch (state) {
            case 10:
                g.drawImage(menuImage, 0, 0, 0);
                if (frame == 0) {
                    fadeAlpha = 0;
                    fadeRed = 0;
                    fadeGreen = 0;
                    fadeBlue = 0;
                }
                // Alpha steps by 3 on every frame. It reaches 15 after 5 frames.
                fadeAlpha += 3;
                frame++;
                if (fadeAlpha >= 15) {
                    fadeAlpha = 15;
                    state = 20;
                    frame = 0;
                }
                // The two triangles together cover the play area with the packed translucent
                // colour.
                directGraphics.fillTriangle(0, 0, width, 0, width, height, Utils.packNibbles(fadeAlpha, fadeRed, fadeGreen, fadeBlue));
                directGraphics.fillTriangle(0, 1, 0, height + 1, width, height + 1, Utils.packNibbles(fadeAlpha, fadeRed, fadeGreen, fadeBlue));
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[TITLE]", 95, 15, 0);
                }
                break;
            case 20:
                drawMenu(g);
                frame++;
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[MENU" + menuIndex + "]", 95, 15, 0);
                }
                break;
            case 22:
                drawInstructions(g);
                frame++;
                break;
            case 23:
                drawScores(g);
                frame++;
                break;
            case 25:
                g.drawImage(menuImage, 0, 0, 0);
                if (frame == 0) {
                    fadeAlpha = 15;
                    fadeRed = 0;
                    fadeGreen = 0;
                    fadeBlue = 0;
                }
                // Fades the overlay out from 15 in steps of 3 (12, 9, 6, 3, 0), so play starts on
                // the fifth frame.
                fadeAlpha -= 3;
                frame++;
                if (fadeAlpha <= 0) {
                    fadeAlpha = 0;
                    state = 30;
                    frame = 0;
                }
                directGraphics.fillTriangle(0, 0, width, 0, width, height, Utils.packNibbles(fadeAlpha, fadeRed, fadeGreen, fadeBlue));
                directGraphics.fillTriangle(0, 1, 0, height + 1, width, height + 1, Utils.packNibbles(fadeAlpha, fadeRed, fadeGreen, fadeBlue));
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[MSEL]", 95, 15, 0);
                }
                break;
            case 30:
                // Any match found on the board starts a 7-frame flash, even without a swap. With
                // no match and no possible move (findHint returning 0), the game is over.
                if (board.markMatches(++tick, true) > 0) {
                    animType = 1;
                    animDx1 = 0;
                    animDy1 = 0;
                    animDx2 = 0;
                    animDy2 = 0;
                    frame = 7;
                    state = 35;
                    selectState = 2;
                } else if (board.findHint() == 0) {
                    state = 41;
                }
                drawBoard(g);
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[GAME]", 95, 15, 0);
                }
                break;
            case 35:
                drawBoard(g);
                // frame is decremented after drawing, so an animation started with frame 1 is
                // drawn once before settle runs.
                frame--;
                if (frame <= 0) {
                    state = 30;
                    frame = 0;
                    settle();
                }
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[Anim]" + animType, 95, 15, 0);
                }
                break;
            case 40:
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[SUMM]", 95, 15, 0);
                }
                break;
            case 41:
                drawBoard(g);
                g.drawImage(gameOverImage, 0, 0, 0);
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[OVER]", 95, 15, 0);
                }
                break;
            case 42:
                drawBoard(g);
                drawHighScores(g);
                if (debug) {
                    g.setColor(255, 255, 255);
                    g.drawString("[HiSc]", 95, 15, 0);
                }
                break;
            default:
                break;
        }
        g.translate(-offsetX, -offsetY);
    }

    /**
     * Called only when a game starts from the menu. It puts the cursor at the grid centre (3, 3)
     * and sets up the board for the level chosen in Board.level.
     */
    public void startGame() {
        selectState = 0;
        cursorX = 7 / 2;
        cursorY = 6 / 2;
        tick = 0;
        hintActive = 0;
        board.setDifficulty(Board.level);
    }

    /**
     * Asks Board to try the picked pair, and maps the result to an animation. 0 returns to play
     * with nothing selected. 1 flashes for 7 frames. 2 and 3 slide the eggs vertically in opposite
     * directions, and 4 and 5 slide them horizontally. Every non-zero result enters state 35. A
     * result above 5 keeps the previous animType.
     */
    public void finishSwap() {
        int swapResult = board.trySwap(firstX, firstY, secondX, secondY);
        if (swapResult == 0) {
            state = 30;
            selectState = 0;
        } else {
            switch (swapResult) {
                case 1:
                    animType = 1;
                    animDx1 = 0;
                    animDy1 = 0;
                    animDx2 = 0;
                    animDy2 = 0;
                    frame = 7;
                    break;
                case 2:
                    animType = 3;
                    animDx1 = 0;
                    animDy1 = 12;
                    animDx2 = 0;
                    animDy2 = -12;
                    frame = cellHeight / 12;
                    break;
                case 3:
                    animType = 3;
                    animDx1 = 0;
                    animDy1 = -12;
                    animDx2 = 0;
                    animDy2 = 12;
                    frame = cellHeight/ 12;
                    break;
                case 4:
                    animType = 2;
                    animDx1 = 12;
                    animDy1 = 0;
                    animDx2 = -12;
                    animDy2 = 0;
                    frame = cellWidth / 12;
                    break;
                case 5:
                    animType = 2;
                    animDx1 = -12;
                    animDy1 = 0;
                    animDx2 = 12;
                    animDy2 = 0;
                    frame = cellWidth / 12;
                    break;
                default:
                    break;
            }
            state = 35;
        }
        tick = 0;
    }

    /**
     * Maps key codes to actions for the current state. The arrow keys and the number keys 2, 4, 6
     * and 8 act the same way. The cursor wraps around the 7 by 6 grid, and the menu wraps from 1
     * to 4. Key 5 selects, and the soft keys switch between the title, scores and instructions.
     */
    public void handleKey(int key, int action) {
        switch (key) {
            case -2: // down
                if (state == 30) {
                    cursorY++;
                    if (cursorY >= 6) {
                        cursorY = 0;
                    }
                }
                if (state == 20) {
                    menuIndex++;
                    if (menuIndex > 4) {
                        menuIndex = 1;
                    }
                }
                if (state == 22) {
                    if (scrollOffset + visibleLines <= totalLines) {
                        scrollOffset++;
                    }
                }
                break;
            case -1: // up
                if (state == 30) {
                    cursorY--;
                    if (cursorY < 0) {
                        cursorY = 6 - 1;
                    }
                }
                if (state == 20) {
                    menuIndex--;
                    if (menuIndex < 1) {
                        menuIndex = 4;
                    }
                }
                if (state == 22) {
                    scrollOffset--;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
                break;
            case Canvas.KEY_NUM8:
                if (state == 30) {
                    cursorY++;
                    if (cursorY >= 6) {
                        cursorY = 0;
                    }
                }
                if (state == 20) {
                    menuIndex++;
                    if (menuIndex > 4) {
                        menuIndex = 1;
                    }
                }
                if (state == 22) {
                    if (scrollOffset + visibleLines <= totalLines) {
                        scrollOffset++;
                    }
                }
                break;
            case Canvas.KEY_NUM2:
                if (state == 30) {
                    cursorY--;
                    if (cursorY < 0) {
                        cursorY = 6 - 1;
                    }
                }
                if (state == 20) {
                    menuIndex--;
                    if (menuIndex < 1) {
                        menuIndex = 4;
                    }
                }
                if (state == 22) {
                    scrollOffset--;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
                break;
            case Canvas.KEY_NUM6:
                if (state == 30) {
                    cursorX++;
                    if (cursorX >= 7) {
                        cursorX = 0;
                    }
                }
                break;
            case Canvas.KEY_NUM4:
                if (state == 30) {
                    cursorX--;
                    if (cursorX < 0) {
                        cursorX = 7 - 1;
                    }
                }
                break;
            case -4: // right
                if (state == 30) {
                    cursorX++;
                    if (cursorX >= 7) {
                        cursorX = 0;
                    }
                }
                break;
            case -3: // left
                if (state == 30) {
                    cursorX--;
                    if (cursorX < 0) {
                        cursorX = 7 - 1;
                    }
                }
                break;
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM1:
                if (debug) {

                }
                break;
            // Select key: leaves the scores, instructions and final screens for the title, goes
            // from game over to the scores, picks the first and then the second egg in play, and
            // starts a level or exits from the menu.
            case Canvas.KEY_NUM5:
                if (state == 23) {
                    state = 10;
                    frame = 0;
                } else if (state == 22) {
                    state = 10;
                    frame = 0;
                } else if (state == 42) {
                    state = 10;
                    frame = 0;
                } else if (state == 41) {
                    state = 42;
                    frame = 0;
                } else if (state == 30) {
                    if (selectState == 0) {
                        firstX = cursorX;
                        firstY = cursorY;
                        selectState = 1;
                    } else if (selectState == 1) {
                        secondX = cursorX;
                        secondY = cursorY;
                        selectState = 2;
                        finishSwap();
                    }
                } else if (state == 20) {
                    if (menuIndex == 4) {
                        stopped = true;
                        quit = true;
                    } else {
                        state = 25;
                        frame = 0;
                        Board.level = menuIndex;
                        startGame();
                    }
                }
                break;
            // From the menu this opens the high scores. From the scores or instructions, and also
            // from any other state including play, it returns to the title.
            case -6: // left soft key
                if (state == 23) {
                    state = 10;
                    frame = 0;
                } else if (state == 22) {
                    state = 10;
                    frame = 0;
                } else if (state == 20) {
                    state = 23;
                    frame = 0;
                } else {
                    state = 10;
                    frame = 0;
                }
                break;
            case -7: // right soft key
                if (state == 20) {
                    state = 22;
                    scrollOffset = 0;
                    frame = 0;
                }
                break;
            case -11: // quit key
                stopped = true ;
                quit = true;
                break;
            default:
                break;
        }
    }
    public void onKeyReleased(int key) {}
    public void onKeyPressed(int key) {}
    public void onKeyRepeated(int key, int action) {}
    /**
     * Handles a tap as a move plus a select. In the menu it picks the row under the tap, clamped
     * to 0 to 3. It then maps the tap to a grid cell, clamped to the grid, and acts like key 5 for
     * the final, game-over, play and menu states. Java's division truncates toward zero, so a tap
     * less than one cell above or left of the grid still gives 0.
     */
    public void onPointerPressed(int x, int y) {
        System.out.println("X = " + x + " Y = " + y);
        cursorX = ((x - offsetX) - menuX) / menuWidth;
        cursorY = ((y - offsetY) - menuY) / menuItemHeight;
        if (cursorY < 0) {
            cursorY = 0;
        } else if (cursorY > 3) {
            cursorY = 3;
        }
        if (state == 20) {
            menuIndex = cursorY + 1;
        }
         // Replaces the menu-based cursor values with the grid cell, using the boardX and boardY
         // of the last drawn board.
         cursorX = ((x - offsetX) - boardX) / cellWidth;
         cursorY = ((y - offsetY) - boardY) / cellHeight;
        if (cursorX < 0) {
            cursorX = 0;
        } else if (cursorX > 7 - 1) {
            cursorX = 7 - 1;
        }
        if (cursorY < 0) {
            cursorY = 0;
        } else if (cursorY > 6 - 1) {
            cursorY = 6 - 1;
        }
        if (state == 42) {
            state = 10;
            frame = 0;
        } else if (state == 41) {
            state = 42;
            frame = 0;
        } else if (state == 30) {
            if (selectState == 0) {
                firstX = cursorX;
                firstY = cursorY;
                selectState = 1;
            } else if (selectState == 1) {
                secondX = cursorX;
                secondY = cursorY;
                selectState = 2;
                finishSwap();
            }
        } else if (state == 20) {
            if (menuIndex == 4) {
                quit = true;
            } else {
                state = 25;
                frame = 0;
                Board.level = menuIndex;
                startGame();
            }
        }

    }

    public void onPointerReleased(int pX, int pY){}

    /**
     * Only stops the sound player. Rendering goes on unless pause has also been called.
     */
    public void pauseGame() {
        soundPlayer.stop();
    }

    public void resumeGame() {
        stopped = false;
        soundPlayer.start();
    }
}
