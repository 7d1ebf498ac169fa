/*
 * Shows status in one panel: a centre label in a lowered bevel for trace, error and ok messages, a
 * fixed-size tray label on the west and a percent label on the east. Every public update reaches
 * the labels through SwingUtilities.invokeLater, so the labels only change on the event thread.
 * tray and progress first set the label's content field on the calling thread, then queue that
 * label's updater to copy it into the text. clear does all of its work inside one queued task.
 */
package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.TraceLine;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A státuszok jelzésére szolgáló panel:
 * fő üzenet, tálca szöveg és folyamatjelző.
 */
class StatusBar extends JPanel implements TraceLine {
	private JLabel main;
	private TrayLabel tray;
	private ProgressLabel prog;
	
	/**
	 * A fő üzenet egy nyomott keretű panelen jelenik meg.
	 * 
	 * @param fonts
	 */
	StatusBar(CommanderFrame.FontSettings fonts) {
		super(new BorderLayout());
		Font hdFont=fonts.getBarFont();
		int height=fonts.barys;
		
		// The main label sits in its own panel so that the bevel border frames only the message
		// area in the centre.
		JPanel box=new JPanel();
		box.setBorder(BorderFactory.createLoweredBevelBorder());
		main=new JLabel();
		main.setFont(hdFont);
		main.setHorizontalAlignment(SwingConstants.LEFT);
		box.add(main);
		add(box,BorderLayout.CENTER);

		// Tray is 100 pixels wide and progress is 50, both as tall as fonts.barys, through
		// FixLabel's fixed preferred size.
		tray=new TrayLabel(100,height);
		tray.setFont(hdFont);
		tray.setHorizontalAlignment(SwingConstants.LEFT);

		prog=new ProgressLabel(50,height);
		prog.setFont(hdFont);
		prog.setHorizontalAlignment(SwingConstants.CENTER);

		add(tray,BorderLayout.WEST);
		add(prog,BorderLayout.EAST);
	}

	void updateFont(Font f) {
		main.setFont(f);
		tray.setFont(f);
		prog.setFont(f);
	}

	/**
	 * A MainShower copies the text now, so later changes to o do not reach the label.
	 */
	public void trace(Object o) {
		SwingUtilities.invokeLater(new MainShower(o));
	}

	/**
	 * Errors take the same path as trace and look the same on screen.
	 */
	public void error(Object o) {
		SwingUtilities.invokeLater(new MainShower(o));
	}

	/**
	 * With no argument, ok shows the text "Ok" in the main label.
	 */
	public void ok() {
		ok("Ok");
	}
	
	public void ok(Object o) {
		trace(o);
	}

	public void tray(Object o) {
		// A null tray message becomes an empty tray.
		if(o==null) o="";
		tray.content=o.toString();
		SwingUtilities.invokeLater(tray.updater);
	}

	public void progress(long now,long all) {
		// The percent is worked out here, but only the queued updater shows it; if two calls come
		// before it runs, the updater shows the newer content.
		prog.progress(now,all);
		SwingUtilities.invokeLater(prog.updater);
	}

	public void clear() {
		SwingUtilities.invokeLater(
			() -> {
				tray.setText("");
				main.setText("");
				// progress(0,0) only blanks the content field; the updater then shows it, as this
				// already runs on the event thread.
				prog.progress(0L, 0L);
				prog.updater.run();
			}
		);
	}

	class TrayShower implements Runnable {
		String show;
		TrayShower(Object o) {
			if(o==null) o="";
			else show=o.toString();
		}
		
		public void run() {
			tray.setText(show);
		}
	}

	class MainShower implements Runnable {
		String show;
		MainShower(Object o) {
			if(o==null) o="";
			else show=o.toString();
		}
		
		/*
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			StatusBar.this.main.setText(show);
		}
	}
}
