/*
 * Lists the three editable colors; index is each color's slot in color arrays and caption is its
 * button label.
 */
package hu.solmelia.app.fonts;

public enum Colors {

    BG(0, "Background"),
    STROKE(1, "Stroke"),
    FILL(2, "Fill");

    Colors(int i, String cap) {
        index = i;
        caption = cap;
    }
    final int index;
    final String caption;
}
