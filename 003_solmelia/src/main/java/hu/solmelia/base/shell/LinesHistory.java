package hu.solmelia.base.shell;

import java.util.ArrayList;
import java.util.List;

/**
 * Savable commander lines history
 */
public class LinesHistory {
  /**
   * Max history element count - 10 by default
   */
  public  int limit = 10;
  List<String> lines = new ArrayList<String>();
  private int cursor;

  /**
   * Adds a line to history
   * @param line a command line
   */
  public synchronized void enter(String line) {
    // When the last browsed entry is entered again, it moves to the end instead of being
    // duplicated.
    if (cursor < lines.size()) {
      String was = lines.get(cursor);
      if (was.equals(line)) {
        lines.remove(was);
      }
    }
    // Trimming happens before adding, so the list can hold limit plus one lines.
    if (lines.size() > limit) {
      lines.remove( 0) ;
    }
    lines.add(line);
    // Puts the cursor past the end, so the next back() returns the newest line.
    cursor = lines.size();
  }

  /**
   * Returns the empty string when history is empty; stops at the oldest line.
   */
  public synchronized String back() {
    if (lines.size() == 0) return "";
    if (cursor > 0) {
      cursor--;
    }
    return lines.get(cursor);
  }

  public synchronized String forward() {
    if (cursor >= lines.size()) return "";
    if (cursor < lines.size() - 1) {
      cursor++;
    }
    return lines.get(cursor);
  }
}
