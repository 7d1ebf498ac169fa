/*
 * Plain holder of the drop shadow values that the shadow dialog edits.
 */
package hu.solmelia.app.fonts;

public class ShadowValues
{
	public boolean show;
	public float alpha, scale, shear;
	public boolean out;
	public int outline;
}
