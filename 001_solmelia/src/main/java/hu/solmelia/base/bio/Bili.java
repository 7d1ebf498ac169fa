/*
 * Keeps a word dictionary shared by the BiliWriter and BiliReader made from it, so a string found
 * in it is written as its index and read back from that same index. Words get indices in the order
 * they are first added; wordMap finds a word by text and wordList by index, and every getIndex or
 * getWord hit raises that word's score. getBytes and getList run a writer or reader over in-memory
 * streams, so the reading Bili must hold the same words in the same order as the writing one.
 * dinCommand and dicCommand are shell commands that extend or list the dictionary.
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
 * Binary List Format.
 *
 * Binary format with words from a given dictionary.
 *
 * Words found in the dictionary are written as their index
 * instead of their text. The read and write functions use the same dictionary.
 *
 * The words are incrementally added to the dictionary of the bili,
 * and each lookup raises the score of the word.
 */
public class Bili {

    public static String MIME = "application/bili";

    /**
     * Given to the root list made by getWriteList and to Bracer.newList when a list is read.
     */
    public Object local;

    private List<Word> wordList = new ArrayList<>();
    private Map<String, Word> wordMap = new HashMap<>();

    /**
     * index is the word's position in wordList; score counts its lookups.
     */
    class Word {
        int index;
        String word;
        int score;

        Word(int i, String w) {
            index = i;
            word = w;
        }
    }

    /**
     * putIfAbsent keeps the first Word for a repeated text, so a duplicate neither changes its
     * index nor grows wordList.
     */
    public void addWords(String ... words) {
        for (String word : words) {
            Word w = new Word(0, word);
            Word was = wordMap.putIfAbsent(word, w);
            if (was == null) {
                w.index = wordList.size();
                wordList.add(w);
            }
        }
    }

    public int addWord(String word) {
        Word w = new Word(0, word);
        Word was = wordMap.putIfAbsent(word, w);
        if (was == null) {
            // A new word takes the next free position, e.g. the fourth distinct word gets index 3.
            w.index = wordList.size();
            wordList.add(w);
        }
        // A duplicate returns the index it already had.
        return was == null ? w.index : was.index;
    }

    public WriteList getWriteList() {
        RootBraceList root = new RootBraceList();
        root.local = local;
        return root;
    }

    public byte[] getBytes(ReadList ls) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        BiliWriter w = getWriter(bo);
        w.write(ls);
        return  bo.toByteArray();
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

    /**
     * Support BiliWriter functionality.
     *
     * @param word to re-translate to number
     * @return the index
     */
    public int getIndex(String word) {
        Word w = wordMap.get(word);
        // -1 tells BiliWriter to write the text itself as UTF-8.
        if (w == null)
            return -1;
        w.score++;
        return w.index;
    }

    /**
     * Support BiliReader functionality.
     *
     * @param index points into the dictionary
     * @return the word
     */
    public String getWord(int index) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException, which BiliReader turns
        // into an IOException.
        Word w = wordList.get(index);
        w.score++;
        return w.word;
    }

    public void dinHelp(Job job) {
        job.println("n0 n1\t; add decimal numbers to the dictionary");
    }


    public void dinCommand(Job job) {
        int first = job.args.shiftInt(),
                last = job.args.shiftInt(10),
                n = last - first;
        int next = first;
        // Adds the decimal strings first through last-1, e.g. 5 and 8 add "5", "6" and "7"; when
        // last is not above first, nothing is added.
        for (int i = 0; i < n; i++) {
            addWord(String.valueOf(next++));
        }
    }

    public void dicHelp(Job job) {
        job.println("word1 word2 . . \t; add words or list dictionary words");
    }

    public void dicCommand(Job job) {
        int n = job.args.size();
        if (n == 0) {
            StringBuilder b = new StringBuilder();
            // Each line reads "index*score word", e.g. "3*2 foo".
            for (Word w : wordList) {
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
        // Arguments are added in order; ones already present keep their index.
        for (int i = 0; i < n; i++) {
            addWord(job.args.shift());
        }
    }

}
