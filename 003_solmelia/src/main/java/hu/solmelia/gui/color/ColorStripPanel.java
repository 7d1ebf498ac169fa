/*
 * Lays out a color chooser under a titled strip editor with its side buttons, and routes chooser
 * changes into the editor's selected key, then through the editor's update. construct builds and
 * wires all of this, so it must be called before the panel is used.
 */
package hu.solmelia.gui.color;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorStripPanel extends JPanel
	implements ChangeListener
{
	public JColorChooser chooser;
	public ColorStripEditor editor=new ColorStripEditor();

	public void construct() {
		setLayout(new BorderLayout());
		chooser=new JColorChooser();
		chooser.getSelectionModel().addChangeListener(this);
		editor.construct();
		editor.setChooser(chooser);
		add(chooser,"Center");
		JPanel top=new JPanel(new BorderLayout());
		TitledBorder titled=new TitledBorder("Color stripe");
		top.setBorder(titled);
		top.add(editor,"Center");
		top.add(editor.newSideButtons(),"East");
		add(top,"North");
	}
	
	public void edit() {
		editor.edit();
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		Color color=chooser.getColor();
		ColorKey k=editor.selected;
		k.setColor(color);
		editor.update();
	}

}
