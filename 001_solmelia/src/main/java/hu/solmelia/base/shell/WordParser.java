/*
 * Feeds the characters of one line to AbstractWordParser: set loads the line and resets the parse,
 * and readChar hands out characters until noMoreChar marks the end.
 */
package hu.solmelia.base.shell;

/**
 * Breaks a String into words.
 */
public class WordParser extends AbstractWordParser {
    private String text = "";
    private int at;

    public WordParser() {
    }

    public void set(String line) {
        text = line == null ? "" : line;
        at = 0;
        reset();
    }

    @Override
    protected boolean noMoreChar() {
        if (at >= text.length())
            done = true;
        return done;
    }

    @Override
    protected char readChar() {
        // Past the end a space is returned rather than throwing.
        return at < text.length() ? text.charAt(at++) : ' ';
    }

    /**
     * quoteTo writes the escaped text in the length-delimited form, so it is unescaped here.
     */
    @Override
    protected String readString(int n) {
        String s = super.readString(n);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An escape character before n, r or t becomes a newline, return or tab; before
            // anything else it yields that character, and a lone one at the end is kept.
            if (c == escChar && i + 1 < s.length()) {
                c = s.charAt(++i);
                if (c == 'n')
                    c = '\n';
                else if (c == 'r')
                    c = '\r';
                else if (c == 't')
                    c = '\t';
            }
            b.append(c);
        }
        return b.toString();
    }
}
