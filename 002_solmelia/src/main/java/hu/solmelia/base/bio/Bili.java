/*
 * Keeps a word dictionary for Bili streams and builds readers, writers and lists for them. Words
 * get dense indices in order of insertion; lookups by word or index count hits in each word's
 * score. Lists made here carry the local value, and the din and dic shell commands fill or print
 * the dictionary.
 */
package hu.solmelia.base.bio;

import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.brace.ReadWriteList;
import hu.solmelia.base.brace.RootBraceList;
import hu.solmelia.base.brace.WriteList;
import hu.solmelia.base.shell.Job;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bili mentés és visszaállítás szótárral.
 */
public class Bili {

    public static String MIME = "application/bili";

    /**
     * Az olvasáskor és íráskor létrehozott listák local értéke.
     */
    public Object local;

    private List<Word> wordList = new ArrayList<>();
    private Map<String, Word> wordMap = new HashMap<>();

    class Word {
	int index;
	String word;
	/**
	 * Counts lookups through getIndex and getWord; adding a word does not change it.
	 */
	int score;

	Word(int i, String w) {
	    index = i;
	    word = w;
	}
    }

    /**
     * Ha van, nem adja hozzá azt.
     */
    public int addWord(String word) {
	Word w = new Word(0, word);
	// A new word gets the next free index, so indices stay 0 to n-1 and match wordList positions;
	// a duplicate returns its first index.
	Word was = wordMap.putIfAbsent(word, w);
	if (was == null) {
	    w.index = wordList.size();
	    wordList.add(w);
	} else return was.index;
	return w.index;
    }

    public WriteList getWriteList(Object o) {
	// The argument is not used; every call returns a fresh root list carrying the current local.
	RootBraceList root = new RootBraceList();
	root.local = local;
	return root;
    }

    public byte[] getBytes(ReadList ls) throws Exception {
	ByteArrayOutputStream bo = new ByteArrayOutputStream();
	BiliWriter w = getWriter(bo);
	w.write(ls);
	return bo.toByteArray();
    }

    public ReadList getList(byte[] b) throws Exception {
	return getList(new ByteArrayInputStream(b));
    }

    public ReadList getList(InputStream in) throws Exception {
	BiliReader r = getReader(in);
	ReadWriteList l = Bracer.newList(local);
	r.readTo(l);
	return l;
    }

    public BiliWriter getWriter(OutputStream out) {
	return new BiliWriter(out, this);
    }

    public BiliReader getReader(InputStream in) {
	return new BiliReader(in, this);
    }

    public int getIndex(String word) {
	Word w = wordMap.get(word);
	// Unknown words give -1 and change no score.
	if (w == null) return -1;
	w.score++;
	return w.index;
    }

    public String getWord(int index) {
	// An index outside 0 to n-1 throws from the list.
	Word w = wordList.get(index);
	w.score++;
	return w.word;
    }

    public void dinHelp(Job job) {
	job.println("n0 n1\t; add decimal numbers to the dictionary");
    }

    public void dinCommand(Job job) {
	int first = job.args.shiftInt();
	int last = job.args.shiftInt(10);
	// Adds first up to but not including last: "din 3 6" adds "3", "4" and "5"; last defaults to
	// 10, and last at or below first adds nothing.
	int n = last - first;
	int d = first;
	for (int i = 0; i < n; i++)
	    addWord(String.valueOf(d++));
    }

    public void dicHelp(Job job) {
	job.println("word1 word2 . . \t; add words or list dictionary words");
    }

    public void dicCommand(Job job) {
	int n = job.args.size();
	if (n == 0) {
	    // Without arguments, prints each word as "index*score word", e.g. "0*2 foo".
	    StringBuilder b = new StringBuilder();
	    for (Word w:wordList) {
		b.setLength(0);
		b.append(w.index);
		b.append('*');
		b.append(w.score);
		b.append(' ');
		b.append(w.word);
		job.println(b.toString());
	    }
	    return;
	}
	for (int i = 0; i < n; i++)
	    addWord(job.args.shift());
    }

}
