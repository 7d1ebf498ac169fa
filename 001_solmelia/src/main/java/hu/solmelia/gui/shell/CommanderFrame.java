/*
 * Wraps a Commander shell in a Swing frame. Lines typed in the command field, and the commands of
 * toolbar, menu and side buttons, go to a SwingRunner. Shell output is posted back to a text area
 * on the event thread. Controls are recorded as CaptionCommand entries before make(). make() runs
 * swingCreate on the event thread through Shower and then starts the runner thread. Spinners,
 * sliders and checkboxes write named fields through the Commander instead of entering lines, and
 * appendInitCommands writes position, size, divider, shell window bounds and fonts as lines that
 * the at, size and shellat commands read back.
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
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** a shell with a jobshell wraps,
* closing the frame enters the closeCommand
*/
public class CommanderFrame extends JFrame implements ActionListener,ChangeListener{
    /**
     * Frame icon; when left null, swingCreate falls back to consoleIcon, which it loads from
     * logo.gif relative to the package of the runtime class.
     */
    public ImageIcon icon;
    public ImageIcon consoleIcon;

    /** runs the entered lines
    */
    public SwingRunner jobs;

    /**
     * Implemented by the Commander's main target to hear that the frame is built; swingCreate
     * calls it as its last step, still on the event thread.
     */
    public static interface MadeNotifier{
        /** call this on swing thread at make end
        */
        public void swingMade();
    }

    /**
     * Names, styles and sizes for the output area and command field (mono) and the status bar
     * (bar); the fields are public so appendInitCommands can dump them with appendFieldCommands
     * when they differ from the defaults.
     */
    public static class FontSettings{
        public int size=10;

        public String mono="Monospaced";
        public int monostyle=Font.PLAIN;

        public String bar="Dialog";
        public int barstyle=Font.PLAIN;
        public int barsize=12,barys=18;

        Font getOutFont(){
            return new Font(mono,monostyle,size);
        }
        /**
         * The command field uses the same font as the output area, so fontCommand changes both
         * together.
         */
        Font getInFont(){
            return getOutFont();
        }
        Font getBarFont(){
            return new Font(bar,barstyle,barsize);
        }

        /**
         * Compares only names and sizes, not styles, so changing just a style still counts as
         * default: appendInitCommands then writes no font lines, and swingCreate may still apply
         * setHd.
         */
        boolean isDefault(){
            return "Monospaced".equals(mono) && "Dialog".equals(bar) && barys==18 &&
                barsize==12 && size==10;
        }

        /** bigger fonts for wide screens
        */
        public void setHd(){
            barys=30;
            barsize=20; size=20;
        }
    }

    /** execute lines
    */
    public Commander jobShell=new Commander();
    /** when the frame is activated,
    * the commandline gets the focus
    */
    public boolean autofocus;
    /**
     * Read once at the end of swingCreate to decide whether to show the frame, and updated by
     * showCommand.
     */
    public boolean shown; //show when made
    /** frame position
    */
    public Point at=new Point(200,100);
    /**
     * Stays zero until set by sizeCommand or appendInitCommands; swingCreate applies it only when
     * both sides are at least the packed size, and otherwise replaces it with the packed size.
     */
    public Dimension size=new Dimension();

    /**
     * Split pane divider location, applied in swingCreate only when positive and only in the split
     * layout (center set, shellwindow false).
     */
    public int divider;

    public FontSettings fonts=new FontSettings();

    LinesHistory history=new LinesHistory();

    public boolean trusted=true;

    /**
     * Starts as TraceLine.adapter and is replaced by the StatusBar in swingCreate, which also
     * hands it to jobShell.report.
     */
    public TraceLine bar=TraceLine.adapter;
    /**
     * Every call of the GUI printer is posted to the event thread, so it can be used from the
     * runner thread; teeOut may wrap it later.
     */
    public LinePrinter out=new GuiLinePrinter();


    /** the output lines and the commandline are in a separate window
    */
    public boolean shellwindow;
    /**
     * Whether the shell window is shown when first packed; set by shellatCommand.
     */
    boolean shellon; //keep at field
    /**
     * Saved shell window bounds: x and y both 0 means centre it on the frame, and width or height
     * 0 keeps the packed size.
     */
    Rectangle shellat=new Rectangle();
    /**
     * Set by the first shellon call; after that shellon only toggles visibility.
     */
    boolean shellpacked;

    /**
     * Holds the output area and command line; swingCreate creates it only when shellwindow is set
     * and center is not null.
     */
    CommanderWindow window;
    StatusBar barTab;

    /**
     * Updated in actionPerformed with each line typed in the command field.
     */
    String lastLine=".help"; //startup help

    /** before @link swingCreate,line out is null, add a line here
    */
    StringBuffer bootLines=new StringBuffer();

    JSplitPane splitPane;
    JPanel sideButtons;
    JButton clearButton;
    JTextField commandLine;
    JTextArea lineOut;
    /**
     * One shared Runnable serves every empty println, since it carries no per-call data.
     */
    NewLineRunner newLiner=new NewLineRunner();

    /**
     * Null until swingCreate; setCenter uses this to tell whether the layout already exists.
     */
    Container topContent;
    /** on the top
    */
    JComponent center;
    /** put on the west side
    */
    JComponent left;

    Shower shower=new Shower();//call swing create, get events


    //keep ui
    Map<String,CaptionCommand> byCommand=new HashMap();
    /**
     * Maps each spinner and slider component to its record, so stateChanged can get the field name
     * from the event source.
     */
    Map<Object,CaptionCommand> byActionSource=new HashMap();
    /**
     * Every registered control in registration order, which is the order swingCreate lays them
     * out; byCommand holds only those with a non-empty command, and a repeated name replaces the
     * earlier entry there while both stay here.
     */
    LinkedList<CaptionCommand> uiCommandsOrder=new LinkedList();

    /**
     * Returns the key view of byCommand, which includes menu, tool and label names as well as side
     * controls.
     */
    public Set<String> getSideCommands(){return byCommand.keySet();}

    /**
     * Record of one control registered before make(): command is the line entered or the field
     * name, caption the visible text; noValue true makes setValues skip the record, and subclasses
     * that mirror a field return false.
     */
    static abstract class CaptionCommand{
        String command;
        String caption;
        String tooltip;
        CaptionCommand(String cmd,String cap){
            command=cmd;
            caption=cap;
        }

        boolean onSide(){
            return true;
        }
        boolean noValue(){
            return true;
        }
    }

    /**
     * Its empty command keeps it only in the order list; swingCreate turns it into a 20x10 gap on
     * the toolbar.
     */
    static class ToolSeparator extends CaptionCommand{
        ToolSeparator(){super("","");}
    }
    /**
     * Shown on the toolbar as "caption: " followed by a text label registered under name, so
     * setToolLabel can change that text later.
     */
    static class ToolLabel extends CaptionCommand{
        String name;
        ToolLabel(String cap,String name){super(name,cap);}

        JLabel ui;

    }

    /**
     * Item in the menu called menu; an empty caption becomes a separator in that menu.
     */
    static class MenuCommand extends CaptionCommand{
        String menu;
        MenuCommand(String mnu,String cap,String cmd){
            super(cmd,cap);
            menu=mnu;
        }
        boolean onSide(){
            return false;
        }
    }

    /**
     * Plain side label; its null command keeps it out of byCommand, so returning false from
     * noValue never brings it into setValues.
     */
    static class LabelCommand extends CaptionCommand{
        LabelCommand(String cap){super(null,cap);}
        boolean noValue(){
            return false;
        }
    }

    /**
     * Toolbar group of toggle buttons that select one at a time; each button enters the group
     * command followed by its own value.
     */
    static class ToolGroup extends CaptionCommand{
        int size;
        String[] captions,values;

        /**
         * pairs holds caption, command, then caption/value pairs. For
         * ("Mode","mode","A","a","B","b") the length is 6, size is 6/2-1=2, captions are A and B
         * and values a and b, so the buttons enter "mode a" and "mode b". An odd trailing element
         * is dropped by the integer division.
         */
        ToolGroup(String... pairs){
            super(pairs[1],pairs[0]);//group command
            size=pairs.length/2-1;
            captions=new String[size];
            values=new String[size];
            int pi=2;
            for (int i=0;i<size;i++){
                captions[i]=pairs[pi++];
                values[i]=pairs[pi++];
            }
        }
    }

    /**
     * Toolbar button that enters its command, with an optional tooltip.
     */
    static class ToolButton extends CaptionCommand{
        ToolButton(String command,String caption){
            super(command,caption);
        }
        boolean onSide(){
            return false;
        }
    }

    static class ButtonCommand extends CaptionCommand{
        ButtonCommand(String cmd,String cap){
            super(cmd,cap);
        }
        JButton ui;
    }

    /**
     * Side checkbox that mirrors the boolean field named by command; a click sets the field
     * directly through the Commander instead of entering a line.
     */
    static class CheckCommand extends CaptionCommand{
        CheckCommand(String cmd,String cap){
            super(cmd,cap);
        }

              boolean noValue(){
            return false;
        }
        JCheckBox ui;
    }

    /**
     * Side spinner bound to an int field, with range 0..100 and step 1 unless given otherwise.
     */
    static class SpinnerCommand extends CaptionCommand{
        SpinnerCommand(String cmd,String cap){
            super(cmd,cap);
        }
        SpinnerCommand(String cmd,String cap,int min,int max){
            super(cmd,cap);
            this.min=min;
            this.max=max;
        }

        boolean noValue(){
            return false;
        }

        int min=0,max=100,step=1;
        JSpinner ui;
    }

    /**
     * Side slider bound to an int field, with range 0..100 unless given otherwise.
     */
    static class SliderCommand extends CaptionCommand{
        SliderCommand(String cmd,String cap){
            super(cmd,cap);
        }
        SliderCommand(String cmd,String cap,int min,int max){
            super(cmd,cap);
            this.min=min;
            this.max=max;
        }
        boolean noValue(){
            return false;
        }

        int min=0,max=100;
        JSlider ui;

    }

    /**
     * Reads x then y, the order appendInitCommands writes them; only the stored point changes, and
     * swingCreate is the code here that moves the frame to it.
     */
    public void atCommand(Job j){
        at.x=j.args.shiftInt();
        at.y=j.args.shiftInt();
    }
    /**
     * Reads width then height into the stored size, which swingCreate checks against the packed
     * size.
     */
    public void sizeCommand(Job j){
        size.width=j.args.shiftInt();
        size.height=j.args.shiftInt();
    }
    /**
     * Argument order visible, x, y, width, height matches the shellat line written by
     * appendInitCommands; the values take effect on the first shellon call.
     */
    public void shellatCommand(Job j){
        shellon=j.args.shiftBool();
        shellat.x=j.args.shiftInt();
        shellat.y=j.args.shiftInt();
        shellat.width=j.args.shiftInt();
        shellat.height=j.args.shiftInt();
    }
    /**
     * Defers to the event thread because shellon touches Swing components.
     */
    public void shellonCommand(Job j){
        if (shellwindow) SwingUtilities.invokeLater(this::shellon);
    }

    /**
     * The first call packs the window, places it at shellat (or centres it on the frame when x and
     * y are both 0), applies the saved size when both sides are positive, and shows it only if
     * shellon is set. Later calls just flip visibility. It expects window to exist, which
     * swingCreate ensures only when center was set.
     */
    public void shellon(){
        if (!shellwindow) return;
        if (shellpacked){
            if (window.isVisible()) window.setVisible(false); else window.setVisible(true);
        }else{
            shellpacked=true;
            window.pack();
            if (shellat.x==0 && shellat.y==0){
                swingByCenter(window);
            }else{
                window.setLocation(shellat.x,shellat.y);
            }
            if (shellat.width>0 && shellat.height>0){
                window.setSize(shellat.width,shellat.height);
            }
            if (shellon) window.setVisible(true);
        }
    }


    /**
     * Copies the current location and size into at and size first, then for prefix p writes lines
     * such as ". p at 200 100" and ". p size 800 600", plus "= p.divider 300" when a split pane
     * exists. Shell window bounds are written only after that window has been packed, and font
     * fields only when isDefault is false.
     */
    public void appendInitCommands(String prefix,StringBuilder b) throws Exception{
        at=getLocation();
        size=getSize();
        b.append("\n. "+prefix+" at "+at.x+" "+at.y);
        b.append("\n. "+prefix+" size "+size.width+" "+size.height);
        if (splitPane!=null) b.append("\n= "+prefix+".divider "+splitPane.getDividerLocation());
        if (shellwindow && shellpacked){
            // This local shadows the field at and holds the shell window bounds.
            Rectangle at=window.getBounds();
            b.append("\n. "+prefix+" shellat "+window.isVisible()+" "+at.x+" "+at.y+" "+at.width+" "+at.height);
        }

        if (fonts.isDefault()) return;
        b.append("\n# Font settings\n");
        //fonts
        jobShell.appendFieldCommands(prefix+".fonts", fonts, b);
    }

    /**
     * Entered through the runner when the user closes the frame; with DO_NOTHING_ON_CLOSE the
     * frame stays open unless this line hides or disposes it.
     */
    public String closeCommand=". frame.shell show 0";

    public CommanderFrame(){
        this("Commands");
    }
    /**
     * Builds the runner around jobShell but does not start it; make() starts it.
     */
    public CommanderFrame(String title){
        super(title);
        jobs=new SwingRunner(jobShell);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Pulls each field value into its control, skipping records whose noValue is true.
     */
    public void setValues(){
        for (CaptionCommand cc:byCommand.values()){
            if (cc.noValue()) continue;
            setValue(cc.command);
        }
    }
    /**
     * A missing field (null value) is reported on out. A record whose ui is not built yet is
     * skipped without a message. Buttons and tool entries found by name match no branch and change
     * nothing.
     */
    public void setValue(String name){
        Object value=jobShell.getFieldValue(name);
        if (value==null){
            out.println("not found field "+name);
            out.println(" on "+jobShell.getMainTarget());
            return;
        }
        //find ui element
        CaptionCommand c=byCommand.get(name);
        if (c==null){
            out.println("not found ui field "+name);
            return;
        }
        if (c instanceof CheckCommand){
            CheckCommand cc=(CheckCommand)c;
            //boolean
            if (cc.ui==null) return;
            cc.ui.setSelected(Args.getBool(value));
        }else if (c instanceof SpinnerCommand){
            SpinnerCommand cc=(SpinnerCommand)c;
            //ints
            if (cc.ui==null) return;
            cc.ui.setValue(Args.getInt(value));
        }else if (c instanceof SliderCommand){
            SliderCommand cc=(SliderCommand)c;
            //ints
            if (cc.ui==null) return;
            cc.ui.setValue(Args.getInt(value));
        }
    }

    /** call before make()
    */
    public void addToolSeparator(){
        addUiCommand(new ToolSeparator());
    }
    public void addToolLabel(String caption,String name){
        addUiCommand(new ToolLabel(caption,name));
    }
    public void addTool(String caption,String command){
        addTool(caption,command,null);
    }
    /**
     * A null or empty tip leaves the button without a tooltip, because swingCreate checks it with
     * notEmpty.
     */
    public void addTool(String caption,String command,String tip){
        ToolButton b=new ToolButton(command,caption);
        b.tooltip=tip;
        addUiCommand(b);
    }
    /**
     * See the ToolGroup constructor for the layout of the arguments.
     */
    public void addTools(String... buttons){
        addUiCommand(new ToolGroup(buttons));
    }
    public void addMenu(String menu,String caption,String command){
        addUiCommand(new MenuCommand(menu,caption,command));
    }
    public void addLabel(String caption){
        addUiCommand(new LabelCommand(caption));
    }
    public void addSpinner(String command,String caption,int min,int max){
        addUiCommand(new SpinnerCommand(command,caption,min,max));
    }
    public void addSlider(String command,String caption,int min,int max){
        addUiCommand(new SliderCommand(command,caption,min,max));
    }
    public void addCheck(String command,String caption){
        addUiCommand(new CheckCommand(command,caption));
    }
    public void addCommandButton(String command,String caption){
        addUiCommand(new ButtonCommand(command,caption));
    }

    /**
     * Works only after swingCreate has created tl.ui; a name not registered as a ToolLabel is
     * ignored.
     */
    public void setToolLabel(String name,String text){
        CaptionCommand cc=byCommand.get(name);
        if (cc instanceof ToolLabel){
            ToolLabel tl=(ToolLabel)cc;
            tl.ui.setText(text);
        }
    }

    /**
     * swingCreate is the only reader of uiCommandsOrder, so records added after it has run are
     * stored but never laid out.
     */
    void addUiCommand(CaptionCommand c){
        if (Args.notEmpty(c.command)) byCommand.put(c.command, c);
        uiCommandsOrder.add( c);
    }

    /**
     * On the event thread, places this frame right under the given component, with the left edges
     * aligned, and shows it.
     */
    public void showBellow(final Component frame){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                Rectangle r=frame.getBounds();
                setLocation(r.x,r.y+r.height);
                setVisible(true);
            }
        });
    }

    /**
     * Centres the dialog over this frame. With the frame at (200,100) sized 800x600 and a 400x300
     * dialog, dx=400 and dy=300, giving (400,250); a dialog larger than the frame gets negative
     * offsets and hangs over the top-left.
     */
    public void swingByCenter(Component dialog){
        Rectangle r=getBounds();
        int dx=r.width-dialog.getWidth();
        int dy=r.height-dialog.getHeight();
        dialog.setLocation(r.x+dx/2,r.y+dy/2);
    }

    /**
     * Puts the dialog 10 pixels right of this frame, top edges aligned.
     */
    public void swingBySide(Component dialog){
        Rectangle r=getBounds();
        dialog.setLocation(r.x+r.width+10,r.y);
    }

    /** move dialog after Swing
    * @see #swingBySide(java.awt.Component) move before Swing
    * @see #showBellow(java.awt.Component) after swing
    */
    public void bySide(final Component dialog){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                swingBySide(dialog);
            }
        });
    }

    /**
     * Up and down replace the command field text with the previous or next history entry; other
     * keys are left to the field.
     */
    class KeyRoller extends KeyAdapter{
        public void keyPressed(KeyEvent ev){
            int code=ev.getKeyCode();
            if (code==KeyEvent.VK_UP) commandLine.setText(history.back());
            if (code==KeyEvent.VK_DOWN) commandLine.setText(history.forward());
        }
    }

    /**
     * Before swingCreate this only stores the component, whose presence then picks the layout;
     * afterwards it swaps the component into the centre of topContent. The split or
     * separate-window layout is chosen only in swingCreate, from whether center was set at that
     * time.
     */
    public void setCenter(JComponent c){
        if (center==c) return;
        if (topContent==null){
            center=c;
        }else{
            topContent.remove(center);
            topContent.add(c,BorderLayout.CENTER);
            center=c;
        }
    }

    /**
     * Read only in swingCreate, so it has to be set before make().
     */
    public void setLeft(JComponent c){
        left=c;
    }

    /**
    * @see #addToolSeparator
    */
    public void make(){
       // Must not run on the event thread, because invokeAndWait throws an Error there. The UI is
       // built synchronously, then the FrameJobs thread starts the runner; later calls return at
       // once. An exception from swingCreate is logged and the runner still starts.
       if (made) return;
        try {
            SwingUtilities.invokeAndWait(shower);
        } catch (InterruptedException ex) {
            Logger.getLogger(CommanderFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(CommanderFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        made=true;
        Thread runner = new Thread(jobs,"FrameJobs");
        runner.start();
    }
    private boolean made;

    /**
     * Resolves name relative to the package of the runtime class, so a subclass in another package
     * looks in its own package.
     */
    ImageIcon loadIcon(String name) throws Exception{
        URL imgURL = getClass().getResource(name);
        if (imgURL == null) throw new Exception(name+" cannot find as "+imgURL);
        return new ImageIcon(imgURL);
    }

    /**
     * Set in swingCreate when the screen is wider than 2000 pixels.
     */
    public boolean hd; //width>2000

    public void swingCreate(){
        Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
        hd=screen.width>2000;

        // HD sizes replace only untouched defaults, so fonts restored from init commands keep
        // their values.
        if (hd && fonts.isDefault()){
            fonts.setHd();
        }
        try{
            consoleIcon=loadIcon("logo.gif");
        }catch(Exception any){
            System.out.println("cant load image icon");
        }
        // If loadIcon failed and no icon was set, icon is null here and the frame keeps the
        // platform icon.
        if (icon==null) icon=consoleIcon;
        if (icon!=null) setIconImage(icon.getImage());

        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        //toolbar, menu and side buttons
        if (byCommand.isEmpty()){
            // The test is on byCommand, so a frame that registered only controls with empty
            // commands (separators, labels) gets no toolbar, menu or side panel.
            System.out.println("no buttons");
        }else{
            // The toolbar and menu bar are created lazily by the first entry that needs them.
            JToolBar toolbar=null;
            JMenuBar mb=null;
            Map<String,JMenu> menus=null;
            sideButtons=new JPanel();
            sideButtons.setLayout(new BoxLayout(sideButtons,BoxLayout.Y_AXIS));
            // Side controls are stacked top to bottom in registration order, each wrapped in a
            // padded panel.
            for (CaptionCommand cc:uiCommandsOrder){
                JComponent sideLine=null;
                if (cc instanceof LabelCommand){
                    LabelCommand c=(LabelCommand)cc;
                    sideLine=new JLabel(c.caption);
                }else if (cc instanceof ButtonCommand){
                    ButtonCommand bcc=(ButtonCommand)cc;
                    bcc.ui=new JButton(cc.caption);
                    bcc.ui.setActionCommand(cc.command);
                    bcc.ui.addActionListener(this);
                    sideLine=bcc.ui;
                }else if (cc instanceof CheckCommand){
                    CheckCommand ccc=(CheckCommand)cc;
                    ccc.ui=new JCheckBox(cc.caption);
                    ccc.ui.setActionCommand(cc.command);
                    ccc.ui.addActionListener(this);
                    sideLine=ccc.ui;
                }else if (cc instanceof SpinnerCommand){
                    SpinnerCommand sc=(SpinnerCommand)cc;
                    sideLine=getIntInputPanel(sc);
                }else if (cc instanceof SliderCommand){
                    SliderCommand sc=(SliderCommand)cc;
                    sideLine=getSliderPanel(sc);
                }else if (cc instanceof MenuCommand){
                    MenuCommand mc=(MenuCommand)cc;
                    if (mb==null){
                        mb=new JMenuBar();
                        menus=new HashMap();
                    }
                    // Menus are created by name on first use, so menu order on the bar follows the
                    // first item registered for each.
                    JMenu m=menus.get(mc.menu);
                    if (m==null){
                        m=new JMenu(mc.menu);
                        mb.add(m);
                        menus.put(mc.menu,m);
                    }
                    if (Args.empty(mc.caption)) m.addSeparator(); else{
                        JMenuItem mi=new JMenuItem(mc.caption);
                        mi.setActionCommand(mc.command);
                        mi.addActionListener(this);
                        m.add(mi);
                    }
                }else if (cc instanceof ToolButton){
                    ToolButton tb=(ToolButton)cc;
                    JButton ui=new JButton(cc.caption);
                    if (Args.notEmpty(tb.tooltip)) ui.setToolTipText(tb.tooltip);
                    ui.setActionCommand(cc.command);
                    ui.addActionListener(this);
                    if (toolbar==null) toolbar=new JToolBar();
                    toolbar.add(ui);
                }else if (cc instanceof ToolSeparator){
                    if (toolbar==null) toolbar=new JToolBar();
                    toolbar.add(new JToolBar.Separator(new Dimension(20,10)));
                }else if (cc instanceof ToolLabel){
                    ToolLabel tl=(ToolLabel)cc;
                    // Starts as three spaces until setToolLabel gives it text.
                    tl.ui=new JLabel("   ");
                    JLabel l=new JLabel(tl.caption+": ");
                    l.setLabelFor(tl.ui);
                    if (toolbar==null) toolbar=new JToolBar();
                    toolbar.add(l);
                    toolbar.add(tl.ui);
                    toolbar.addSeparator();
                }else if (cc instanceof ToolGroup){
                    ToolGroup tb=(ToolGroup)cc;
                    if (toolbar==null) toolbar=new JToolBar();
                    toolbar.add(new JToolBar.Separator());
                    toolbar.add(new JLabel("  "+tb.caption+": "));
                    ButtonGroup bg=new ButtonGroup();
                    JToggleButton first=null;
                    int n=tb.size;
                    for (int i=0;i<n;i++){
                        JToggleButton ui=new JToggleButton(tb.captions[i]);
                        if (first==null)first=ui;
                        ui.setActionCommand(cc.command+" "+tb.values[i]);
                        ui.addActionListener(this);
                        bg.add(ui);
                        toolbar.add(ui);
                    }
                    // The first toggle of each group starts selected.
                    bg.setSelected(first.getModel(), true);
                    toolbar.add(new JToolBar.Separator());
                }
                // Menu and toolbar entries leave sideLine null, so only side controls reach the
                // panel.
                if (sideLine==null) continue;
                sideLine.setAlignmentX(Component.LEFT_ALIGNMENT);
                JPanel border=new JPanel();
                border.setBorder(BorderFactory.createEmptyBorder(5,2,0,2));
                border.add(sideLine);
                sideButtons.add(border);
            }

            if (mb!=null) setJMenuBar(mb);
            // The panel is placed only if something landed on it, wrapped in a FlowLayout panel
            // that keeps its preferred size at the east edge.
            if (sideButtons.getComponents().length>0){
                JPanel outer=new JPanel();
                outer.add(sideButtons);
                content.add(outer,BorderLayout.EAST);
            }
            if (toolbar!=null){
                toolbar.setFloatable(false);
                content.add(toolbar,BorderLayout.PAGE_START);
            }
        }

        // 20 rows when the output is the main content, 5 when it shares the frame with center; 70
        // columns either way.
        lineOut = new JTextArea(center==null?20:5 ,70);
        lineOut.setFont(fonts.getOutFont());
        lineOut.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(lineOut,
                                                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        clearButton=new JButton("Clear");
        clearButton.addActionListener(this);

        commandLine=new JTextField();
        commandLine.setFont(fonts.getInFont());
        commandLine.addActionListener(this);
        commandLine.addKeyListener(new KeyRoller());

        Container commandLinePane=new JPanel(new BorderLayout());
        commandLinePane.add(commandLine,BorderLayout.CENTER);
        commandLinePane.add(clearButton,BorderLayout.EAST);

        barTab=new StatusBar(fonts);
        // Three layouts: no center puts status bar, output and command line in one panel; with
        // center and shellwindow the output and command line move to a separate window; otherwise
        // they sit under center in a vertical split pane.
        if (center==null){
            topContent=new JPanel(new BorderLayout());
            topContent.add(barTab,BorderLayout.NORTH);

            topContent.add(scrollPane,BorderLayout.CENTER);
            topContent.add(commandLinePane,BorderLayout.SOUTH);
            content.add(topContent,BorderLayout.CENTER);
        }else{
            topContent=new JPanel(new BorderLayout());
            topContent.add(barTab,BorderLayout.NORTH);
            topContent.add(center,BorderLayout.CENTER);
            Container lines=new JPanel(new BorderLayout());
            lines.add(scrollPane,BorderLayout.CENTER);
            lines.add(commandLinePane,BorderLayout.SOUTH);

            if (shellwindow){
                content.add(topContent,BorderLayout.CENTER);
                //secondary window
                window=new CommanderWindow(this);
                if (consoleIcon!=null) window.setIconImage(consoleIcon.getImage());
                window.add(lines);
            }else{
                splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,topContent,lines);
                content.add(splitPane,BorderLayout.CENTER);
                if (divider>0) splitPane.setDividerLocation(divider);
            }
        }

        if (left!=null) content.add(left,BorderLayout.WEST);

        // Packs first to learn the smallest good size. With a packed size of 640x480, a stored
        // 800x600 is applied, while 0x0 or 800x400 is replaced by 640x480.
        pack();
        Dimension goodSize=getSize();
        if (size.width>=goodSize.width && size.height>=goodSize.height){
            setSize(size);
        }else{
            size=goodSize;
        }
        setLocation(at.x,at.y);
        // The listener is added only once the frame is built, so the activation focus and closing
        // command never see missing components.
        addWindowListener(shower);
        if (shown) this.setVisible(true);
        // From here on the shell's status and output go to this frame; the output goes to the tee
        // if teeOut ran earlier.
        bar=barTab;
        jobShell.report=bar;
        jobShell.out=out;

        if (jobShell.getMainTarget() instanceof MadeNotifier) ((MadeNotifier)jobShell.getMainTarget()).swingMade();
    }

    /**
     * Removes only JButton children of the panel whose command starts with the prefix, which are
     * the buttons added by addButtonToSide; buttons built in swingCreate sit inside padding panels
     * and are not matched.
     */
    public void removeButtonsLike(String startsWith){
        Component[] all=sideButtons.getComponents();
        for (Component c:all){
            if (c instanceof JButton){
                JButton b=(JButton)c;
                if (b.getActionCommand().startsWith(startsWith)) sideButtons.remove(c);
            }
        }
        sideButtons.updateUI();
    }

    public void addButtonToSide(String command,String label){
        JButton ui=new JButton(label);
        ui.setActionCommand(command);
        ui.addActionListener(this);
        addToSide(ui);
    }
    /**
     * Ignored when the side panel was never built, which is the case before swingCreate or when no
     * command was registered.
     */
    public void addToSide(JComponent c){
        if (sideButtons==null) return;
        sideButtons.add(c);
        sideButtons.updateUI();
    }

    /**
     * The slider starts at the field's current value converted by Args.getInt, and is registered
     * in byActionSource so stateChanged can map it back to its field.
     */
    JPanel getSliderPanel(SliderCommand sc){
        Object v=jobShell.getFieldValue(sc.command);
        int value=Args.getInt(v);
        JPanel inner=new JPanel();

        JSlider ui=new JSlider(JSlider.HORIZONTAL,sc.min, sc.max, value);
        ui.addChangeListener(this);
        byActionSource.put(ui,sc);

        JLabel l=new JLabel(sc.caption);
        l.setLabelFor(ui);
        inner.add(l);
        inner.add(ui);
        sc.ui=ui;
        return inner;
    }

    /**
     * A missing field starts the spinner at min; SpinnerNumberModel throws
     * IllegalArgumentException if the field value lies outside min..max.
     */
    JPanel getIntInputPanel(SpinnerCommand sc){
        Object v=jobShell.getFieldValue(sc.command);
        if (v==null) out.println("not found "+sc.command+" use default min value");
        int value=Args.getInt(v,sc.min);
        JPanel inner=new JPanel();

        JSpinner ui=new JSpinner(new SpinnerNumberModel(value, sc.min, sc.max, sc.step));
        ui.addChangeListener(this);
        byActionSource.put(ui,sc);

        JLabel l=new JLabel(sc.caption);
        l.setLabelFor(ui);
        inner.add(l);
        inner.add(ui);
        sc.ui=ui;
        return inner;
    }

    public void repaintCenter(){
        if (center==null) return;
        center.repaint();
    }

    /**
     * A spinner or slider change writes the new int straight into the field and repaints center on
     * success; sources not in byActionSource just have the event printed.
     */
    public void stateChanged(ChangeEvent e){
        Object source=e.getSource();
        CaptionCommand ac=byActionSource.get(source);
        if (ac==null){
            out.println(e.toString());
        }else if (ac instanceof SpinnerCommand){
            SpinnerCommand sc=(SpinnerCommand)ac;
            JSpinner sizeInput=(JSpinner)source;
            int value=Args.getInt(sizeInput.getValue());
            if (jobShell.canSetIntFieldValue(sc.command, value)) repaintCenter(); else out.println("can't set "+ sc.command );
        }else if (ac instanceof SliderCommand){
            SliderCommand sc=(SliderCommand)ac;
            JSlider sizeInput=(JSlider) source;
            int value=Args.getInt(sizeInput.getValue());
            if (jobShell.canSetIntFieldValue(sc.command, value)) repaintCenter(); else out.println("can't set "+ sc.command );
        }
    }

    /**
     * The clear button and command field are checked first. Typed lines are echoed to the output,
     * run, then added to history before the field is cleared.
     */
    public void actionPerformed(ActionEvent ev){
        Object src=ev.getSource();
        String cmd=null;
        if (clearButton.equals(src)){
            lineOut.setText("");
            return;
        }else if (commandLine.equals(src)){
            String line=commandLine.getText();
            lastLine=line;
            out.println(line);

            enter(line);
            history.enter(line);
            commandLine.setText("");
            return;
        }if (src instanceof JCheckBox){
            JCheckBox b=(JCheckBox)src;
            boolean value=b.getModel().isSelected();
            if (jobShell.canSetBoolFieldValue(b.getActionCommand(), value)) repaintCenter();
            return;
        }else if (src instanceof JButton){
            JButton b=(JButton)src;
            cmd=b.getActionCommand();
        }else if (src instanceof JToggleButton){
            JToggleButton b=(JToggleButton)src;
            cmd=b.getActionCommand();
        }else if (src instanceof JMenuItem){
            JMenuItem b=(JMenuItem)src;
            cmd=b.getActionCommand();
        }else return;
        if (cmd==null) return;
        enter(cmd);
    }

    /**
     * Every line from the UI passes through here, including closeCommand, so a subclass can
     * intercept them all.
     */
    protected void enter(String line){
        jobs.enter(line);
    }

    /**
     * One object serves as the Runnable make() hands to invokeAndWait and as the window listener
     * added in swingCreate.
     */
    private class Shower extends WindowAdapter implements Runnable{
        public void run(){
            swingCreate();
        }
        public void windowActivated(WindowEvent e){
            // With autofocus set, each activation of the frame puts the cursor in the command
            // field.
            if (autofocus) commandLine.requestFocusInWindow();
        }

        public void windowClosing(WindowEvent ev){
            enter(closeCommand);
        }
    }

    /** the output also goes to the log: the new line printer is a tee.
    */
    public void teeOut(WriterLinePrinter log){
        out=new TeeLinePrinter(out,log);
        jobShell.out=out;
    }

    /**
     * Every call is posted to the event thread, so it can be used from any thread and output keeps
     * the order of the calls.
     */
    class GuiLinePrinter implements LinePrinter{
        public void println(){
            SwingUtilities.invokeLater(newLiner);
        }
        public void print(String line){
            SwingUtilities.invokeLater(new PrintLineRunner(line,false));
        }
        public void println(String line){
            SwingUtilities.invokeLater(new PrintLineRunner(line,true));
        }
    }

    private class PrintLineRunner implements Runnable{
        boolean ln;
        String line;
        PrintLineRunner(String toShow,boolean newLine){
            line=toShow;
            this.ln=newLine;
        }

        /**
         * Before lineOut exists text goes into bootLines; the first write after that flushes
         * bootLines ahead of the new text, so startup output comes out first.
         */
        public void run(){
            if (lineOut==null){
                bootLines.append(line);
                if (ln) bootLines.append('\n');
            }else{
                if (bootLines.length()>0){
                    lineOut.append(bootLines.toString());
                    bootLines.setLength(0);
                }
                lineOut.append(line);
                if (ln) lineOut.append("\n");
            }
        }
    }

    /**
     * Same buffering as PrintLineRunner for a bare line break.
     */
    private class NewLineRunner implements Runnable{
        public void run(){
            if (lineOut==null){
                bootLines.append('\n');
            }else{
                if (bootLines.length()>0){
                    lineOut.append(bootLines.toString());
                    bootLines.setLength(0);
                }
                lineOut.append("\n");
            }
        }
    }

    /**
     * Returns a new handler on each call; once attached to a java.util.logging Logger, log records
     * appear in the output area.
     */
    public Handler getHandler(){
        return new TraceHandler();
    }
    class TraceHandler extends Handler{
        /**
         * Writes the time, level and short class.method on one line, then the raw message indented
         * on the next; parameters follow, each Throwable as a stack trace and any other value on
         * its own indented line. The message is not formatted with the parameters.
         */
        public void publish(LogRecord r){
            StringBuilder b=new StringBuilder();
            Args.appendTime(r.getMillis(),b,false);
            b.append(' ').append(r.getLevel());
            b.append(' ').append(Args.getShortClassName(r.getSourceClassName())).append('.').append(r.getSourceMethodName());
            b.append("\n ").append(r.getMessage());
            Object[] more=r.getParameters();
            if (more!=null){
                for (Object o:more){
                    if (o instanceof Throwable) b.append(Job.getStackTrace(o));
                    else b.append("  ").append(o).append('\n');
                }
            }
            out.println(b.toString());
        }
        /**
         * Nothing to flush, since each record is posted to out as soon as it is published.
         */
        public void flush(){

        }
        public void close()
    throws SecurityException{

    }
    }


    public void fontHelp(Job job){
        job.println("[name] [size] [style] ");
    }
    /**
     * With no arguments it prints the current name, size and style. "." keeps the current name,
     * and the current size and style are passed to shiftInt as fallbacks, so "font . 14" keeps the
     * name and style and sets size 14. Style takes java.awt.Font constants (0 plain, 1 bold, 2
     * italic). lineOut and commandLine must already exist.
     */
    public void fontCommand(Job job){
        if (job.args.empty()){
            job.println(fonts.mono+" "+fonts.size+" "+fonts.monostyle);
            return;
        }
        String name=job.args.shift();
        if (".".equals(name)) name=fonts.mono;
        int size=job.args.shiftInt(fonts.size);
        int style=job.args.shiftInt(fonts.monostyle);

        Font f=new Font(name,style,size);
        lineOut.setFont(f);
        commandLine.setFont(f);
        fonts.mono=name;
        fonts.size=size;
        fonts.monostyle=style;
    }

    /**
     * Same argument rules as fontCommand, applied to the status bar font; barTab must already
     * exist.
     */
    public void barCommand(Job job){
        if (job.args.empty()){
            job.println(fonts.bar+" "+fonts.barsize+" "+fonts.barstyle);
            return;
        }
        String name=job.args.shift();
        if (".".equals(name)) name=fonts.bar;
        int size=job.args.shiftInt(fonts.barsize);
        int style=job.args.shiftInt(fonts.barstyle);
        Font f=new Font(name,style,size);
        barTab.updateFont(f);
        fonts.bar=name;
        fonts.barsize=size;
        fonts.barstyle=style;
    }


    public void showHelp(Job job){
        job.println("0 | 1 ;");
    }
    /**
     * With no arguments it prints the current shown flag and the help text; otherwise it stores
     * the flag and shows or hides the frame.
     */
    public void showCommand(Job job){
        if (job.args.empty()){ job.println(shown); showHelp(job); return;}
        boolean show=job.args.shiftBool();
        shown=show;
        setVisible(show);
    }



}
