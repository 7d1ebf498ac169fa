/*
 * Builds Swing input widgets tied by name to values that a Commander shell reads and writes, and
 * keeps the two sides in step. Each create, add or get method registers its widget in allByName
 * and in a per-type map. The update methods read each named value back with getDottedTarget and
 * push it into its widget. The listener callbacks write user changes into the shell, either as a
 * "= name value" command through setValue or through the shell's canSet checks, and then call
 * update, which hands off to main.update. apply re-sends the current content of every spinner,
 * text field and check box.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BaseUI implements ActionListener, ChangeListener, ItemListener{
    
    public BaseApplication            main;
           Commander                  shell;
    
           /**
            * Every registered widget keyed by its value name; registering a name twice keeps only
            * the last widget.
            */
           Map <String,JComponent>    allByName;
           /**
            * Maps each combo box to the command string that serves as its value name.
            */
           Map <JComboBox,String>     bycombo;
           /**
            * The slider maps run both ways: namebyslid resolves an event source to its name, and
            * slidbyname drives the refresh loop; the spinner pair below works the same way.
            */
           Map <JSlider,String>       namebyslid;
           Map <String,JSlider>       slidbyname;
           Map <JSpinner,String>      namebyspin;
           Map <String,JSpinner>      spinbyname;
           /**
            * Each check box's action command is its value name, so no name map is needed.
            */
           List<JCheckBox>            checks;
           Map <String,JTextField>    textByName;

    protected BaseUI(BaseApplication m) {
        allByName   = new HashMap<>();
        bycombo     = new HashMap<>();
        slidbyname  = new HashMap<>();
        namebyslid  = new HashMap<>();
        namebyspin  = new HashMap<>();
        spinbyname  = new HashMap<>();
        checks      = new LinkedList<>();
        textByName  = new HashMap<>();
        main        = m;
        // The shell is built around this object and starts with its own out stream until
        // afterFrameMade replaces it.
        shell       = new Commander(this);
    }
    
    public void afterFrameMade() {
        // After this, error and status messages printed through shell.out appear in the frame's
        // output.
        shell.out = main.frame.out;
    }

    // update UI
    
    protected void apply() {
        // Sliders and combo boxes are skipped here. Spinner and check box values go through
        // setValue, which calls update once per widget. A text field is sent only when non-empty,
        // and a value the shell rejects prints an error.
        for (String name:allByName.keySet()) {
            Object ui = allByName.get(name);

            if(ui instanceof JSpinner) {
                setValue(name,((JSpinner)ui).getValue());
            } else
            if(ui instanceof JTextField) {
                String value = ((JTextField)ui).getText();
                if(Args.notEmpty(value) && !shell.canSetFieldValue(name, value)) {
                    shell.out.println("ERROR cannot apply "+name);
                }
            } else 
            if(ui instanceof JCheckBox) {
                setValue(name,((JCheckBox)ui).isSelected());
            }

        }
    }

    /**
     * Refreshes in a fixed order: checks, spinners, sliders, combos, then texts. Setting a widget
     * fires its listener when the value changes, and that listener writes the value back to the
     * shell and calls update again.
     */
    protected void updateUI() {
        updateChecks();
        updateSpinners();
        updateSliders();
        updateCombos();
        updateTexts();
    }
    
    /**
     * The name must have been registered by addTextInput; otherwise t is null and setText throws
     * NullPointerException.
     */
    protected void updateText(String name) {
        JTextField t = textByName.get(name);
        Object v = getValue(name);
        t.setText(Args.getString(v, ""));
    }
    
    void updateTexts() {
        for (String name : textByName.keySet()) {
            updateText(name);
        }
    }

    /**
     * Adds a label and an empty text field; the field is filled only by updateText or updateTexts
     * and is read by apply and getTextValue.
     */
    protected void addTextInput(
        Container c
    ,   String name
    ,   String caption
    ,   int width) {
        JPanel p = new JPanel();
        p.add(new JLabel(caption));
        JTextField t = new JTextField(width);
        textByName.put(name, t);
        allByName.put(name, t);
        p.add(t);
        c.add(p);
    }
    
    /**
     * Same as the overload above, with the extra component placed after the field in the same row.
     */
    protected void addTextInput(
        Container   c
    ,   String      name
    ,   String      caption
    ,   int         width
    ,   JComponent  ends) {
        JPanel p = new JPanel();
        p.add(new JLabel(caption));
        JTextField t = new JTextField(width);
        textByName.put(name, t);
        allByName.put(name, t);
        p.add(t);
        p.add(ends);
        c.add(p);
    }
    
    /**
     * JComponent clamps alignment to the 0..1 range, so -1 acts as left alignment. The combo's
     * command string is its value name, and itemStateChanged writes the selected index under that
     * name.
     */
    protected JComponent labeledCombo(String caption, String command, String... values) {
        JPanel p = new JPanel();
        p.setAlignmentX(-1);
        p.add(new JLabel(caption));
        JComboBox combo = new JComboBox(values);
        bycombo.put(combo, command);
        allByName.put(command, combo);
        combo.addItemListener(this);
        p.add(combo);
        return p;
    }
    
    /**
     * Registers the combo like labeledCombo does, without a label or panel.
     */
    protected JComboBox createCombo(String command, String... values) {
        JComboBox combo = new JComboBox(values);
        bycombo.put(combo, command);
        allByName.put(command, combo);
        combo.addItemListener(this);
        return combo;
    }
    
    void updateChecks() {
        for(JCheckBox ui:checks) {
            String name = ui.getActionCommand();
            // Each box's state comes from the shell value under its action command, converted by
            // Args.getBool.
            Object o = shell.getFieldValue(name);

            ui.setSelected(Args.getBool(o));
        }
    }
    
    /**
     * The initial state is read from the shell. Clicks go to actionPerformed, which treats the
     * action command as a boolean field name.
     */
    protected JCheckBox createCheck(String name, String label) {
        JCheckBox ui = new JCheckBox(label);
        ui.setActionCommand(name);
        ui.addActionListener(this);
        ui.setSelected(Args.getBool(shell.getFieldValue(name)));
        checks.add(ui);
        allByName.put(name, ui);
        return ui;
    }
    
    protected JToggleButton createToggleButton(String label, String command) {
        JToggleButton button = new JToggleButton(label);
        prepareButton(button, label, command);
        return button;
    }
    
    /**
     * On click, the command string is entered into the shell as a full command line.
     */
    protected JComponent createButton(String label, String command) {
        JButton button = new JButton(label);
        prepareButton(button, label, command);
        return button;
    }
    
    void prepareButton(AbstractButton button, String label, String command) {
        button.addActionListener(this);
        button.setActionCommand(command);
    }
    
    void updateCombos() {
        for (JComboBox box : bycombo.keySet()) {
            String name = bycombo.get(box);
            try {
                Object o = shell.getDottedTarget(name);
                // Only an Integer value selects an index; any other type leaves the box as it is,
                // and a lookup failure is printed and skipped.
                if(o instanceof Integer) {
                    box.setSelectedIndex(Args.getInt(o));
                }
            } catch (Exception any) {
                shell.out.println("cant update combo "+name);
            }
        }
    }
    
    void updateSliders() {
        for(String name:slidbyname.keySet()) {
            JSlider s = slidbyname.get(name);
            try {
                Object o = shell.getDottedTarget(name);
                if(o instanceof Integer) {
                    s.setValue(Args.getInt(o));
                }
            } catch (Exception any) {
                shell.out.println("slider update not found "+name);
            }
        }
    }
    
    void updateSpinners() {
        for(String name:spinbyname.keySet()) {
            JSpinner s = spinbyname.get(name);
            try {
                Object o = shell.getDottedTarget(name);
                // An Integer is set as is. Anything else is converted to a double, matching the
                // Double model that float spinners use.
                if(o instanceof Integer) {
                    s.setValue(o);
                } else {
                    s.setValue(Args.getDouble(o));
                }
            } catch (Exception any) {
                shell.out.println("spinner update not found "+name);
            }
        }
        
    }
    
    /**
     * For example, name "size" and value 3 enter the command "= size 3", then update runs.
     */
    void setValue(String name, Object value) {
        shell.enter("= "+name+" "+value);
        update();
    }
    
    /**
     * On a lookup failure it prints the stack trace and a "not found" line and returns null, which
     * callers pass on to the Args converters.
     */
    Object getValue(String name) {
        try {
            return shell.getDottedTarget(name);
        } catch (Exception any) {
            any.printStackTrace();
            main.frame.out.println("not found "+name);
            return null;
        }
    }
    
    float getFloatValue(String name) {
        return Args.getFloat(getValue(name));
    }
    
    int getIntValue(String name) {
        return Args.getInt(getValue(name));
    }
    
    /**
     * Returns null when no text field is registered under the name.
     */
    String getTextValue(String name) {
        JTextField t = textByName.get(name);
        if(t == null) return null;
        return t.getText();
    }
    
    /**
     * Slider range 0..max, left-aligned in the target container.
     */
    protected void addSlider(Container to, String name, String caption, int max) {
        JPanel line = getIntSlider(name, caption, max);
        line.setAlignmentX(Component.LEFT_ALIGNMENT);
        to.add(line);
    }
    
    
    protected void addSlider(Container to, String name, String caption, int min, int max) {
        JPanel line = getIntSlider(name, caption, min, max);
        line.setAlignmentX(Component.LEFT_ALIGNMENT);
        to.add(line);
    }
   
    protected JPanel getIntSlider(String name, String caption, int max) {
        return getIntSlider(name, caption, 0, max);
    }
    
    protected JPanel getIntSlider(String name, String caption, int min, int max) {
        JPanel sizePane = new JPanel(new BorderLayout());
        sizePane.setBorder(BorderFactory.createEmptyBorder(5,5, 5,5));
        int value = getIntValue(name);
        // Orientation 0 is SwingConstants.HORIZONTAL. The JSlider constructor throws
        // IllegalArgumentException unless min <= value <= max, so the shell's current value must
        // already lie in range.
        JSlider sizeInput = new JSlider(0, min, max, value);
        sizeInput.addChangeListener(this);
        namebyslid.put(sizeInput, name);
        slidbyname.put(name, sizeInput);
        allByName.put(name, sizeInput);
        sizePane.add(new JLabel(caption+": "),BorderLayout.WEST);
        sizePane.add(sizeInput,BorderLayout.CENTER);
        return sizePane;
    }
    
    /**
     * Float spinner with min 0; note the parameter order is max, then min.
     */
    protected void addInput(Container to, String name, String caption, float max) {
        addInput(to, name, caption, max, 0);
    }
    
    protected void addInput(Container to, String name, String caption, float max, float min) {
        JPanel line = getFloatInputPanel(name, caption, max, min);
        line.setAlignmentX(Component.LEFT_ALIGNMENT);
        to.add(line);
    }
    
    /**
     * Integer spinner with range 0..max.
     */
    protected void addInput(Container to, String name, String caption, int max) {
        JPanel line = getIntInputPanel(name, caption, max);
        line.setAlignmentX(Component.LEFT_ALIGNMENT);
        to.add(line);
    }
    
    protected JPanel getFloatInputPanel(String name, String caption, float max, float min) {
        JPanel sizePane = new JPanel(new BorderLayout());
        // The float arguments widen to SpinnerNumberModel's double constructor, so the spinner
        // yields Double values, and the constructor rejects a current value outside the range. For
        // example, max -2 gives -2.0..2.0 and ignores min, while max 5 with min 1 gives 1.0..5.0,
        // each in steps of 0.1.
        float value = getFloatValue(name);
        JSpinner sizeInput;
        if(max<0) {// negative max gives a range symmetric around zero
            sizeInput = new JSpinner(new SpinnerNumberModel(value, max, -max, 0.1));
        } else {
            sizeInput = new JSpinner(new SpinnerNumberModel(value, min, max, 0.1));
        }
        sizeInput.addChangeListener(this);
        namebyspin.put(sizeInput, name);
        spinbyname.put(name, sizeInput);
        allByName.put(name, sizeInput);
        sizePane.add(new JLabel(caption),BorderLayout.WEST);
        sizePane.add(sizeInput,BorderLayout.CENTER);
        return sizePane;
    }
    
    /**
     * Parameters come as max, then min, but are passed on as min, max; addIntInput(c, "n", "N",
     * 10, 2) gives the range 2..10.
     */
    protected void addIntInput(Container to, String name, String caption, int max, int min) {
        JPanel line = getIntInputPanel(name, caption, min, max);
        line.setAlignmentX(Component.LEFT_ALIGNMENT);
        to.add(line);
    }
    
    protected JPanel getIntInputPanel(String name, String caption, int max) {
        return getIntInputPanel(name, caption, 0, max);
    }
    
    protected JPanel getIntInputPanel(String name, String caption, int min, int max) {
        JPanel sizePane = new JPanel();
        int value = getIntValue(name);
        JSpinner sizeInput = new JSpinner(new SpinnerNumberModel(value, min,max, 1));
        // The "#" pattern shows whole numbers without grouping separators.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(sizeInput, "#");
        sizeInput.setEditor(editor);
        sizeInput.addChangeListener(this);
        namebyspin.put(sizeInput, name);
        spinbyname.put(name, sizeInput);
        allByName.put(name, sizeInput);
        sizePane.add(new JLabel(caption));
        sizePane.add(sizeInput);
        return sizePane;
    }
    
    // interface methods
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Check boxes are tested first because a JCheckBox is also an AbstractButton. Its action
        // command is a field name, not a command line, so it must not reach shell.enter. update
        // runs only when the shell accepts the boolean.
        if(source instanceof JCheckBox) {
            JToggleButton b = (JToggleButton)source;
            boolean value = b.getModel().isSelected();
            if(shell.canSetBoolFieldValue(b.getActionCommand(), value)) {
                update();
            }
            return;
        }
        if(source instanceof AbstractButton) {
            String command = ((AbstractButton)source).getActionCommand();
            shell.enter(command);
        }
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if(source instanceof JSpinner) {
            String name = namebyspin.get(source);
            // A null name means the widget was not built by this class; the event text is printed
            // instead of writing a value.
            if(name == null ) {
                main.frame.out.println(e.toString());
            } else {
                JSpinner s = (JSpinner)source;
                setValue(name,s.getValue());
                update();
            }
        } else if(source instanceof JSlider) {
            String name = namebyslid.get(source);
            if(name == null) {
                main.frame.out.println(e.toString());
            } else { 
                JSlider s = (JSlider) source;
                int value = s.getValue();
                setValue(name,value);
                // Slider values are also shown in the frame bar's tray.
                main.frame.bar.tray(value);
                update();
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        // One selection change fires both a deselect and a select event, and each writes the
        // current selected index; update runs only when the shell accepts the int.
        if(source instanceof JComboBox) {
            int value = ((JComboBox)source).getSelectedIndex();
            String name = bycombo.get(source);
            if(name == null) {
                shell.out.println("combobox not found");
                return;
            }
            if(shell.canSetIntFieldValue(name,value)) {
                update();
            }
                    
        }
    }
    
    /**
     * Protected so subclasses can replace what follows a value change; by default it calls
     * main.update.
     */
    protected void update() {
        main.update();
    }
    
}
