/*
 * Collects shell-style helpers around an Args word list that works as a command line. Words sit in
 * a backing array seen through a start offset and a count, so shift only moves the offset, while
 * add, insert and del write into the array and drop the cached copy returned by getArgs. Words are
 * filled from a line through WordParser, from separated or dotted strings, or from an array.
 * setOpts moves words shaped (name) or (name=value) into a lazily created option map. The static
 * part picks the operating system and a boot folder once at class load, and offers number parsing
 * with unit suffixes, size, time and date text, path macros, hex dumps and XML key/value output.
 */
package hu.solmelia.base.shell;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class Args {
    /**
     * One of MAC, WIN or NIX, set once by the static initializer; it stays 0 when os.name matches
     * none of them, and shortOsName then answers "OS".
     */
    public static int os;
    /**
     * Base folder that userPath expands "$" into and that libraryPath prefixes; it is set at class
     * load and can be overridden by the hu.solmelia.home property.
     */
    public static String bootPath;
    public static final int MAC=1, WIN=2, NIX=3;

    static {
        String osName = null;
        String given = System.getProperty("hu.solmelia.home");
        {
            osName = System.getProperty("os.name").toLowerCase();
            String home = System.getProperty("user.home");

            // The checks run in order and the first substring match wins, so a name containing
            // both "mac" and "win" counts as MAC.
            if (osName.indexOf("mac") >= 0) {
                os = MAC;
                bootPath = home + File.separator + "Library" + File.separator + "Twofish";
            }
            else
            if (osName.indexOf("win") >= 0) {
                os = WIN;
                // Windows alone uses a plain folder under the user home; every other branch,
                // including an unknown system, uses a folder inside Library.
                bootPath = home + File.separator + "boot";
            }
            else
            if (osName.indexOf("nix") >= 0 || osName.indexOf("linux") >= 0) {
                os = NIX;
                bootPath = home + File.separator + "Library" + File.separator + "Twofish";
            }
            else {
                bootPath = home + File.separator + "Library" + File.separator + "Twofish";
            }
        }
        // The home property, when set and not blank, fixes bootPath; os still comes from os.name.
        if (!empty(given)) bootPath = given;
    }
    public static String shortOsName() {
        switch(os) {
            case MAC: return "macOS";
            case WIN: return "Windows";
            case NIX: return "Unix";
        }
        return "OS";
    }

    /**
     * Rounds the fraction up to a whole percent: 0.123 becomes 12.3, ceil gives 13, and the text
     * is "13%".
     */
    public static String percent(double one) {
        double d = Math.ceil(one*100);
        return String.format("%.0f%%", d);
    }
    public static String kilo(long bytes) {
        StringBuffer buf = new StringBuffer();
        kilo(bytes, buf);
        return buf.toString();
    }
    /**
     * Rounds to the nearest kilobyte by adding half a KILO before dividing: 1536 gives
     * (1536+512)/1024 = 2, while 1535 gives 2047/1024 = 1.
     */
    public static void kilo(long bytes, StringBuffer buf) {
        buf.append((bytes+(KILO/2))/KILO);
        buf.append('K');
    }
    public static String giga(long bytes) {
        StringBuffer buf = new StringBuffer();
        giga(bytes, buf);
        return buf.toString();
    }
    /**
     * Splits the count into G, M, K and byte parts and appends only the nonzero ones, each unit
     * followed by a space. For example, 1536 yields "1K 512".
     */
    public static void giga(long bytes, StringBuffer buf) {
        // Zero is the only case where this '0' appears, because every later part is zero and
        // appends nothing.
        if (bytes == 0) {
            buf.append('0');
        }
        long g = bytes / GIGA;
        int m = (int) ((bytes % GIGA) / MEGA);
        int k = (int) ((bytes % MEGA) / KILO);
        int b = (int) (bytes % KILO);
        if (g > 0)
        {
            buf.append(g);
            buf.append("G ");
        }
        if (m > 0) {
            buf.append(m);
            buf.append("M ");
        }
        if (k > 0) {
            buf.append(k);
            buf.append("K ");
        }
        if (b > 0) {
            buf.append(b);
        }
    }
    public static String mega(long bytes) {
        StringBuffer buf = new StringBuffer();
        mega(bytes, buf);
        return buf.toString();
    }
    /**
     * Same breakdown as giga without the G part, so a count of 1G or more is shown as a large M
     * figure. Zero appends nothing at all.
     */
    public static void mega(long bytes, StringBuffer buf) {
        long m = bytes / MEGA;
        int k = (int) ((bytes % MEGA) / KILO);
        int b = (int) (bytes % KILO);
        if (m > 0) {
            buf.append(m);
            buf.append("M ");
        }
        if (k > 0) {
            buf.append(k);
            buf.append("K ");
        }
        if (b > 0) {
            buf.append(b);
        }
    }
    /**
     * Drops every character that cannot appear in a Java identifier at its position. Until a first
     * start character is kept, candidates are tested with isJavaIdentifierStart, so "9a-b" becomes
     * "ab".
     */
    public static String idFilter(String name) {
        boolean filtered = false;
        StringBuilder b = new StringBuilder();
        int n = name.length();
        for (int i = 0; i < n; i++) {
            char c = name.charAt(i);
            if (b.length() == 0) {
                if (Character.isJavaIdentifierStart(c))
                    b.append(c);
                else
                    filtered = true;
            }
            else {
                if (Character.isJavaIdentifierPart(c))
                    b.append(c);
                else
                    filtered = true;
            }
        }
        // The input instance itself is returned when nothing was dropped, and a new string only
        // when something was removed.
        if (filtered) {
            return b.toString();
        }
        return name;
    }

    /**
     * Trims, then strips one pair of enclosing double quotes. The length check keeps a lone '"'
     * from being cut to an empty string.
     */
    public static String quoteTrim(String line) {
        if (line == null)
            return null;
        line = line.trim();
        int n = line.length();
        if (n > 1) {
            if ((line.charAt(0) == '"') && (line.charAt(n-1) == '"')) {
                line = line.substring(1, n-1);
            }
        }
        return line;
    }
    /**
     * A line starting with "//" or "#" counts as a comment and becomes "", the same as a blank
     * line.
     */
    public static String commentTrim(String line) {
        if (line == null)
            return null;
        line = line.trim();
        if (line.length() == 0) {
            return "";
        }
        if (line.startsWith("//") || line.startsWith("#")) {
            return "";
        }
        return line;
    }
    /**
     * Cuts at the first dot, not the last, so "a.tar.gz" gives "a".
     */
    public static String nameOfFile(String filename) {
        if (filename == null)
            return null;
        int dotAt = filename.indexOf('.');
        if (dotAt == -1)
            return filename;
        return filename.substring(0, dotAt);
    }
    public static boolean empty(String[] words) {
        if (words == null)
            return true;
        if(words.length == 0)
            return true;
        return false;
    }
    public static boolean empty(int[] array) {
        return (array == null) || (array.length == 0);
    }
    /**
     * A string of only whitespace counts as empty, the same as null.
     */
    public static boolean empty(String flags) {
        if (flags == null)
            return true;
        return flags.trim().length() == 0;
    }
    public static boolean notEmpty(String flags) {
        if (flags == null)
            return false;
        return flags.trim().length() > 0;
    }
    /**
     * Either side null gives false, including when both are null.
     */
    public static boolean equals(Object name1, Object name2) {
        if ((name1 == null) || (name2 == null)) return false;
        return name1.equals(name2);
    }
    public static String toString(Object o) {
        if (o == null)
            return null;
        return o.toString();
    }

    /**
     * Used by quote and lds. addMore builds its own WordParser instead of using this one.
     */
    public WordParser parser;

    /**
     * Backing store. The live words are args[arg0] to args[arg0+argc-1], and slots outside that
     * window are unused.
     */
    private String[] args;
    /**
     * Cached array from getArgs; every method that changes a word or the window sets it back to
     * null.
     */
    private String[] lastArgs;
    int arg0, argc;
    /**
     * Options collected by setOpts or setOpt, created on first use so that lookups on an Args
     * without options return null or false.
     */
    private Map<String, String> opts;

    /**
     * Returns the common leading part of name and names, and names itself when name is empty. When
     * names runs out first, the whole name is returned: ("abc", "ab") gives "abc".
     */
    public static String getSameHead(String name, String names) {
        if (empty(name))
            return names;
        int n = name.length();
        for(int i=0; i<n; i++) {
            char c = name.charAt(i);
            if (i >= names.length())
                break;
            char other = names.charAt(i);
            if (c != other) {
                return name.substring(0, i);
            }
        }
        return name;
    }

    /**
     * Comparisons use a 0.001 tolerance. is1 and not1 take the absolute value, so -1 also counts
     * as 1. A value exactly 0.001 away from 1 satisfies neither is1 nor not1.
     */
    public static boolean not0(double is0) {
        return Math.abs(is0) > 0.001;
    }
    public static boolean not1(double is1) {
        return Math.abs(Math.abs(is1) - 1) > 0.001;
    }
    public static boolean is1(double is1) {
        return Math.abs(Math.abs(is1) - 1) < 0.001;
    }
    /**
     * Shared instance built with no words.
     */
    public static final Args empty = new Args();

    /**
     * Shows the count and then the words separated by spaces, for example "2(a b)".
     */
    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append(argc).append('(');
        int n = argc;
        for (int i = 0; i < n; i++) {
            if (i > 0)
                b.append(' ');
            b.append(args[arg0+i]);
        }
        b.append(')');
        return b.toString();
    }

    /**
     * Starts with room for five words; checkSize grows the array as words are added.
     */
    public Args()
    {
        parser = new WordParser();
        args = new String[5];
    }
    public Args(String[] words)
    {
        this();
        set(words);
    }
    public Args(String line)
    {
        this();
        set(line);
    }
    public void clear() {
        reset();
    }
    void reset() {
        argc = 0;
        arg0 = 0;
        lastArgs = null;
    }
    /**
     * The copy gets its own backing array, so later changes to either instance do not affect the
     * other. The cached getArgs array reference is carried over.
     */
    @Override
    public Args clone() {
        var copy = new Args();

        copy.argc = argc;
        copy.arg0 = arg0;
        copy.lastArgs = lastArgs;
        copy.args = args.clone();

        return copy;
    }
    /**
     * Groups the words between separator occurrences, and empty groups are skipped. "a | b" split
     * on "|" gives [a] and [b].
     */
    public List<Args> split(String separator) {
        List<Args> ls = null;
        Args b = new Args();
        int n = size();
        for (int i=0; i<n; i++) {
            String word = get(i);
            if (word.equals(separator)) {
                if (b.size() > 0) {
                    if (ls == null)
                        ls = new LinkedList();
                    ls.add(b);
                    b = new Args();
                }
            }
            else
                b.add(word);
        }
        // The result is null unless a separator follows at least one word, so "a b" and "| a" both
        // return null rather than a one-element list.
        if (ls == null)
            return null;
        if (b.size() > 0)
            ls.add(b);
        return ls;
    }
    /**
     * Ensures that add more slots exist after the window. When they do not, the live words are
     * copied to the front of a new array with ten spare slots and arg0 becomes 0. For example,
     * arg0=3, argc=2 and length 5 give need=6, so a 13-slot array is made.
     */
    private void checkSize(int add) {
        int need = arg0+argc+add;
        if (need < args.length)
            return;
        String[] grown = new String[argc+add+10];
        System.arraycopy(args, arg0, grown, 0, argc);
        args = grown;
        arg0 = 0;
    }
    /**
     * Joins the words with single spaces. A single word comes back as is, and no words give "".
     */
    public String getLine() {
        if (argc == 1) {
            return get(0);
        }
        StringBuilder b = new StringBuilder();
        int n = argc;
        int last = n-1;
        for (int i=0; i<last; i++) {
            b.append(get(i));
            b.append(' ');
        }
        if (n > 0)
            b.append(get(last));
        return b.toString();
    }
    /**
     * Turns a window-relative index into an array index and rejects anything outside 0..argc-1.
     */
    private int getCheckedIndex(int index) {
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " < 0");
        if (index >= argc)
            throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " >= " + argc);
        return arg0+index;
    }

    /**
     * Null words are left in place. Each set call also clears the getArgs cache.
     */
    public void trim() {
        int n = size();
        for (int i=0; i<n; i++) {
            String word = get(i);
            if (word != null) {
                set(i, word.trim());
            }
        }
    }
    public void set(int index, String word) {
        args[getCheckedIndex(index)] = word;
        lastArgs = null;
    }
    public String get(int index) {
        return args[getCheckedIndex(index)];
    }
    /**
     * Out-of-range indexes give "" instead of an exception, but a null word inside the range is
     * still returned as null.
     */
    public String getSafe(int index) {
        if (index < 0)
            return "";
        if (index >= argc)
            return  "";
        int at = arg0+index;
        return args[at];
    }
    public Args add(int i)
    {
        add(String.valueOf(i));
        return this;
    }
    /**
     * checkSize runs first because the new word goes into the slot right after the window, which
     * may not exist yet.
     */
    public Args add(String word)
    {
        checkSize(1);
        args[arg0+argc] = word;
        argc++;
        lastArgs = null;
        return this;
    }
    public static final String[] noArgs = new String[0];
    /**
     * Returns the arguments as an array. The copy is cached until the arguments change.
     */
    public String[] getArgs() {
        if (argc == 0) {
            return noArgs;
        }
        if (lastArgs == null) {
            lastArgs = new String[argc];
            System.arraycopy(args, arg0, lastArgs, 0, argc);
        }
        return lastArgs;
    }
    /**
     * Every separator ends a word, so empty words are kept: "a,,b" on ',' gives "a", "", "b". An
     * empty line gives one "" word, and null gives none.
     */
    public void setSeparated(String line, char separator) {
        reset();
        if (line == null) {
            return;
        }
        int len = line.length();
        StringBuilder word = new StringBuilder();
        for (int i=0; i<len; i++) {
            char c = line.charAt(i);
            if (c == separator) {
                add(word.toString());
                word.setLength(0);
            }
            else
                word.append(c);
        }
        // The text after the last separator is always added, even when it is empty.
        add(word.toString());
    }
    public void quote(Object o, StringBuilder b) {
        parser.quoteTo(b, o);
    }
    public void lds(String s, StringBuilder b) {
        parser.ldsTo(b, s);
    }
    /**
     * Replaces the words, while addMore keeps existing words and appends.
     */
    public void set(String line) {
        reset();
        addMore(line);
    }
    /**
     * Reads words until the parser reports its last word. A null word is stored as "" so the count
     * still matches the words read.
     */
    public void addMore(String line) {
        WordParser parser = new WordParser();
        parser.set(line);
        while(!parser.lastWord()) {
            String word = parser.nextWord();
            if (word == null)
                word = "";
            add(word);
        }
    }
    /**
     * StringTokenizer skips empty tokens, so "a..b" adds "a" and "b". Words are appended without
     * reset.
     */
    public void setDotted(String line) {
        StringTokenizer s = new StringTokenizer(line, ".");
        while(s.hasMoreTokens()) {
            add(s.nextToken());
        }
    }
    /**
     * A null array leaves the Args empty.
     */
    public void set(String[] newArgs) {
        reset();
        if (newArgs == null)
            return;
        int n = newArgs.length;
        for (int i = 0; i < n; i++) {
            add(newArgs[i]);
        }
    }
    public int size() {
        return argc;
    }
    /**
     * Counts as empty when every word is null or blank, not only when there are no words. shift
     * and shiftBool rely on this.
     */
    public boolean empty() {
        for (int i=0; i<argc; i++) {
            if (!empty(args[arg0+i]))
                return false;
        }
        return true;
    }
    /**
     * Prepends a word. checkSize first makes room after the window, then arraycopy moves the whole
     * window one slot right so the new word can take arg0.
     */
    public void insert(String first) {
        checkSize(1);

        System.arraycopy(args, arg0, args, arg0+1, argc);
        args[arg0] = first;
        argc++;
        lastArgs = null;
    }
    /**
     * The fallback is used only when every word is blank; otherwise the first word is consumed and
     * read by getBool.
     */
    public boolean shiftBool(boolean fallback) {
        if (empty())
            return fallback;
        return getBool(shift());
    }
    public boolean shiftBool() {
        return getBool(shift());
    }
    /**
     * "on" and "true" are true, and a Boolean gives its own value. Anything else goes through
     * getInt, so "false", "yes" and "" all read as 0 and give false, while "1" gives true.
     */
    public static boolean getBool(Object num) {
        if ("on".equals(num) || "true".equals(num))
            return true;
        if (num instanceof Boolean)
            return (boolean) num;
        return getInt(num) != 0;
    }
    public double shiftDouble() {
        return getDouble(shift());
    }
    public double shiftDouble(double ifMissing) {
        return getDouble(shift(), ifMissing);
    }
    public long shiftLong() {
        return getLong(shift());
    }
    public long shiftLong(long ifMissing) {
        return getLong(shift(), ifMissing);
    }
    public int shiftInt() {
        return getInt(shift());
    }
    public int shiftInt(int ifMissing) {
        return getInt(shift(), ifMissing);
    }
    public String shift() {
        return shift(null);
    }
    public String shift(String ifMissing) {
        // Because empty() treats blank words as missing, a list of only blank words returns
        // ifMissing and nothing is consumed.
        if (empty())
            return ifMissing;
        String ret = args[arg0];
        lastArgs = null;
        // Taking the last word resets the window to offset 0, so later adds start at the front of
        // the array again.
        if (argc == 1) {
            reset();
            return ret;
        }
        argc--;
        arg0++;
        return ret;
    }
    /**
     * Removes the word at position at. Position 0 goes through shift so the window just advances.
     * Other positions slide the tail left and null the freed slot, and the cached getArgs copy is
     * cleared.
     */
    public void del(int at) {
        if (at == 0) {
            shift();
            return;
        }
        // Moves the words after the removed one down by one slot. For at=1 in [a b c], c moves
        // into b's slot and the old slot of c is nulled.
        int a= arg0+at;
        int n = argc-at-1;
        for (int i=0; i<n; i++) {
            args[a] = args[a+1];
            a++;
        }
        args[a] = null;
        argc--;
        lastArgs = null;
    }
    public void setOpt(String name, String value) {
        if (opts == null)
            opts = new HashMap();
        opts.put(name, value);
    }
    public int getIntOpt(String name) {
        return getInt(getOpt(name));
    }
    public String getOpt(String name) {
        if (opts == null)
            return null;
        if (name == null)
            return null;
        return opts.get(name);
    }
    public boolean hasOpt(String name) {
        if (opts == null)
            return false;
        if (name == null)
            return false;
        return opts.get(name) != null;
    }

    /**
     * Pulls option words out of the list while leaving the order of the rest unchanged.
     */
    public void setOpts() {
        int n = size();
        for (int i = 0; i < n; i++) {
            String word = get(i);
            if (opted(word)) {
                del(i);
                // The deletion slides the next word into slot i, so i steps back to test that slot
                // again and n shrinks with the list.
                i--;
                n--;
            }
        }
    }
    /**
     * Accepts words of length 3 or more that are wrapped in parentheses. "(v)" stores option v
     * with value "", so hasOpt sees it. "(w=3)" stores w with "3", and the split happens at the
     * first '='.
     */
    private boolean opted(String word) {
        int len = word.length();
        int last = len-1;
        if (len > 2)
        if ((word.charAt(0) == '(') && (word.charAt(last) == ')'))
        {
            String name, as="";
            int at = word.indexOf('=');
            if (at == -1) {
                name = word.substring(1, last);
            }
            else {
                name = word.substring(1, at);
                as = word.substring(at+1, last);
            }
            setOpt(name, as);
            return true;
        }
        return false;
    }
    public boolean hasArg(String name) {
        return hasArg(name, false);
    }
    /**
     * Matches exact word equality and stops at the first match, deleting only that occurrence when
     * remove is set. A null word in the list would make equals throw.
     */
    public boolean hasArg(String name, boolean remove) {
        int n = size();
        for (int i=0; i<n; i++) {
            if ( get(i).equals(name)) {
                if (remove)
                    del(i);
                return true;
            }
        }
        return false;
    }
    /**
     * A null object becomes the four-letter text "null", not a null reference.
     */
    public static String getString(Object o) {
        return getString(o, "null");
    }
    public static String getString(Object o, String ifNull) {
        if (o == null)
            return ifNull;
        return o.toString();
    }
    public static float getFloat(Object number) {
        return getFloat(number, 0);
    }
    public static float getFloat(Object number, float fail) {
        if (number == null)
            return fail;
        if (number instanceof Number)
            return ((Number) number).floatValue();
        String num = number.toString();
        try {
            return Float.valueOf(num).floatValue();
        }
        catch(NumberFormatException e) {
            return fail;
        }
    }
    public static double getDouble(Object number) {
        return getDouble(number, 0);
    }
    /**
     * Any Number converts directly. Other objects are parsed from toString, and unparsable text
     * gives fail instead of throwing.
     */
    public static double getDouble(Object number, double fail) {
        if (number == null)
            return fail;
        if (number instanceof Number)
            return ((Number) number).doubleValue();
        String num = number.toString();
        try {
            return Double.valueOf(num).doubleValue();
        }
        catch(NumberFormatException e) {
            return fail;
        }
    }
    /**
     * Byte sizes in powers of 1024, followed by times in milliseconds. GIGA, at 2^30, still fits
     * an int.
     */
    public final static int KILO = 1024;
    public final static int MEGA = KILO*1024;
    public final static int GIGA = MEGA*1024;
    public final static int SECOND = 1000;
    public final static int MINUTE = SECOND*60;
    public final static int HOUR = MINUTE*60;
    /**
     * The 24L makes DAY and WEEK long arithmetic.
     */
    public final static long DAY = HOUR*24L;
    public final static long WEEK = DAY*7L;

    public static int getInt(Object num) {
        return getInt(num, 0);
    }

    /**
     * Checked in order: null, a Number, a single digit Character, blank text, "MIN"/"MAX", a 0x or
     * 0b prefix, a K/M/h/m suffix, and then plain decimal. Any parse failure gives fail.
     */
    public static int getInt(Object number, int fail) {
        int ret = fail;

        if (number == null) {
            return ret;
        }
        if (number instanceof Number)
            return ((Number) number).intValue();
        // Only a decimal digit converts, for example '7' gives 7; any other character gives fail.
        if (number instanceof Character) {
            char c = (Character) number;
            if (Character.isDigit(c))
                return c-'0';
            return fail;
        }
        String num = number.toString().trim();
        int len = num.length();
        if (len == 0)
            return ret;
        try {
            if (num.equals("MIN"))
                return Integer.MIN_VALUE;
            else
            if (num.equals("MAX"))
                return Integer.MAX_VALUE;
            // A prefix is recognised only with at least two characters after it. "0b101" gives 5,
            // while "0x1" is shorter, reaches Integer.valueOf and gives fail.
            if (len > 3) {
                if (num.startsWith("0x"))
                    return Hex.parseInt(num.substring(2));
                else
                if (num.startsWith("0b"))
                    return Integer.parseInt(num.substring(2), 2);
            }

            // The suffix is case-sensitive: "2K" gives 2048, "2M" gives 2097152, "3m" gives 180000
            // milliseconds and "1h" gives 3600000.
            if (len > 1) {
                int last = len-1;
                char lastChar  = num.charAt(last);
                String rest = num.substring(0,last);
                switch (lastChar)
                {
                    case 'K': return Integer.parseInt(rest) * KILO;
                    case 'M': return Integer.parseInt(rest) * MEGA;
                    case 'h': return Integer.parseInt(rest) * HOUR;
                    case 'm': return Integer.parseInt(rest) * MINUTE;
                }
            }
            ret = Integer.valueOf(num);
        }
        catch(NumberFormatException e) {
            ret = fail;
        }
        return ret;
    }

    /**
     * Scans from the end and returns the last run of digits in the name, skipping trailing
     * non-digits until one is found. "file12.txt" gives "12", "a1b2" gives "2", and a name without
     * digits gives "".
     */
    public static String getIntPart(String name) {
        int n = name.length();
        int back = n;
        String num = "";
        for (int i=0; i<n; i++) {
            back--;
            char c = name.charAt(back);
            if (Character.isDigit(c)) {
                num = c + num;
            }
            else if (num.length() > 0)
                break;
        }
        return num;
    }

    public static long getLong(Object number) {
        return getLong(number, 0);
    }

    /**
     * Follows the same order as getInt without the Character case, parses hex through
     * Long.parseLong and adds the d and w suffixes.
     */
    public static long getLong(Object number, long fail) {
        long ret = fail;

        if (number == null) {
            return ret;
        }
        if (number instanceof Number)
            return ((Number) number).longValue();
        String num = number.toString().trim();
        int len = num.length();
        if (len == 0)
            return ret;
        try {
            if (num.equals("MIN"))
                return Long.MIN_VALUE;
            else
            if (num.equals("MAX"))
                return Long.MAX_VALUE;
            if (len > 3) {
                if (num.startsWith("0x"))
                    return Long.parseLong(num.substring(2), 16);
                else
                if (num.startsWith("0b"))
                    return Long.parseLong(num.substring(2), 2);
            }

            if (len > 1) {
                int last = len-1;
                char lastChar  = num.charAt(last);
                String rest = num.substring(0,last);
                switch (lastChar)
                {
                    case 'K': return Long.parseLong(rest) * KILO;
                    case 'M': return Long.parseLong(rest) * MEGA;
                    case 'h': return Long.parseLong(rest) * HOUR;
                    case 'm': return Long.parseLong(rest) * MINUTE;
                    // 'd' and 'w' exist only in this long version; getInt treats "2d" as
                    // unparsable and returns fail.
                    case 'd': return Long.parseLong(rest) * DAY;
                    case 'w': return Long.parseLong(rest) * WEEK;
                }
            }
            ret = Long.valueOf(num);
        }
        catch(NumberFormatException e) {
            ret = fail;
        }
        return ret;
    }
    public static String watchString(long dt) {
        StringBuilder b = new StringBuilder();
        watchString(dt, b);
        return b.toString();
    }
    public static String dayWatchString(long dt) {
        StringBuilder b = new StringBuilder();
        appendTime(dt, b, true);
        return b.toString();
    }

    /**
     * Zero appends nothing. Otherwise the milliseconds are split into carried units, and each unit
     * except weeks is reduced by its modulus. For example, 90061000 gives sec=1, min=1, hour=1,
     * day=1 and week=0.
     */
    public static void appendTime(long dt, StringBuilder b, boolean days) {
        if (dt == 0) {
            return;
        }
        long sec = dt / SECOND;
        long min = sec / 60;
        long hour = min / 60;
        long day = hour / 24;
        long week = day / 7;
        sec = sec % 60;
        min = min % 60;
        hour = hour % 24;
        day = day % 7;
        var f = new Formatter(b);
        if (days) {
            // The day number is shown from 1, so the example above prints "0w2  1:01.01". Without
            // days the same value prints " 1:01.01", and whole days are dropped.
            f.format("%dw%1d %2d:%02d.%02d", week, day+1, hour, min, sec);
        }
        else {
            f.format("%2d:%02d.%02d", hour, min, sec);
        }
        f.close();
    }
    public static void watchString(long dt, StringBuilder b) {
        appendTime(dt, b, false);
    }

    public static String elapsedString(long since)
    {
        long dt = System.currentTimeMillis()-since;
        return milliString(dt);
    }
    /**
     * Appends the milliseconds as three digits: 61500 gives " 0:01.01.500". Values below a second
     * still show the clock part, so 500 gives " 0:00.00.500".
     */
    public static String milliString(long dt) {
        if (dt == 0)
            return "0";
        return watchString(dt)+"."+String.format("%03d",dt % SECOND);
    }

    /**
     * Picks a form by size: below a second the raw milliseconds, below a minute seconds with three
     * decimals, so 1500 gives "1.500", and otherwise milliString.
     */
    public static String minuteString(long dt) {
        if (dt == 0)
            return "0";
        if (dt == Long.MAX_VALUE)   {
            return "MAX";
        }
        if (dt == Long.MIN_VALUE) {
            return "MIN";
        }
        if (dt < SECOND) {
            return String.valueOf(dt);
        }
        if (dt < MINUTE)
            return String.valueOf(dt/SECOND)+"."+String.format("%03d",dt % SECOND);
        return milliString(dt);
    }
    public static String simpleDate(long time) {
        StringBuilder b = new StringBuilder();
        simpleDate(time, b);
        return b.toString();
    }

    public static void simpleDate(long time, StringBuilder b) {
        simpleDate(time, b, '/');
    }

    public static void simpleDate(long time, StringBuilder b, char sep) {
        simpleDate(time, b, sep, false);
    }
    /**
     * Writes month/day/year in the default time zone of Calendar.getInstance(). A time of 0 prints
     * "n/a" instead of a date.
     */
    public static void simpleDate(long time, StringBuilder b, char sep, boolean y2) {
        if (time == 0) {
            b.append("n/a");
            return;
        }
        Calendar days = Calendar.getInstance();

        days.setTime(new Date(time));

        // Calendar months count from 0, hence the +1.
        b.append(days.get(Calendar.MONTH)+1);
        b.append(sep);
        b.append(days.get(Calendar.DAY_OF_MONTH));
        b.append(sep);
        int y = days.get(Calendar.YEAR);
        if (y2) {
            // With y2 the year is cut to two zero-padded digits, so 2007 prints "07".
            y = y % 100;
            b.append(String.format("%02d", y));
        } else
            b.append(y);
    }
    /**
     * Backslashes become forward slashes only when running on Windows; on other systems the text
     * is returned unchanged.
     */
    public static String safePath(String backslashed) {
        String safe = backslashed;
        if (os == WIN) {
            safe = backslashed.replace('\\', '/');
        }
        return safe;
    }
    public static String userPath() {
        return userPath(null);
    }

    public static boolean isWindows() { return os == WIN; }
    public static boolean isMac() { return os == MAC; }

    /**
     * The first character picks the base: '~' is the user home, '$' is bootPath, and '.' is the
     * working directory only when the next character is not a second dot. "../x" and a lone "."
     * come back unchanged, and null or "" gives the working directory.
     */
    public static String userPath(String macro) {
        if ((macro == null) || (macro.length() == 0)) {
            return System.getProperty("user.dir");
        }
        char c = macro.charAt(0);
        if (c == '~') {
            return System.getProperty("user.home") + macro.substring(1);
        }
        else if (c == '.' && macro.length() > 1 && macro.charAt(1) != '.') {
            return System.getProperty("user.dir") + macro.substring(1);
        }
        else if (c == '$') {
            return bootPath + macro.substring(1);
        }
        return macro;
    }

    public static String libraryPath(String path) {
        return bootPath + File.separator + path;
    }
    public static String getPackageName(Class<?> c)
    {
        String fullname = c.getName();
        int pointLoc = fullname.lastIndexOf('.');
        if (pointLoc == -1)
            return "";
        return fullname.substring(0, pointLoc);
    }
    public static String getShortName(Class<?> c)
    {
        return getShortClassName(c.getName());
    }
    /**
     * Takes the text from the last separator to the last dot, so on '/' "/a/b.txt" gives "/b" with
     * the separator kept. When the last dot comes before the separator, the rest of the name is
     * returned.
     */
    public static String getShortFilename(String fullname)
    {
        int pointLoc = fullname.lastIndexOf('.');
        int sLoc = fullname.lastIndexOf(File.separator);
        if (sLoc == -1) sLoc = 0;

        if (pointLoc < sLoc)
            return fullname.substring(sLoc);
        return fullname.substring(sLoc, pointLoc);
    }

    /**
     * A '$' takes precedence over the dot, so a nested name "p.A$B" gives "B", and a name without
     * either is returned whole.
     */
    public static String getShortClassName(String fullname)
    {
        int pointLoc = fullname.lastIndexOf('.');
        int sLoc = fullname.lastIndexOf('$');

        if (sLoc != -1)
            return fullname.substring(sLoc+1);

        if (pointLoc == -1)
            return fullname;
        return fullname.substring(pointLoc+1);
    }
    /**
     * Replaces the part after the last dot: "a.txt" with "md" gives "a.md", and a name without a
     * dot gives "a.md" too.
     */
    public static String changeExt(String fullname, String ext)
    {
        int dotat = fullname.lastIndexOf('.');
        if (dotat == -1)
            return fullname + '.' + ext;
        String name = fullname.substring(0, dotat+1);
        return name + ext;
    }
    /**
     * Puts plus before the last dot: "a.txt" with "_1" gives "a_1.txt".
     */
    public static String addFilename(String fullname, String plus)
    {
        int dotat = fullname.lastIndexOf('.');
        if (dotat == -1)
            return fullname + plus;
        String name = fullname.substring(0, dotat);
        return name + plus + fullname.substring(dotat);
    }
    // Instantiates the class named <package of baseClass>.<name><short name of baseClass>.
    public static Object make(Class baseClass, String name) throws Exception {
        String pack = getPackageName(baseClass);
        String base = getShortName(baseClass);

        // For base class p.Core and name "Fast", this loads p.FastCore through Args' class loader
        // and calls its public no-argument constructor. Any lookup or construction failure
        // propagates as the thrown exception.
        Class c = Args.class.getClassLoader().loadClass(pack+"."+name+base);
        return c.getConstructor().newInstance();
    }
    public static String byteHex(int n) {
        StringBuilder b = new StringBuilder();
        appendByteHex(b, n);
        return b.toString();
    }
    /**
     * Uses only the low 8 bits of n, indexing Hex.hexs by the high and then the low 4-bit value.
     */
    public static void appendByteHex(StringBuilder b, int n) {
        b.append(Hex.hexs.charAt((n >> 4) & 0xf));
        b.append(Hex.hexs.charAt(n & 0xf));
    }
    /**
     * Fills the array from the right, taking 4 bits per step, so the low 16 bits of n appear in
     * order from most to least significant.
     */
    public static String wordHex(int n) {
        char[] num = new char[4];
        int at = num.length;
        for (int i=0; i<4; i++) {
            at--;
            num[at] = Hex.hexs.charAt(n & 0xf);
            n >>= 4;
        }
        return new String(num);
    }
    /**
     * Takes the same approach for all 32 bits. The arithmetic shift on a negative n does not
     * affect the result, since exactly eight nibbles are taken.
     */
    public static String intHex(int n) {
        char[] num = new char[8];
        int at = num.length;
        for (int i=0; i<8; i++) {
            at--;
            num[at] = Hex.hexs.charAt(n & 0xf);
            n >>= 4;
        }
        return new String(num);
    }
    public static String getDecDump(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        appendHexDumpTo(b, bytes, 0, bytes.length, false);
        return b.toString();
    }
    public static String getHexDump(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        appendHexDumpTo(b, bytes);
        return b.toString();
    }
    public static void appendHexDumpTo(StringBuilder b, byte[] bytes) {
        appendHexDumpTo(b, bytes, 0, bytes.length);
    }
    public static void appendHexDumpTo(StringBuilder b, byte[] bytes, int from, int count) {
        appendHexDumpTo(b, bytes, from, count, true);
    }
        /**
         * Reads count bytes starting at from. Hex mode gives two digits per byte; decimal mode
         * gives unsigned values, each followed by a comma.
         */
        public static void appendHexDumpTo(StringBuilder b, byte[] bytes, int from, int count, boolean hex) {
        for (int i=0; i<count; i++) {
            int b8 = bytes[from++];
            if (hex) {
                // Java bytes are signed, and masking maps -1 to 255 so the lookups below stay in
                // range.
                if (b8 < 0)
                    b8 &= 0xFF;
                if (b8 < 16) {
                    b.append('0');
                    b.append(Hex.hexs.charAt(b8));
                }
                else
                {
                    b.append(Hex.hexs.charAt(b8 >> 4));
                    b.append(Hex.hexs.charAt(b8 & 0xF));
                }
                // After every sixteenth byte a newline is written instead of a space.
                if ((i & 0xf) == 0xf)
                    b.append('\n');
                else
                    b.append(' ');
            }
            else
            {
                // Adding 256 gives the same unsigned value as the mask in hex mode, so -1 prints
                // as "255,".
                if (b8 < 0)
                    b8 = 256+b8;
                b.append(b8).append(',');
            }
        }
    }
    public static void appendXml(StringBuilder b, String key, int value)
    {
        appendXml(b, key, String.valueOf(value), "integer");
    }
    public static void appendXml(StringBuilder b, String key, String value)
    {
        appendXml(b, key, value, "string");
    }
    /**
     * Writes a key element followed by a value element named after type, for example <key>n</key>
     * and then <integer>5</integer>. The key and the value are appended as given.
     */
    public static void appendXml(StringBuilder b, String key, String value, String type)
    {
        b.append("<key>").append(key).append("</key>\n");
        b.append('<').append(type).append(">").append(value).append("</").append(type).append(">\n");
    }
}
