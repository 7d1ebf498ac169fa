/*
 * Shows one large italic label as the center panel, naming whatever object is passed to setLabel.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LabelCenter extends Center.CenterAdapter {
	JLabel label;
	JPanel outer;

	/**
	 * Must run before getCenterPanel or setLabel, which use the components made here.
	 */
	public void construct() {
		label=new JLabel("Center");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font(Font.DIALOG,Font.ITALIC, 60));
		outer=new JPanel(new BorderLayout());
		outer.add(label);}

	@Override
	public JComponent getCenterPanel() {
		return outer;}

	/**
	 * Null shows an empty marker; a Center.HasName gives its own name, and any other object shows
	 * its class's short name.
	 */
	public void setLabel(Object o) {
		if (o==null) {label.setText("\u2298 Empty");}
		else { if (o instanceof Center.HasName) {
			label.setText(((Center.HasName)o).getCenterName());
		} else {label.setText(Args.getShortName(o.getClass()));}}}}
