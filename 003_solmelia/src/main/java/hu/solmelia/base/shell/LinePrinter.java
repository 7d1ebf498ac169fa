package hu.solmelia.base.shell;

/**
 * Interface of a line output device
 */
public interface LinePrinter {
  /**
   * Dummy line-printing implementation which does nothing
   */
  LinePrinter adapter = new LinePrinterAdapter();

  /**
   * Writes a complete line to a some output device
   * @param line - the line to write
   */
  void println(String line);

  /**
   * Empty line
   */
  void println();
  
  /**
   * Writes text without ending the line.
   */
  void print(String line);
}
