package hu.solmelia.gui.shell;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Rögzített méretű swing.JLabel, amelynek szövegét
 * a <i>getContent()</i> adja.
 */
class FixLabel extends JLabel {
	/**
	 * A szöveget frissítő Runnable,
	 * invokeLater paraméterként használható
	 */
	Runnable updater;
	
	int fixWidth;
	int fixHeight;
	
	FixLabel(int width,int height) {
		fixWidth=width;
		fixHeight=height;
		// Created once in the constructor; subclasses override getContent, and the same Runnable
		// is reused for every invokeLater.
		updater=getUpdater();
	}
	
	String getContent() { return ""; }
	
	Runnable getUpdater() {
		return new Runnable() {
			public void run() {
				setText(getContent());
			}
		};
	}
	
	/*
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Starts from the minimum size only to get a Dimension instance; both fields are then
		// overwritten with the fixed size.
		Dimension d=super.getMinimumSize();
		d.width=fixWidth;
		d.height=fixHeight;
		return d;
	}
	
	
}
