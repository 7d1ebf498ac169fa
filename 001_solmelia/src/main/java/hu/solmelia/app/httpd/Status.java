/*
 * Shows up to eight text lines in a bevelled panel: the first label centered on top, the UNDER
 * label centered at the bottom, and the six between stacked in a grid in the middle. construct
 * must run once before any other method, because it creates the labels that clearLines, line,
 * lines and under write into; callers set texts by index and then call updateUi to repaint.
 */
package hu.solmelia.app.httpd;

import hu.solmelia.base.shell.Text;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Status {

    static final int CHARS = 12, LINES = 8, UNDER = LINES -1;
    Main main;
    JPanel mainPanel;
    JLabel lines[] = new JLabel[LINES];

    Status(Main m) {
        main = m;
    }

    void construct() {

        BorderLayout layout = new BorderLayout(2, 5);
        mainPanel = new JPanel(layout);
        mainPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        JPanel side = new JPanel();
        // Six rows hold exactly labels 1 through LINES-2, the ones not placed north or south.
        JPanel line = new JPanel(new GridLayout(6, 1));
        side.add(line);
        String dashes = Text.rep(CHARS, '-');
        for (int i = 0; i < LINES; i++) {
            lines[i] = new JLabel(dashes);
            if (i == 0) {
                mainPanel.add(lines[i], BorderLayout.NORTH);
                lines[i].setHorizontalAlignment(JLabel.CENTER);
            } else if (i == UNDER){
                lines[i].setHorizontalAlignment(JLabel.CENTER);
                mainPanel.add(lines[UNDER], BorderLayout.SOUTH);
            } else
                line.add(lines[i]);
        }
        // the central panel
        mainPanel.add(side, BorderLayout.CENTER);

    }

    /**
     * Clear the content of the displayed lines.
     */
    void clearLines() {
        for(JLabel l : lines)
            l.setText("");
    }

    /**
     * index runs 0 to LINES-1; index 7 overwrites the under line and 8 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    void line(int index, String text) {
        lines[index].setText(text);
    }

    /**
     * More than eight texts throw after the first eight are set.
     */
    void lines(String ... texts) {
        clearLines();
        int i = 0;
        for (String t : texts)
            line(i++, t);

    }

    void under(String s) {
        lines[UNDER].setText(s);
    }

    void updateUi() {
        mainPanel.repaint();
    }

}
