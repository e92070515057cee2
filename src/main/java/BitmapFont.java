import javax.microedition.lcdui.Graphics;

/**
* Provides a system for drawing message scroll text using a TileSheet containing bitmap character images
*/
public class BitmapFont {

    /**
    * The tilesheet that will be used to retrieve the appropriate character images
    */
    public TileSheet sheet;

    /**
    * The amount of vertical space (in pixels) that should be allocated between lines
    */
    public int lineSpacing;

    /**
    * The amount of horizontal space (in pixels) that should be allocated between characters
    */
    public int charSpacing;

    /**
    * Bitwise combination of the ALIGN_ flags; 0 places text at the top left
    */
    public int alignment;

    /**
    * The width of a character in the bitmap font
    */
    public int charWidth;

    /**
    * The height of a character in the bitmap font
    */
    public int charHeight;

    /**
    * A flag indicating whether or not automatic line wrapping should be applied to the text passed into drawText
    */
    public boolean wordWrap;

    /** 
    * A flag indicating whether or not automatic clipping of the tile sheets images should be done
    * to prevent any part of them from drawing outside of the current clipped region
    */
    public boolean clipEnabled;

    /**
    * From the top of the text, how many lines should we skip before we start displaying lines?
    */
    public int skipLines;

    /**
    * After text has begun drawing, what is the maximum amount of lines that we should show?
    */
    public int maxLines;

    /**
    * Positions text at the top of the drawable region
    */
    final static public int ALIGN_TOP           = 1;
    /**
    * Positions text at the bottom of the drawable region
    */
    final static public int ALIGN_BOTTOM        = 4;
    /**
    * Centers text vertically within the drawable region
    */
    final static public int ALIGN_MIDDLE        = 2;
    /**
    * Positions text at the left side of the drawable region
    */
    final static public int ALIGN_LEFT          = 8;
    /**
    * Centers text horizontally; can be bitwise OR'd with a vertical alignment
    */
    final static public int ALIGN_CENTER        = 16;
    /**
    * Positions text at the right side of the drawable region
    */
    final static public int ALIGN_RIGHT         = 32;


    /**
    * The clipping rectangle that can be set using setClip().  This rectangle will be applied only if clipEnabled is true.
    * It defines the areas where the font is allowed to draw.
    */
    public int clipX;

    /**
    * The clipping rectangle that can be set using setClip().  This rectangle will be applied only if clipEnabled is true.
    * It defines the areas where the font is allowed to draw.
    */
    public int clipY;

    /**
    * The clipping rectangle that can be set using setClip().  This rectangle will be applied only if clipEnabled is true.
    * It defines the areas where the font is allowed to draw.
    */
    public int clipWidth;

    /**
    * The clipping rectangle that can be set using setClip().  This rectangle will be applied only if clipEnabled is true.
    * It defines the areas where the font is allowed to draw.
    */
    public int clipHeight;

    /**
    * Interprets the TileSheet as one row with ten or more images representing the decimal digits. Any characters
    * passed into drawChar that aren't decimal digits (0-9) will be ignored.
    */
    final static public int FONTSET_NUMBERS     = 1;

    /**
    * Interprets the TileSheet as the printable symbols of the ASCII character set, starting with the space character.
    * Characters that have no tile in the sheet are ignored when drawn.
    */
    final static public int FONTSET_ASCII       = 2;


    /**
    * Identifies orientation of the tiles within a tilesheet to the TileSheet or BitmapFont as defined by the difference between X and Y values
    */
    final static public int HORIZONTAL          = 2;
    final static public int VERTICAL            = 1;

    /**
    * The type of font drawing that should be done to the TileSheet.  Can be set to FONTSET_ASCII or FONTSET_NUMBERS.
    */
    public int fontSet;

    /**
    * The class constructor requires a tile sheet of characters as defined by the FONTSET constants
    * @param sheet The TileSheet object that we will extract character images from
    * @param fontSet The type of font we can expect to be in the tilesheet.
    */
    public BitmapFont(TileSheet sheet, int fontSet) {
        // Only the two FONTSET constants are accepted; any other value fails here rather than
        // drawing nothing later.
        if ( fontSet != FONTSET_NUMBERS && fontSet != FONTSET_ASCII) {
            throw new IllegalArgumentException("Unknown FontSet.");
        }
        

        this.sheet          = sheet;
        this.fontSet        = fontSet;
        // The character size is copied from the sheet once; later changes to the sheet's fields
        // are not picked up.
        charWidth           = sheet.tileWidth;
        charHeight          = sheet.tileHeight;
        alignment           = 0;
        lineSpacing         = 0;
        charSpacing         = 0;
        skipLines           = 0;
        wordWrap            = false;
        clipEnabled         = false;
        // Integer.MAX_VALUE means there is no limit on the number of drawn lines.
        maxLines            = Integer.MAX_VALUE;
    }

    /**
    * Clears all alignment flags, so text is placed at the top left again.
    * Any priorly set clip rectangles will still apply.
    */
    public void resetAlignment () {
        alignment = 0;
    }

    /**
    * Sets the clipping rectangle that will be applied to the font if clipping is enabled.  Any drawtext calls
    * will constrain their text within this rectangle.  The clipping rectangle must be set before
    * drawing any text.
    * @param rX The x position of the clipping rectangle.  This is the left-most part of the rectangle.
    * @param rY The y position of the clipping rectangle.  This is the upper most part of the rectangle.
    * @param rWidth The width of the clipping rectangle.
    * @param rHeight The height of the clipping rectangle.
    */
    public void setClip(int rX, int rY, int rWidth, int rHeight) {
        clipHeight = rHeight;
        clipWidth  = rWidth;
        clipX      = rX;
        clipY      = rY;
    }



    /**
    * Used to render a multi-line string (with \n chars as line breaks) to the given graphics object.
    * The placement of the text defaults to top-left but if an alignment has been set it will change
    * to match that.
    * @param g the graphics object we are drawing to
    * @param text the string of characters we want to draw
    */
    public void drawText(Graphics g, String text) {

        String wrappedText = text;

        if ( wordWrap ) {
            wrappedText = wrapText(text);
        }

        // Consecutive newlines yield no empty tokens, so blank lines disappear. numTokens includes
        // skipped lines, and alignment uses this total.
        Tokenizer lineTokenizer = new Tokenizer(wrappedText, "\n");
        int numTokens = lineTokenizer.countTokens();

        // The caller's clip is saved here and restored after drawing.
        int cX = g.getClipX();
        int cY = g.getClipY();
        int cW = g.getClipWidth();
        int cH = g.getClipHeight();

        if ( clipEnabled ) {
            // setClip replaces the caller's clip rather than intersecting with it.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

        int skipCount = 0;
        int draw = 0;


        while ( lineTokenizer.hasMoreTokens() ) {

            String line = lineTokenizer.nextToken();

            // Skipped lines are consumed without drawing, and "draw" stays 0, so the first visible
            // line takes the line-0 position.
            if ( skipCount < skipLines ) {
                skipCount++;
                continue;
            }

            // Lines beyond maxLines are still read but not drawn.
            if ( draw < maxLines ) {
                drawString(g, line, numTokens, draw);
                draw++;  
            }
        }

        g.setClip(cX, cY, cW, cH);
    }


    /**
    * Returns the number of lines that the text will take when drawn.  If word wrap is enabled this
    * will return the number of lines after the text has been formatted to fit the word wrapped setting.
    * Word wrap should be enabled before calling this method if that setting will be used for drawText
    * @param text the string of characters we plan on drawing
    * @return the number of lines the text will be broken into when drawn
    */
    public int countLines(String text) {
        String wrappedText = text;

        if ( wordWrap ) {
            wrappedText = wrapText(text);
        }

        Tokenizer lineTokenizer = new Tokenizer(wrappedText, "\n");

        return lineTokenizer.countTokens();
    }


    /**
    * returns true if the alignment contains the given flag and false if it doesn't.
    * @param flag the value of the flag we are scanning for
    */
    public boolean hasAlignment(int flag) {
        // Every bit of the flag must be set. The callers test TOP before MIDDLE and BOTTOM, and
        // LEFT before CENTER and RIGHT, so those win if several are combined.
        if ( (alignment & flag) == flag ) {
            return true;
        }

        return false;
    }


    /**
    * Returns a position that will align the text according to the alignment rules set
    * before the text was drawn.  The string is passed in plus line and column indices
    * to make the calculation formatting the text.  The line index represents the 
    * string's place in the list of strings the will be drawn.  The line index is 
    * potentially zero if the string fits on one line. 
    * @param text the string of characters we plan on drawing
    * @param numLines the total number of lines the text will need
    * @param line the ith line the text is that is being drawn
    * @param col the kth column where we need to start drawing
    * @return a Point object containing the appropriate position for drawing to the context
    */
    public Point computePosition(String text, int numLines, int line, int col) {
        int xPos;
        int yPos;

        //Calculate the y position of the text including alignment
        if ( hasAlignment(ALIGN_TOP) ) {
            // Positions are relative to the clip rectangle's origin; drawChar adds clipX and
            // clipY, even when clipEnabled is false.
            yPos = (line * (charHeight + lineSpacing));
        }
        else if ( hasAlignment(ALIGN_MIDDLE) ){
            // Example: 3 lines, charHeight 8, lineSpacing 2 gives 28; clipHeight 40 gives line 0
            // at 20 - 14 = 6. Integer division rounds down.
            int stringHeight = (numLines * charHeight) + ((numLines-1) * lineSpacing);
            int offset = (line * (charHeight + lineSpacing));
            yPos = clipHeight/2 - stringHeight/2 + offset;

        }
        else if ( hasAlignment(ALIGN_BOTTOM) ){
            int stringHeight = (numLines * charHeight) + ((numLines-1) * lineSpacing);
            int offset = (line * (charHeight + lineSpacing));
            // Example: with the same 28-pixel block and clipHeight 40, line 0 starts at 12.
            yPos = clipHeight - stringHeight + offset;
        }
        else {
            yPos = (line * (charHeight + lineSpacing));
        }

        //Calculate the x position of the text including alignment
        if ( hasAlignment(ALIGN_LEFT) ) {
            xPos = col * (charWidth + charSpacing);
        }
        else if ( hasAlignment(ALIGN_CENTER) ) {
            // Example: 5 characters, charWidth 6, charSpacing 1 gives 34; clipWidth 100 gives
            // column 0 at 50 - 17 = 33.
            int lineLength = (text.length() * charWidth) + ((text.length()-1) * charSpacing);
            int offset = col * (charWidth + charSpacing);
            xPos = clipWidth/2 - lineLength/2 + offset;
        }
        else if ( hasAlignment(ALIGN_RIGHT) ){
            int lineLength = (text.length() * charWidth) + ((text.length()-1) * charSpacing);
            int offset = col * (charWidth + charSpacing);
            xPos = clipWidth - lineLength + offset;
        }
        else {
            xPos = col * (charWidth + charSpacing);
        }

        return new Point(xPos, yPos);
    }
   

 
    /**
    * Takes a string of text and returns that string after it has been wrapped to fit the clip rectangle window.
    * The return string will have no words broken across two lines except in the case of those words longer 
    * than the window of the clip rectangle.
    * @param text the string of characters we want to wrap
    * @return the wrapped string
    */
    public String wrapText(String text) {

        int xPos = 0;

        int lastSpace = 0;

        // Breaks replace a space in place, so the result is always the same length as the input.
        StringBuffer returnString = new StringBuffer(text);

        for ( int i = 0; i < text.length(); i++ ) {

            // Only charWidth is counted per character; charSpacing is not added to the width.
            xPos = xPos + charWidth;

            // On overflow the scan walks back to the nearest space and turns it into a line break.
            if ( xPos > clipWidth ) {

                while ( returnString.charAt(i) != ' ' ) {
                    i--;

                    // Once the walk back reaches the previous break, the word is longer than the
                    // window, so the scan moves forward to the next space instead. If no space
                    // follows, the text is returned with no further breaks.
                    if ( i <= lastSpace+1 ) {

                        while ( returnString.charAt(i) != ' ' ) {
                            i++;
                    
                            if ( i >= text.length() ) {
                               return returnString.toString();   
                            }
                        }

                        break;
                    }
                }

                returnString.setCharAt(i, '\n');
                xPos = 0;
                // Later backtracking stops at this break, so the same space is never chosen twice.
                lastSpace = i;
            }
        }

        return returnString.toString();
    }
    

  
    /**
    * Returns the position of the first character of a single line of text, according to the alignment rules.
    * The line index represents the string's place in the list of strings the will be drawn.  The line index is potentially zero if the string fits on one
    * line. 
    * @param text the string of characters we plan on drawing
    * @param numLines the total number of lines the text will need
    * @param line the ith line the text is that is being drawn
    * @return a Point object containing the appropriate position for drawing the first character to the context
    */
    public Point computeDefaultPosition(String text, int numLines, int line) {
        return computePosition(text, numLines, line, 0);
    }
 
  

    /** 
    * Draws the given character from the bitmap font tilesheet to the given graphics object at the given position
    * @param g the graphics object we are drawing to
    * @param c the character we want to draw
    * @param x the x position on the graphics object to draw the character
    * @param y the y position on the graphics object to draw the character
    */
    public void drawChar(Graphics g, char c, int x, int y) {
        if ( fontSet == FONTSET_NUMBERS ) {
            // Example: '7' - '0' gives tile 7.
            int offset = c - '0';

            if ( offset < 0 || offset > 9 ) {
                return;
            }

            int absX = clipX + x;
            int absY = clipY + y;
    
            sheet.drawTile( g, offset, absX, absY );
        }
        else if ( fontSet == FONTSET_ASCII) {
            // The space character maps to tile 0 and 'A' (65) to tile 33. TileSheet ignores
            // indices past its tile count.
            int offset = c - 32;

            if ( c < 32 || c > 126 ) {
                return;
            }

            int absX = clipX + x;
            int absY = clipY + y;

            sheet.drawTile( g, offset, absX, absY);
        }
        
    }

   


    /**
    * Draws a string to the given graphics object using the current alignment and clipping
    * parameters.
    * @param g the graphics object we are drawing to
    * @param text the string of characters we want to draw
    * @param numLines the total number of lines the text will need
    * @param line the ith line the text is that is being drawn
    */
    public void drawString(Graphics g, String text, int numLines, int line) {

        // Only the first character's position is aligned; the others follow at fixed steps.
        Point pos = computeDefaultPosition(text, numLines, line);

        int len = text.length();
        int cursor = pos.x;
        
        for ( int i = 0; i < len; i++ ) {
            drawChar(g, text.charAt(i), cursor, pos.y);

            // Each step moves one character width plus spacing, matching the widths that
            // computePosition assumes.
            cursor += (charWidth + charSpacing);
        }
    }
}
