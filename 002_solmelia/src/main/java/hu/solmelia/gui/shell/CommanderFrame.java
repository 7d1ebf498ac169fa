/*
 * Wraps a Commander shell in a Swing window with a status bar, a read-only output area, a command
 * field with key history, and optional side controls, toolbar buttons and menus. Callers register
 * controls through the add methods and then call make. make runs swingCreate on the event thread
 * and starts a thread that runs the SwingRunner. Typed lines, button and menu commands, and the
 * close command all reach that runner through enter. Spinners, sliders and check boxes write
 * jobShell fields directly and then repaint the center component. Output from any thread is queued
 * onto the event thread, and text printed before the output area exists is held in bootLines.
 */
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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the action listener for the command field, the Clear button, the side
 * buttons, tools and menu items, and as the change listener for spinners and sliders.
 */
public class CommanderFrame extends JFrame implements ActionListener, ChangeListener {

   /**
    * Built in the constructor around jobShell; make starts it on a thread named FrameJobs.
    */
   public SwingRunner jobs;   
    
   /**
    * The side controls read and write named fields on this shell; swingCreate points its report
    * and out at this frame.
    */
   public Commander jobShell = new Commander();
   /** should be show on boot */
   public boolean shown;
   /** initial location on the display */
   public Point at = new Point(200,100);
   /** initial size, if zero then with default */
   public Dimension size = new Dimension();
   /** initial splitter position if greater than zero */
   public int divider;
   /** initial fonts */
   public FontSettings fonts = new FontSettings();
   /** accessor to job history */
   LinesHistory history = new LinesHistory();
   public boolean trusted = true;
   /** visually show incomming messages */
   public TraceLine bar = TraceLine.adapter;
   /** show console output */
   public LinePrinter out = new GuiLinePrinter();   

   /**
    * Stays null until swingCreate runs, so barCommand works only after the frame is built.
    */
   StatusBar barTab;
   /**
    * Holds the last line typed in the command field.
    */
   String lastLine = ".help";

   public interface MadeNotifier {
      /** called when gui created, AWT work avilable in this call, do not block thread */
      public void swingMade();
   }

   /** console and status bar font settings */
   public static class FontSettings {
      public int size = 10;
      public String mono = "Monospaced";
      public int monostyle = Font.PLAIN;

      public String bar = "Dialog";
      public int barstyle = Font.PLAIN;
      public int barsize = 12;
      /**
       * Counted by isDefault; in this class only setHd changes it.
       */
      public int barys = 18;

      Font getOutFont() {
         return new Font(mono, monostyle, size);
      }

      /**
       * Returns the same font as the output area, so the input and output text always match.
       */
      Font getInFont() {
         return getOutFont();
      }

      Font getBarFont() {
         return new Font(bar, barstyle, barsize);
      }

      /**
       * Compares only the names and sizes, not the styles. appendInitCommands therefore writes no
       * font lines when only a style differs.
       */
      boolean isDefault() {
         boolean res = "Monospaced".equals(mono) && "Dialog".equals(bar);
         res = res && (barys == 18) && (barsize == 12) && (size == 10);
         return res;
      }

      /**
       * Doubling the sizes also makes isDefault false, so appendInitCommands will then save these
       * values.
       */
      public void setHd() {
         barys = 30;
         barsize = 20;
         size = 20;
      }
   } // FontSettings

   /**
    * Touched only by the runners on the event thread. It holds output printed before lineOut
    * exists, and the next print after creation flushes it first.
    */
   StringBuffer bootLines = new StringBuffer();
   JSplitPane splitPane;
   JPanel sideButtons;
   JButton clearButton;
   JTextField commandLine;
   JTextArea lineOut;
   /**
    * One shared runnable, reused for every bare println.
    */
   NewLineRunner newLiner = new NewLineRunner();
   Container topContent;
   JComponent center;
   JComponent left;
   /**
    * Used as the runnable for make and also as this frame's window listener.
    */
   Shower shower = new Shower();
   /**
    * Lets make run only once. It is set on the caller's thread after invokeAndWait returns.
    */
   private boolean made;
   /** set true on high definition display */
   public boolean hd;   
   /**
    * Holds only entries with a non-empty command, keyed by that command. A second registration
    * with the same command replaces the map entry, but both entries stay in uiCommandsOrder.
    */
   Map<String, CaptionCommand> byCommand = new HashMap<String, CaptionCommand>();   
   /**
    * Filled by getSliderPanel and getIntInputPanel so stateChanged can find the entry behind a
    * component.
    */
   Map<Object, CaptionCommand> byActionSource = new HashMap<Object, CaptionCommand>();   
   /**
    * Registration order, which is the order swingCreate lays out side lines, menu items and tools.
    */
   LinkedList<CaptionCommand> uiCommandsOrder = new LinkedList<CaptionCommand>();

   /**
    * Includes every registered command key, menu and toolbar ones too. HashMap.keySet is a live
    * view of the map.
    */
   public Set<String> getSideCommands() {
      return byCommand.keySet();
   }

   /**
    * A registered UI entry: the command is a field name or a shell line, depending on the
    * subclass, and the caption is the visible text.
    */
   abstract static class CaptionCommand {
      String command;
      String caption;

      CaptionCommand(String cmd, String cap) {
         command = cmd;
         caption = cap;
      }

      boolean onSide() {
         return true;
      }
   }

   /**
    * The name is passed as the command, so the entry is keyed by name in byCommand, which is how
    * setToolLabel finds it.
    */
   static class ToolLabel extends CaptionCommand {
      String name;
      JLabel ui;

      ToolLabel(String cap, String name) {
         super(name, cap);
      }
   }

   static class MenuCommand extends CaptionCommand {

      String menu;

      MenuCommand(String mnu, String cap, String cmd) {
         super(cmd, cap);
         this.menu = mnu;
      }

      @Override
      boolean onSide() {
         return false;
      }
   }

   /**
    * The null command keeps this entry out of byCommand, so it exists only in uiCommandsOrder.
    */
   static class LabelCommand extends CaptionCommand {

      LabelCommand(String cap) {
         super(null, cap);
      }
   }

   static class ToolGroup extends CaptionCommand {

      int size;
      String[] captions;
      String[] values;

      /**
       * Expects caption, command, then caption/value pairs. For
       * ("Mode","mode","Fast","f","Slow","s"), size = 6/2-1 = 2, captions = [Fast, Slow] and
       * values = [f, s]. An odd trailing element is dropped by the integer division, and
       * swingCreate expects at least one pair because it selects the first button.
       */
      ToolGroup(String... pairs) {
         super(pairs[1], pairs[0]);
         size = (pairs.length / 2) - 1;
         captions = new String[size];
         values = new String[size];
         int pi = 2;
         for (int i = 0; i < size; i++) {
            captions[i] = pairs[pi++];
            values[i] = pairs[pi++];
         }
      }
   }

   static class ToolButton extends CaptionCommand {

      ToolButton(String command, String caption) {
         super(command, caption);
      }

      @Override
      boolean onSide() {
         return false;
      }
   }

   static class ButtonCommand extends CaptionCommand {

      JButton ui;

      ButtonCommand(String cmd, String cap) {
         super(cmd, cap);
      }
   }

   static class CheckCommand extends CaptionCommand {

      JCheckBox ui;

      CheckCommand(String cmd, String cap) {
         super(cmd, cap);
      }
   }

   static class SpinnerCommand extends CaptionCommand {

      JSpinner ui;
      int min = 0;
      int max = 100;
      int step = 1;

      SpinnerCommand(String cmd, String cap) {
         super(cmd, cap);
      }

      SpinnerCommand(String cmd, String cap, int min, int max) {
         super(cmd, cap);
         this.min = min;
         this.max = max;
      }
   }

   static class SliderCommand extends CaptionCommand {

      JSlider ui;
      int min = 0;
      int max = 100;

      SliderCommand(String cmd, String cap) {
         super(cmd, cap);
      }

      SliderCommand(String cmd, String cap, int min, int max) {
         super(cmd, cap);
         this.min = min;
         this.max = max;
      }
   }

   /**
    * Reads two integers into at. They take effect only when swingCreate later calls setLocation.
    */
   public void atCommand(Job j) {
      at.x = j.args.shiftInt();
      at.y = j.args.shiftInt();
   }

   /**
    * Recorded for swingCreate, which applies it only if neither side is smaller than the packed
    * size.
    */
   public void sizeCommand(Job j) {
      size.width = j.args.shiftInt();
      size.height = j.args.shiftInt();
   }

   /**
    * First copies the live bounds into at and size, then writes one command per line. With prefix
    * "frame" at (200,100) and 640x480 it writes ". frame at 200 100" and ". frame size 640 480",
    * adds the divider only when a split pane exists, and adds the font fields only when they
    * differ from the defaults.
    */
   public void appendInitCommands(String prefix, StringBuilder b) throws Exception {
      at = getLocation();
      size = getSize();
      b.append("\n. " + prefix + " at " + at.x + " " + at.y);
      b.append("\n. " + prefix + " size " + size.width + " " + size.height);
      if (splitPane != null) {
         b.append("\n= " + prefix + ".divider " + splitPane.getDividerLocation());
      }
      if (fonts.isDefault()) {
         return;
      }
      b.append("\n# Font settings\n");
      jobShell.appendFieldCommands(prefix + ".fonts", fonts, b);
   }
   /** command entered when the window is closing */
   public String closeCommand = ". frame.shell show 0";

   public CommanderFrame() {
      this("Commands");
   }

   /**
    * Creates no Swing components; all of them are built later by swingCreate.
    */
   public CommanderFrame(String title) {
      super(title);
      jobs = new SwingRunner(jobShell);
   }

   /**
    * Pushes a jobShell field value into its bound control, and prints a message if the field or
    * its registration is missing. It returns quietly while the control is still null, before
    * swingCreate. Setting a spinner or slider to a different value fires a change event, which
    * stateChanged writes back to the same field; setSelected on a check box fires no action event.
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
         if (cc.ui == null) {
            return;
         }
         cc.ui.setSelected(Args.getBool(value));
      } else if (c instanceof SpinnerCommand) {
         SpinnerCommand cc = (SpinnerCommand) c;
         if (cc.ui == null) {
            return;
         }
         cc.ui.setValue(Args.getInt(value));
      } else if (c instanceof SliderCommand) {
         SliderCommand cc = (SliderCommand) c;
         if (cc.ui == null) {
            return;
         }
         cc.ui.setValue(Args.getInt(value));
      }
   }

   /** create label-readonly-textbox in tool area */
   public void addToolLabel(String caption, String name) {
      addUiCommand(new ToolLabel(caption, name));
   }

   /** add single button for task with caption, with command */
   public void addTool(String caption, String command) {
      addUiCommand(new ToolButton(command, caption));
   }

   /** add grouped buttons just for selection things for a task with captions, values */
   public void addTools(String... buttons) {
      addUiCommand(new ToolGroup(buttons));
   }

   /**
    * Items are grouped into menus by the menu name, with each menu created the first time its name
    * appears in registration order.
    */
   public void addMenu(String menu, String caption, String command) {
      addUiCommand(new MenuCommand(menu, caption, command));
   }

   /** add label to side */
   public void addLabel(String caption) {
      addUiCommand(new LabelCommand(caption));
   }

   /** add integer spinner bound to the named field */
   public void addSpinner(String command, String caption, int min, int max) {
      addUiCommand(new SpinnerCommand(command, caption, min, max));
   }

   public void addSlider(String command, String caption, int min, int max) {
      addUiCommand(new SliderCommand(command, caption, min, max));
   }

   public void addCheck(String command, String caption) {
      addUiCommand(new CheckCommand(command, caption));
   }

   public void addCommandButton(String command, String caption) {
      addUiCommand(new ButtonCommand(command, caption));
   }

   /**
    * Needs the label built by swingCreate, because tl.ui is only set there. Names registered under
    * another kind are ignored.
    */
   public void setToolLabel(String name, String text) {
      CaptionCommand cc = byCommand.get(name);
      if (cc instanceof ToolLabel) {
         ToolLabel tl = (ToolLabel) cc;
         tl.ui.setText(text);
      }
   }

   /**
    * Only registrations made before swingCreate appear, because it walks uiCommandsOrder once.
    */
   void addUiCommand(CaptionCommand c) {
      if (Args.notEmpty(c.command)) {
         byCommand.put(c.command, c);
      }
      uiCommandsOrder.add(c);
   }

   /**
    * Puts this frame's top edge at the component's bottom edge. For bounds (100,50,400,300) it
    * moves to (100,350) and is then shown, all on the event thread.
    */
   public void showBellow(final Component frame) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            Rectangle r = frame.getBounds();
            CommanderFrame.this.setLocation(r.x, r.y + r.height);
            CommanderFrame.this.setVisible(true);
         }
      });
   }

   /**
    * Centers the dialog over this frame. Frame bounds (0,0,800,600) and a 200x100 dialog give dx
    * 600 and dy 500, so the dialog goes to (300,250). A dialog larger than the frame gets negative
    * offsets and starts left of or above it.
    */
   public void swingByCenter(Component dialog) {
      Rectangle r = getBounds();
      int dx = r.width - dialog.getWidth();
      int dy = r.height - dialog.getHeight();
      dialog.setLocation(r.x + (dx / 2), r.y + (dy / 2));
   }

   /**
    * Places the dialog 10 pixels right of this frame, with its top aligned to the frame's top.
    */
   public void swingBySide(Component dialog) {
      Rectangle r = getBounds();
      dialog.setLocation(r.x + r.width + 10, r.y);
   }

   /**
    * Queues swingBySide on the event thread, so it can be called from any thread.
    */
   public void bySide(final Component dialog) {
      SwingUtilities.invokeLater(new Runnable() {

         public void run() {
            swingBySide(dialog);
         }
      });
   }

   /**
    * Up and down keys replace the field text with the previous or next entry from history.
    */
   class KeyRoller extends KeyAdapter {

      @Override
      public void keyPressed(KeyEvent ev) {
         int code = ev.getKeyCode();
         if (code == KeyEvent.VK_UP) {
            commandLine.setText(history.back());
         }
         if (code == KeyEvent.VK_DOWN) {
            commandLine.setText(history.forward());
         }
      }
   }

   /**
    * While topContent is null, either before swingCreate or when the frame was built without a
    * center, this only records the component. Setting a center before creation switches
    * swingCreate to the split layout.
    */
   public void setCenter(JComponent c) {
      if (center == c) {
         return;
      }
      if (topContent == null) { // still creating frame
         center = c;
      } else {
         topContent.remove(center);
         topContent.add(c, BorderLayout.CENTER);
         center = c;
      }
   }

   /**
    * Only stored; swingCreate adds it on the west side.
    */
   public void setLeft(JComponent c) {
      left = c;
   }

   /**
    * invokeAndWait builds the UI synchronously, so make must not be called from the event thread,
    * where Swing throws an Error. If construction throws, the exception is logged, and the frame
    * is still marked made and the job thread still started.
    */
   public void make() {
      if (made) {
         return;
      }
      try {
         SwingUtilities.invokeAndWait(shower);
      } catch (InterruptedException ex) {
         Logger.getLogger(CommanderFrame.class.getName()).log(Level.SEVERE, null, ex);
      } catch (InvocationTargetException ex) {
         Logger.getLogger(CommanderFrame.class.getName()).log(Level.SEVERE, null, ex);
      }
      made = true;
      Thread runner = new Thread(jobs, "FrameJobs");
      runner.start();
   }

   /**
    * The name is resolved relative to this class's package. A missing resource raises an
    * exception, which swingCreate ignores, leaving the frame without an icon.
    */
   Image loadImage(String name) throws Exception {
      URL imgURL = getClass().getResource(name);
      if (imgURL == null) {
         throw new Exception(name + " cannot find as " + imgURL);
      }
      ImageIcon icon = new ImageIcon(imgURL);
      return icon.getImage();
   }

   /** create frame content, if high resoultion display with increased font sizes */
   public void swingCreate() {
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      // A screen wider than 2000 pixels counts as high definition. Sizes are raised only while the
      // fonts are still the defaults, so saved font settings are kept.
      hd = (screen.width > 2000);
      if (hd && fonts.isDefault()) {
         fonts.setHd();
      }
      try {
         Image icon = loadImage("logo.gif");
         setIconImage(icon);
      } catch (Exception e) {
      }

      Container content = getContentPane();
      content.setLayout(new BorderLayout());
      // Decides on the key map, so a setup made only of plain labels (null commands) builds no
      // side panel.
      if (byCommand.isEmpty()) {
         System.out.println("no buttons");
      } else {
         JToolBar toolbar = null;
         JMenuBar mb = null;
         Map<String, JMenu> menus = null;
         // The side panel is created only here, so addToSide does nothing when no commands were
         // registered.
         sideButtons = new JPanel();
         sideButtons.setLayout(new BoxLayout(sideButtons, BoxLayout.Y_AXIS));
         for (CaptionCommand cc : uiCommandsOrder) {
            JComponent sideLine = null;
            if (cc instanceof LabelCommand) {
               LabelCommand c = (LabelCommand) cc;
               sideLine = new JLabel(c.caption);
            } else if (cc instanceof ButtonCommand) {
               ButtonCommand bcc = (ButtonCommand) cc;
               bcc.ui = new JButton(cc.caption);
               // For buttons the action command is the shell line that actionPerformed enters; for
               // check boxes it names the boolean field.
               bcc.ui.setActionCommand(cc.command);
               bcc.ui.addActionListener(this);
               sideLine = bcc.ui;
            } else if (cc instanceof CheckCommand) {
               CheckCommand ccc = (CheckCommand) cc;
               ccc.ui = new JCheckBox(cc.caption);
               ccc.ui.setActionCommand(cc.command);
               ccc.ui.addActionListener(this);
               sideLine = ccc.ui;
            } else if (cc instanceof SpinnerCommand) {
               SpinnerCommand sc = (SpinnerCommand) cc;
               sideLine = getIntInputPanel(sc);
            } else if (cc instanceof SliderCommand) {
               SliderCommand sc = (SliderCommand) cc;
               sideLine = getSliderPanel(sc);
            } else if (cc instanceof MenuCommand) {
               MenuCommand mc = (MenuCommand) cc;
               if (mb == null) {
                  mb = new JMenuBar();
                  menus = new HashMap<String, JMenu>();
               }
               // Creates menus lazily, so the menu bar exists only when at least one menu command
               // was registered.
               JMenu m = menus.get(mc.menu);
               if (m == null) {
                  m = new JMenu(mc.menu);
                  mb.add(m);
                  menus.put(mc.menu, m);
               }
               JMenuItem mi = new JMenuItem(mc.caption);
               mi.setActionCommand(mc.command);
               mi.addActionListener(this);
               m.add(mi);
            } else if (cc instanceof ToolButton) {
               JButton ui = new JButton(cc.caption);
               ui.setActionCommand(cc.command);
               ui.addActionListener(this);
               if (toolbar == null) {
                  toolbar = new JToolBar();
               }
               toolbar.add(ui);
            } else if (cc instanceof ToolLabel) {
               ToolLabel tl = (ToolLabel) cc;
               tl.ui = new JLabel("            ");
               JLabel l = new JLabel(tl.caption + ": ");
               l.setLabelFor(tl.ui);
               if (toolbar == null) {
                  toolbar = new JToolBar();
               }
               toolbar.add(l);
               toolbar.add(tl.ui);
            } else if (cc instanceof ToolGroup) {
               ToolGroup tb = (ToolGroup) cc;
               if (toolbar == null) {
                  toolbar = new JToolBar();
               }
               toolbar.add(new JToolBar.Separator());
               toolbar.add(new JLabel("  " + tb.caption + ": "));
               ButtonGroup bg = new ButtonGroup();
               JToggleButton first = null;
               int n = tb.size;
               for (int i = 0; i < n; i++) {
                  JToggleButton ui = new JToggleButton(tb.captions[i]);
                  if (first == null) {
                     first = ui;
                  }
                  // Each toggle enters the group command followed by its value, for example "mode
                  // f".
                  ui.setActionCommand(cc.command + " " + tb.values[i]);
                  ui.addActionListener(this);
                  bg.add(ui);
                  toolbar.add(ui);
               }
               // Marks the first choice as selected without entering its command; the shell hears
               // of a choice only on a click.
               bg.setSelected(first.getModel(), true);
               toolbar.add(new JToolBar.Separator());
            }
            // Menu and toolbar entries leave sideLine null and are not added to the side panel.
            if (sideLine == null) {
               continue;
            }
            sideLine.setAlignmentX(Component.LEFT_ALIGNMENT);
            JPanel border = new JPanel();
            // Each side line gets 5 pixels of space above it and 2 on each side.
            border.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 2));
            border.add(sideLine);
            sideButtons.add(border);
         }
         if (mb != null) {
            setJMenuBar(mb);
         }
         if (sideButtons.getComponents().length > 0) {
            // The default FlowLayout of this wrapper lets the side column keep its preferred size
            // in the east slot.
            JPanel outer = new JPanel();
            outer.add(sideButtons);            
            content.add(outer, BorderLayout.EAST);
         }
         if (toolbar != null) {
            toolbar.setFloatable(false);
            content.add(toolbar, BorderLayout.PAGE_START);
         }
      }
      // Shows 20 rows when the console fills the window, or 5 when a center component shares the
      // space, with 70 columns.
      lineOut = new JTextArea(center == null ? 20 : 5, 70);
      lineOut.setFont(fonts.getOutFont());
      lineOut.setEditable(false);
      JScrollPane scrollPane = new JScrollPane(lineOut,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      clearButton = new JButton("Clear");
      clearButton.addActionListener(this);

      commandLine = new JTextField();
      commandLine.setFont(fonts.getInFont());
      commandLine.addActionListener(this);
      commandLine.addKeyListener(new KeyRoller());
      Container commandPane = new JPanel(new BorderLayout());
      commandPane.add(commandLine, BorderLayout.CENTER);
      commandPane.add(clearButton, BorderLayout.EAST);
      barTab = new StatusBar(fonts);
      // Without a center, the status bar, output and command field stack directly. With a center,
      // the status bar and center sit above a vertical split and the console below it.
      if (center == null) {
         content.add(barTab, BorderLayout.NORTH);
         content.add(scrollPane, BorderLayout.CENTER);
         content.add(commandPane, BorderLayout.SOUTH);
      } else {
         topContent = new JPanel(new BorderLayout());
         topContent.add(barTab, BorderLayout.NORTH);
         topContent.add(center, BorderLayout.CENTER);
         Container lines = new JPanel(new BorderLayout());
         lines.add(scrollPane, BorderLayout.CENTER);
         lines.add(commandPane, BorderLayout.SOUTH);
         splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topContent, lines);
         content.add(splitPane, BorderLayout.CENTER);
      }
      if (left != null) {
         content.add(left, BorderLayout.WEST);
      }
      pack();
      // splitPane exists only when a center was given.
      if (divider > 0) {
         splitPane.setDividerLocation(divider);
      }
      // Uses the saved size only when both sides are at least the packed size, otherwise it
      // records the packed size. With a packed size of 700x500, a saved 0x0 keeps 700x500, while
      // 800x600 is applied.
      Dimension goodSize = getSize();
      if ((size.width >= goodSize.width) && (size.height >= goodSize.height)) {
         setSize(size);
      } else {
         size = goodSize;
      }
      setLocation(at.x, at.y);
      // Focuses the command field on activation and enters closeCommand on closing.
      addWindowListener(shower);
      if (shown) {
         setVisible(true);
      }
      // From here the shell's reports go to the status bar and its output to the console. The main
      // target is notified on the event thread, as the MadeNotifier contract expects.
      bar = barTab;
      jobShell.report = bar;
      jobShell.out = out;      
      if (jobShell.getMainTarget() instanceof MadeNotifier) {
         ((MadeNotifier) jobShell.getMainTarget()).swingMade();
      }      
   }

   /** remove side button by command prefix */
   public void removeButtonsLike(String startsWith) {
      // Checks only direct JButton children. Buttons built from registrations sit inside border
      // panels, so this matches buttons added by addButtonToSide or addToSide. getComponents
      // returns an array, so removing items during the loop is allowed.
      Component[] all = sideButtons.getComponents();
      for (Component c : all) {
         if (c instanceof JButton) {
            JButton b = (JButton) c;
            if (b.getActionCommand().startsWith(startsWith)) {
               sideButtons.remove(c);               
            }
         }
      }
      sideButtons.updateUI();
   }
   /** add side button running a command with caption */
   public void addButtonToSide(String command, String label) {
      JButton ui = new JButton(label);
      ui.setActionCommand(command);
      ui.addActionListener(this);
      addToSide(ui);
   }

   /** add component to the side panel, if it exists */
   public void addToSide(JComponent c) {
      if (sideButtons == null) {
         return;
      }
      sideButtons.add(c);
      sideButtons.updateUI();
   }

   /**
    * The initial value is the field value converted by Args.getInt. Registering the slider in
    * byActionSource lets stateChanged route its changes.
    */
   JPanel getSliderPanel(SliderCommand sc) {

      Object v = jobShell.getFieldValue(sc.command);
      int value = Args.getInt(v);
      JPanel inner = new JPanel();
      JSlider ui = new JSlider(JSlider.HORIZONTAL, sc.min, sc.max, value);
      ui.addChangeListener(this);
      byActionSource.put(ui, sc);
      JLabel l = new JLabel(sc.caption);
      l.setLabelFor(ui);
      inner.add(l);
      inner.add(ui);
      sc.ui = ui;
      return inner;
   }

   /**
    * Falls back to min when the field is missing. SpinnerNumberModel throws
    * IllegalArgumentException if the value lies outside min..max.
    */
   JPanel getIntInputPanel(SpinnerCommand sc) {
      Object v = jobShell.getFieldValue(sc.command);
      if (v == null) {
         out.println("not found " + sc.command + " use default min value");
      }
      int value = Args.getInt(v, sc.min);
      JPanel inner = new JPanel();
      JSpinner ui = new JSpinner(new SpinnerNumberModel(value, sc.min, sc.max, sc.step));
      ui.addChangeListener(this);
      byActionSource.put(ui, sc);
      JLabel l = new JLabel(sc.caption);
      l.setLabelFor(ui);
      inner.add(l);
      inner.add(ui);
      sc.ui = ui;
      return inner;
   }

   public void repaintCenter() {
      if (center == null) {
         return;
      }
      center.repaint();
   }

   /**
    * Writes the new integer to the field named by the command and repaints the center only when
    * the shell accepts it. Unknown sources just print the event.
    */
   public void stateChanged(ChangeEvent e) {
      Object source = e.getSource();
      CaptionCommand ac = byActionSource.get(source);
      if (ac == null) {
         out.println(e.toString());
      } else if (ac instanceof SpinnerCommand) {
         SpinnerCommand sc = (SpinnerCommand) ac;
         JSpinner sizeInput = (JSpinner) source;
         int value = Args.getInt(sizeInput.getValue());
         if (jobShell.canSetIntFieldValue(sc.command, value)) {
            repaintCenter();
         } else {
            out.println("can't set " + sc.command);
         }
      } else if (ac instanceof SliderCommand) {
         SliderCommand sc = (SliderCommand) ac;
         JSlider sizeInput = (JSlider) source;
         int value = sizeInput.getValue();
         if (jobShell.canSetIntFieldValue(sc.command, value)) {
            repaintCenter();
         } else {
            out.println("can't set " + sc.command);
         }
      }
   }

   /**
    * The order of checks matters. The Clear button is a JButton whose action command defaults to
    * its text, so it is handled first. JCheckBox extends JToggleButton, so check boxes must be
    * caught before the toggle branch, or their field name would be entered as a line.
    */
   public void actionPerformed(ActionEvent ev) {
      Object src = ev.getSource();
      String cmd = null;
      if (clearButton.equals(src)) {
         lineOut.setText("");
         return;
      }
      if (commandLine.equals(src)) {
         // Echoes the line, hands it to the runner, records it for up/down history, and empties
         // the field.
         String line = commandLine.getText();
         lastLine = line;
         out.println(line);
         enter(line);
         history.enter(line);
         commandLine.setText("");
         return;
      }
      if (src instanceof JCheckBox) {
         JCheckBox b = (JCheckBox) src;
         boolean value = b.getModel().isSelected();
         if (jobShell.canSetBoolFieldValue(b.getActionCommand(), value)) {
            repaintCenter();
         }
         return;
      }
      if (src instanceof JButton) {
         JButton b = (JButton) src;
         cmd = b.getActionCommand();
      } else if (src instanceof JToggleButton) {
         JToggleButton b = (JToggleButton) src;
         cmd = b.getActionCommand();
      } else if (src instanceof JMenuItem) {
         JMenuItem b = (JMenuItem) src;
         cmd = b.getActionCommand();
      } else {
         return;
      }
      if (cmd == null) {
         return;
      }
      enter(cmd);
   }

   /**
    * Every typed line, control command and close command passes here on its way to the job runner.
    */
   protected void enter(String line) {
      jobs.enter(line);
   }

   /**
    * Later output goes to both the previous printer and the log. TraceHandler reads out on each
    * publish, so it follows the change as well.
    */
   public void teeOut(WriterLinePrinter log) {
      out = new TeeLinePrinter(out, log);
      jobShell.out = out;
   }

   private class Shower extends WindowAdapter implements Runnable {

      @Override
      public void run() {
         CommanderFrame.this.swingCreate();
      }

      @Override
      public void windowActivated(WindowEvent e) {
         commandLine.requestFocusInWindow();
      }

      @Override
      public void windowClosing(WindowEvent ev) {
         CommanderFrame.this.enter(closeCommand);
      }
   }

   /**
    * Can be called from any thread. Each call is queued with invokeLater, so text appears on the
    * event thread in call order.
    */
   class GuiLinePrinter implements LinePrinter {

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

   private class PrintLineRunner implements Runnable {

      boolean ln;
      String line;

      PrintLineRunner(String toShow, boolean newLine) {
          line = toShow;
          ln = newLine;
      }

      /**
       * Before lineOut exists, text is buffered. The first run after creation appends the buffer
       * before its own line, which keeps the order.
       */
      public void run() {
         if (lineOut == null) {
            bootLines.append(line);
            if (ln) {
               bootLines.append('\n');
            }
            return;
         }
         if (bootLines.length() > 0) {
            lineOut.append(bootLines.toString());
            bootLines.setLength(0);
         }
         lineOut.append(line);
         if (ln) {
            lineOut.append("\n");
         }
      }
   } // PrintLineRunner

   /**
    * Same buffering as PrintLineRunner, but for a bare line break.
    */
   private class NewLineRunner implements Runnable {

      public void run() {
         if (lineOut == null) {
            bootLines.append('\n');
            return;
         }
         if (bootLines.length() > 0) {
            lineOut.append(bootLines.toString());
            bootLines.setLength(0);
         }
         lineOut.append("\n");
      }
   } // NewLineRunner

   /**
    * Returns a new handler on each call; attach it to a java.util.logging Logger to mirror log
    * records in the console.
    */
   public Handler getHandler() {
      return new TraceHandler();
   }

   class TraceHandler extends Handler {

      @Override
      public void publish(LogRecord r) {
         StringBuilder b = new StringBuilder();
         Args.appendTime(r.getMillis(), b, false);
         b.append(' ').append(r.getLevel());
         b.append(' ').append(Args.getShortClassName(r.getSourceClassName())).append('.').append(r.getSourceMethodName());
         b.append("\n ").append(r.getMessage());
         Object[] more = r.getParameters();
         if (more != null) {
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

      @Override
      public void flush() {
      }

      @Override
      public void close() throws SecurityException {
      }
   } // TraceHandler

   public void fontHelp(Job job) {
      job.println("[name] [size] [style] ");
   }

   /** set console font by name, size and style */
   public void fontCommand(Job job) {
      if (job.args.empty()) {
         job.println(fonts.mono+" "+fonts.size+" "+fonts.monostyle);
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
    * Uses the same argument rules as fontCommand but applies them to the status bar font through
    * barTab.
    */
   public void barCommand(Job job) {
      if (job.args.empty()) {
         job.println(fonts.bar + " " + fonts.barsize + " " + fonts.barstyle);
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
    * With no arguments it prints the current flag and the usage. Otherwise it records the flag, so
    * a later swingCreate honours it, and shows or hides the window at once.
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
