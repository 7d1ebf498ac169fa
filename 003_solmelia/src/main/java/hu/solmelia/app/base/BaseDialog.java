/*
 * Builds a Swing dialog whose spinners, text fields, checkboxes and combo boxes edit named values
 * reached through the dialog's own Commander. Subclasses add inputs in addLines and addFinal, and
 * each create or add method records the widget under its name in lookup maps. edit refreshes every
 * widget from the current values and shows the dialog; spinner, checkbox and combo changes are
 * written back at once, while Ok runs apply to write spinners, non-empty text fields and
 * checkboxes. Each write goes through main.update so the application can refresh.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BaseDialog 
extends JDialog
implements ActionListener, ChangeListener , ItemListener {

	public BaseApplication main;
	
	Commander shell;
	
	/**
	 * Every input by name, read by apply; combo boxes are stored here too but apply has no branch
	 * for them.
	 */
	Map<String,JComponent> allByName = new HashMap<>();
	/**
	 * Reverse maps from widget to name, used by the event handlers to find which value an event
	 * belongs to.
	 */
	Map<JComboBox,String> bycombo = new HashMap<>();
	Map<JSpinner,String> byspin = new HashMap<>();
	/**
	 * Spinners by name, used by updateSpinners to refresh them.
	 */
	Map<String,JSpinner> byname = new HashMap<>();
	List<JCheckBox> checks = new LinkedList<>();
	Map<String,JTextField> textByName = new HashMap<>();
	
	protected BaseDialog(BaseApplication m,String title, boolean modal){
		super(m.frame,title,modal);
		main = m;
		// The dialog gets its own shell targeting itself, sharing the main frame's output.
		shell = new Commander(this);
		shell.out = main.frame.out;
	}

	/**
	 * Subclasses call this after their fields are ready; pack comes last so the size fits
	 * everything the hooks added.
	 */
	protected void construct() {
		final JPanel root = new JPanel(new BorderLayout(5, 15));
		root.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		final JPanel buttons = new JPanel();
		addOkButtons(buttons);
		root.setLayout(new BorderLayout(5, 15));
		root.add(buttons, BorderLayout.SOUTH);
		addCenter(root);
		addFinal(root);
		getContentPane().add(root);
		pack();
	}
	
	/**
	 * Text fields left empty are skipped, so clearing a field keeps the old value instead of
	 * writing an empty one.
	 */
	protected void apply() {
		for (String name : allByName.keySet()) {
			
			Object ui = allByName.get(name);
			
			if(ui instanceof JSpinner) {
				setValue(name,((JSpinner)ui).getValue());
				continue;
			}
			if(ui instanceof JTextField) {
				String value = ((JTextField)ui).getText();
				if(Args.notEmpty(value)) setValue(name,value);
				continue;
			}
			if(ui instanceof JCheckBox) {
				setValue(name,((JCheckBox)ui).isSelected());
				continue;
			}
		}
		
	}
	protected void cancel() {
		
	}
	
	/**
	 * The "ok" and "cancel" buttons send these names to the dialog's shell through
	 * actionPerformed.
	 */
	public void okCommand(Job j) {
		apply();
		this.setVisible(false);
	}

	public void cancelCommand(Job j) {
		cancel();
		this.setVisible(false);
	}
	protected void addOkButtons(JPanel buttons) {
		buttons.add(createButton("Ok", "ok"));	
		buttons.add(createButton("Cancel", "cancel"));		
	}
	
	protected void addCenter(JPanel root) {
		final JPanel lines = new JPanel();
		lines.setLayout(new BoxLayout(lines,BoxLayout.Y_AXIS));
		addLines(lines);
		root.add(lines,BorderLayout.CENTER);				
	}
	
	protected void addLines(JPanel lines) {
	
	}
		
	protected void addFinal(JPanel root) {
		
	}
	
	/**
	 * Refreshing first discards edits left from an earlier showing that were not applied.
	 */
	public void edit() {
		updateUI();
		this.setVisible(true);		
	}
	
	protected void updateUI() {
		updateChecks();
		updateSpinners();
		updateCombos();
		updateTexts();
	}
	
	/**
	 * A null value shows as empty text through the "" fallback.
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

	protected void addTextInput(Container c,String name,String caption, int width) {
		final JPanel p = new JPanel();
		p.add(new JLabel(caption));
		JTextField t = new JTextField(width);
		textByName.put(name, t);
		allByName.put(name, t);
		p.add(t);
		c.add(p);
	}
	
	/**
	 * The stored value is the selected index, so values must be given in index order: option 0
	 * means value 0.
	 */
	protected JComboBox createCombo(String command, String ... values) {
		JComboBox combo = new JComboBox(values);
		bycombo.put(combo,command);
		allByName.put(command,combo);
		combo.addItemListener(this);
		return combo;
	}

	
	/**
	 * The checkbox's action command holds the value name, set in createCheck.
	 */
	void updateChecks() {
		for (JCheckBox ui : checks) {
			String name = ui.getActionCommand();
			Object o = shell.getFieldValue(name);
			ui.setSelected(Args.getBool(o));			
		}
		
	}
	protected JCheckBox createCheck(String name, String caption) {
		JCheckBox ui = new JCheckBox(caption);
		ui.setActionCommand(name);
		ui.addActionListener(this);
		ui.setSelected(Args.getBool(shell.getFieldValue(name)));
		checks.add(ui);
		allByName.put(name, ui);
		return ui;
	}
	protected JToggleButton createToggleButton(String caption, String command) {
		JToggleButton button = new JToggleButton(caption);
		prepareButton(button, caption, command);
		return button;
	}
	protected JButton createButton(String caption, String command) {
		JButton button = new JButton(caption);
		prepareButton(button, caption, command);
		return button;

	}
	void prepareButton(AbstractButton button, String caption, String command) {
		// Every button gets a fixed 80 by 20 preferred size.
		button.setPreferredSize(new Dimension(80, 20));
		button.addActionListener(this);
		button.setActionCommand(command);
	}
	/**
	 * Only Integer values select an index; other types leave the box unchanged, and lookup
	 * failures are printed.
	 */
	void updateCombos() {
		for (JComboBox box : bycombo.keySet()) {
			String name = bycombo.get(box);
			try {
				Object o = shell.getDottedTarget(name);
				if(o instanceof Integer) {
					box.setSelectedIndex(Args.getInt(o));
					continue;
				}
			} catch(Exception any){
				shell.out.println("cant update combo "+name);
			}
		}
	}
	
	/**
	 * Non-Integer values are converted to double to suit a double model. Setting a different value
	 * fires stateChanged, which writes it back and calls update.
	 */
	void updateSpinners() {
		for (String name : byname.keySet()) {
			JSpinner s = byname.get(name);
			try {
				Object o = shell.getDottedTarget(name);
				if(o instanceof Integer) {
					s.setValue(o);
				} else {
					s.setValue(Args.getDouble(o));
				}
			} catch(Exception any){
				shell.out.println("spinner update not found "+name);
			}
		}
	}
	
	/**
	 * Builds an assignment command, e.g. name doc.size and value 12.5 give "= doc.size 12.5".
	 */
	void setValue(String name,Object value) {
		shell.enter("= "+name+" "+value);
		update();
	}
	/**
	 * Returns null and prints the error when the name cannot be resolved.
	 */
	Object getValue(String name) {
		try {
			return shell.getDottedTarget(name);
		} catch(Exception any){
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
	
	String getTextValue(String name) { 
		JTextField t = textByName.get(name);
		if(t==null) return null;
		return t.getText();
	}

	/**
	 * Float range from 0 to max.
	 */
	protected void addInput(Container to, String name, String caption, float max) {
		addInput(to, name, caption, max, 0);
	}
	
	protected void addInput(Container to, String name, String caption, float max, float min) {
		final JPanel line = getFloatInputPanel(name, caption, max, min);
		line.setAlignmentX(Component.LEFT_ALIGNMENT);
		to.add(line);				
	}
	
	protected void addInput(Container to, String name, String caption, int max) {
		final JPanel line = getIntInputPanel(name, caption, max);
		line.setAlignmentX(Component.LEFT_ALIGNMENT);
		to.add(line);				
	}
	
	/**
	 * A negative max gives a range symmetric around zero and ignores min, e.g. max -5 gives -5 to
	 * 5; otherwise min to max, step 0.1. The current value must lie within the range, or the
	 * SpinnerNumberModel constructor throws.
	 */
	protected JPanel getFloatInputPanel(
			String name, String caption,
			float max,float min
			) {
		final JPanel sizePane = new JPanel(new BorderLayout());
		float value = getFloatValue(name);
		JSpinner sizeInput;
		if(max<0) {
			sizeInput = new JSpinner(new SpinnerNumberModel(value, max, -max, 0.1));
		} else {
			sizeInput = new JSpinner(new SpinnerNumberModel(value, min, max, 0.1));
		}
		sizeInput.addChangeListener(this);
		byspin.put(sizeInput, name);
		byname.put(name, sizeInput);
		allByName.put(name, sizeInput);
		sizePane.add(new JLabel(caption), BorderLayout.WEST);
		sizePane.add(sizeInput, BorderLayout.CENTER);
		return sizePane;
	}

	/**
	 * Integer range 0 to max in steps of 1; the "#" editor format shows plain digits without
	 * grouping.
	 */
	protected JPanel getIntInputPanel(
			String name, String caption,
			int max
			) {
		final JPanel sizePane = new JPanel();
			final int value = getIntValue(name);
			final JSpinner sizeInput = new JSpinner(new SpinnerNumberModel(value, 0, max, 1));
		    JSpinner.NumberEditor editor = new JSpinner.NumberEditor(sizeInput, "#");
		    sizeInput.setEditor(editor);			
			
			sizeInput.addChangeListener(this);
			byspin.put(sizeInput,name);
			byname.put(name, sizeInput);
			allByName.put(name, sizeInput);
			sizePane.add(new JLabel(caption));
			sizePane.add(sizeInput);
		return sizePane;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Checkboxes must be handled before AbstractButton, since a JCheckBox is one; they set
		// their boolean value directly instead of entering their name as a command.
		if (source instanceof JCheckBox) {
			JToggleButton b = (JToggleButton) source;
			boolean value = b.getModel().isSelected();
			if (shell.canSetBoolFieldValue(b.getActionCommand(), value)) {
				update();
			}
			return;
		}
		if (source instanceof AbstractButton) {
			final String command = ((AbstractButton) source).getActionCommand();
			shell.enter(command);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		// Events from unregistered sources are only printed.
		String name = byspin.get(source);
		if(name==null) {
			main.frame.out.println(e.toString());
		} else {
			JSpinner s = (JSpinner) source;
			setValue(name, s.getValue());
			update();
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source instanceof JComboBox) {
		final int value = ((JComboBox) source).getSelectedIndex();
		String name = bycombo.get(source);
		if(name==null) {
			shell.out.println("combobox not found");
			return;
		}
		// The selected index is written as an int value; update runs only if the shell accepted
		// it.
		if(shell.canSetIntFieldValue(name,value)) {
			update();
		}
		}
	}

	/**
	 * Forwards to the application so it can redraw after a value changed.
	 */
	protected void update() {
		main.update();
	}

}
