package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.LinePrinter;
import hu.solmelia.base.shell.LinesHistory;
import hu.solmelia.base.shell.TeeLinePrinter;
import hu.solmelia.base.shell.TraceLine;
import hu.solmelia.base.shell.WriterLinePrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommanderFrame extends JFrame
  implements ActionListener, ChangeListener {

  public SwingRunner jobs;

  public static interface MadeNotifier {
    void swingMade();
  }

  public static class FontSettings {
    public int size = 10;
    public String mono = "Monospaced";
    public int monostyle = Font.PLAIN;
    public String bar = "Dialog";
    public int barstyle = Font.PLAIN;
    public int barsize = 12;
    public int barys = 18;
    Font getOutFont() {
      return new Font(mono, monostyle, size);
    }
    Font getInFont() { return getOutFont(); }
    Font getBarFont() {
      return new Font(bar, barstyle, barsize);
    }
    /**
     * Style fields are not compared, so a changed style alone still counts as default.
     */
    boolean isDefault() {
      return "Monospaced".equals(mono) && "Dialog".equals(bar)
              && barys == 18 && barsize == 12 && size == 10;
    }

    /** Larger sizes for high resolution displays */
    public void setHd() {
      barys = 30;
      barsize = 20;
      size = barsize;
    }
  }
  /**
   * The shell commander who drive jobs delivered from the command line or
   * by the developed swing application. You can put this members to
   * adjust his behavior.
   */
  public Commander jobShell  = new Commander();
  /**
   * You can set this, to create the app window shown when the
   * {@link #make() } called.
   */
  public boolean shown;
  /** Default location, publishable before the swing event queue started */
  public Point at = new Point(200, 100);
  /** Default size, publishable before the swing event queue started */
  public Dimension size = new Dimension();
  /** Default position of the println and command lines, publishable from
   * outside of the swing event queue
   */
  public int divider;
  /**
   * Fonts for active parts can be set here if it is necessary. Settings
   * redirected to commands and can be stored.
   */
  public FontSettings fonts = new FontSettings();

  LinesHistory history = new LinesHistory();
  /**
   * You can disable some critical components by this flag.
   */
  public boolean trusted = true;
  /** You have to update the shell job caption here for every job called. */
  public TraceLine bar = TraceLine.adapter;
  /**
   * This will output println and print into the swing text area.
   */
  public LinePrinter out = new GuiLinePrinter();
  StatusBar barTab;
  /**
   * We save last input here.
   */
  String lastLine = ".help";
  /** Here we collect printed lines until the output area is created.
   */
  StringBuffer bootLines = new StringBuffer();
  /**
   * You can supply your own center panel. It will went into
   * a SplitPane where the bottom part is prepared.
   * You can set your center components with the {@link #setCenter(java.awt.Component) }
   */
  JSplitPane splitPane;
  JPanel sideButtons;
  JButton clearButton;
  JTextField commandLine;
  JTextArea lineOut;
  NewLineRunner newLiner = new NewLineRunner();
  Component center;
  Shower shower = new Shower();
  private boolean made;
  /** When screen is wider than 2000 pixels. */
  public boolean hd;

  // UI elements of controls
  Map<String, CaptionCommand> byCommand = new HashMap<String, CaptionCommand>();
  /** Spinners registered as event sources with their commands. */
  Map<Object, CaptionCommand> byActionSource = new HashMap<Object, CaptionCommand>();
  // ui component placement order
  LinkedList<CaptionCommand> uiCommandsOrder = new LinkedList<CaptionCommand>();


  public Set<String> getSideCommands() { return byCommand.keySet(); }

  /**
   * Abstract Button or Text line added to the Swing which can uses the
   * shell command function.
   * This is the base which handles the alignment of the things.
   */
  abstract static class CaptionCommand {
    String command;
    /** Text of the label, button or menu item, or the label before a spinner.
     */
    String caption;

    CaptionCommand(String cmd, String cap) {
      command = cmd;
      caption = cap;
    }
    boolean onSide() { return true; }
  } // Caption container abstraction

  /** Item in a menu of the menu bar */
  static class MenuCommand extends CaptionCommand {
    String menu;
    MenuCommand(String mnu, String cap, String cmd) {
      super(cmd, cap);
      menu = mnu;
    }
    boolean onSide() { return false; }
  }
  /** Just a label aligned to the side bar */
  static class LabelCommand extends CaptionCommand {
    LabelCommand(String cap) {
      super(null, cap);
    }
  }
  static class ButtonCommand extends CaptionCommand {
    JButton ui;
    ButtonCommand(String cmd, String cap) {
      super(cmd, cap);
    }
  } // caption button
  static class CheckCommand extends CaptionCommand {
    JCheckBox ui;
    CheckCommand(String cmd, String cap) {
      super(cmd, cap);
    }
  } // caption check box
  static class SpinnerCommand extends CaptionCommand {
    JSpinner ui;
    int min = 0, max = 100, step = 1;
    SpinnerCommand(String cmd, String cap) {
      super(cmd, cap);
    }
    SpinnerCommand(String cmd, String cap, int min, int max) {
      super(cmd, cap);
      this.min = min;
      this.max = max;
    }
  } // Spinner container

  public void atCommand(Job j) {
    at.x = j.args.shiftInt();
    at.y = j.args.shiftInt();
  }

  public void sizeCommand(Job j) {
    size.width = j.args.shiftInt();
    size.height = j.args.shiftInt();
  }

  /**
   * Writes shell commands that restore the current location, size, divider and, when not at their
   * defaults, the fonts; location and size are first read back from the live window.
   */
  public void appendInitCommands(
          String prefix,
          StringBuilder b
  )
  throws Exception {
    at = getLocation();
    size = getSize();
    b.append("\n. ").append(prefix).append(" at ")
          .append(at.x).append(' ').append(at.y);
    b.append("\n. ").append(prefix).append(" size ")
          .append(size.width).append(' ').append(size.height);
    if (splitPane!=null) {
      b.append("\n= ").append(prefix).append(".divider ").append(splitPane.getDividerLocation());
    }
    // Font commands are written only when some font setting differs from the defaults.
    if (fonts.isDefault()) return;
    b.append("\n# Font settings\n");
    jobShell.appendFieldCommands(prefix + ".fonts", fonts, b);
  }

  public String closeCommand = ". frame.shell show 0";

  public CommanderFrame() {
    this("Commands");
  }

  public CommanderFrame(String title) {
    super(title);
    jobs = new SwingRunner(jobShell);
  }

  /**
   * Pushes a shell field's current value into its check box or spinner; does nothing if the
   * control has not been built yet.
   */
  public void setValue(String name) {
    Object value = jobShell.getFieldValue(name);
    if (value == null) {
      out.println("not found field " + name);
      return;
    }
    CaptionCommand c = byCommand.get(name);
    if (c == null) {
      out.println("not found ui field " + name);
      return; 
    }
    if (c instanceof CheckCommand) {
      CheckCommand cc = (CheckCommand) c;
      if (cc.ui == null) return;
      cc.ui.setSelected(Args.getBool(value));
    } else
    if (c instanceof SpinnerCommand) {
      SpinnerCommand cc = (SpinnerCommand) c;
      if (cc.ui == null) return;
      cc.ui.setValue(Args.getInt(value));
    }
  }

  public void addMenu(String menu, String caption, String command) {
    addUiCommand(new MenuCommand(menu, caption, command));
  }

  public void addLabel(String caption) {
    addUiCommand(new LabelCommand(caption));
  }

  public void addSpinner(
          String command, String caption, int min, int max) {
    addUiCommand(new SpinnerCommand(command, caption, min, max));
  }

  public void addCheck(String command, String caption) {
    addUiCommand(new CheckCommand(command, caption));
  }

  public void addCommandButton(String command, String caption) {
    addUiCommand(new ButtonCommand(command, caption));
  }
  /**
   * Registers the control by its command, if it has one, and keeps
   * the placement order.
   * @param cb the control description to add
   */
  void addUiCommand(CaptionCommand cb) {
    if (Args.notEmpty(cb.command)) {
      byCommand.put(cb.command, cb);
    }
    uiCommandsOrder.add(cb);
  }
  
  public void showBellow(final Component frame) {
    // give the placement task only to the swing event queue
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
       Rectangle r = frame.getBounds();
       CommanderFrame.this.setLocation(r.x, r.y + r.height);
       CommanderFrame.this.setVisible(true);
      }
    });
  }

  public void swingBySide(Component dialog) {
    Rectangle r = getBounds();
    dialog.setLocation(r.x + r.width + 10, r.y);
  }

  public void bySide(final Component dialog) {
    // give the placement task only to the swing event queue
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        swingBySide(dialog);
      }
    });
  }

  class KeyRoller extends KeyAdapter {
    @Override
    public void keyPressed(KeyEvent ev) {
      int code = ev.getKeyCode();
      // Up steps back in the history and Down steps forward, replacing the current text.
      if (code==KeyEvent.VK_UP) {
        commandLine.setText(history.back());
      }
      if (code==KeyEvent.VK_DOWN) {
        commandLine.setText(history.forward());
      }
    }
  }

  public void setCenter(Component c) { center = c; }

  public void make() {
    if (made) return;
    // create the window on the event thread and wait for it
    try {
      SwingUtilities.invokeAndWait(shower);
    } catch (InterruptedException ex) {
      Logger.getLogger(CommanderFrame.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InvocationTargetException ex) {
      Logger.getLogger(CommanderFrame.class.getName()).log(Level.SEVERE, null, ex);
    }
    // Set even if creation failed or was interrupted, so a second make() never builds another
    // window or starts a second job thread.
    made = true;
    // Jobs start only after the window exists, so commands that touch the UI find their
    // components.
    Thread runner = new Thread(jobs, "FrameJobs");
    runner.start();
  }
  public void swingCreate() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // A screen wider than 2000 pixels gets larger fonts, but only when the user has changed no
    // font setting.
    hd = screen.width > 2000;
    if (hd && fonts.isDefault()) {
      fonts.setHd();
    }
    // A missing icon is ignored; the window just keeps the platform icon.
    try {
      Image icon = loadImage("logo.gif");
      setIconImage(icon);
    } catch(Exception ok) { }
    Container content = getContentPane();
    content.setLayout(new BorderLayout());

    // Only commands with a non-empty command string are in byCommand, so a list holding only
    // labels still counts as "no buttons" and gets no side panel or menu bar.
    if (byCommand.isEmpty()) {
      System.out.println("no buttons");
    } else { // At least one button

      JMenuBar mb = null;
      Map<String, JMenu> menus = null;

    sideButtons = new JPanel();
    sideButtons.setLayout(new BoxLayout(sideButtons, BoxLayout.Y_AXIS));

    for (CaptionCommand cc : uiCommandsOrder) {
    JComponent sideLine = null;
    if (cc instanceof LabelCommand) {
      LabelCommand c = (LabelCommand) cc;
      sideLine = new JLabel(c.caption);
    } else
    if (cc instanceof ButtonCommand) {
      ButtonCommand bcc = (ButtonCommand) cc;
      bcc.ui = new JButton(cc.caption);
      bcc.ui.setActionCommand(cc.command);
      bcc.ui.addActionListener(this);
      sideLine = bcc.ui;
    } else
    if (cc instanceof CheckCommand) {
      CheckCommand ccc = (CheckCommand) cc;
      ccc.ui = new JCheckBox(cc.caption);
      ccc.ui.setActionCommand(cc.command);
      ccc.ui.addActionListener(this);
      sideLine = ccc.ui;
    } else
    if (cc instanceof SpinnerCommand) {
      SpinnerCommand sc = (SpinnerCommand) cc;
      sideLine = getIntInputPanel(sc);
    } else
    if (cc instanceof MenuCommand) {
      MenuCommand mc = (MenuCommand) cc;
      if (mb==null) {
        mb = new JMenuBar();
        menus = new HashMap<String, JMenu>();
      }
      JMenu m = menus.get(mc.menu);
      if (m==null) {
        m = new JMenu(mc.menu);
        mb.add(m);
        menus.put(mc.menu, m);
      }
      JMenuItem mi = new JMenuItem(mc.caption);
      mi.setActionCommand(mc.command);
      mi.addActionListener(this);
      m.add(mi);
      // Menu items go into the menu bar only and never onto the side panel.
      continue; // !!! no side line!
    } // menus
    else { // what ui given?
      continue; // no side line object
    }
    if (sideLine==null) continue;
    sideLine.setAlignmentX(Component.LEFT_ALIGNMENT);
    sideButtons.add(sideLine);
    } // for CaptionCommand

    if (mb!=null) setJMenuBar(mb);
    if (sideButtons.getComponents().length > 0) {
      JPanel outer = new JPanel();
      outer.add(sideButtons);
      content.add(outer, BorderLayout.EAST);
    }

    } // uiCommandsOrder not empty

    // Without a center component the output area is the main view and gets 20 rows; with one it
    // gets 5 below the split.
    lineOut = new JTextArea(center==null? 20 : 5, 70);
    lineOut.setFont(fonts.getOutFont());
    lineOut.setEditable(false);

    JScrollPane scrollPane = new JScrollPane(lineOut,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    clearButton = new JButton("Clear");
    clearButton.addActionListener(this);
    commandLine = new JTextField();
    commandLine.setFont(fonts.getInFont());
    commandLine.addActionListener( this );
    commandLine.addKeyListener(new KeyRoller());

    Container commandPane = new JPanel(new BorderLayout());
    commandPane.add(commandLine, BorderLayout.CENTER);
    commandPane.add(clearButton, BorderLayout.EAST);

    barTab = new StatusBar(fonts);
    
    if (center==null) {
      content.add(barTab, BorderLayout.NORTH);
      content.add(scrollPane, BorderLayout.CENTER);
      content.add(commandPane, BorderLayout.SOUTH);
    } else {
      Container topContent = new JPanel(new BorderLayout());
      topContent.add(barTab, BorderLayout.NORTH);
      topContent.add(center, BorderLayout.CENTER);

      Container lines = new JPanel(new BorderLayout());
      lines.add(scrollPane, BorderLayout.CENTER);
      lines.add(commandPane, BorderLayout.SOUTH);
      
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
              topContent, lines);

      content.add(splitPane, BorderLayout.CENTER);

    }

    pack();
    // Applied after pack(), because packing lays the split pane out again and would override an
    // earlier divider position.
    if (divider > 0 && splitPane != null) {
      splitPane.setDividerLocation(divider);
    }
    Dimension goodSize = getSize();
    // The stored size is used only when it is at least the packed size in both directions;
    // otherwise the packed size is kept and stored back.
    if (size.width >= goodSize.width && size.height >= goodSize.height) {
      setSize(size);
    } else {
      size = goodSize;
    }
    setLocation(at.x, at.y);
    // JFrame to shell (commander)
    addWindowListener(shower);
    if (shown) setVisible(true);
    // The shell reports to the status bar only from here on; before this it uses
    // TraceLine.adapter.
    bar = barTab;
    jobShell.report = bar;
    jobShell.out = out;
    if (jobShell.getMainTarget() instanceof MadeNotifier) {
      ((MadeNotifier) jobShell.getMainTarget()).swingMade();
    }
  }

  /**
   * Only plain buttons whose action command starts with the prefix are removed; labels, check
   * boxes and spinner panels stay. Needs the side panel, which exists only when swingCreate found
   * at least one command.
   */
  public void removeButtonsLike(String startsWith) {
    Component[] all = sideButtons.getComponents();
    for (Component c : all) {
      if (! (c instanceof JButton)) continue;
      JButton b = (JButton) c;
      if (b.getActionCommand().startsWith(startsWith)) {
        sideButtons.remove(c);
      }
    }
    sideButtons.updateUI();
  }

  public void addButtonToSide(String command, String label) {
    JButton ui = new JButton(label);
    ui.setActionCommand(command);
    ui.addActionListener(this);
    addToSide(ui);
  }

  public void addToSide(JComponent c) {
    // Before the window is built, or when it was built without a side panel, the component is
    // silently dropped.
    if (sideButtons == null) {
      return;
    }
    sideButtons.add(c);
    sideButtons.updateUI();
  }

  JPanel getIntInputPanel(SpinnerCommand sc) {
    // The spinner starts from the shell field's current value; it must lie within min..max or the
    // number model rejects it.
    Object v = jobShell.getFieldValue(sc.command);
    int value = Args.getInt(v);

    JSpinner ui = new JSpinner(
            new SpinnerNumberModel(value,sc.min,sc.max,sc.step));
    ui.addChangeListener(this);
    // Registered by its source so stateChanged can find the command for that spinner.
    byActionSource.put(ui, sc);

    JPanel inner = new JPanel();
    JLabel l = new JLabel(sc.caption);
    l.setLabelFor(ui);
    inner.add(l);
    inner.add(ui);
    sc.ui = ui;
    return inner;
  }
  private void repaintCenter() {
    if (center==null) return;
    center.repaint();
  }
  /**
   * Used by SpinnerCommand
   */
  public void stateChanged(ChangeEvent e) {
    Object source = e.getSource();
    CaptionCommand ac = byActionSource.get(source);
    // Change events from unregistered sources are only echoed to the output.
    if (ac==null) {
      out.println(e.toString());
    } else
    if (ac instanceof SpinnerCommand) {
      SpinnerCommand sc = (SpinnerCommand) ac;
      JSpinner sizeInput = (JSpinner) source;
      int value = Args.getInt(sizeInput.getValue());
      // The field is set by the shell; the center is repainted only when that succeeded.
      if (jobShell.canSetIntFieldValue(sc.command, value)) {
        repaintCenter();
      } else {
        out.println("can't set " +sc.command);
      }
    }
  }

  /*
   * Runs the action associated to the source of the event.
   */
  public void actionPerformed(ActionEvent ev) {
    Object src = ev.getSource();
    String cmd = null;
    // The clear button has no action command, so it is matched by identity before the generic
    // button handling.
    if (clearButton.equals(src)) {
      lineOut.setText("");
      return;
    }
    if (commandLine.equals(src)) {
      String line = commandLine.getText();
      // The line goes to the echo, the job queue and the history in this order, and the field is
      // cleared only afterwards.
      lastLine = line;
      out.println(line);
      enter(line);
      history.enter(line);
      commandLine.setText("");
      return;
    }
    // Check boxes are toggle buttons; their field is set here and the method returns below, as a
    // check box is not a JButton, so no command is entered.
    if (src instanceof JToggleButton) {
      JToggleButton b = (JToggleButton) src;
      boolean value = b.getModel().isSelected();
      if (jobShell.canSetBoolFieldValue(b.getActionCommand(), value)) {
        repaintCenter();
      }
    }

    if (src instanceof JButton) {
      JButton b = (JButton) src;
      cmd = b.getActionCommand();
    } else
    if (src instanceof JMenuItem) {
      JMenuItem b = (JMenuItem) src;
      cmd = b.getActionCommand();
    } else
      return;
    if (cmd==null) return;
    enter(cmd);
  }

  protected void enter(String line) {
    jobs.enter(line);
  }

  public void teeOut(WriterLinePrinter log) {
    out = new TeeLinePrinter(out, log);
    jobShell.out = out;
  }

  /**
   * Creates the window on the event thread and passes the window
   * events to the shell.
   */
  private class Shower extends WindowAdapter implements Runnable {
    public void run() {
      swingCreate();
    }
    /**
     * Give commands from the very beging.
     */
    @Override
    public void windowActivated(WindowEvent e) {
      commandLine.requestFocusInWindow();
    }
    @Override
    public void windowClosing(WindowEvent ev) {
      // Closing the window only enters closeCommand; what happens then depends on that command,
      // which by default hides the frame.
      enter(closeCommand);
    }
  }

  /**
   * Prints lines into the output area on the swing event queue.
   */
  class GuiLinePrinter implements LinePrinter {
    /**
     * Every call is queued on the event thread, so callers on any thread keep their order and
     * never touch the text area directly.
     */
    @Override
    public void println() {
      SwingUtilities.invokeLater(newLiner);
    }

    public void print(String line) {
      SwingUtilities.invokeLater(new PrintLineRunner(line, false));
    }

    public void println(String line) {
      SwingUtilities.invokeLater(new PrintLineRunner(line, true));
    }
  }

  /**
   * Appends a line to the status log.
   */
  private class PrintLineRunner implements Runnable {
    boolean ln;
    String line;
    PrintLineRunner(String toShow, boolean newLine) {
      line = toShow;
      ln = newLine;
    }
    public void run() {
      // Before the output area exists, text gathers in bootLines; the first print afterwards
      // flushes it first so order is kept.
      if (lineOut==null) {
        bootLines.append(line);
        if (ln) bootLines.append('\n');
      } else {
        if (bootLines.length()>0) {
          lineOut.append(bootLines.toString());
          bootLines.setLength(0);
        }
        lineOut.append(line);
        if (ln) lineOut.append("\n");
      }
    }
  }

  /**
   * New line called from the Commander.
   */
  private class NewLineRunner implements Runnable {
    public void run() {
      // Same buffering as PrintLineRunner, for a bare line break.
      if (lineOut==null) {
        bootLines.append('\n');
      } else {
        if (bootLines.length()>0) {
          lineOut.append(bootLines.toString());
          bootLines.setLength(0);
        }
        lineOut.append("\n");
      }
    }
  }

  public Handler getHandler() {
    return new TraceHandler();
  }
  class TraceHandler extends Handler {
    /**
     * One log record becomes a time/level/class.method header, the message on its own line, then
     * each parameter; throwables are printed with their stack trace.
     */
    public void publish(LogRecord r) {
      StringBuilder b = new StringBuilder();
      Args.appendTime(r.getMillis(), b, false);
      b.append(' ').append(r.getLevel());
      b.append(' ').append(Args.getShortClassName(r.getSourceClassName()))
        .append('.').append(r.getSourceMethodName());
      b.append("\n ").append(r.getMessage());
      Object[] more = r.getParameters();
      if (more!=null) {
        for (Object o : more) {
          if (o instanceof Throwable) {
            b.append(Job.getStackTrace(o));
          } else {
            b.append("  ").append(o).append('\n');
          }
        }
      }
      out.println(b.toString());
    }
    public void flush() { }
    public void close() throws SecurityException {}
  } // TraceHandler

  /**
   * Loads an image from the class path relative to this class.
   */
  Image loadImage(String name)
  throws Exception {
    URL imgURL = this.getClass().getResource(name);
    if (imgURL == null)
      throw new Exception(name + " cannot find as " + imgURL);
    
    ImageIcon icon = new ImageIcon(imgURL);
    return icon.getImage();
  }

  /**
   * Help for the Font command
   * You can use '.' for the current font name
   */
  public void fontHelp(Job job) {
    job.println("[name] [size] [style] ");
  }
  /**
   * Sets the font of the output area and the command line.
   */
  public void fontCommand(Job job) {
    // With no arguments the current font is printed; otherwise omitted size and style keep the old
    // values, and "." keeps the old name.
    if (job.args.empty()) {
      job.println(fonts.mono + " " + fonts.size
        + " " + fonts.monostyle);
      return;
    }
    String name = job.args.shift();
    if (".".equals(name)) {
      name = fonts.mono;
    }
    int size = job.args.shiftInt(fonts.size);
    int style = job.args.shiftInt(fonts.monostyle);
    Font f = new Font(name, style, size);
    lineOut.setFont(f);
    commandLine.setFont(f);
    fonts.mono = name;
    fonts.size = size;
    fonts.monostyle = style;
  }

  /**
   * Sets the font of the status bar.
   */
  public void barCommand(Job job) {
    // Same argument rules as fontCommand, applied to the status bar font.
    if (job.args.empty()) {
      job.println(fonts.bar + " " + fonts.barsize
        + " " + fonts.barstyle);
      return;
    }
    String name = job.args.shift();
    if (".".equals(name)) {
      name = fonts.bar;
    }
    int size = job.args.shiftInt(fonts.barsize);
    int style = job.args.shiftInt(fonts.barstyle);
    Font f = new Font(name, style, size);
    barTab.updateFont(f);
    fonts.bar = name;
    fonts.barsize = size;
    fonts.barstyle = style;
  }

  public void showHelp(Job job) {
    job.println("0 | 1 ;");
  }

  /**
   * With no argument the current visibility is printed with the usage.
   */
  public void showCommand(Job job) {
    if (job.args.empty()) {
      job.println(Boolean.valueOf(shown));
      showHelp(job);
      return;
    }
    boolean show = job.args.shiftBool();
    shown = show;
    setVisible(show);
  }

}
