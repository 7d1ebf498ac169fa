/*
 * Static string helpers for the shell: repeated characters, point and stack-trace text,
 * printf-style number formatting and pulling the integers out of a line.
 */
package hu.solmelia.base.shell;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Small text helpers.
 */
public class Text {

    /**
     * Gives n copies of c; a zero or negative n gives the empty text.
     */
    public static String rep(int n, char c) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++)
            b.append(c);
        return b.toString();
    }

    public static String pair(Point p) {
        return p.x + "," + p.y;
    }

    public static String getStackTrace(Throwable t) {
        return Job.getStackTrace(t);
    }

    /**
     * Formats n with a java.util.Formatter conversion written without its %, e.g. "02X".
     */
    public static String format(String conversion, int n) {
        // For example, format("02X", 10) builds "%02X" and returns 0A.
        return String.format("%" + conversion, n);
    }

    /**
     * The integers of a line, signed ones included; null when the line has none.
     */
    public static int[] getNumbers(String line) {
        // For example, "x -12 y 7" gives {-12, 7}: a minus counts only when a digit follows it,
        // and each digit run is parsed whole, so a run too long for int makes Integer.valueOf
        // throw.
        List<Integer> found = new ArrayList<>();
        int n = line.length();
        for (int i = 0; i < n; i++) {
            int start = i;
            if (line.charAt(i) == '-' && i + 1 < n && Character.isDigit(line.charAt(i + 1)))
                i++;
            if (!Character.isDigit(line.charAt(i)))
                continue;
            while (i < n && Character.isDigit(line.charAt(i)))
                i++;
            found.add(Integer.valueOf(line.substring(start, i)));
        }
        if (found.isEmpty())
            return null;
        int[] numbers = new int[found.size()];
        for (int i = 0; i < numbers.length; i++)
            numbers[i] = found.get(i);
        return numbers;
    }
}
