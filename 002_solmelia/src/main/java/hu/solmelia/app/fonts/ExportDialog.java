/*
 * Builds the export settings form: the output file name, a check for using a font face name, and
 * the face name itself.
 */
package hu.solmelia.app.fonts;

import javax.swing.JPanel;

public class ExportDialog extends MainDialog {
    ExportDialog(Main m) {
        super(m, "Export settings");
        construct();
    }

    @Override
    protected void addLines(JPanel lines) {
        addTextInput(lines, "save.export.ext", "File name",  20);
        lines.add(createCheck("save.export.fontface", "Use font face name"));
        addTextInput(lines, "save.export.facename", "Face name", 20);
    }
}
