package hu.solmelia.base.shell;

/**
 * Parser to break a text to words.
 */
public abstract class AbstractWordParser {
	
	/**
	 * Local delimited string quote character (may be '"' or '`')
	 * The result of 100 in the text: `3`100
	 */
	char ldsQuote = '`';
	
	/**
	 * Value of quote character used to quote words with white characters. 
	 * Usually '"'. It can be changed with setQuote.
	 */
	char quoteChar = '"';
	
	/**
	 * Value of escape character
	 */
	char escChar = '\\';
	
	/**
	 * The current processed character is escaped by the escape character
	 */
	boolean escaped;
	
	/**
	 * The word break function arrived to the end of text
	 * and nextWord() will return null.
	 */
	boolean done;
	
	/**
	 * Word buffer
	 */
	private StringBuilder word = new StringBuilder();

	/**
	 * Escape all characters that are not allowed inside quotes.
	 * @return the original string if no character was escaped or a 
	 *     new string with replaced characters.
	 */
	public String getEscaped(String s) {
		StringBuilder b = new StringBuilder();
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c == escChar) {
				b.append(escChar).append(escChar);
			} else if (c == quoteChar) {
				b.append(escChar).append(quoteChar);
			} else if (c == '\r') {
				b.append(escChar).append('r');
			} else if (c == '\n') {
				b.append(escChar).append('n');
			} else if (c == '\t') {
				b.append(escChar).append('t');
			} else {
				b.append(c);
			}
		}
		// Every escape adds one character, so an unchanged length proves nothing was escaped and
		// the original string can be returned.
		if (b.length() == s.length()) {
			return s;
		} else {
			return b.toString();
		}
	}
	
	/**
	 * Append the text form of o to the string builder b 
	 * enclosed by quote characters if it is necessary
	 */
	public void quoteTo(StringBuilder b, Object o) {
		if (o == null) {
			// Null is written as two local delimiter quotes, which nextLdsWord reads back as null.
			b.append(ldsQuote);
			b.append(ldsQuote);
		} else if (o instanceof Number) {
			b.append(o);
		} else {
			String s = o.toString();
			String es = getEscaped(s);
			// A word containing the quote character or starting with the local delimiter quote is
			// written in the length-prefixed form instead, e.g. a"b becomes `4`a\"b, where 4 is the
			// length of the escaped text.
			if (s.indexOf(quoteChar) == -1 && s.indexOf(ldsQuote) != 0) {
				if (s.isEmpty() || s.indexOf(' ') >= 0 || s.indexOf('\t') >= 0 || s.indexOf('\n') >= 0
						|| s.indexOf('\r') >= 0) {
					b.append(quoteChar);
					b.append(es);
					b.append(quoteChar);
				} else {
					b.append(es);
				}
			} else { // contains quote char
				ldsTo(b, es);
			}	
		}
	}

	/**
	 * Length-delimited form: the length of es between two ldsQuote characters, then es itself,
	 * e.g. "ab" becomes `2`ab.
	 */
	public void ldsTo(StringBuilder b, String es) {
		int length = es.length();
		b.append(ldsQuote);
		// The length counts characters of the escaped text, so the reader must read
		// exactly this many characters after the closing backquote.
		b.append(length);
		b.append(ldsQuote);
		b.append(es);
	}
	
	/**
	 * Set done to false, but do not set another property
	 * (e.g. quote or escape)
	 */
	protected void reset() {
		done = false;
	}
	
	/**
	 * Returns true if there are no more characters
	 * @return true if there are no more characters
	 */
	protected abstract boolean noMoreChar();
	
	/**
	 * Read and return the next character from the source
	 * @return the next character or any value after the source is closed 
	 * @see #noMoreChar()
	 */
	protected abstract char readChar();
	
	/**
	 * Read and return up to the specified number of characters, 
	 * until noMoreChar() returns true.
	 */
	protected String readString(int n) {
		StringBuilder b = new StringBuilder();
		// The character is appended before the check, so the last available character is kept even
		// if fewer than n remain.
		for (int i = 0; i < n; i++) {
			b.append(readChar());
			if (noMoreChar())
				break;
		}
		return b.toString();
	}
	
	/**
	 * Set another character as quote mark.
	 * Usually "\"" or "'", but it can be anything you want
	 */
	public void setQuote(char q) {
		quoteChar = q;
	}
	
	/**
	 * Get the next character of input string,
	 * set escaped parameter by characters \
	 * @return next character and set the escaped parameter
	 */
	char nextChar() {
		escaped = false;
		// When the input is exhausted a placeholder character is returned; callers must test
		// noMoreChar() or done rather than the character itself.
		if (noMoreChar()) {
			return '*';
		}
		char c = readChar();
		// An escape as the very last character is returned as the escape character itself, with
		// escaped set to true.
		if (c == escChar) {
			escaped = true;
			if (noMoreChar()) {
				return c;
			}
			c = readChar();
			// Only n, r and t are translated; any other escaped character, including the quote and
			// escape characters, is returned literally.
			switch (c) {
				case 'n': return '\n';
				case 'r': return '\r';
				case 't': return '\t';
			}
		}
		return c;
	}

	/**
	 * Return null and reset the word buffer
	 */
	String nullFinalWord() {
		return finalWord(null);
	}

	/**
	 * Return "" and reset the word buffer
	 */
	String emptyFinalWord() {
		return finalWord("");
	}

	/**
	 * Return the given value and reset the word buffer
	 */
	String finalWord(String with) {
		noMoreChar();
		word.setLength(0);		
		return with;
	}

	/**
	 * Return the word buffer and reset the word buffer
	 */
	String finalWord() {
		noMoreChar();
		String got = word.toString();
		word.setLength(0);
		return got;
	}

	/**
	 * Process a local delimited string
	 * @return the next word from the input or null if the local delimited
	 *     string does not contain another word
	 */
	String nextLdsWord() {
		if (noMoreChar()) {
			return nullFinalWord();
		}
		char c = readChar();
		if (noMoreChar()) {
			if (c == ldsQuote)
				return nullFinalWord();
			else
				return emptyFinalWord();
		}
		// A leading digit starts a length prefix; digits are collected up to the next local
		// delimiter quote.
		if (Character.isDigit(c)) {
			word.setLength(0);
			do {
				word.append(c);
				c = readChar();
				if (noMoreChar()) {
					return emptyFinalWord();
				}
			} while (c != ldsQuote);
			try {
				int n = Integer.valueOf(word.toString());
				// A zero or unparsable length yields an empty word, not null.
				if (n == 0) { 
					return emptyFinalWord();
				} else {
					return finalWord(readString(n));
				}
			} catch (NumberFormatException nfe) {
				return emptyFinalWord();
			}
		} else if (c == ldsQuote) {
			return nullFinalWord();
		}
		// Any other first character becomes the terminator, so `|a b| reads as the word "a b".
		char term = c;
		word.setLength(0);
		do {
			c = nextChar();
			if (c == term) {
				return finalWord();
			}
			word.append(c);
			if (noMoreChar()) {
				return finalWord();
			}
		} while (true);
	}
	
	/**
	 * Return true if the last result of nextWord() 
	 * was the final word in the text line.
	 * @return true if the last call of nextWord() returned and
	 *     this was the end of the text line.
	 */
	public boolean lastWord() {
		return done;
	}
	
	/**
	 * Break text to words.
	 * @return the next word or null if there are not more words.
	 *     The returned value might be "".
	 */
	public String nextWord() {
		if (done)
			return null;
		// quote-begin or first character of the word
		boolean inword = false;
		// quote end 
		// quote character may be anything, even a space or a word character
		// inwork && inquote may be both true
		boolean inquote = false;
		word.setLength(0);
		for (;;) {
			char c = nextChar();
			// The loop only ends at the end of input once an implementation of noMoreChar() sets
			// done.
			if (done) {
				break;
			}
			if (c == ldsQuote) {
				// Inside a word the local delimiter quote is a literal character.
				if (inquote || inword) {
					word.append(c);
				} else
				if (escaped) {
					word.append(c);
				} else {
					return nextLdsWord();
				}
			} else if (c == quoteChar) {
				if (!inquote) {
					// A quote character inside a word is kept as a literal character, so it does
					// not start a quoted section.
					if (inword) {
						word.append(c);
					} else {
						inquote = true;
						inword = true;
					}
				} else { // inquote
					if (escaped) {
						word.append(c);
					} else {
						// closing quote ends the word
						inquote = false;
						// The closing quote ends the word even if non-space characters follow it
						// directly.
						break;
					}
				}
			} else if (Character.isWhitespace(c)) {
				if (inquote) {
					word.append(c);
				} else if (inword) {
					break;
				}
			} else { // is not white
				if (inword) {
					word.append(c);
				} else {
					inword = true;
					word.append(c);
				}
			}
		}
		return finalWord();
	}

} // class AbstractWordParser
