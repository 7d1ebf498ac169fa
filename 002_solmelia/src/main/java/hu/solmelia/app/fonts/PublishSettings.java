/*
 * Export options: the file extension (default "xml"), a facename flag and a width.
 */
package hu.solmelia.app.fonts;

public class PublishSettings
{
	public String ext = "xml";
	public boolean facename;
	public int width;
}
