package hu.solmelia.gui.shell;

import javax.swing.JFrame;

/** A parancsértelmező által új ablakként nyitottab partnere a
 * {@link CommanderFrame} -nek
 */
public class CommanderWindow extends JFrame {
	/**
	 * Kept so this window can refer back to the frame that opened it.
	 */
	CommanderFrame main;
	
	public CommanderWindow(CommanderFrame main) {
		super("Shell");
		this.main=main;
		
	}
}
