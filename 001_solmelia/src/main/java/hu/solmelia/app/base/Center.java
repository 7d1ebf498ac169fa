/*
 * Contract for a panel shown in the application's center area: it supplies its component,
 * refreshes from and applies changes to its fields, steps an animation, and is switched by inUse
 * and noUse. CenterAdapter implements each method as a no-op and returns a null panel, and HasName
 * adds an optional display name.
 */
package hu.solmelia.app.base;

import javax.swing.JComponent;

public interface Center {
    JComponent getCenterPanel();

    void animate();

    void updateUi();

    void applyUiChanges();

    void inUse();

    void noUse();

    interface HasName {
        String getCenterName();
    }

    class CenterAdapter implements Center {
        @Override
        public JComponent getCenterPanel() {
            return null;
        }

        @Override
        public void animate() {

        }

        @Override
        public void updateUi() {

        }

        @Override
        public void applyUiChanges() {

        }

        @Override
        public void noUse() {

        }

        @Override
        public void inUse() {

        }
    }
}
