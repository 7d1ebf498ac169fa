/*
 * Shows a checkbox for each Helpers flag, bound through the path main.helpers.<name>, with the
 * render options after a separator, plus Hide all and Show all buttons. The hide and show commands
 * change main's helpers first and only then call updateUI and main.update, so both calls see the
 * new values.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Edits the helper and render flags
 */
public class HelpersDialog extends MainDialog {

    HelpersDialog(Main m) {
        super(m, "Helper settings");
        construct();
    }

    @Override
    protected void addLines(JPanel lines) {
        lines.add(createCheck("main.helpers.rombus", "Rombus fill"));
        lines.add(createCheck("main.helpers.behind", "Lines behind"));
        lines.add(createCheck("main.helpers.page", "Page box"));
        lines.add(createCheck("main.helpers.box", "Character box"));
        lines.add(createCheck("main.helpers.base", "Baseline"));
        lines.add(createCheck("main.helpers.xadv", "xAdvance"));
        lines.add(createCheck("main.helpers.dx", "Shape dx"));
        lines.add(createCheck("main.helpers.dy", "Shape dy"));
        lines.add(new JToolBar.Separator());
        lines.add(new JLabel("Render settings"));
        lines.add(createCheck("main.helpers.quality", "Quality Render"));
        lines.add(createCheck("main.helpers.anti", "Antialias"));
    }

    @Override
    protected void addFinal(JPanel root) {
        JPanel buttons = new JPanel();
        buttons.add(createButton("Hide all", "hide"));
        buttons.add(createButton("Show all", "show"));
        root.add(buttons, BorderLayout.NORTH);
    }

    public void showCommand(Job j) {
        main().helpers.show();
        updateUI();
        main.update();
    }

    public void hideCommand(Job j) {
        main().helpers.hide();
        updateUI();
        main.update();
    }
}
