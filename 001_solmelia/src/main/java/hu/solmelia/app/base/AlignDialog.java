/*
 * Modal dialog titled "Set Alignment" whose one line is a combo bound to "main.doc.align" with the
 * four ALIGNS choices.
 */
package hu.solmelia.app.base;

import javax.swing.JPanel;

public class AlignDialog extends BaseDialog {

    static String[] ALIGNS = new String[] {"None", "Left", "Right", "Center"};

    AlignDialog(BaseApplication a) {
        super(a, "Set Alignment", true);
    }

    @Override
    protected void addLines(JPanel lines) {
        lines.add(createCombo("main.doc.align", ALIGNS));
    }
}
