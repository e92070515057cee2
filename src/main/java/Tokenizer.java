import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits text on any character found in the delimiter string. All tokens are built in the
 * constructor and never include empty strings.
 */
public class Tokenizer {

    private String text;
    private int position;
    private boolean includeDelimiters = false;
    private String delimiters;
    private Vector tokens;


    public Tokenizer(String text, String delimiters) {
        this(text, delimiters, false);
    }

    public Tokenizer(String text, String delimiters, boolean inc) {
        position = 0;
        tokens = new Vector();
        includeDelimiters = inc;
        this.delimiters = delimiters;
        this.text = text;
        int charsSinceDelimiter = 0;

        StringBuffer tokenBuffer = new StringBuffer();



        // A delimiter adds nothing to the buffer; it only ends the current token.
        for ( int i = 0; i < this.text.length(); i++ ) {

            if ( !isDelimiter(this.text.charAt(i)) ) {
                tokenBuffer.append(this.text.charAt(i));
                ++charsSinceDelimiter;
                continue;
            }

            //We've hit a delimiter.. let's make a token out of the tokenBuffer and start a new one.
            //If includeDelimiters is true, the delimiter is appended to the token before it is stored.
            //If charsSinceDelimiter == 0 then we just encountered a previous delimiter.. skip
            if ( charsSinceDelimiter > 0 ) {
                if ( includeDelimiters ) {
                    tokenBuffer.append(this.text.charAt(i));
                }

                tokens.addElement(tokenBuffer.toString());
                tokenBuffer = new StringBuffer();
                charsSinceDelimiter = 0;   
            }

        }

        // Text that does not end with a delimiter still yields its final token. Empty or
        // delimiter-only input gives zero tokens.
        if ( !tokenBuffer.toString().equals("") && charsSinceDelimiter > 0 ) {
            tokens.addElement(tokenBuffer.toString());
        }


    }
    /**
    * returns the number of tokens that was produced when parsing the given string
    */
    public int countTokens() {
        return tokens.size();
    }


    /**
    * returns true if this tokenizer has more tokens left to read in the string, and false if not
    */
    public boolean hasMoreTokens() {
        // position only advances through nextToken, so a tokenizer can be read through once.
        if ( position >= tokens.size() ) {
            return false;
        }
        return true;
    }

    /**
    * returns the next token in the parsed string
    */
    public String nextToken() {
        if ( !hasMoreTokens() ) {
            throw new NoSuchElementException();
        }

        // The Vector holds only Strings, so the cast always succeeds.
        String temp = (String) tokens.elementAt(position);
        position++;

        return temp;
    }


    /**
    *   Returns true if c is a delimiter and false otherwise.
    */
    private boolean isDelimiter(char c) {
        if ( delimiters.indexOf(c) > -1 ) {
            return true;
        }

        return false;
    }
}
