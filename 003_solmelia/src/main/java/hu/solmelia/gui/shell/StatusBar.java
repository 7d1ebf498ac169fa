/*
 * Status line used as a TraceLine. A lowered-bevel panel in the center holds the main message
 * label, with a TrayLabel on the west side and a ProgressLabel on the east, all in the frame's bar
 * font. trace, error and ok all end up in the main label. tray and progress first store their
 * value in the matching label and then queue its updater. Text changes reach the labels through
 * SwingUtilities.invokeLater, so callers on other threads only hand the work to the event dispatch
 * thread.
 */
package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.TraceLine;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class StatusBar extends JPanel implements TraceLine {
   private JLabel main;
   private TrayLabel tray;
   private ProgressLabel prog;

   StatusBar(CommanderFrame.FontSettings fonts) {
      super(new BorderLayout());
      Font hdFont = fonts.getBarFont();
      // bs comes from the font settings and is passed with a fixed width to both side labels, so
      // they size together with the bar font.
      int bs = fonts.barys;
      JPanel l = new JPanel();
      l.setBorder(BorderFactory.createLoweredBevelBorder());
      main = new JLabel();
      main.setFont(hdFont);
      main.setHorizontalAlignment(SwingConstants.LEFT);
      l.add(main);
      add(l,BorderLayout.CENTER);
      tray = new TrayLabel(100,bs);
      tray.setFont(hdFont);
      tray.setHorizontalAlignment(SwingConstants.LEFT);
      prog = new ProgressLabel(50,bs);
      prog.setFont(hdFont);
      prog.setHorizontalAlignment(SwingConstants.CENTER);
      add(tray,BorderLayout.WEST);
      add(prog,BorderLayout.EAST);
   }
   void updateFont(Font f) {
      main.setFont(f);
      tray.setFont(f);
      prog.setFont(f);
   }
   /**
    * trace and error are shown the same way; both replace the main label's text.
    */
   public void trace(Object o){
      SwingUtilities.invokeLater(new MainShower(o));
   }
   public void error(Object o){
      SwingUtilities.invokeLater(new MainShower(o));
   }
   /**
    * With no argument, the main label shows the text "Ok".
    */
   public void ok() {
      ok("Ok");
   }
   public void ok(Object o){
      trace(o);
   }
   public void tray(Object o){
      // A null value becomes an empty string, so the tray text is cleared instead of failing in
      // toString.
      if (o==null)
         o = "";
      // content is written on the caller's thread before the label's updater is queued for the
      // event thread.
      tray.content = o.toString();
      SwingUtilities.invokeLater(tray.updater);
   }
   public void progress(long now,long all) {
      // The new counts are handed to the label on the caller's thread; only the repaint work goes
      // through invokeLater.
      prog.progress(now,all);
      SwingUtilities.invokeLater(prog.updater);
   }
   class TrayShower implements Runnable {
      String show;
      TrayShower(Object o) {
         if (o==null) {
            o = "";
         } else {
            show = o.toString();
         }
      }
      public void run() {
         tray.setText(show);
      }
   }
   class MainShower implements Runnable {
      String show;
      /**
       * The object is turned into text here, on the caller's thread, so run only assigns the
       * stored string on the event thread.
       */
      MainShower(Object o) {
         if (o==null) {
            o = "";
         } else {
            show = o.toString();
         }
      }
      public void run() {
         main.setText(show);
      }
   }
}
