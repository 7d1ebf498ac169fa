/*
 * Keeps recent input lines for recall. back and forward move a cursor between the oldest and
 * newest entry, and enter resets the cursor past the newest.
 */
package hu.solmelia.base.shell;

import java.util.ArrayList;
import java.util.List;

public class LinesHistory {
    public int limit = 10;
    List<String> lines = new ArrayList<>();
    private int cursor;

    public synchronized void enter(String line) {
        if (line.trim().isEmpty()) {
            return;
        }
        // Re-entering the line just recalled moves it to the end instead of storing it twice.
        if (cursor < lines.size()) {
            String was = lines.get(cursor);
            if (was.equals(line)) {
                lines.remove(was);
            }
        }
        // The trim happens before the add, so the list can reach limit + 1 entries: at 11 one is
        // dropped, then the new line makes 11 again.
        if (lines.size() > limit) {
            lines.remove(0);
        }
        lines.add(line);
        cursor = lines.size();
    }

    public synchronized String back() {
        if (lines.size() == 0) {
            return "";
        }
        // Stops at the oldest entry and keeps returning it.
        if (cursor > 0) {
            --cursor;
        }
        return lines.get(cursor);
    }

    public synchronized String forward() {
        // With fewer than two lines, or the cursor past the newest line, there is nothing to move
        // forward to.
        if (lines.size() < 2 || cursor >= lines.size()) {
            return "";
        }
        if (cursor < lines.size() - 1) {
            ++cursor;
        }
        return lines.get(cursor);
    }
}
