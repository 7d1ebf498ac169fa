/*
 * Holds a growable list of words used as command arguments, plus static helpers for parsing
 * numbers, formatting sizes, times, dates and hex dumps, and resolving paths. The words sit in a
 * window of the args array that starts at arg0 and holds argc entries, so shift() moves arg0
 * forward without copying and insert() reuses the freed slot. Every change clears lastArgs, the
 * cached copy that getArgs() hands out. Options written as "(name=value)" are taken out of the
 * word list by setOpts() and kept in a map. The shift* methods combine shift() with the static
 * get* converters, so a missing word becomes the converter's default. The static block sets os and
 * bootPath once, and safePath(), userPath() and libraryPath() depend on them.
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

	// static Math tools

	public static String kilo(long size) {
		// StringBuffer, not StringBuilder, because the two-argument kilo overload takes a
		// StringBuffer.
		StringBuffer b = new StringBuffer();
		kilo(size, b);
		return b.toString();
	}
	
	public static void kilo(long size, StringBuffer b) {
		// Rounds to the nearest kilobyte: 1536 gives (1536+512)/1024 = 2, printed as "2K"; 511
		// gives "0K".
		b.append((size + (KILO / 2)) / KILO);
		b.append('K');
	}

	public static String mega(long size) {
		StringBuffer b = new StringBuffer();
		mega(size, b);
		return b.toString();
	}
	
	public static void mega(long size, StringBuffer b) { 
		// Splits the size into whole megabytes, leftover kilobytes and leftover bytes. 1049600
		// gives m=1, k=1, bytes=0, printed as "1M 1K " with a trailing space. Any part that is
		// zero is left out, so a size of 0 appends nothing.
		long m = size / MEGA;
		int k = (int) ((size % MEGA) / KILO);
		int bytes = (int) (size % KILO);
		if (m > 0) {
			b.append(m);
			b.append("M ");
		}
		if (k > 0) {
			b.append(k);
			b.append("K ");
		}
		if (bytes > 0) {
			b.append(bytes);
		}
	}
	
	// string utils
	
	public static String quoteTrim(String s) {
		if (s == null) return null;
		s = s.trim();
		int n = s.length();
		// Strips one pair of quotes only when both ends carry one after trimming; a lone '"' (n=1)
		// or a single opening quote is kept.
		if (n > 1 && s.charAt(0) == '"' && s.charAt(n - 1) == '"') {
			s = s.substring(1, n - 1);
		}
		return s;
	}
	
	public static String commentTrim(String s) {
		if (s == null) return null;
		s = s.trim();
		if (s.length() == 0) {
			return "";
		}
		// A line starting with "//" or "#" counts as a comment and becomes the empty string, like
		// a blank line.
		if (s.startsWith("//") || s.startsWith("#")) { 
			return "";
		}
		return s;
	}
	
	public static String nameOfFile(String s) {
		if (s == null) return null;
		// Cuts at the first dot, so "a.tar.gz" gives "a"; addFilename below uses the last dot.
		int dotAt = s.indexOf('.');
		if (dotAt == -1) return s;
		return s.substring(0, dotAt);
	}

	// definitions

	public static final int MAC = 1;
	public static final int WIN = 2;
	public static final int NIX = 3;
	public static final int KILO = 1024;
	public static final int MEGA = KILO * KILO;
	public static final int SECOND = 1000;
	public static final int MINUTE = 60000;
	public static final int HOUR = 3600000;
	public static final long DAY = HOUR * 24L;
	public static final long WEEK = DAY * 7L;
	public static final Args empty = new Args();
	public static final String[] noArgs = new String[0];

	public static int os;
	public static String bootPath;

	// runtime parameters
	
	public WordParser parser = new WordParser();
	/**
	 * Backing store with room for 5 words at first. checkSize grows it, and only slots
	 * arg0..arg0+argc-1 hold live words.
	 */
	private String[] args = new String[5];
	private String[] lastArgs; // last calculated getArgs() result
	/**
	 * Index in args of word 0; shift() raises it, while checkSize and reset() set it back to 0.
	 */
	int arg0;
	int argc;
	/**
	 * Created on the first setOpt call; the getters treat null as "no options".
	 */
	private Map<String, String> opts;
	
	static {
		// os comes from os.name; the system property, when set and not blank, fixes bootPath,
		// otherwise bootPath comes from os.name too.
		String given = System.getProperty("hu.solmelia.home");
		{
			String osName = System.getProperty("os.name").toLowerCase();
			String home = System.getProperty("user.home");
			if (osName.indexOf("mac") >= 0) {
				os = MAC;
				bootPath = home + File.separator + "Library" + File.separator + "Twofish";
			} else if (osName.indexOf("win") >= 0) {
				os = WIN;
				bootPath = home + File.separator + "boot";
			} else if (osName.indexOf("nix") >= 0 || osName.indexOf("linux") >= 0) {
				os = NIX;
				bootPath = home + File.separator + "Library" + File.separator + "Twofish";
			} else {
				// Any other OS name leaves os at its default 0, which matches none of MAC, WIN or
				// NIX, but still gets the Library path.
				bootPath = home + File.separator + "Library" + File.separator + "Twofish";
			}
		}
		if (!empty(given)) bootPath = given;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// Prints the count, then the words in parentheses, e.g. "3(a b c)".
		b.append(argc).append('(');
		int n = argc;
		for (int i = 0; i < n; i++) {
			if (i > 0) b.append(' ');
			b.append(args[arg0 + i]);
		}
		b.append(')');
		return b.toString();
	}
	
	public Args() {
		// nop
	}
	
	public Args(String[] words) {
		set(words);
	}
	
	public Args(String line) {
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
	
	@Override
	public Args clone() {
		// The array is cloned, so later set/add on the copy leave the original alone. lastArgs is
		// shared, which is allowed because a change replaces the cache and never writes into it.
		Args copy = new Args();
		copy.argc = argc;
		copy.arg0 = arg0;
		copy.lastArgs = lastArgs;
		copy.args = args.clone();
		return copy;
	}
	
	public List<Args> split(String s) {
		// The list is made only when a separator closes a non-empty group, so input with no
		// separator returns null. For "a ; ; b" with s=";" the result is [a],[b], and repeated
		// separators make no empty groups.
		List<Args> ls = null;
		Args b = new Args();
		int n = size();
		for (int i = 0; i < n; i++) {
			String word = get(i);
			if (word.equals(s)) {
				if (b.size() > 0) {
					if (ls == null) {
						ls = new LinkedList<Args>();
					}
					ls.add(b);
					b = new Args();
				}
			} else {
				b.add(word);
			}
		}
		// Words after the last separator form the final group; "a ;" yields just [a].
		if (ls == null) return null;
		if (b.size() > 0) ls.add(b);
		return ls;
	}
	
	private void checkSize(int add) {
		// Counts the slots used from the physical start of the array, including the ones freed by
		// shift().
		int need = arg0 + argc + add;
		if (need < args.length) return; // enough
		// Growing also compacts: the live window is copied to index 0 with 10 extra slots, so arg0
		// becomes 0.
		String[] grown = new String[argc + add + 10];
		System.arraycopy(args, arg0, grown, 0, argc);
		args = grown;
		arg0 = 0;
	}
	
	public String getLine() {
		// Joins words with single spaces; no words gives "".
		if (argc == 1) return get(0);
		StringBuilder b = new StringBuilder();
		int n = argc;
		int last = n - 1;
		for (int i = 0; i < last; i++) {
			b.append(get(i));
			b.append(' ');
		}
		if (n > 0) b.append(get(last));
		return b.toString();
	}
	
	private int getCheckedIndex(int index) {
		if (index < 0) throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " < 0");
		if (index >= argc) throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " >= " + argc);
		// Converts a logical index into the position in args, so callers never touch arg0
		// directly.
		return arg0 + index;
	}

	public void trim() {
		int n = size();
		for (int i = 0; i < n; i++) {
			String a = get(i);
			if (a != null) {
				set(i, a.trim());
			}
		}
	}
	
	public void set(int index, String arg) {
		args[getCheckedIndex(index)] = arg;
		lastArgs = null;
	}
	
	public String get(int index) {
		return args[getCheckedIndex(index)];
	}
	
	public String getSafe(int index) {
		// Returns "" instead of throwing for any index outside 0..argc-1.
		if (index < 0) return "";
		if (index >= argc) return "";
		int at = arg0 + index;
		return args[at];
	}
	
	public Args add(int i) {
		add(String.valueOf(i));
		return this;
	}
	
	public Args add(String arg) {
		checkSize(1);
		// The first free slot sits right after the window; checkSize(1) has made sure it exists.
		args[arg0 + argc] = arg;
		argc++;
		lastArgs = null;
		return this;
	}

	public String[] getArgs() {
		// Every empty Args returns the same shared noArgs array.
		if (argc == 0) return noArgs;
		// The copy is built once and returned again until a change clears lastArgs, so repeated
		// calls return the same array.
		if (lastArgs == null) {
			lastArgs = new String[argc];
			System.arraycopy(args, arg0, lastArgs, 0, argc);
		}
		return lastArgs;
	}
	
	public void setSeparated(String s, char separator) {
		// Clears the list first. Each separator ends a word and the last word is always added, so
		// "a,,b" gives a, "", b and an empty string gives one empty word.
		reset();
		if (s == null) return;
		int len = s.length();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == separator) {
				add(word.toString());
				word.setLength(0);				
			} else {
				word.append(c);
			}
		}
		add(word.toString());
	}
	
	public void quote(Object o, StringBuilder quoted) {
		parser.quoteTo(quoted, o);
	}
	
	public void lds(String s, StringBuilder quoted) {
		parser.ldsTo(quoted, s);
	}
		
	public void set(String line) {
		reset();
		addMore(line);
	}
	
	public void addMore(String line) {
		// Uses a fresh local parser, not the parser field, so quote/lds state is untouched.
		WordParser parser = new WordParser();
		parser.set(line);
		while (!parser.lastWord()) {
			String word = parser.nextWord();
			// A null word from the parser is stored as "", so the list never receives null from
			// this path.
			if (word == null) word = "";
			add(word);
		}
	}
	
	public void setDotted(String s) {
		// Unlike the other setters it does not reset, so the parts are appended to the words
		// already present.
		StringTokenizer tokens = new StringTokenizer(s, ".");
		while (tokens.hasMoreTokens()) {
			add(tokens.nextToken());
		}
	}

	public void set(String[] args) {
		reset();
		if (args == null) return;
		int n = args.length;
		for (int i = 0; i < n; i++) {
			add(args[i]);
		}
	}
	
	public int size() {
		return argc;
	}
	
	public boolean empty() {
		return argc == 0;
	}
	
	public void insert(String first) {
		// checkSize runs first, so after a compaction arg0 is 0 and the array is shifted right by
		// one.
		checkSize(1);
		if (arg0 > 0) {
			// reuse the slot freed by an earlier shift
			arg0--;
		} else {
			// Moves the window up one slot to free index 0; checkSize has already ensured there is
			// room at the end.
			System.arraycopy(args, 0, args, 1, argc);
		}
		args[arg0] = first;
		argc++;
		lastArgs = null;
	}
	
	public boolean shiftBool(boolean def) {
		// Only this overload checks for emptiness. shiftBool() on an empty list gets null, which
		// getBool turns into getInt(null)=0, so it returns false.
		if (empty()) return def;
		return getBool(shift());
	}
	
	public boolean shiftBool() {
		return getBool(shift());
	}
	
	public static boolean getBool(Object o) {
		// "on" and "true" give true. Any other string is read as a number, so "false", "off" or
		// "yes" give 0 and therefore false, while "1" gives true.
		if ("on".equals(o) || "true".equals(o)) return true;
		if (o instanceof Boolean) return (Boolean)o;
		return getInt(o) != 0;
	}
	
	public double shiftDouble() {
		return getDouble(shift());
	}
	
	public double shiftDouble(double def) {
		// On an empty list shift() yields null, and the converters return def for null.
		return getDouble(shift(), def);
	}

	public long shiftLong() {
		return getLong(shift());
	}
	
	public long shiftLong(long def) {
		return getLong(shift(),  def);
	}
	
	public int shiftInt() {
		return getInt(shift());
	}
	
	public int shiftInt(int def) {
		return getInt(shift(), def);
	}

	public String shift() {
		return shift(null);
	}
	
	public String shift(String def) {
		if (empty()) return def;
		String ret = args[arg0];
		lastArgs = null;
		// Taking the last word resets the window so that arg0 starts again at 0.
		if (argc == 1) {
			reset();
			return ret;
		} else {
			argc--;
			arg0++;
		}
		return ret;
	}
	
	public void del(int i) {
		if (i == 0) {
			shift();
			return;
		}
		// Slides the later words down by one and clears the slot left free at the end. Index 0
		// goes through shift() instead, which only moves arg0.
		int a = arg0 + i;
		int n = argc - i - 1;
		for (int ii = 0; ii < n; ii++) {
			args[a] = args[a + 1];
			a++;
		}
		args[a] = null;
		argc--;
		lastArgs = null;
	}
	
	public void setOpt(String name, String value) {
		if (opts == null) opts = new HashMap<String, String>();
		opts.put(name, value);
	}
	
	public int getIntOpt(String name) {
		return getInt(getOpt(name));
	}
	
	public String getOpt(String name) {
		if (opts == null) return null;
		if (name == null) return null;
		return opts.get(name);
	}
	
	public boolean hasOpt(String name) {
		if (opts == null) return false;
		if (name == null) return false;
		// A flag option stored as "" by opted() still counts as present, because only null means
		// absent.
		return opts.get(name) != null;
	}
	
	public void setOpts() {
		int n = size();
		for (int i = 0; i < n; i++) {
			String a = get(i);
			if (opted(a)) {
				// After removing a word the loop index and bound both step back, so the word moved
				// into position i gets checked.
				del(i);
				i--;
				n--;
			}
		}
	}
	
	private boolean opted(String o) {
		int len = o.length();
		int last = len - 1;
		// A word is an option when it is longer than two characters and wrapped in parentheses;
		// "()" is left in place as a word.
		if (len > 2 && o.charAt(0) == '(' && o.charAt(last) == ')') {
			String optValue = "";
			String name;
			int at = o.indexOf('=');
			// "(port=80)" gives name "port" and value "80"; "(verbose)" gives name "verbose" and
			// value "". The split is made at the first '='.
			if (at == -1) {
				name = o.substring(1, last);
			} else {
				name = o.substring(1, at);
				optValue = o.substring(at + 1, last);
			}
			setOpt(name, optValue);
			return true;
		}
		return false;
	}
	
	public boolean hasArg(String name) {
		return hasArg(name, false);
	}
	
	public boolean hasArg(String name, boolean cut) {
		int n = size();
		for (int i = 0; i < n; i++) {
			if (get(i).equals(name)) {
				// With cut set, only the first match is removed.
				if (cut) del(i);
				return true;
			}
		}
		return false;
	}

	// static utilities
	
	public static String getString(Object number) {
		return getString(number, "null");
	} 
		
	public static String getString(Object o, String def) {
		if (o == null) return def;
		return o.toString();
	}
	
	public static float getFloat(Object number) {
		return getFloat(number, 0);
	}
	
	public static float getFloat(Object number, float def) {
		float ret = def;
		// Number objects are converted directly; anything else goes through toString() and a
		// parse, and a parse failure returns def.
		if (number == null) return ret;
		if (number instanceof Number) return ((Number)number).floatValue();
		String num = number.toString();
		try { 
			ret = Float.valueOf(num);
		} catch (NumberFormatException e) {
			ret = def;
		}
		return ret;
	}
	
	public static double getDouble(Object number) {
		return getDouble(number, 0);
	}
	
	public static double getDouble(Object number, double def) {
		double ret = def;
		if (number == null) return ret;
		if (number instanceof Number) return ((Number)number).doubleValue();
		String num = number.toString();
		try { 
			ret = Double.valueOf(num);
		} catch (NumberFormatException e) {
			ret = def;
		}
		return ret;
	}
	
	public static int getInt(Object number) {
		return Args.getInt(number, 0);
	}
	
	public static int getInt(Object number, int def) {
		int ret = def;
		if (number == null) return ret;
		if (number instanceof Number) return ((Number)number).intValue();
		// The text is trimmed first, and a blank string returns def.
		String num = number.toString().trim();
		int len = num.length();
		if (len == 0) return ret;
		try {
			// "MIN" and "MAX" map to the int limits.
			if (num.equals("MIN")) return Integer.MIN_VALUE;
			if (num.equals("MAX")) return Integer.MAX_VALUE;
			// The hex and binary prefixes are recognised only when the text has more than 3
			// characters.
			if (len > 3) {
				if (num.startsWith("0x")) {
					return Hex.parseInt(num.substring(2));
				} else if (num.startsWith("0b")) {
					return Integer.parseInt(num.substring(2), 2);
				}
			}
			if (len > 1) {
				int last = len - 1;
				char lastChar = num.charAt(last);
				String rest = num.substring(0, last);
				// A one-letter unit suffix scales the number: "4K" gives 4*1024 = 4096, "2M" gives
				// 2*1048576, "3m" gives 3*60000 ms and "2h" gives 7200000 ms. Lowercase m means
				// minutes and uppercase M means megabytes.
				switch (lastChar) {
					case 'K':
						return Integer.parseInt(rest) * KILO; 
					case 'M':
						return Integer.parseInt(rest) * MEGA;
					case 'm':
						return Integer.parseInt(rest) * MINUTE;
					case 'h':
						return Integer.parseInt(rest) * HOUR;
				}
			}
			// With no recognised suffix the whole string is parsed as a decimal int.
			ret = Integer.valueOf(num);
		} catch (NumberFormatException e) {
			ret = def;
		}
		return ret;
	}

	public static long getLong(Object number) {
		return getLong(number, 0);
	}

	public static long getLong(Object number, long def) {
		long ret = def;
		if (number == null) return ret;
		if (number instanceof Number) return ((Number)number).longValue();
		String num = number.toString().trim();
		int len = num.length();
		if (len == 0) return ret;
		try {
			if (num.equals("MIN")) return Long.MIN_VALUE;
			if (num.equals("MAX")) return Long.MAX_VALUE;
			if (len > 3) {
				if (num.startsWith("0x")) {
					return Long.parseLong(num.substring(2), 16); 
				} else if (num.startsWith("0b")) {
					return Long.parseLong(num.substring(2), 2);
				}
			}
			if (len > 1) {
				int last = len - 1;
				char lastChar = num.charAt(last);
				String rest = num.substring(0, last);
				switch (lastChar) {
					case 'K':
						return Long.parseLong(rest) * KILO; 
					case 'M':
						return Long.parseLong(rest) * MEGA;
					case 'm':
						return Long.parseLong(rest) * MINUTE;
					case 'h':
						return Long.parseLong(rest) * HOUR;
					// Only the long parser accepts days and weeks, e.g. "1w" gives 7*86400000 =
					// 604800000 ms.
					case 'd':
						return Long.parseLong(rest) * DAY;
					case 'w':
						return Long.parseLong(rest) * WEEK;
				}
			}
			ret = Long.valueOf(num);
		} catch (NumberFormatException e) {
			ret = def;
		}
		return ret;
	} 
	
	// time display utils
	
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
	
	public static void appendTime(long dt, StringBuilder b, boolean days) {
		// A zero duration appends nothing at all.
		if (dt == 0) return;
		// Breaks milliseconds into units, then keeps only the remainder of each below the next
		// unit. For 90061000 ms this gives week 0, day 1, hour 1, min 1 and sec 1.
		long sec = dt / SECOND;
		long min = sec / 60L;
		long hour = min / 60L;
		long day = hour / 24L;
		long week = day / 7L;
		sec = sec % 60L;
		min = min % 60L;
		hour = hour % 24L;
		day = day % 7L;
		Formatter formatter = new Formatter(b);
		if (days) {
			// The day is printed 1-based, so the example above becomes "0w2  1:01.01". Without
			// days, whole days are dropped and it prints " 1:01.01".
			formatter.format("%dw%1d %2d:%02d.%02d", week, day + 1, hour, min, sec);
		} else {
			formatter.format("%2d:%02d.%02d", hour, min, sec);			
		}
		formatter.close();
	}

	public static void watchString(long dt, StringBuilder b) {
		appendTime(dt, b, false);
	}
	
	public static String milliString(long dt) {
		if (dt == 0) return "0";
	 	// Adds the millisecond remainder to the clock text: 1500 gives " 0:00.01.500".
	 	return watchString(dt) + "." + String.format("%03d", dt % SECOND);
	}
	
	public static String minuteString(long dt) {
		if (dt == 0) return "0";
		if (dt == Long.MAX_VALUE) return "MAX";
		if (dt == Long.MIN_VALUE) return "MIN";
		// Values below one second, negatives included, are printed as raw milliseconds; 1500 gives
		// "1.500".
		if (dt < SECOND) return String.valueOf(dt);
		if (dt < MINUTE) return String.valueOf(dt / SECOND) + "." + String.format("%03d", dt % SECOND);
	 	return milliString(dt);
	}
	
	public static String simpleDate(long time) {
		StringBuilder b = new StringBuilder();
		simpleDate(time,  b);
		return b.toString();
	}
	
	public static void simpleDate(long time, StringBuilder b) {
		simpleDate(time, b, '/');
	}
	
	public static void simpleDate(long time, StringBuilder b, char sep) {
		simpleDate(time, b, sep, false);
	}
	
	public static void simpleDate(long time, StringBuilder b, char sep, boolean yearShort) {
		if (time == 0) {
			b.append("n/a");
			return;
		}
		// Uses the default time zone and locale; Calendar months count from 0, hence the +1.
		Calendar s = Calendar.getInstance();
		s.setTime(new Date(time));
		b.append(s.get(Calendar.MONTH) + 1);
		b.append(sep);
		b.append(s.get(Calendar.DAY_OF_MONTH));
		b.append(sep);
		int y = s.get(Calendar.YEAR);
		if (yearShort) {
			// With yearShort the year keeps only its last two digits, zero-padded to two
			// characters.
			y = y % 100;
			b.append(String.format("%02d", y));
		} else {
			b.append(y);
		}
	}
	
	public static String safePath(String s) {
		// Depends on os as set by the static block; the string is unchanged on other systems.
		if (os == WIN) return s.replace('\\', '/');
		return s;
	}
	
	public static String userPath() {
		return userPath(null);
	}

	public static boolean isWindows() {
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.indexOf("win") >= 0;	
	}
	
	public static boolean isMac() {
		String osName = System.getProperty("os.name").toLowerCase();
		return osName.indexOf("mac") >= 0;
	}
	
	public static String userPath(String file) {
		if (file == null || file.length() == 0) return System.getProperty("user.dir");
		char c = file.charAt(0);
		// "~/x" gives the home directory followed by "/x"; only the leading character is replaced.
		if (c == '~') return  System.getProperty("user.home") + file.substring(1);
		// "./a" gives the working directory followed by "/a". A lone "." or a path starting with
		// ".." is returned unchanged.
		if (c == '.' && file.length() > 1 && file.charAt(1) != '.') return System.getProperty("user.dir") + file.substring(1);
		// "$conf" gives bootPath followed by "conf" with no separator added, so the caller has to
		// supply it.
		if (c == '$') return  bootPath + file.substring(1);
		return file;
	}
	
	public static String libraryPath(String file) {
		return bootPath + File.separator + file;
	}
	
	public static String getPackageName(Class<?> cl) {
		String fullname = cl.getName();
		int pointLoc = fullname.lastIndexOf('.'); 
		// A class in the default package gives "".
		if (pointLoc == -1) return "";
		return fullname.substring(0, pointLoc);
	}
	
	public static String getShortName(Class<?> clazz) {
		return getShortClassName(clazz.getName());
	}
	
	public static String getShortFilename(String fullname) {
		int pointLoc = fullname.lastIndexOf('.'); 
		int sLoc = fullname.lastIndexOf(File.separator);
		if (sLoc == -1) sLoc = 0;
		if (pointLoc < sLoc) return fullname.substring(sLoc);
		return fullname.substring(sLoc, pointLoc);
	}
	public static String getShortClassName(String fullname) {
		int pointLoc = fullname.lastIndexOf('.'); 
		int sLoc = fullname.lastIndexOf('$');
		// A nested class name is cut after the last '$', ahead of any dot.
		if (sLoc != -1) return fullname.substring(sLoc + 1);
		if (pointLoc == -1) return fullname;
		return fullname.substring(pointLoc + 1);
	}
	
	public static String addFilename(String fullname, String plus) {
		int dotat = fullname.lastIndexOf('.');
		// Inserts text before the last extension, e.g. "log.txt" plus "-1" gives "log-1.txt"; a
		// name without a dot just gets the text appended.
		if (dotat == -1) return fullname + plus;
		String name = fullname.substring(0, dotat);
		return name + plus + fullname.substring(dotat);
	}

	@SuppressWarnings("unchecked")
	public static Object make(Class baseClass, String name) throws Exception {
		String pack = getPackageName(baseClass);
		String base = getShortName(baseClass);
		// The class is named package + name + the base's short name: base a.b.Handler and name
		// "Echo" give a.b.EchoHandler. It needs a public no-argument constructor, and any failure
		// is thrown to the caller.
		Class cls = Args.class.getClassLoader().loadClass(pack + "." + name + base);
		return cls.getConstructor().newInstance();
	}

	// dump utils
	
	public static String byteHex(int byteValue) {
		StringBuilder b = new StringBuilder();
		appendByteHex(b, byteValue);
		return b.toString();
	}
	
	public static void appendByteHex(StringBuilder b, int byteValue) {
		// Appends the high nibble, then the low nibble, each used as an index into Hex.hexs.
		b.append(Hex.hexs.charAt((byteValue >> 4) & 0x0f));
		b.append(Hex.hexs.charAt((byteValue) & 0x0f));
	}

	public static String wordHex(int word) {
		char[] num = new char[4];
		int at = num.length;
		for (int i = 0; i < 4; i++) {
			// Fills from the right, so the 4 digits of the low 16 bits come out most significant
			// first; the mask keeps sign bits out.
			num[--at] = Hex.hexs.charAt((word) & 0x0f);
			word = word >> 4;
		}
		return new String(num);
	}
	
	public static String intHex(int i) {
		char[] num = new char[8];
		int at = num.length;
		for (int j = 0; j < 8; j++) {
			num[--at] = Hex.hexs.charAt((i) & 0x0f);
			i = i >> 4;
		}
		return new String(num);
	}
	
	public static String getDecDump(byte[] data) {
		StringBuilder b = new StringBuilder();
		appendHexDumpTo(b, data, 0, data.length, false);
		return b.toString();
	}
	
	public static String getHexDump(byte[] data) {
		StringBuilder b = new StringBuilder();
		appendHexDumpTo(b, data);
		return b.toString();
	}
	
	public static void appendHexDumpTo(StringBuilder b, byte[] data) {
		appendHexDumpTo(b, data, 0, data.length);
	}
	
	public static void appendHexDumpTo(StringBuilder b, byte[] data, int at, int len) {
		appendHexDumpTo(b, data, at, len, true);
	}
	
	public static void appendHexDumpTo(StringBuilder b, byte[] data, int at, int len, boolean hex) {
		for (int i = 0; i < len; i++) {
			int bi = data[at++];
			if (hex) {
				// Bytes are signed, so the value is masked back to 0..255 before it is split into
				// two digits.
				if (bi < 0) bi = bi & 0x0ff;
				if (bi < 16) {
					b.append('0');
					b.append(Hex.hexs.charAt(bi));
				} else {
					b.append(Hex.hexs.charAt(bi >> 4));
					b.append(Hex.hexs.charAt(bi & 0x0f));
				}
				// A newline follows each 16th byte and a space follows every other byte, so the
				// dump has rows of 16.
				if ((i & 0x0f) == 0x0f) {
					b.append('\n');	
				} else {
					b.append(' ');
				}
			} else {
				// Decimal mode prints each byte as 0..255 followed by a comma, including after the
				// last byte.
				if (bi < 0) bi = 256 + bi;
				b.append(bi).append(',');
			}
		}
	}
	
	public static void appendXml(StringBuilder b, String key, int val) {
		appendXml(b, key, String.valueOf(val), "integer");
	}
	
	public static void appendXml(StringBuilder b, String key, String val) {
		appendXml(b, key, val, "string");
	}
	
	public static void appendXml(StringBuilder b, String key, String val, String type) {
		b.append("<key>").append(key).append("</key>\n");
		// Writes a key element followed by a value element whose tag is the type name, e.g.
		// <integer>5</integer>.
		b.append('<').append(type).append(">").append(val).append("</").append(type).append(">\n");
	}
	
	// generic null/empty checks
	
	public static boolean empty(String[] s) {
		if (s == null) return true;
		if (s.length == 0) return true;
		return false;
	}

	public static boolean empty(String s) {
		if (s == null) return true;
		// A string of only whitespace counts as empty.
		return s.trim().length() == 0;
	}
	
	public static boolean notEmpty(String s) {
		if (s == null) return false;
		return s.trim().length() > 0;
	}
	
	public static boolean equals(String s, String t) {
		// Either argument being null gives false, even when both are null.
		if (s == null || t == null) return false;
		return s.equals(t);
	}
}
