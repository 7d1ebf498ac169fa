/*
 * Builds the "Export Settings" dialog: an extension field and two checks bound to save paths,
 * constructed right away.
 */
package hu.solmelia.app.fonts;

import javax.swing.JPanel;

public class PublishDialog extends MainDialog
{
	PublishDialog(Main m)
	{
		super(m, "Export Settings");
		construct();
	}
	
	@Override
	protected void addLines(JPanel lines)
	{	
		addTextInput(lines, "save.export.ext", "Extension", 20);
		lines.add(createCheck("save.export.fontface", "Use font face name"));
		lines.add(createCheck("save.pub.xy", "Publish composer"));
	}
}
