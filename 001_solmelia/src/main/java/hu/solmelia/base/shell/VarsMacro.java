package hu.solmelia.base.shell;

/**
 * One macro such as $(name) or =(name) in a word: find locates it, replaced puts a value in its
 * place.
 */
public class VarsMacro {
    public String name;
    public String word;
    public boolean failed;
    public Exception fail;
    private String text;
    private int start, end;

    public VarsMacro() {
    }

    /**
     * Finds the first open ... close pair in text and sets name to what stands between them.
     */
    public boolean find(String text, String open, String close) {
        if (text == null)
            return false;
        int from = text.indexOf(open);
        if (from < 0)
            return false;
        // The close is searched only after the open, so "$(a)" with open "$(" and close ")" gives
        // name "a".
        int to = text.indexOf(close, from + open.length());
        if (to < 0)
            return false;
        this.text = text;
        start = from;
        end = to + close.length();
        name = text.substring(from + open.length(), to);
        return true;
    }

    /**
     * Sets word to the text with the macro replaced by value; a null value leaves the macro out
     * and fails.
     */
    public boolean replaced(Object value) {
        // failed is never cleared here, so one null value marks the macro failed for good.
        if (value == null)
            failed = true;
        // e.g. text "x$(v)y" with value 3 gives "x3y"; only the first macro found is replaced.
        word = text.substring(0, start) + (value == null ? "" : value) + text.substring(end);
        return value != null;
    }

    public void failure(Exception e) {
        failed = true;
        fail = e;
    }
}
