/*
 * Binds Swing controls to named fields that a Commander shell reads and writes, so a subclass
 * builds a form by calling the add and create helpers with field names. Each helper registers its
 * control in a per-kind map and in allByName, and this object listens to all of them. User edits
 * flow back to the shell through setValue or the canSet calls, followed by the fieldChanged hook,
 * while updateUI pulls current field values into every control. construct must run after the
 * application frame exists, and subclasses fill the addLines and addFinal hooks. Button clicks are
 * entered into the shell as text command lines.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.LinePrinter;
import hu.solmelia.base.shell.Text;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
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
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class BaseUI implements ActionListener, ChangeListener, ItemListener, DocumentListener, Center {
    public BaseApplication main;
    /**
     * Resolves field names and runs command lines; field reads, field writes and button commands
     * all go through it.
     */
    Commander shell;
    protected JPanel rootPanel;
    /**
     * True between inUse and noUse; it gates the textFieldChanged hook so text changes made while
     * the panel is not in use don't reach it.
     */
    private boolean editing;
    public Object apply;
    public boolean bigButton;

    /**
     * Every bound control keyed by field name; applyChanges walks it, and a later control
     * registered under the same name replaces the earlier entry.
     */
    Map<String, JComponent> allByName = new HashMap<>();

    /**
     * Combo to field name; this is also what updateCombos iterates.
     */
    Map<JComboBox, String> bycombo = new HashMap<>();
    /**
     * Slider and spinner maps are kept in both directions: listeners find the name from the event
     * source, and the update passes find the control from the name.
     */
    Map<JSlider, String> namebyslid = new HashMap<>();
    Map<String, JSlider> slidbyname = new HashMap<>();
    Map<JSpinner, String> namebyspin = new HashMap<>();
    Map<String, JSpinner> spinbyname = new HashMap<>();
    /**
     * Checkboxes carry their field name as their action command, so a plain list is enough.
     */
    List<JCheckBox> checks = new LinkedList<>();
    Map<String, JTextComponent> textByName = new HashMap<>();
    Map<String, ButtonGroup> groupByName = new HashMap<>();
    Map<String, JLabel> labelByName = new HashMap<>();

    /**
     * The application frame may not exist yet; output then goes to standard output until
     * afterFrameMade rewires it to the frame's printer and status bar.
     */
    protected BaseUI(BaseApplication m) {
        main = m;
        shell = new Commander(this);
        if (main.frame == null) {
            shell.out = LinePrinter.system;
            System.out.println("*** no application frame yet, premature construction of " + getClass());
        }
        else {
            shell.out = main.frame.out;
            shell.report = main.frame.bar;
        }
    }

    /**
     * main.frame must be set by the time this runs; construct calls it first.
     */
    public void afterFrameMade() {
        shell.out = main.frame.out;
        shell.report = main.frame.bar;
    }

    /**
     * Builds the root panel as a vertical center column filled by addLines, then whatever addFinal
     * adds; getCenterPanel returns null until this has run.
     */
    protected void construct() {
        afterFrameMade();
        rootPanel = new JPanel(new BorderLayout(5, 15));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 5, 25));
        addCenter(rootPanel);
        addFinal(rootPanel);
    }

    protected void addCenter(JPanel root) {
        JPanel lines = new JPanel();
        lines.setLayout(new BoxLayout(lines, BoxLayout.Y_AXIS));
        addLines(lines);
        lines.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        root.add(lines, BorderLayout.CENTER);
    }

    /**
     * Hook for subclasses; controls added here stack top to bottom.
     */
    protected void addLines(JPanel lines) {
    }

    /**
     * Hook for adding to the root panel after the center column, which already occupies
     * BorderLayout.CENTER.
     */
    protected void addFinal(JPanel root) {
    }

    /**
     * Runs one command line through the shell, the same path that button clicks take.
     */
    public void command(String line) {
        shell.enter(line);
    }

    public void command(Args args) {
        shell.execute(args);
    }

    /**
     * Pushes the current state of spinners, text components and checkboxes into their fields;
     * sliders, combos and labels are not written here. Empty text is skipped, so a blank field
     * keeps its old value. Iteration follows the HashMap, which has no defined order, so no field
     * may depend on another being written first.
     */
    protected void applyChanges() {
        for (String name : allByName.keySet()) {
            Object ui = allByName.get(name);
            if (ui instanceof JSpinner) {
                setValue(name, ((JSpinner) ui).getValue());
            }
            else if (ui instanceof JTextComponent) {
                String value = ((JTextComponent) ui).getText();
                if (Args.notEmpty(value)) {
                    // Unlike spinners and checkboxes, which go through a shell assignment line,
                    // text goes through canSetFieldValue, and a refused value is reported instead
                    // of raising.
                    if (shell.canSetFieldValue(name, value)) {
                        fieldChanged(name);
                    }
                    else {
                        cantAccessField(name, ui);
                    }
                }
            }
            else if (ui instanceof JCheckBox) {
                setValue(name, ((JCheckBox) ui).isSelected());
            }
        }
    }

    /**
     * Reads every bound field back from the shell into its control; call it after fields change
     * outside the UI.
     */
    protected void updateUI() {
        updateChecks();
        updateSpinners();
        updateSliders();
        updateCombos();
        updateTexts();
    }

    /**
     * The name must belong to a registered text component.
     */
    protected String getUiText(String name) {
        JTextComponent t = textByName.get(name);
        return t.getText();
    }

    /**
     * Shows the field value in its text component, falling back to a label of the same name, with
     * the empty string as the default passed to Args.getString. When neither control exists, the
     * name is reported as a failed set.
     */
    protected void updateText(String name) {
        Object v = getValue(name);
        String text = Args.getString(v, "");
        JTextComponent t = textByName.get(name);
        if (t == null) {
            JLabel l = labelByName.get(name);
            if (l == null) {
                cantAccessField(name, v);
            }
            else {
                l.setText(text);
            }
        }
        else {
            t.setText(text);
        }
    }

    void updateLabelText(String name) {
        JLabel l = labelByName.get(name);
        Object v = getValue(name);
        l.setText(Args.getString(v, ""));
    }

    /**
     * Text components and labels are refreshed in separate passes, so a name registered with both
     * gets both updated.
     */
    void updateTexts() {
        textByName.keySet().forEach(this::updateText);
        labelByName.keySet().forEach(this::updateLabelText);
    }

    /**
     * Wraps the component in its own panel, which uses FlowLayout by default, so the component
     * keeps its preferred size inside it.
     */
    public static void add(Container c, JComponent inner) {
        JPanel p = new JPanel();
        p.add(inner);
        c.add(p);
    }

    protected void addLabel(Container c, String name, int width) {
        addLabel(c, name, null, width);
    }

    /**
     * The label starts as width spaces, reserving room until updateText or updateLabelText fills
     * it; for example, width 10 gives ten blanks. With a caption, the caption and the value sit
     * side by side in one panel.
     */
    protected void addLabel(Container c, String name, String caption, int width) {
        if (Args.empty(caption)) {
            JLabel l = new JLabel(Text.rep(width, ' '));
            labelByName.put(name, l);
            allByName.put(name, l);
            c.add(l);
        }
        else {
            JPanel p = new JPanel();
            p.add(new JLabel(caption));
            JLabel l = new JLabel(Text.rep(width, ' '));
            labelByName.put(name, l);
            allByName.put(name, l);
            p.add(l);
            c.add(p);
        }
    }

    protected void addText(Container c, String name, String caption, int width) {
        JPanel p = new JPanel();
        p.add(new JLabel(caption));

        JTextField t = new JTextField(width);
        // Read-only for the user, but because it is registered like any text field, applyChanges
        // still writes its non-empty text back.
        t.setEditable(false);
        addTextField(name, t);
        p.add(t);
        c.add(p);
    }

    protected JTextArea addCenterTextInput(Container c, String name, String caption, int width, int height) {
        if (Args.notEmpty(caption)) c.add(new JLabel(caption), BorderLayout.NORTH);
        // Registered as a text field, so the area takes part in updateTexts and applyChanges.
        JTextArea textArea = createTextInput(name, width, height);
        JScrollPane scroll = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Needs a BorderLayout container; the caption goes NORTH and the scroll pane takes the
        // CENTER slot.
        c.add(scroll, BorderLayout.CENTER);
        return textArea;
    }

    protected JTextArea addTextInput(Container c, String name, String caption, int width, int height) {
        if (Args.notEmpty(caption)) c.add(new JLabel(caption));
        JTextArea textArea = createTextInput(name, width, height);
        JScrollPane scroll = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        c.add(scroll);
        return textArea;
    }

    /**
     * JTextArea takes rows before columns, hence height before width.
     */
    protected JTextArea createTextInput(String name, int width, int height) {
        JTextArea t = new JTextArea(height, width);
        addTextField(name, t);
        return t;
    }

    protected void addTextInputLines(Container c, String name, String caption, int width) {
        JPanel p = new JPanel();
        // A two-row grid puts the caption above the field.
        JPanel lp = new JPanel(new GridLayout(2, 1));
        lp.add(new JLabel(caption));
        JTextField t = new JTextField(width);
        addTextField(name, t);
        lp.add(t);
        p.add(lp);
        c.add(p);
    }

    protected void addTextInput(Container c, String name, String caption, int width) {
        JPanel p = new JPanel();
        // A caption ending in a newline goes directly into c, above the row, with the newline
        // stripped; for example, "Path:\n" adds the label "Path:" and then a row holding only the
        // field.
        if (caption.endsWith("\n")) {
            c.add(new JLabel(caption.substring(0, caption.length() - 1)));
        }
        else {
            p.add(new JLabel(caption));
        }
        JTextField t = new JTextField(width);
        addTextField(name, t);
        p.add(t);
        c.add(p);
    }

    protected void addTextInput(Container c, String name, String caption, int width, JComponent ends) {
        JPanel p = new JPanel();
        p.add(new JLabel(caption));
        JTextField t = new JTextField(width);
        addTextField(name, t);
        p.add(t);
        p.add(ends);
        c.add(p);
    }

    /**
     * Adds a "..." button whose command line is entered into the shell on click; the field is 20
     * columns wide.
     */
    protected void addTextInput(Container c, String name, String caption, String browseCommand) {
        JPanel p = new JPanel();
        p.add(new JLabel(caption));
        JTextField t = new JTextField(20);
        addTextField(name, t);
        p.add(t);
        p.add(createButton("...", browseCommand));
        c.add(p);
    }

    /**
     * Every text component is registered here, so all of them are refreshed, applied and watched
     * for edits.
     */
    protected void addTextField(String name, JTextComponent textField) {
        textByName.put(name, textField);
        allByName.put(name, textField);
        textField.getDocument().addDocumentListener(this);
    }

    /**
     * The command string doubles as the field name: itemStateChanged writes the selected index
     * into it, and updateCombos reads it back.
     */
    protected JComponent labeledCombo(String caption, String command, String... values) {
        JPanel p = new JPanel();
        p.setAlignmentX(-1.0f);
        JLabel label = new JLabel(caption);
        p.add(label);

        JComboBox combo = new JComboBox(values);
        bycombo.put(combo, command);
        allByName.put(command, combo);
        combo.addItemListener(this);
        p.add(combo);
        return p;
    }

    protected JComboBox createCombo(String command, String... values) {
        JComboBox combo = new JComboBox<>(values);
        bycombo.put(combo, command);
        allByName.put(command, combo);
        combo.addItemListener(this);
        return combo;
    }

    void updateChecks() {
        for (JCheckBox ui : checks) {
            String name = ui.getActionCommand();
            Object o = shell.getFieldValue(name);
            // The field value is turned into a boolean by Args.getBool and shown as the check
            // state.
            ui.setSelected(Args.getBool(o));
        }
    }

    /**
     * The field name is stored as the action command, which actionPerformed and updateChecks use
     * to find the field; the box starts out showing the field's current value.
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

    protected JComponent createTitle(String text) {
        JLabel ui = new JLabel(text);
        ui.setHorizontalAlignment(JLabel.CENTER);
        ui.setFont(new Font("Dialog", Font.BOLD, 18));
        return ui;
    }

    /**
     * Labels alternate: the first of each pair becomes the button text and the second its action
     * command, which getGroupCommand returns. For example, "Low","lo","High","hi" makes two
     * buttons answering lo and hi. The first button starts selected. The buttons get no listener,
     * so choosing one runs nothing and callers read the choice instead.
     */
    protected void addButtonGroup(String name, Container c, String... labels) {
        ButtonGroup group = new ButtonGroup();
        groupByName.put(name, group);
        JToggleButton first = null;
        JToggleButton ui = null;
        for (String label : labels) {
            if (ui == null) {
                ui = new JToggleButton(label);
                if (bigButton) ui.setFont(new Font("Dialog", Font.BOLD, 24));
                if (first == null) first = ui;
            }
            else {
                ui.setActionCommand(label);
                group.add(ui);
                c.add(ui);
                ui = null;
            }
        }
        group.setSelected(first.getModel(), true);
    }

    /**
     * Returns the second string of the selected button's pair.
     */
    protected String getGroupCommand(String name) {
        ButtonGroup bg = groupByName.get(name);
        return bg.getSelection().getActionCommand();
    }

    /**
     * Selects the first button that was added to the group.
     */
    protected void resetGroupSelect(String name) {
        ButtonGroup bg = groupByName.get(name);
        AbstractButton ab = bg.getElements().nextElement();
        bg.setSelected(ab.getModel(), true);
    }

    /**
     * bigButton is read at creation, so it only affects buttons made after it is set.
     */
    protected JToggleButton createToggleButton(String label, String command) {
        JToggleButton button = new JToggleButton(label);
        if (bigButton) button.setFont(new Font("Dialog", Font.BOLD, 24));
        prepareButton(button, label, command);
        return button;
    }

    protected JComponent createButton(String label, String command, String tip) {
        JButton b = createButton(label, command);
        b.setToolTipText(tip);
        return b;
    }

    protected JButton createButton(String label, String command) {
        JButton button = new JButton(label);
        if (bigButton) button.setFont(new Font("Dialog", Font.BOLD, 24));
        prepareButton(button, label, command);
        return button;
    }

    /**
     * A click enters the command as a shell line; see actionPerformed.
     */
    void prepareButton(AbstractButton button, String label, String command) {
        button.addActionListener(this);
        button.setActionCommand(command);
    }

    /**
     * Only Integer field values select an index, and other types leave the combo as it is. A read
     * that throws is reported along with the exception.
     */
    void updateCombos() {
        for (JComboBox box : bycombo.keySet()) {
            String name = bycombo.get(box);
            try {
                Object o = shell.getDottedTarget(name);
                if (o instanceof Integer) {
                    box.setSelectedIndex(Args.getInt(o));
                }
            }
            catch (Exception any) {
                cantAccessField(name, any);
            }
        }
    }

    /**
     * Same rule as for combos: only Integer values move the slider.
     */
    void updateSliders() {
        for (String name : slidbyname.keySet()) {
            JSlider s = slidbyname.get(name);
            try {
                Object o = shell.getDottedTarget(name);
                if (o instanceof Integer) {
                    s.setValue(Args.getInt(o));
                }
            }
            catch (Exception any) {
                cantAccessField(name, any);
            }
        }
    }

    /**
     * Integer values go in unchanged for integer spinner models, and anything else goes through
     * Args.getDouble, which matches the double model used by float inputs.
     */
    void updateSpinners() {
        for (String name : spinbyname.keySet()) {
            JSpinner s = spinbyname.get(name);
            try {
                Object o = shell.getDottedTarget(name);
                if (o instanceof Integer) {
                    s.setValue(o);
                }
                else {
                    s.setValue(Args.getDouble(o));
                }
            }
            catch (Exception any) {
                cantAccessField(name, any);
            }
        }
    }

    /**
     * Writes through a shell assignment line, so name "zoom" with 1.5 becomes "= zoom 1.5", then
     * calls the fieldChanged hook whether or not the shell accepted the line.
     */
    void setValue(String name, Object value) {
        shell.enter("= " + name + " " + value);
        fieldChanged(name);
    }

    /**
     * Returns null after reporting when the shell cannot resolve the name.
     */
    Object getValue(String name) {
        try {
            return shell.getDottedTarget(name);
        }
        catch (Exception any) {
            cantAccessField(name, any);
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
     * Reads the control's current text, not the field; returns null when the name has neither a
     * text component nor a label.
     */
    String getTextValue(String name) {
        JTextComponent t = textByName.get(name);
        if (t == null) {
            JLabel l = labelByName.get(name);
            if (l == null) {
                return null;
            }
            return l.getText();
        }
        return t.getText();
    }

    /**
     * Min defaults to 0.
     */
    protected void addSlider(Container to, String name, String caption, int max) {
        JPanel line = getIntSlider(name, caption, max);
        line.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        to.add(line);
    }

    protected void addSlider(Container to, String name, String caption, int min, int max) {
        JPanel line = getIntSlider(name, caption, min, max);
        line.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        to.add(line);
    }

    protected JPanel getIntSlider(String name, String caption, int max) {
        return getIntSlider(name, caption, 0, max);
    }

    /**
     * The field's current value becomes the initial position, and JSlider throws
     * IllegalArgumentException if it lies outside min..max. Slider moves are written through
     * stateChanged.
     */
    protected JPanel getIntSlider(String name, String caption, int min, int max) {
        JPanel sizePane = new JPanel(new BorderLayout());
        sizePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        int value = getIntValue(name);
        JSlider sizeInput = new JSlider(JSlider.HORIZONTAL, min, max, value);
        sizeInput.addChangeListener(this);
        namebyslid.put(sizeInput, name);
        slidbyname.put(name, sizeInput);
        allByName.put(name, sizeInput);

        sizePane.add(new JLabel(caption + ": "), BorderLayout.WEST);
        sizePane.add(sizeInput, BorderLayout.CENTER);
        return sizePane;
    }

    /**
     * The range is 0 to max, unless max is negative, which gives a symmetric range instead.
     */
    protected void addFloatInput(Container to, String name, String caption, float max) {
        addFloatInput(to, name, caption, max, 0);
    }

    protected void addFloatInput(Container to, String name, String caption, float max, float min) {
        JPanel outer = new JPanel();
        JPanel line = getFloatInputPanel(name, caption, max, min);
        outer.add(line);
        to.add(outer);
    }

    protected JPanel getFloatInputPanel(String name, String caption, float max, float min) {
        return getFloatInputPanel(name, caption, max, min, 0.1f);
    }

    /**
     * The float arguments widen to the double SpinnerNumberModel constructor, so the spinner holds
     * Double values. The current value must lie within the range, or the model constructor throws
     * IllegalArgumentException.
     */
    protected JPanel getFloatInputPanel(String name, String caption, float max, float min, float step) {
        JPanel sizePane = new JPanel(new BorderLayout());
        float value = getFloatValue(name);
        JSpinner sizeInput;
        // a negative max means a range symmetric around zero
        if (max < 0f) {
            // For example, max -2.5 gives -2.5 to 2.5; min is ignored in this case.
            sizeInput = new JSpinner(new SpinnerNumberModel(value, max, -max, step));
        }
        else {
            sizeInput = new JSpinner(new SpinnerNumberModel(value, min, max, step));
        }
        sizeInput.setPreferredSize(new Dimension(80, 20));
        sizeInput.addChangeListener(this);
        namebyspin.put(sizeInput, name);
        spinbyname.put(name, sizeInput);
        allByName.put(name, sizeInput);

        sizePane.add(new JLabel(caption), BorderLayout.WEST);
        sizePane.add(sizeInput, BorderLayout.CENTER);
        return sizePane;
    }

    /**
     * The range is 0 to max.
     */
    protected void addInput(Container to, String name, String caption, int max) {
        JPanel line = getIntInputPanel(name, caption, max);
        line.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        to.add(line);
    }

    /**
     * Takes max before min and swaps them when calling getIntInputPanel.
     */
    protected void addIntInput(Container to, String name, String caption, int max, int min) {
        JPanel line = getIntInputPanel(name, caption, min, max);
        line.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        to.add(line);
    }

    protected JPanel getIntInputPanel(String name, String caption, int max) {
        return getIntInputPanel(name, caption, 0, max);
    }

    protected JPanel getIntInputPanel(String name, String caption, int min, int max) {
        JPanel sizePane = new JPanel();
        int value = getIntValue(name);
        JSpinner sizeInput = new JSpinner(new SpinnerNumberModel(value, min, max, 1));

        // The "#" pattern shows whole numbers without grouping separators, so 12000 rather than
        // 12,000.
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

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof JCheckBox) {
            JToggleButton b = (JToggleButton) source;
            boolean value = b.getModel().isSelected();
            String fieldName = b.getActionCommand();
            if (shell.canSetBoolFieldValue(fieldName, value)) {
                fieldChanged(fieldName);
            }
            else {
                cantAccessField(fieldName, value);
            }
        }
        else if (source instanceof AbstractButton) {
            String command = ((AbstractButton) source).getActionCommand();
            shell.enter(command);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source instanceof JSpinner) {
            String name = namebyspin.get(source);
            if (name == null) {
                noFieldFound(source);
            }
            else {
                JSpinner s = (JSpinner) source;
                setValue(name, s.getValue());
            }
        }
        else if (source instanceof JSlider) {
            String name = namebyslid.get(source);
            if (name == null) {
                noFieldFound(source);
            }
            else {
                JSlider s = (JSlider) source;
                int value = s.getValue();
                setValue(name, value);
                main.frame.bar.tray(value);
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source instanceof JComboBox) {
            int value = ((JComboBox) source).getSelectedIndex();
            String name = bycombo.get(source);
            if (name == null) {
                noFieldFound(source);
            }
            else if (shell.canSetIntFieldValue(name, value)) {
                fieldChanged(name);
            }
            else {
                cantAccessField(name, value);
            }
        }
    }

    /**
     * A Throwable means a read failed, and it is also passed to main.bar; anything else is the
     * value that could not be written.
     */
    protected void cantAccessField(String name, Object value) {
        if (value instanceof Throwable) {
            main.frame.out.println("UI ERROR: Can't access field " + name);
            main.bar(value);
        }
        else {
            main.frame.out.println("UI ERROR: Can't set field " + name + " = " + value);
        }
    }

    protected void noFieldFound(Object source) {
        main.frame.out.println("UI ERROR: No field for " + source);
    }

    /**
     * Hook called after each accepted write from a control, and after every setValue.
     */
    protected void fieldChanged(String name) {
    }

    /**
     * Hook for text edits, called only while interactive() is true.
     */
    protected void textFieldChanged() {
    }

    protected boolean interactive() {
        return editing;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (interactive()) textFieldChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (interactive()) textFieldChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (interactive()) textFieldChanged();
    }

    @Override
    public JComponent getCenterPanel() {
        // Null until construct has run.
        return rootPanel;
    }

    @Override
    public void animate() {
    }

    @Override
    public void updateUi() {
        updateUI();
    }

    @Override
    public void applyUiChanges() {
        applyChanges();
    }

    @Override
    public void inUse() {
        // inUse and noUse toggle the editing flag that interactive() reads.
        editing = true;
    }

    @Override
    public void noUse() {
        editing = false;
    }
}
