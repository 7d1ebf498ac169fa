package hu.solmelia.app.fonts;

/**
 * Application settings.
 */
public class Settings
{
	/**
	 * Max font size
	 */
	public int fontSizeMax = 900;
	/**
	 * Max for the fill delta, as negative
	 */
	public float filldMax = -20;
	/**
	 * Max stroke width
	 */
	public float strokeMax = 50;
	/**
	 * Max for miter limit
	 */
	public float miterMax = 20;
	/**
	 * Border and gap
	 */
	public int gapMax = 10, borderMax = 10;
	/**
	 * Page
	 */
	public int pageMax = 4096;
	/**
	 * Measure and corrector limits.
	 */
	public int measure = 100, corrector = 40;
}
