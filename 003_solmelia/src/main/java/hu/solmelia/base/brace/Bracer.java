/*
 * Converts objects to and from a bracketed text form, such as "a [b c] d", by way of BraceList
 * trees. Writing fills a BraceList through ListWriter and then prints it on one line (tinyList) or
 * indented (niceList). Reading runs the character state machine parseTo into a BraceList tree and
 * hands it to ListReader. All of these go through the one shared instance in main, which holds the
 * bracket and quote characters. It also has lenient number parsers for words that were read back.
 */
package hu.solmelia.base.brace;

/** <pre>
// Simple example:

class Simple implements Bracer.Able {
	int a;
	void braceWrite(WriteList to) {
		to.write(a);
	}
	void braceRead(ReadList from) {
		a = from.get(0);
	}
}
class Main {
	static void main(String[] arg) {
		String line = Bracer.toNiceString(new Simple());
		System.out.println(line);
	}
}
</pre>
 */
public class Bracer {

	/**
	 * Shared instance used by every static helper, so all of them use the same delimiter
	 * characters.
	 */
	private static Bracer main = new Bracer();

	public static Bracer main() {
		return main;
	}

	public static ReadWriteList getList() {
		return new BraceList();
	}

	static BraceList listOf(Object o) throws Exception {
		BraceList list = new BraceList();
		ListWriter.writeTo(list, o);
		return list;
	}

	/**
	 * @param o
	 * @return String representation of object
	 * @throws Exception
	 */
	public static String toString(Object o) throws Exception {
		BraceList list = listOf(o);
		return tinyList(list);
	}

	/**
	 * @param o
	 * @return String representation of object. Not return null.
	 */
	public static String toSilentString(Object o) {
		try {
			BraceList list = listOf(o);
			return tinyList(list);
		} catch(Exception e) {
			e.printStackTrace();
			// The fallback text is the class name, so a failed conversion still gives a non-null
			// result.
			return o.getClass().getName();
		}
	}

	/**
	 * @param o
	 * @return String representation of object. Not return null.
	 */
	public static String toNiceString(Object o) {
		try {
			// A ReadList is printed as it is, with no ListWriter step.
			if(o instanceof ReadList) return niceList((ReadList) o);
			BraceList list = listOf(o);
			return niceList(list);
		} catch(Exception e) {
			e.printStackTrace();
			return o.getClass().getName();
		}
	}

	/**
	 * @param braced String line
	 * @param to     Object to iniect
	 * @throws Exception
	 */
	public static void parse(String braced, Object to) throws Exception {
		ReadList l = getReadList(braced);
		// The parsed tree is unwrapped by Lists.unlist before ListReader fills the given object.
		ListReader.read(to, Lists.unlist(l));
	}

	/**
	 * 	Class read
	 *
	 * @param braced
	 * @return new object of braced string.
	 * @throws Exception
	 */
	public static Object parse(String braced) throws Exception {
		ReadList l = getReadList(braced);
		return ListReader.classRead(l);
	}

	public static boolean getBool(String num) {
		// Any other text counts as a number, so "1" and "0x1" give true, while "0" and text that
		// does not parse give false.
		if("on".equals(num) || "true".equals(num)) return true;
		return getInt(num) != 0;
	}
	public static float getFloat(Object number) {
		return getFloat(number, 0);
	}
	
	public static float getFloat(Object number, float fail) {
		if(number == null) return fail;
		if(number instanceof Number) return ((Number) number).floatValue();
		String num = number.toString();
		try {
			// Float.valueOf accepts forms such as "1e3" or "NaN"; anything it rejects returns the
			// fail value.
			return Float.valueOf(num);
		} catch(NumberFormatException e) {
			return fail;
		}
	}
	public static double getDouble(Object number) {
		return getDouble(number, 0);
	}
	
	public static double getDouble(Object number, double fail) {
		if(number == null) return fail;
		if(number instanceof Number) return ((Number) number).doubleValue();
		String num = number.toString();
		try {
			return Double.valueOf(num);
		} catch(NumberFormatException e) {
			return fail;
		}
	}

	public static long getLong(Object number) {
		return getLong(number, 0);
	}

	public static long getLong(Object number, long fail) {
		long ret = fail;
		if(number == null) return ret;
		if(number instanceof Number) return ((Number) number).longValue();
		String num = number.toString();
		int len = num.length();
		// An empty string returns fail, before the MIN/MAX, prefix and suffix checks are tried.
		if(len == 0) return ret;
		try {
			if(num.equals("MIN")) return Long.MIN_VALUE;
			if(num.equals("MAX")) return Long.MAX_VALUE;
			if(len > 2) {
				// Prefixes need a digit after them, so a bare "0x" falls through to valueOf, fails,
				// and returns fail.
				if(num.startsWith("0x")) return Long.parseLong(num.substring(2), 16);
				if(num.startsWith("0b")) return Long.parseLong(num.substring(2), 2);
			}
			if(len > 1) {
				int last = len-1;
				// A trailing 'K' scales by 1024, so "4K" gives 4096; getLong has no 'M' case,
				// unlike getInt.
				char lastChar = num.charAt(last);
				String rest = num.substring(0, last);
				switch(lastChar) {
				case 'K': return Long.parseLong(rest) * 1024;
				}
			}
			ret = Long.valueOf(num);
		} catch(NumberFormatException ex) {
			ret = fail;
		}
		return ret;
	}

	public static int getInt(Object num) {
		return getInt(num, 0);
	}

	public static int getInt(Object number, int fail) {
		int ret = fail;
		if(number == null) return ret;
		if(number instanceof Number) return ((Number) number).intValue();
		String num = number.toString();
		int len = num.length();
		if(len == 0) return ret;
		try {
			if(num.equals("MIN")) return Integer.MIN_VALUE;
			if(num.equals("MAX")) return Integer.MAX_VALUE;
			// Prefixes need at least one digit after them: "0x1F" gives 31 and "0b101" gives 5.
			if(len > 2) {
				if(num.startsWith("0x")) return Integer.parseInt(num.substring(2), 16);
				if(num.startsWith("0b")) return Integer.parseInt(num.substring(2), 2);
			}
			if(len > 1) {
				int last = len-1;
				char lastChar = num.charAt(last);
				String rest = num.substring(0, last);
				switch(lastChar) {
				// "2M" gives 2 * 1024 * 1024 = 2097152, and "4K" gives 4096; any other last
				// character goes on to plain decimal parsing.
				case 'M': return Integer.parseInt(rest) * 1024 * 1024;
				case 'K': return Integer.parseInt(rest) * 1024;
				}
			}
			ret = Integer.valueOf(num);
		} catch(NumberFormatException ex) {
			ret = fail;
		}
		return ret;
	}

	public static String niceList(ReadList list) {
		StringBuilder b = new StringBuilder();
		// Starts at level 0, so the outermost list gets no leading indent.
		main.indentTo(b, list, 0);
		return b.toString();
	}

	public static String tinyList(ReadList list) {
		StringBuilder b = new StringBuilder();
		main.appendTo(b, list);
		return b.toString();
	}

	public static ReadList getReadList(String bracedList) throws ParserException {
		BraceList list = new BraceList();
		// An empty or null line leaves the returned list empty, with no exception.
		main.parseTo(list, bracedList);
		return list;
	}

	char listOpenChar = '[';
	char listCloseChar = ']';
	char ldsQuote = '`';
	char quoteChar = '"';
	/**
	 * A null atom is written as an empty LDS quote plus a space; see getQuoted and getNextLDS.
	 */
	String nullQuote = "`` ";
	/**
	 * An empty string is written as a length-prefixed quote with length zero.
	 */
	String emptyStringQuote = "`0`";

	/**
	 * Objects that write and read their own content through a WriteList and a ReadList.
	 */
	public static interface Able {
		void braceWrite(WriteList to) throws Exception;
		void braceRead(ReadList from) throws Exception;
	}

	public static interface Aware {
		void beforeWriteList();
		void afterReadList();
	}

	public static interface Appender {
		void appendTo(StringBuilder to);
	}

	public static interface NiceAppender {
		void appendNiceTo(StringBuilder to);
	}

	/**
	 * Splits on whitespace. Double-quoted text becomes one word with its quotes removed, and an
	 * LDS quote gives its exact word. A bracketed part is cut out whole, with braceCount tracking
	 * the depth, then parsed again recursively into a child list. For example, "a [b [c]] \"x y\""
	 * gives a, [b [c]] and "x y". Brackets and quotes inside a bracketed part are only skipped
	 * over at this level, so the recursive call sees them again.
	 */
	void parseTo(WriteList list, String line) throws ParserException {
		if (line == null) return;
		int len = line.length();
		if (len == 0) return;
		//state
		boolean inword = false;
		boolean inquote = false;
		boolean inbrace = false;
		int braceCount = 0;
		int from = 0;
		char c;
		int i;
		for (i = 0; i < len; i++) {
			c = line.charAt(i);
			if (inquote) {
				// Inside a bracket the quoted text is only skipped; it is kept for the recursive
				// parse of the whole part.
				if (c == quoteChar) { //quote end
					inquote = false;
					if (inbrace == false) {
						list.add(line.substring(from, i));
						inword = false;
					}
				} else {
					continue; //skip until quote end.
				}
			} else if (c == listOpenChar) {
				// A bracket right after a word ends that word, so "a[b]" gives "a" and then [b].
				if (inword) {
					if (!inbrace) {
						list.add(line.substring(from, i));
					}
					inquote = false;
					inword = false;
				}
				inbrace = true;
				// Only the outermost opening bracket sets the start of the child substring.
				if (braceCount == 0) {
					from = i + 1;
				}
				braceCount++;
			} else if (c == listCloseChar) {
				if (inbrace == false) {
					throw new ParserException("missing " + listOpenChar);
				} else {
					// Only the bracket that matches the outermost one closes the child; inner ones
					// just lower the depth.
					if (braceCount == 1) {
						WriteList branch = list.newList();
						parseTo(branch, line.substring(from, i));
						list.add(branch);
						braceCount = 0;
						inbrace = false;
						inword = false;
					} else {
						braceCount--;
					}
				}
			} else if (c == quoteChar) {
				// A quote in the middle of a word is kept as an ordinary character.
				if (!inword) { //quote start
					inquote = true;
					inword = false;
					if (inbrace == false) {
						from = i + 1;
					}
				}
			} else if (inbrace) {
				// Inside brackets an LDS quote is skipped whole, so brackets or quotes in its text
				// do not change braceCount.
				if (!inword && c == ldsQuote) {
					NextWord lds = getNextLDS(line, i);
					// next is the index of the last consumed character; the loop's i++ then moves
					// past it.
					i = lds.next;
				}
			} else if (Character.isWhitespace(c)) {
				if (inword) {
					if (inbrace == false) {
						list.add(line.substring(from, i));
					}
					inquote = false;
					inword = false;
				}
			} else if (inword) {
				// still in word
			} else // inword start 
			if (c == ldsQuote) {
				NextWord lds = getNextLDS(line, i);
				list.add(lds.word);
				i = lds.next;
			} else {
				from = i;
				inword = true;
			}
		}
		// At the end of the text, an open bracket is an error, while an open quote or word keeps
		// the rest of the line as one word.
		if (inbrace) {
			throw new ParserException("missing " + listCloseChar + "\nline(" + line.length() + "):\n" + line);
		}  //inbrace
		else {
			if (inquote) {
				list.add(line.substring(from, i));
			} else if (inword) {
				list.add(line.substring(from, i));
			}
		}
	}

	static String whiteFilter(String from) {
		return main.whiteFilter(from, 0, from.length());
	}

	/**
	 * Returns the index of the first whitespace after from, or the line length if there is none;
	 * the character at from itself is not checked.
	 */
	static int skipToWhitespace(String line, int from) {
		int len = line.length();
		while (++from < len) {
			if (Character.isWhitespace(line.charAt(from))) {
				return from;
			}
		}
		return from;
	}

	/**
	 * Null counts as whitespaced.
	 */
	static boolean whiteSpaced(String word) {
		if (word == null) {
			return true;
		}
		int n = word.length();
		for (int i = 0; i < n; i++) {
			if (Character.isWhitespace(word.charAt(i)) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the word has at least one non-whitespace character; null and all-blank give false.
	 */
	static boolean opaq(String word) {
		if (word == null) {
			return false;
		}
		int n = word.length();
		for (int i = 0; i < n; i++) {
			if (Character.isWhitespace(word.charAt(i)) == false) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Squeezes each run of whitespace outside double quotes to one space, and drops leading
	 * whitespace because prev starts true. For example, "  a   b" becomes "a b". Text inside
	 * quotes, with its whitespace, is copied exactly.
	 */
	String whiteFilter(String from, int start, int end) {
		StringBuilder b = new StringBuilder();
		boolean inquote = false;
		boolean prev = true;
		for (int i = start; i < end; i++) {
			char c = from.charAt(i);
			if (inquote) {
				if (c == quoteChar) {
					inquote = false;
				}
				b.append(c);
				prev = false;
			} else if (c == quoteChar) {
				inquote = true;
				b.append(c);
			} else if (Character.isWhitespace(c)) {
				if (prev == false) {
					b.append(' ');
					prev = true;
				}
			} else {
				b.append(c);
				prev = false;
			}
		}
		return b.toString();
	}

	String getQuoted(Object atom) {
		if (atom == null) {
			return nullQuote;
		}
		String word = atom.toString();
		int len = word.length();
		if (len == 0) {
			return emptyStringQuote;
		}
		// Words over 100 characters, or with whitespace, brackets or either quote character, get a
		// length prefix. For example, "a b" becomes `3`a b; plain words stay bare.
		if ((len > 100)
				|| word.indexOf(quoteChar) != -1 //java quote 
				|| word.indexOf(listOpenChar) != -1
				|| word.indexOf(listCloseChar) != -1
				|| word.indexOf(ldsQuote) != -1
				|| whiteSpaced(word)) {
			StringBuilder b = new StringBuilder();
			appendLDSQuoted(word, b);
			word = b.toString();
		}
		return word;	//lds quoted or original string
	}

	void appendNiceQuotedTo(StringBuilder to, Object atom) {
		if (atom instanceof NiceAppender) {
			StringBuilder word = new StringBuilder();
			((NiceAppender) atom).appendNiceTo(word);
			// The NiceAppender text, not toString, is the text that gets quoted.
			to.append(getQuoted(word));
		} else {
			appendQuotedTo(to, atom);
		}
	}

	/*
		return atom.toString lds quoted if necessary.
	 */
	void appendQuotedTo(StringBuilder to, Object atom) {
		if (atom instanceof Appender) {
			StringBuilder word = new StringBuilder();
			((Appender) atom).appendTo(word);
			to.append(getQuoted(word));
		} else {
			to.append(getQuoted(atom));
		}
	}

	/**
	 * Writes a list on one line. A space goes only before atoms, so [a [b]] prints as "[a[b]]",
	 * while [[x] y] prints as "[[x] y]".
	 */
	void appendTo(StringBuilder to, ReadList list) {
		if(list == null) {
			to.append(nullQuote);
			return;
		}
		to.append(listOpenChar);
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Object atom = list.get(i);
			if (atom instanceof ReadList) {
				appendTo(to, (ReadList) atom);
			} else {
				if (i > 0) {
					to.append(' ');
				}
				appendQuotedTo(to, atom);
			}
		}
		to.append(listCloseChar);
	}

	/**
	 * If Lists.flat holds for the list, its elements go on one line, with nested lists printed at
	 * the same level. Otherwise each element ends with a newline, nested lists are indented by two
	 * spaces per level, and the closing bracket is indented to the parent's level.
	 */
	void indentTo(StringBuilder to, ReadList list, int level) {
		if (level > 0) {
			repTo(to, level * 2);
		}
		if(list == null) {
			to.append(nullQuote);
			return;
		}
		to.append(listOpenChar);
		boolean flat = Lists.flat(list);
		if (flat) {
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object atom = list.get(i);
				if (atom instanceof ReadList) {
					ReadList l = (ReadList) atom;
					if (l.size() == 0) {
						to.append(listOpenChar);
						to.append(listCloseChar);
					} else {
						indentTo(to, l, level);
					}
				} else {
					appendNiceQuotedTo(to, atom);
				}
				if (i+1 < n) {
					to.append(' ');
				}
			}

		} else {
			level++;
			int n = list.size();
			for (int i = 0; i < n; i++) {
				Object atom = list.get(i);
				boolean isList = atom instanceof ReadList;
				if (isList) {
					// When the first element is a list, the opening bracket stands on its own
					// line.
					if (i == 0) {
						to.append('\n');
					}
					indentTo(to, (ReadList) atom, level);
				} else {
					appendNiceQuotedTo(to, atom);
				}
				to.append('\n');
			}
			level--;
			repTo(to, level * 2);
		}
		to.append(listCloseChar);		
	}

	static void repTo(StringBuilder to, int n) {
		repTo(to, n, ' ');
	}

	static void repTo(StringBuilder to, int n, char filler) {
		for (int i = 0; i < n; i++) {
			to.append(filler);
		}
	}

	/**
	 * An inner (non-static) class, so it is created from Bracer instance methods such as parseTo
	 * and getNextLDS.
	 */
	public class ParserException extends Exception {

		public ParserException(String mes) {
			super(mes);
		}
	}

	/**
	 * Result of getNextLDS: the decoded word, and the index of the last character it consumed.
	 */
	private static class NextWord {

		String word;
		int next;

		@Override
		public String toString() {
			return '\'' + word + '\'' + next;
		}

		NextWord(int nextCharAt, String foundWord) {
			this(nextCharAt);
			word = foundWord;
		}

		NextWord(int nextCharAt) {
			next = nextCharAt;
		}
	}

	/**
	 * Writes a backtick, the length in decimal, another backtick, then the text as it is, with no
	 * closing mark; the length tells the reader where it ends.
	 */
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

	/*
	 * 	return from next position of closing quote.
	 */
	NextWord getNextLDS(String line, int from) throws ParserException {
		int n0 = from + 1;
		if (n0 == line.length()) {
			throw new ParserException("not found LDS close " + ldsQuote);
		}
		char c = line.charAt(n0);
		if (c == ldsQuote) return new NextWord(n0 + 1); //empty string
		if (Character.isDigit(c)) {
			int n1 = line.indexOf(ldsQuote, n0);
			if (n1 == -1) {
				throw new ParserException("not found LDS close " + ldsQuote);
			}
			int ends = n1 + 1;
			String lenControl = line.substring(n0, n1);
			try {
				int len = Integer.valueOf(lenControl);
				// If the declared length runs past the end of the line, it is a parse error, not a
				// shorter word.
				if (ends + len > line.length()) {
					throw new ParserException("LDS shorter than " + lenControl);
				}
				return new NextWord(n1 + len, line.substring(ends, ends + len));
			} catch (NumberFormatException ex) {
				throw new ParserException("LDS length NaN:" + lenControl);
			}
		} else {
			// the first char after the opening quote terminates the word
			int ends = n0 + 1;
			int termAt = line.indexOf(c, ends);
			if (termAt == -1) {
				throw new ParserException("not found LDS termination:" + c);
			}
			return new NextWord(termAt, line.substring(ends, termAt));
		}
	}
}
