package hu.solmelia.pix;

/**
 * Common interface of sized objects with a hotpoint.
 */
public interface SizeAt {
	int getWidth();
	int getHeight();
	/**
	 * Sets the hotpoint, not the size.
	 */
	void setAt (int x, int y);
}
