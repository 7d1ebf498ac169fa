package hu.solmelia.base.shell;

public abstract class AbstractWordParser {

	/**
	 *  default quoted start char for lds strings
	 */
	char ldsQuote = '`';
	/**
	 *  default quoted whitespace char
	 */
	char quoteChar = '\"';
	/**
	 *  default escape char
	 */
	char escChar = '\\';

	boolean escaped;
	boolean done;
	private StringBuilder word = new StringBuilder();
	
	/**
	 * Each escape adds exactly one character, so an unchanged length means nothing was escaped and
	 * the same string is returned.
	 */
	public String getEscaped(String s) {
		StringBuilder b = new StringBuilder();
		int n = s.length();
		for (int i=0; i<n; i++) {
			char c = s.charAt(i);
			if (c == escChar) {
				b.append(escChar).append(escChar);
			} else
			if (c == quoteChar) {
				b.append(escChar).append(quoteChar);
			} else
			if (c == '\r') {
				b.append(escChar).append('r');
			} else
			if (c == '\n') {
				b.append(escChar).append('n');
			} else
			if (c == '\t') {
				b.append(escChar).append('t');
			} else {
				b.append(c);
			}
		}
		if (b.length()==s.length()) return s;
		return b.toString();
	}
	
	/**
	 * Length-delimited form: the length of es between two ldsQuote characters, then es itself,
	 * e.g. "ab" becomes `2`ab.
	 */
	public void ldsTo(StringBuilder b, String es) {
		int length = es.length();
		b.append(ldsQuote);
		b.append(length);
		b.append(ldsQuote);
		b.append(es);
	}
	
	/**
	 * null becomes two ldsQuote characters, which nextLdsWord reads back as null. Text containing
	 * quoteChar or starting with ldsQuote uses the lds form, empty text and text with a space, tab
	 * or line break is quoted, and anything else is written bare.
	 */
	public void quoteTo(StringBuilder b, Object o) {
		if (o==null) {
			b.append(ldsQuote);
			b.append(ldsQuote);
		} else
		if (o instanceof Number) {
			b.append(o);
		} else {
			String s = o.toString();
			String es = getEscaped(s);
			if (s.indexOf(quoteChar) == -1 && s.indexOf(ldsQuote) != 0) {
				if (s.isEmpty() || s.indexOf(' ')>=0 || s.indexOf('\t')>=0 || s.indexOf('\n')>=0
						|| s.indexOf('\r')>=0) {
					b.append(quoteChar);
					b.append(es);
					b.append(quoteChar);
				} else {
					b.append(es);
				}
			} else {
				ldsTo(b, es);
			}
		}
	}
	
	protected void reset() {
		done = false;
	}
	
	protected abstract boolean noMoreChar();
	protected abstract char readChar();
	
	/**
	 * Stops early at the end of input, so it may return fewer than n characters.
	 */
	protected String readString(int n) {
		StringBuilder b = new StringBuilder();
		for (int i=0; i<n; i++) { 
			b.append(readChar());
			if (noMoreChar()) break;
		}
		return b.toString();
	}
	
	public void setQuote(char q) {
		quoteChar = q;
	}
	
	/* returns '*' if done
	 * 
	 */
	char nextChar() {
		escaped = false;
		if (noMoreChar()) return '*';
		char c = readChar();
		if (c==escChar) {
			escaped = true;
			if (noMoreChar()) return c;
			c = readChar();
			switch (c) {
			case 'r': return '\r';
			case 'n': return '\n';
			case 't': return '\t';
			}
		}
		return c;
	}
	
	String nullFinalWord() {
		return finalWord(null);
	}
	
	String emptyFinalWord() {
		return finalWord("");
	}
	
	
	String finalWord(String with) {
		noMoreChar();
		word.setLength(0);
		return with;
	}
	
	String finalWord() {
		noMoreChar();
		String got = word.toString();
		word.setLength(0);
		return got;
	}
	
	// assume not escaped
	
	String nextLdsWord() {
		if (noMoreChar()) return nullFinalWord();
		char delimiter = 0;
		char c = readChar();
		// check if wrong close, continue
		if (noMoreChar()) {
			if (c==ldsQuote) {
				return nullFinalWord();
			} else {
				return emptyFinalWord();
			}
		}
		if (Character.isDigit(c)) {
			// try read length
			word.setLength(0);
			while(true) {
				word.append(c);
				c = readChar();
				if (noMoreChar()) return emptyFinalWord();
				if (c == ldsQuote) {
					try {
						int n = Integer.valueOf(word.toString());
						if (n==0) return emptyFinalWord();
						return finalWord(readString(n));
					} catch (NumberFormatException e) {
						return emptyFinalWord();
					}
				}
			}
		} 
		
		// no lds because not a length
		delimiter = c;
		if (c == ldsQuote) return nullFinalWord();
		word.setLength(0);
		for(;;) {
			c = nextChar();
			if (c == delimiter) return finalWord();
			word.append(c);
			if (noMoreChar()) return finalWord();
		}
	}
	
	public boolean lastWord() {
		return done;
	}
	
	/**
	 * Returns null once done is set. A quoteChar or ldsQuote opens a quoted word only at the start
	 * of a word, and inside a word it is kept as a literal.
	 */
	public String nextWord() {
		if (done) return null;
		boolean inword = false;
		boolean inquote = false;
		word.setLength(0);
		for(;;) {
			char c = nextChar();
			if (done) return finalWord();
			if (c==ldsQuote) {
				if (inquote || inword) {
					word.append(c);
					continue;
				}
				// no escaped start quote
				if (escaped) {
					word.append(c);
					continue;
				}
				return nextLdsWord();
			}
			if (c==quoteChar) {
				if (!inquote) {
					if (inword) {
						word.append(c);
					} else {
						inquote = true;
						inword = true;
						// no char reserved
					}
				}
				else if (escaped) {
					word.append(c);
				}
				else {
					// closing quote ends the word
					inquote = false;
					break;
				}
			}
			else if (!Character.isWhitespace(c)) {
				if (inword) {
					word.append(c);
				} else {
					inword = true;
					word.append(c);
				}
			}
			else if (inquote) word.append(c);
			else if (inword) break;
		}
		return finalWord();
	}	
}
