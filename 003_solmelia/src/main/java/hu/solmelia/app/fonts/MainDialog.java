/*
 * Base of modal dialogs bound to Main; edit() reloads save because newDocument replaces the
 * document object.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.app.base.BaseDialog;

public class MainDialog extends BaseDialog {
    public Save save = main().save;
    Main main() { return (Main)main; }
    MainDialog(Main m, String title) {
        super(m, title, true);
    }
    public void edit() {
        save = main().save;
        super.edit();
    }
}
