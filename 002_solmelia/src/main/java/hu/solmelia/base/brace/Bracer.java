package hu.solmelia.base.brace;

/**
 * <pre>
 * Serialize and deSerialize [ ] supportive list text
 * and text to instance
 *  
 * both values of this class are plain text
 *  
 * getListOf     Object to ReadList
 * toString      Object to bracedList
 * parse         bracedList to Object
 * toNiceString  Object to multiline string
 * </pre>
 * 
 **/
public class Bracer
{
  //auto pool for global use
  private static Bracer main = new Bracer();
  /**
   * returns common and auto class  
   **/
  public static Bracer main()
  {
    // The static methods format and parse through this one instance, so its delimiter fields apply
    // to all of them.
    return main;
  }

  public static ReadWriteList newList(Object local)
  {
    RootBraceList l = new RootBraceList();
    l.local = local;
    return l;
  }

  public static ReadWriteList newList()
  { 
    return new RootBraceList();
  }
  
  /**
   * read Object to {list}
   **/
  public static ReadList getListOf(Object o)
    throws Exception
  {
    
    return getListOf(o, null);
  }
  /**
   * read Object to {list}
   * 
   * @param o instance to list
   * @param local local context stored in the root list
   **/
  public static ReadList getListOf(Object o, Object local)
    throws Exception
  {

    return listOf(o, local);
  }
  
  static BraceList listOf(Object o)
    throws Exception
  {

    return listOf(o, null);
  }
  
  static BraceList listOf(Object o, Object local)
    throws Exception
  {

    RootBraceList list = new RootBraceList();
    list.local = local;
    ListWriter.writeTo(list, o);
    return list;
  }
  
  /**
   * Object to brace list to plain String
   **/
  public static String toString(Object o)
    throws Exception
  {
   
    BraceList list = listOf(o);
    return tinyList(list);
  }
  
  /**
   * exceptionless Object to brace list to plain String
   **/
  public static String toSilentString(Object o)
  { 
    try
    { 
      BraceList list = listOf(o);
      return tinyList(list);
    }
    catch (Exception any)
    {
      // On failure the trace is printed and the class name is returned in place of list text.
      any.printStackTrace();
      return o.getClass().getName();
    }
  }
  
  /**
   * Object to brace list to multi line String
   * 
   * used ReadList or BraceList
   **/
  public static String toNiceString(Object o)
  {
    try
    {
      // A ReadList is printed as it stands instead of being written out as an object.
      if (o instanceof ReadList)
        return niceList((ReadList)o);
        
      BraceList list = listOf(o);
      return niceList(list);
    }
    catch (Exception any)
    {
      any.printStackTrace();
      return o.getClass().getName();
    }
  }

  /**
   * parse plainText into the given object
   **/
  public static void parse(String braced, Object to)
    throws Exception
  {

    ReadList l = getReadList(braced);
    ListReader.read(to, Lists.unlist(l));
  }

  /**
   * parse plainText to a new instance of the class named first in the list
   **/
  public static Object parse(String braced)
    throws Exception
  {

    ReadList l = getReadList(braced);
    // The first element names the class to instantiate.
    return ListReader.classRead(l);
  }

  /**
   * read on/true or int != 0 as true
   **/
  public static boolean getBool(String num)
  {
    // Only lowercase "on" and "true" match. Anything else goes through getInt, so "0x1" and "1K"
    // are true and unparsable text is false.
    if ("on".equals(num) || "true".equals(num))
      return true;

    return getInt(num) != 0;
  }

  /**
   * if(number==null) then fail, if Number then number to float
   * else parse number, use fail on any error
   **/
  public static float getFloat(Object number)
  {

    return getFloat(number, 0.0f);
  }

  public static float getFloat(Object number, float fail)
  {

    if(number==null)
      return fail;
      
    // Number instances convert directly; any other object is parsed from its toString.
    if (number instanceof Number)
      return ((Number)number).floatValue();

    String num = number.toString();
    try
    {
      return Float.valueOf(num).floatValue();
    }
    catch (NumberFormatException e)
    {
      return fail;
    }
  }

  /**
   * if(number==null) then fail, if Number then number to double
   * else parse number, use fail on any error
   **/
  public static double getDouble(Object number)
  {

    return getDouble(number, 0.0);
  }

  public static double getDouble(Object number, double fail)
  {

    if(number==null)
      return fail;
    
    if (number instanceof Number)
      return ((Number)number).doubleValue();

    String num = number.toString();
    try
    {
      return Double.valueOf(num).doubleValue();
    }
    catch (NumberFormatException e)
    {
      return fail;
    }
  }

  /**
   * 
   * If the String begin with 0x use hexadecimal conversion
   * if the String begin with 0b use binary conversion.
   * 
   * number
   * MIN, MAX
   * Hexa<: 0x etc...
   * nK: n * 1024
   **/
  public static long getLong(Object number)
  {

    return getLong(number, 0L);
  }

  public static long getLong(Object number, long fail)
  {

    long ret = fail;

    if (number == null)
      return ret;

    if (number instanceof Number)
      return ((Number)number).longValue();
      
    String num = number.toString();
    int len = num.length();
    if (len == 0)
      return ret;

    try
    {
      // MIN and MAX are matched exactly and case-sensitively.
      if (num.equals("MIN"))
        return Long.MIN_VALUE;

      if (num.equals("MAX"))
        return Long.MAX_VALUE;

      // A prefix needs at least one digit after it. "0x" alone falls through to valueOf, fails and
      // returns fail.
      if (len > 2)
      {
        if (num.startsWith("0x"))
          return Long.parseLong(num.substring(2), 16);

        if (num.startsWith("0b"))
          return Long.parseLong(num.substring(2), 2);
      }

      //last letter modifies number  
      if (len > 1)
      {
        int last = len - 1;
        char lastChar = num.charAt(last);
        String rest = num.substring(0, last);
        switch (lastChar)
        {
        // Only an uppercase K is a multiplier here, so "2K" gives 2048. M is not recognised by
        // getLong, and "2k" returns fail.
        case 'K':
          return Long.parseLong(rest) * 1024;
        }
      }
      ret = Long.valueOf(num).longValue();

    }
    catch (NumberFormatException e)
    {
      ret = fail;
    }

    return ret;
  }

  /**
   * 
   * If the String begin with 0x use hexadecimal conversion
   * if the String begin with 0b use binary conversion.
   * 
   * number
   * MIN, MAX
   * Hexa<: 0x etc...
   * nK: n * 1024
   * nM: n * 1024 * 1024
   **/
  public static int getInt(Object num)
  {

    return getInt(num, 0);
  }

  public static int getInt(Object number, int fail)
  {

    int ret = fail;

    if (number == null)
      return ret;

    if (number instanceof Number)
      return ((Number)number).intValue();

    String num = number.toString();
    int len = num.length();
    if (len == 0)
      return ret;

    try
    {
      if (num.equals("MIN"))
        return Integer.MIN_VALUE;

      if (num.equals("MAX"))
        return Integer.MAX_VALUE;

      if (len > 2)
      {
        if (num.startsWith("0x"))
          return Integer.parseInt(num.substring(2), 16);

        if (num.startsWith("0b"))
          return Integer.parseInt(num.substring(2), 2);
      }

      //last letter modifies number  
      if (len > 1)
      {
        int last = len - 1;
        char lastChar = num.charAt(last);
        String rest = num.substring(0, last);
        switch (lastChar)
        {
        // "3M" gives 3145728. The product is int arithmetic and wraps without error past
        // Integer.MAX_VALUE.
        case 'M':
          return Integer.parseInt(rest) * 1024 * 1024;
        case 'K':
          return Integer.parseInt(rest) * 1024;
        }
      }
      ret = Integer.valueOf(num).intValue();

    }
    catch (NumberFormatException e)
    {
      ret = fail;
    }

    return ret;
  }

  /**
   * brace list to indented multi line String
   **/
  public static String niceList(ReadList list)
  {

    StringBuilder b = new StringBuilder();
    main.indentTo(b, list, 0);
    return b.toString();
  }

  /**
   * brace list to String without line separator
   **/
  public static String tinyList(ReadList list)
  {

    StringBuilder b = new StringBuilder();
    main.appendTo(b, list);
    return b.toString();
  }

  /**
   * parse braced text to a ReadList
   **/
  public static ReadList getReadList(String bracedList)
    throws ParserException
  {
    BraceList list = new RootBraceList();
    main.parseTo(list, bracedList);
    return list;
  }

  //all instance method change if ever this value
  char listOpenChar = '[';
  char listCloseChar = ']';

  char ldsQuote = '`'; //long distance string mark
  char quoteChar = '"'; //word is pure after quote

  String emptyStringQuote = "`0`";
  String nullQuote = "`` ";

  /**
   * Parse braced text: words, quoted words and long distance strings
   * are added to the list, braced parts are added as sublists
   * 
   * @param list receives the parsed elements
   * @param line braced text
   **/
  void parseTo(WriteList list, String line)
    throws ParserException
  {
    // Null or empty text adds nothing to the list.
    if (line == null)
      return;
    int len = line.length();
    if (len == 0)
      return;

    boolean inword = false;
    boolean inquote = false;
    boolean inbrace = false;

    int braceCount = 0;

    int from = 0;

    int i;
    for (i = 0; i < len; i++)
    {
      char c = line.charAt(i);
      if (inquote)
      {
        if (c == quoteChar) //end quote
        {
          inquote = false;
          if (!inbrace) //end - not in brace -> create word fragment
          {
            list.add(line.substring(from, i));
            inword = false;
          }
        }
        continue; // not looking others if quoted
      }

      if (c == listOpenChar)
      {
        // An open bracket ends a word without any whitespace, so "a[b]" gives a and then [b].
        if (inword)
        {
          if (!inbrace)
          {
            list.add(line.substring(from, i));
          }
          inquote = false;
          inword = false;
        }

        inbrace = true;

        // from marks the first character inside the outermost bracket; nested opens only raise the
        // depth.
        if (braceCount == 0)
          from = i + 1;

        braceCount++;
        continue;
      }
      if (c == listCloseChar)
      {
        // A close without an open fails here; an open without a close fails after the loop.
        if (inbrace == false)
          throw new ParserException("missing " + listOpenChar);

        // Only closing the outermost bracket creates a sublist. Its inner text, from just after
        // the matching open, is parsed recursively, so each call handles one nesting level.
        if (braceCount == 1)
        {
          WriteList branch = list.newList();
          parseTo(branch, line.substring(from, i));
          list.add(branch);
          inbrace = false;
          inword = false;
          braceCount = 0;
        }
        else
          braceCount--;

        continue;
      }

      if (c == quoteChar) //begin quote, a quote inside a word is part of it
      {
        // Inside a word a quote is an ordinary character, so a"b stays one word. There is no
        // escape: a quoted word ends at the next quote.
        if (!inword)
        {
          inquote = true;
          inword = false;
          // Within a bracket the quote only keeps bracket characters from counting. The text is
          // left for the recursive parse.
          if (!inbrace)
            from = i + 1;
        }
        continue;
      }

      //inside brace only skip long distance strings
      if (inbrace)
      {
        // Length-prefixed strings are stepped over so that brackets inside them don't change the
        // depth. The bracketed text itself is parsed again by the recursive call.
        if (!inword && c == ldsQuote)
        {
          NextWord lds = getNextLDS(line, i);
          i = lds.next;
        }
        continue;
      }

      //ignore white space
      if (Character.isWhitespace(c))
      {
        if (inword)
        {
          if (!inbrace)
            list.add(line.substring(from, i));

          inquote = false;
          inword = false;
        }
        continue;
      }

      if (!inword)
      {
        // At the start of a word a mark introduces a long distance string. It is added as one
        // element, even when it is empty or null.
        if (c == ldsQuote)
        {
          NextWord lds = getNextLDS(line, i);
          list.add(lds.word);
          i = lds.next;
          continue;
        }

        inword = true;
        from = i;
        continue;
      }
    }

    //missing close brace
    if (inbrace)
    {
      throw new ParserException("missing " + listCloseChar + "\nline(" + line.length() + "):\n" + line);
    }

    // An unterminated quote takes the rest of the line as its word instead of failing.
    if (inquote) //unterminated quote -> rest of line
    {
      list.add(line.substring(from, i));
    }
    else if (inword) //opaq text
    {
      list.add(line.substring(from, i));
    }
  }

  static String whiteFilter(String from)
  {

    return main.whiteFilter(from, 0, from.length());
  }

  /**
   * return index of the first white space after from,
   * or line length if there is none
   **/
  static int skipToWhitespace(String line, int from)
  {
    int len = line.length();
    // The character at from is never tested. The result is at least from + 1 and at most the line
    // length.
    while (++from < len)
    {
      if (Character.isWhitespace(line.charAt(from)))
        break;
    }
    return from;
  }

  /**
   * if word==null true
   **/
  static boolean whiteSpaced(String word)
  {
    if (word == null)
      return true;

    int n = word.length();
    for (int i = 0; i < n; i++)
    {
      if (Character.isWhitespace(word.charAt(i)))
        return true;
    }
    return false;
  }

  /**
   * if word==null false
   **/
  static boolean opaq(String word)
  {
    if (word == null)
      return false;

    int n = word.length();
    for (int i = 0; i < n; i++)
    {
      if (!Character.isWhitespace(word.charAt(i)))
        return true;
    }
    return false;
  }

  String whiteFilter(String from, int start, int end)
  {
    StringBuilder b = new StringBuilder();

    boolean inquote = false;
    // prev starts true, so leading whitespace is dropped. Runs of whitespace collapse to one space
    // and quoted text is kept verbatim: "  a   b" becomes "a b".
    boolean prev = true;
    for (int i = start; i < end; i++)
    {
      char c = from.charAt(i);
      if (inquote)
      {
        if (c == quoteChar)
          inquote = false;

        b.append(c);
        prev = false;
        continue;
      }
      if (c == quoteChar)
      {
        inquote = true;
        b.append(c);
        continue;
      }

      if (Character.isWhitespace(c))
      {
        if (!prev)
        {
          b.append(' ');
          prev = true;
        }
        continue;
      }
      b.append(c);
      prev = false;
    }
    return b.toString();
  }

  String getQuoted(Object atom)
  {
    if (atom == null)
      return nullQuote;

    String word = atom.toString();
    int len = word.length();

    // Empty and null need distinct forms: empty is "`0`" and null is "`` ".
    if (len == 0)
      return emptyStringQuote;

    // Text the parser would split or misread, or text longer than 100 characters, is written
    // length-prefixed. For example, "a b" becomes "`3`a b".
    if (len > 100 || word.indexOf(quoteChar) != -1 || word.indexOf(listOpenChar) != -1 || word.indexOf(listCloseChar) != -1
        || word.indexOf(ldsQuote) != -1 || whiteSpaced(word))
    {
      StringBuilder b = new StringBuilder();
      appendLDSQuoted(word, b);
      word = b.toString();
    }
    return word;
  }

  void appendNiceQuotedTo(StringBuilder to, Object atom)
  {
    if (atom instanceof NiceAppender)
    {
      StringBuilder word = new StringBuilder();
      ((NiceAppender)atom).appendNiceTo(word);
      to.append(getQuoted(word));
    }
    else
    {
      appendQuotedTo(to, atom);
    }
  }

  void appendQuotedTo(StringBuilder to, Object atom)
  {
    if (atom instanceof Appender)
    {
      StringBuilder word = new StringBuilder();
      ((Appender)atom).appendTo(word);
      to.append(getQuoted(word));
    }
    else
      to.append(getQuoted(atom));
  }

  /**
   * append list and its sublists in one line
   **/
  void appendTo(StringBuilder to, ReadList list)
  {
    if (list == null)
    {
      to.append(nullQuote);
      return;
    }

    to.append(listOpenChar);

    int n = list.size();
    for (int i = 0; i < n; i++)
    {
      Object atom = list.get(i);
      if (atom instanceof ReadList)
      {
        appendTo(to, (ReadList)atom);
      }
      else
      {
        // Atoms are separated by one space. Sublists need none because their brackets delimit
        // them: [a [b] c] prints as [a[b] c].
        if (i > 0)
          to.append(' ');

        appendQuotedTo(to, atom);
      }

    }
    to.append(listCloseChar);
  }

  /*
  append list indented by level: flat lists stay in one line,
  others put each element in its own line
  */
  void indentTo(StringBuilder to, ReadList list, int level)
  {
    if (level > 0)
      repTo(to, level * 2);

    if (list == null)
    {
      to.append(nullQuote);
      return;
    }

    to.append(listOpenChar);

    if (Lists.flat(list))
    {
      int n = list.size();
      for (int i = 0; i < n; i++)
      {
        Object atom = list.get(i);

        if (atom instanceof ReadList)
        {
          ReadList l = (ReadList)atom;
          if (l.size() == 0)
          {
            to.append(listOpenChar);
            to.append(listCloseChar);
          }
          else
            indentTo(to, l, level);
        }
        else
        {
          appendNiceQuotedTo(to, atom);
        }
        if (i + 1 < n)
          to.append(' ');
      }
    }
    else // complex
    {
      level++;
      int n = list.size();
      for (int i = 0; i < n; i++)
      {
        Object atom = list.get(i);

        boolean isList = atom instanceof ReadList;

        if (isList)
        {
          // A newline is added before a list only when it is the first element; later lists follow
          // the newline written after each element. Non-list atoms get no indent.
          if (i == 0)
            to.append('\n');

          indentTo(to, (ReadList)atom, level);
        }
        else
        {
          appendNiceQuotedTo(to, atom);
        }
        to.append('\n');
      }

      level--;
      // The closing bracket is indented to the list's own level, two spaces per level.
      repTo(to, level * 2);

    }

    to.append(listCloseChar);
  }

  /**
   * long distance string, complete
   * `10`0123456789
   * 
   **/
  void appendLDSQuoted(String src, StringBuilder lds)
  {
    if (src == null)
    {
      lds.append(nullQuote);
      return; // "`` "
    }

    lds.append(ldsQuote);
    lds.append(String.valueOf(src.length()));
    lds.append(ldsQuote);
    lds.append(src);
  }

  /**
   * Simple string any length & `LDS
   * look next word
   * @param line source
   * @param from line cursor
   * @throws ParserException missing `2`10 or `2`12345678`
   **/
  NextWord getNextLDS(String line, int from)
    throws ParserException
  {
    int n0 = from + 1;
    if (n0 == line.length())
      throw new ParserException("not found LDS close " + ldsQuote);
    char c = line.charAt(n0);

    if (c == ldsQuote)
      return new NextWord(n0 + 1); // null word
    if (Character.isDigit(c)) // number `1 , `2... 
    {
      // The length digits run to the next mark. "`0`" gives an empty word with the cursor on that
      // mark; "`10`0123456789" gives ten characters whatever they contain.
      int n1 = line.indexOf(ldsQuote, n0);
      if (n1 == -1)
        throw new ParserException("not found LDS close " + ldsQuote);

      int ends = n1 + 1;
      String lenControl = line.substring(n0, n1);
      try
      {
        int len = Integer.valueOf(lenControl).intValue();
        // The declared length must fit inside the line. The content may hold brackets, quotes and
        // marks, which is what lets getQuoted write any text.
        if (ends + len > line.length())
          throw new ParserException("LDS shorter than " + lenControl);
        // The cursor lands on the last content character, because the caller's loop adds one. For
        // "`3`abc" at 0, the length ends at 2, the word is "abc" (3 to 6) and next is 5.
        return new NextWord(n1 + len, line.substring(ends, ends + len));
      }
      catch (NumberFormatException ex)
      {
        throw new ParserException("LDS length NaN:" + lenControl);
      }
    }
    else //other char: word up to the next same char
    {
      // Any other character after the mark delimits the word. "`'abc'" yields abc, with the cursor
      // on the closing quote.
      int ends = n0 + 1;
      int termAt = line.indexOf(c, ends);
      if (termAt == -1)
        throw new ParserException("not found LDS termination:" + c);

      return new NextWord(termAt, line.substring(ends, termAt));
    }
  }

  //--- inner

  /**
   * parsed word and next cursor position
   **/
  static private class NextWord
  {
    String word; //new content
    int next; //next cursor position

    public String toString()
    {
      return "'" + word + "'" + next;
    }

    NextWord(int nextCharAt)
    {
      next = nextCharAt;
    }

    NextWord(int nextCharAt, String foundWord)
    {
      this(nextCharAt);
      word = foundWord;
    }
  }

  //--- interface

  /**
   * helper interface
   **/
  public interface Aware
  {
    /**
     * called before writing to list
     **/
    void beforeWriteList();

    /**
     * called after reading from list
     **/
    void afterReadList();
  }

  /**
   * helper interface
   * class writes and reads its own list
   **/
  public interface Able
  {
    /**
     * class to list
     **/
    void braceWrite(WriteList list)
      throws Exception;

    /**
     * read list to class
     **/
    void braceRead(ReadList list)
      throws Exception;
  }

  /**
   * appends the text form of an atom, used in one line output
   **/
  public interface Appender

  {

    public void appendTo(StringBuilder to);
  }

  /**
   * appends the text form of an atom, used by toNiceString
   * @see Appender
   *
   **/
  public interface NiceAppender
  {

    public void appendNiceTo(StringBuilder to);
  }

  public class ParserException
    extends Exception
  {

    public ParserException(String mes)
    {
      super(mes);
    }
  }

  static void repTo(StringBuilder to, int n)
  {
    repTo(to, n, ' ');
  }

  static void repTo(StringBuilder to, int n, char filler)
  {
    for (int i = 0; i < n; i++)
      to.append(filler);
  }
}
