/*
 * Converts objects to and from a bracketed text form in which lists are items between square
 * brackets and atoms are bare words, double-quoted text or backtick length-prefixed strings, with
 * nested lists handled recursively. Objects are first written into a RootBraceList by ListWriter,
 * then printed on one line by appendTo or indented by indentTo. Parsing runs parseTo on the shared
 * main instance and hands the resulting list to ListApplier. Lenient number and boolean parsers
 * return a default instead of throwing.
 */
package hu.solmelia.base.brace;

public class Bracer {

	public interface NiceLocal {
	};

	/**
	 * Marker local set by toNiceString; nice() is true for any list whose local is a NiceLocal.
	 */
	public static final NiceLocal NICE_LOCAL = new NiceLocal() {
	};

	public static boolean nice(WriteList list) {
		return list.getLocal() instanceof NiceLocal;
	}

	/**
	 * Writes source into an in-memory list and applies that list to target, so target receives
	 * whatever state source writes.
	 */
	public static void copy(Object source, Object target) throws Exception {
		ReadList ls = getListOf(source);
		ListApplier.apply(target, ls);
	}

	public static ReadWriteList newList(Object local) {
		RootBraceList l = new RootBraceList();
		l.local = local;
		return l;
	}

	public static ReadWriteList newList() {
		return new RootBraceList();
	}

	public static ReadList getListOf(Object o) throws Exception {
		return getListOf(o, null);
	}

	public static ReadList getListOf(Object o, Object local) throws Exception {
		return listOf(o, local);
	}

	static BraceList listOf(Object o) throws Exception {
		return listOf(o, null);
	}

	static BraceList listOf(Object o, Object local) throws Exception {
		RootBraceList l = new RootBraceList();
		l.local = local;
		ListWriter.writeTo(l, o);
		return l;
	}

	public static String toString(Object o) throws Exception {
		BraceList l = listOf(o);
		return tinyList(l);
	}

	/**
	 * Never throws: null gives the text null, and any failure prints the stack trace and returns
	 * the class name.
	 */
	public static String toSilentString(Object o) {
		if (o == null) return "null";
		try {
			BraceList l = listOf(o);
			return tinyList(l);
		} catch (Exception any) {
			any.printStackTrace();
			return o.getClass().getName();
		}
	}

	/**
	 * A list that is already readable is printed as is; other objects are written with NICE_LOCAL
	 * as their local, so writers that check nice() can change their output.
	 */
	public static String toNiceString(Object o) {
		try {
			if (o instanceof ReadList) {
				return niceList((ReadList) o);
			}
			BraceList l = listOf(o, NICE_LOCAL);
			return niceList(l);
		} catch (Exception any) {
			any.printStackTrace();
			return o.getClass().getName();
		}
	}

	/**
	 * Applies the parsed list onto an existing object; the one-argument overload instead builds a
	 * new object through strictApplier.classRead.
	 */
	public static void parse(String braced, Object to) throws Exception {
		ReadList l = getReadList(braced);
		ListApplier.apply(to, Lists.unlist(l));
	}

	public static Object parse(String braced) throws Exception {
		ReadList l = getReadList(braced);
		return ListApplier.strictApplier.classRead(l);
	}

	/**
	 * Accepts on and true; anything else goes through getInt, so "1" and "0x2" are true while
	 * "false", "off" and unparsable text give 0 and so false.
	 */
	public static boolean getBool(String num) {
		if ("on".equals(num)) return true;
		if ("true".equals(num)) return true;
		return getInt(num) != 0;
	}

	public static float getFloat(Object number) {
		return getFloat(number, 0f);
	}

	public static float getFloat(Object number, float fail) {
		if (number == null) return fail;
		if (number instanceof Number) return ((Number) number).floatValue();
		String num = number.toString();
		try {
			return Float.valueOf(num);
		} catch (NumberFormatException e) {
			return fail;
		}
	}

	public static double getDouble(Object number) {
		return getDouble(number, 0f);
	}

	public static double getDouble(Object number, double fail) {
		if (number == null) return fail;
		if (number instanceof Number) return ((Number) number).doubleValue();
		String num = number.toString();
		try {
			return Double.valueOf(num);
		} catch (NumberFormatException e) {
			return fail;
		}
	}

	public static long getLong(Object number) {
		return getLong(number, 0);
	}

	/**
	 * Accepts MIN and MAX, 0x hex and 0b binary prefixes, and a trailing K meaning times 1024, so
	 * "4K" gives 4096; unparsable text returns fail.
	 */
	public static long getLong(Object number, long fail) {
		long ret = fail;
		if (number == null) return ret;
		if (number instanceof Number) return ((Number) number).longValue();
		String num = number.toString();
		int len = num.length();
		if (len == 0) return ret;
		try {
			if (num.equals("MIN")) return Long.MIN_VALUE;
			if (num.equals("MAX")) return Long.MAX_VALUE;
			if (len > 2) {
				if (num.startsWith("0x"))
					return Long.parseLong(num.substring(2), 16);
				else if (num.startsWith("0b"))
					return Long.parseLong(num.substring(2), 2);
			}
			if (len > 1) {
				int last = len - 1;
				char lastChar = num.charAt(last);
				String rest = num.substring(0, last);
				switch (lastChar) {
					case 'K':
						return Long.parseLong(rest) * 1024;
				}
			}
			ret = Long.valueOf(num);
		} catch (NumberFormatException e) {
			ret = fail;
		}
		return ret;
	}

	public static int getInt(Object num) {
		return getInt(num, 0);
	}

	/**
	 * Same rules as getLong plus a trailing M for 1024*1024, so "2M" gives 2097152; the
	 * multiplication is int arithmetic and wraps for large prefixes.
	 */
	public static int getInt(Object number, int fail) {
		int ret = fail;
		if (number == null) return ret;
		if (number instanceof Number) return ((Number) number).intValue();
		String num = number.toString();
		int len = num.length();
		if (len == 0) return ret;
		try {
			if (num.equals("MIN")) return Integer.MIN_VALUE;
			if (num.equals("MAX")) return Integer.MAX_VALUE;
			if (len > 2) {
				if (num.startsWith("0x"))
					return Integer.parseInt(num.substring(2), 16);
				else if (num.startsWith("0b"))
					return Integer.parseInt(num.substring(2), 2);
			}
			if (len > 1) {
				int last = len - 1;
				char lastChar = num.charAt(last);
				String rest = num.substring(0, last);
				switch (lastChar) {
					case 'K':
						return Integer.parseInt(rest) * 1024;
					case 'M':
						return Integer.parseInt(rest) * (1024 * 1024);
				}
			}
			ret = Integer.valueOf(num);
		} catch (NumberFormatException e) {
			ret = fail;
		}
		return ret;
	}

	public static String niceList(ReadList list) {
		StringBuilder b = new StringBuilder();
		main.indentTo(b, list, 0);
		return b.toString();
	}

	public static String tinyList(ReadList list) {
		StringBuilder b = new StringBuilder();
		main.appendTo(b, list);
		return b.toString();
	}

	public static ReadList getReadList(String bracedList) throws ParserException {
		BraceList l = new RootBraceList();
		main.parseTo(l, bracedList);
		return l;
	}

	/**
	 * Shared instance whose default delimiters the static formatting and parsing helpers use.
	 */
	private static Bracer main = new Bracer();

	public static Bracer main() {
		return main;
	}

	char listOpenChar = '[';
	char listCloseChar = ']';

	char ldsQuote = '`';

	char quoteChar = '"';

	/**
	 * Written for null atoms; getNextLDS returns the index just past the empty backtick pair and
	 * the parser's loop then steps one further, which consumes this trailing space.
	 */
	String nullQuote = "`` ";

	/**
	 * An LDS string of length 0, so empty text stays a distinct atom between separators.
	 */
	String emptyStringQuote = "`0`";

	private static class NextWord {

		String word;
		int next;

		@Override
		public String toString() {
			return "'" + word + "'" + next;
		}

		NextWord(int nextCharAt) {
			this.next = nextCharAt;
		}

		NextWord(int nextCharAt, String foundWord) {
			this(nextCharAt);
			this.word = foundWord;
		}
	}

	public class ParserException extends Exception {

		public ParserException(String mes) {
			super(mes);
		}
	}

	/**
	 * Splits line into atoms and nested lists added to list. Outside brackets, whitespace ends a
	 * bare word, double quotes capture raw text and backtick atoms are read by getNextLDS. Inside
	 * brackets only nesting depth and quotes are tracked, and at the matching close the inner text
	 * is parsed recursively into list.newList(). For "a [b c] d" this adds a, a child list [b, c],
	 * and d.
	 */
	void parseTo(WriteList list, String line) throws ParserException {
		if (line == null) return;
		int len = line.length();
		if (len == 0) return;
		boolean inword = false;
		boolean inquote = false;
		boolean inbrace = false;
		int braceCount = 0;
		int from = 0;
		int i;
		char c;
		for (i = 0; i < len; i++) {
			c = line.charAt(i);
			// Inside a double quote only the closing quote matters, so brackets and spaces there
			// stay text.
			if (inquote && c != quoteChar) continue;
			if (!inquote) {
				// A bracket right after a word ends that word, so "a[b]" gives a, then [b].
				if (c == listOpenChar) {
					if (inword) {
						if (!inbrace) list.add(line.substring(from, i));
						inquote = false;
						inword = false;
					}
					inbrace = true;
					// Only the outermost opening bracket marks where the inner text starts; deeper
					// ones just raise the depth.
					if (braceCount++ == 0) {
						from = i + 1;
					}
					continue;
				} else if (c == listCloseChar) {
					if (!inbrace) throw new ParserException("missing " + listOpenChar);
					if (braceCount == 1) {
						// nested list content is parsed recursively
						WriteList branch = list.newList();
						parseTo(branch, line.substring(from, i));
						list.add(branch);
						braceCount = 0;
						inbrace = false;
						inword = false;
						continue;
					} else {
						braceCount--;
						continue;
					}
				}
			}
			if (c == quoteChar) {
				if (inquote) {
					inquote = false;
					if (!inbrace) {
						list.add(line.substring(from, i));
						inword = false;
					}
				} else {
					// A quote in the middle of a bare word does not open a quoted atom; it stays
					// part of the word.
					if (!inword) {
						inquote = true;
						inword = false;
						if (!inbrace) from = i + 1;
					}
				}
			} else {
				if (inbrace) {
					// skip over quoted content so brackets inside it are not counted
					if (!inword && c == ldsQuote) {
						NextWord lds = getNextLDS(line, i);
						i = lds.next;
					}
				} else {
					if (Character.isWhitespace(c)) {
						if (inword) {
							if (!inbrace) list.add(line.substring(from, i));
							inquote = false;
							inword = false;
						}
					} else {
						if (!inword) {
							// A backtick atom is taken whole, including any spaces or brackets its
							// length or terminator covers.
							if (c == ldsQuote) {
								NextWord lds = getNextLDS(line, i);
								list.add(lds.word);
								i = lds.next;
							} else {
								from = i;
								inword = true;
							}
						}
					}
				}
			}
		}
		// An unclosed bracket is an error, but an unclosed double quote just yields the rest of
		// the line as the last atom.
		if (inbrace)
			throw new ParserException("missing " + listCloseChar + "\nline(" + line.length() + "):\n" + line);
		if (inquote) {
			list.add(line.substring(from, i));
		} else if (inword) {
			list.add(line.substring(from, i));
		}
	}

	static String whiteFilter(String from) {
		return main.whiteFilter(from, 0, from.length());
	}

	/**
	 * Returns the index of the first whitespace after from, or the line length if there is none;
	 * the char at from itself is not examined.
	 */
	static int skipToWhitespace(String line, int from) {
		int len = line.length();
		while (++from < len) {
			if (Character.isWhitespace(line.charAt(from))) break;
		}
		return from;
	}

	static boolean whiteSpaced(String word) {
		if (word == null) return true;
		int n = word.length();
		for (int i = 0; i < n; i++) {
			if (Character.isWhitespace(word.charAt(i))) return true;
		}
		return false;
	}

	static boolean opaq(String word) {
		if (word == null) return false;
		int n = word.length();
		for (int i = 0; i < n; i++) {
			if (!Character.isWhitespace(word.charAt(i))) return true;
		}
		return false;
	}

	/**
	 * Collapses each run of whitespace outside double quotes to one space and drops leading
	 * whitespace, while quoted text is copied unchanged; "  a   b " becomes "a b ", keeping one
	 * trailing space.
	 */
	String whiteFilter(String from, int start, int end) {
		StringBuilder b = new StringBuilder();
		boolean inquote = false;
		boolean prev = true;
		char c;
		for (int i = start; i < end; i++) {
			c = from.charAt(i);
			if (inquote) {
				if (c == quoteChar) inquote = false;
				b.append(c);
				prev = false;
			} else {
				if (c == quoteChar) {
					inquote = true;
					b.append(c);
				}
				else if (Character.isWhitespace(c)) {
					if (!prev) {
						b.append(' ');
						prev = true;
					}
				} else {
					b.append(c);
					prev = false;
				}
			}
		}
		return b.toString();
	}

	/**
	 * Bare words are kept only up to 100 chars and without whitespace, brackets, double quotes or
	 * backticks; anything else is written in LDS form, so "a b" becomes `3`a b.
	 */
	String getQuoted(Object atom) {
		if (atom == null) return nullQuote;
		String word = atom.toString();
		int len = word.length();
		if (len == 0) return emptyStringQuote;
		if (len <= 100
				&& word.indexOf(quoteChar) == -1
				&& word.indexOf(listOpenChar) == -1
				&& word.indexOf(listCloseChar) == -1
				&& word.indexOf(ldsQuote) == -1
				&& !whiteSpaced(word)
				) {
		} else {
			StringBuilder b = new StringBuilder();
			appendLDSQuoted(word, b);
			word = b.toString();
		}
		return word;
	}

	void appendNiceQuotedTo(StringBuilder b, Object atom) {
		if (atom instanceof NiceAppender) {
			StringBuilder word = new StringBuilder();
			((NiceAppender) atom).appendNiceTo(word);
			b.append(getQuoted(word));
		} else {
			appendQuotedTo(b, atom);
		}
	}

	void appendQuotedTo(StringBuilder b, Object atom) {
		if (atom instanceof Appender) {
			StringBuilder word = new StringBuilder();
			((Appender) atom).appendTo(word);
			b.append(getQuoted(word));
		} else {
			b.append(getQuoted(atom));
		}
	}

	/**
	 * Items are separated by one space, but nested lists get no space before them; [a, [b], c]
	 * prints as [a[b] c], which parses the same way because a bracket ends a word.
	 */
	void appendTo(StringBuilder b, ReadList list) {
		if (list == null) {
			b.append(nullQuote);
			return;
		}
		b.append(listOpenChar);
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Object atom = list.get(i);
			if (atom instanceof ReadList) {
				appendTo(b, (ReadList) atom);
			} else {
				if (i > 0) b.append(' ');
				appendQuotedTo(b, atom);
			}
		}
		b.append(listCloseChar);
	}

	/**
	 * Indents by two spaces per level. When Lists.flat holds, items stay on one line with a break
	 * and deeper indent after every tenth item, and empty sublists print as []; otherwise each
	 * item goes on its own line one level deeper and the close bracket is indented back to the
	 * starting level.
	 */
	void indentTo(StringBuilder b, ReadList list, int level) {
		if (level > 0) {
			repTo(b, level * 2);
		}
		if (list == null) {
			b.append(nullQuote);
			return;
		}
		b.append(listOpenChar);
		boolean flat = Lists.flat(list);
		int n = list.size();
		if (flat) {
			for (int i = 0; i < n; i++) {
				Object atom = list.get(i);
				if (atom instanceof ReadList) {
					ReadList l = (ReadList) atom;
					if (l.size() == 0) {
						b.append(listOpenChar);
						b.append(listCloseChar);
					} else {
						indentTo(b, l, level);
					}
				} else {
					appendNiceQuotedTo(b, atom);
				}
				if (i + 1 < n) {
					// wrap after every ten items
					if (i % 10 == 9) {
						b.append('\n');
						repTo(b, level * 2 + 2);
					} else {
						b.append(' ');
					}
				}
			}
		} else {
			level++;
			for (int i = 0; i < n; i++) {
				Object atom = list.get(i);
				boolean isList = atom instanceof ReadList;
				if (isList) {
					if (i == 0) b.append('\n');
					indentTo(b, (ReadList) atom, level);
				} else {
					appendNiceQuotedTo(b, atom);
				}
				b.append('\n');
			}
			level--;
			repTo(b, level * 2);
		}
		b.append(listCloseChar);
	}

	// writes the text prefixed with its length between quote chars
	void appendLDSQuoted(String src, StringBuilder lds) {
		if (src == null) {
			lds.append(nullQuote);
			return;
		}
		lds.append(ldsQuote);
		lds.append(String.valueOf(src.length()));
		lds.append(ldsQuote);
		lds.append(src);
	}

	/**
	 * from is the opening backtick. Two backticks in a row give a null word; digits then a
	 * backtick give a counted word, so `5`hello reads five chars; any other char ends the word at
	 * its next occurrence, so `|a b| gives a b. A missing close, a non-numeric count or a count
	 * past the line end throws.
	 */
	NextWord getNextLDS(String line, int from) throws ParserException {
		char c;
		int n0 = from + 1;
		if (n0 == line.length()) throw new ParserException("not found LDS close " + ldsQuote);
		c = line.charAt(n0);
		if (c == ldsQuote) {
			return new NextWord(n0 + 1);
		}
		if (Character.isDigit(c)) {
			int n1 = line.indexOf(ldsQuote, n0);
			if (n1 == -1) throw new ParserException("not found LDS close " + ldsQuote);
			int starts = n1 + 1;
			String lenControl = line.substring(n0, n1);
			try {
				int len = Integer.valueOf(lenControl);
				if (starts + len > line.length()) throw new ParserException("LDS shorter than " + lenControl);
				// next is n1 + len, the index of the word's last char, since starts is n1 + 1.
				return new NextWord(n1 + len, line.substring(starts, starts + len));
			} catch (NumberFormatException ex) {
				throw new ParserException("LDS length NaN:" + lenControl);
			}
		} else {
			// the char after the quote acts as terminator
			int starts = n0 + 1;
			int termAt = line.indexOf(c, starts);
			if (termAt == -1) throw new ParserException("not found LDS termination:" + c);
			return new NextWord(termAt, line.substring(starts, termAt));
		}
	}

	static void repTo(StringBuilder to, int n) {
		repTo(to, n, ' ');
	}

	static void repTo(StringBuilder to, int n, char filler) {
		for (int i = 0; i < n; i++) {
			to.append(filler);
		}
	}

	public interface Aware {
		void beforeWriteList();

		void afterReadList();
	}

	public interface Appender {
		void appendTo(StringBuilder b);
	}

	public interface NiceAppender {
		void appendNiceTo(StringBuilder b);
	}

	public interface Able {

		void braceWrite(WriteList to) throws Exception;

		void braceRead(ReadList list) throws Exception;
	}
}
