/*
 * Export options: the file extension (xml by default), and a face name with a flag that turns it
 * on.
 */
package hu.solmelia.app.fonts;

public class ExportValues {
    public String ext   = "xml";
    public boolean fontface;
    public String facename;
}
