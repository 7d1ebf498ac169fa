/*
 * Callback the editor invokes with its strip from update; adapter is a shared no-op default.
 */
package hu.solmelia.gui.color;

public interface StripListener {
	public static StripListener adapter=new StripListener.Adapter();
	public class Adapter implements StripListener {
		@Override
		public void changed(ColorStrip strip) {
		}
	};
	
	public void changed(ColorStrip strip);
}
