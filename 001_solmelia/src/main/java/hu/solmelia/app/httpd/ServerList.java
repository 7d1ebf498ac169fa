package hu.solmelia.app.httpd;

import hu.solmelia.app.base.BaseUI;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.net.httpd.sun.Server;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Display the list of the servers and call Server methods
 * on the selected Server object:
 *
 * . show Status
 *
 * . edit server
 *
 * . delete Server
 *
 * . rename Server
 *
 * . prioritize Server
 *
 * ServerList is implemented in Swing. The Server is somewhere
 * else, in the net.httpd.sun package,
 * but not in the view package
 *
 */
public class ServerList extends BaseUI implements Server.Listener {

    /**
     * The top label of the status panel shows the first status line and the bottom one the counter
     * report.
     */
    JPanel mainPanel, buttons;
    Status status;
    private DefaultListModel<Server> model = new DefaultListModel<>();
    private JList<Server> list;

    /**
     * Built empty; construct() creates the Swing parts, and the list stays empty until afterLoad()
     * fills it.
     */
    ServerList(Main m) {
        super(m);
    }

    Main main() {
        return (Main) main;
    }

    /**
     * Update the status panel of a selected server.
     *
     */
    @Override
    public void served(Server s) {
        SwingUtilities.invokeLater(() -> {
            if (getSelected() == s) showStatus(s);
        });
    }

    @Override
    protected void construct() {
        list = new JList<>(model);
        list.setDropMode(DropMode.ON);
        list.setTransferHandler(new DropHandler(main()));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // A negative index means the selection was cleared, and the status panel
                        // then keeps its last content.
                        int at = list.getSelectedIndex();
                        Server chosen = null;
                        if (at >= 0)
                            chosen = model.getElementAt(at);
                        if (chosen == null)
                            return;
                        showStatus(chosen);
                    }
                });

        // Enter renames the selected server and the numeric keypad minus deletes it. Nothing
        // happens when no row is selected.
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                Server s = getSelected();
                if (s == null)
                    return;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        renameSelected();
                        break;
                    case KeyEvent.VK_SUBTRACT:
                        deleteSelected();
                        break;
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(list);
        mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(scrollPane, BorderLayout.CENTER);

        status = new Status(main());
        status.construct();
        mainPanel.add(status.mainPanel, BorderLayout.NORTH);
        buttons = new JPanel();
        // commands
        buttons.add(
                createButton("\u2b06\ufe0e", "up"));
        buttons.add(
                createButton("\u2b07\ufe0e", "dn"));
        buttons.add(
                createButton("-\ufe0e", "del"));
        buttons.add(
                createButton("...", "edit"));
        mainPanel.add(buttons, BorderLayout.SOUTH);

    }

    void showStatus() {
        showStatus(getSelected());
    }

    void showStatus(Server server) {

        // Status lines are written from index 0, so the first text goes to the top label. The
        // status panel holds 8 labels in all.
        List<String> texts = new LinkedList<>();

        // get the _local_ information
        server.addStatusLines(texts);

        status.clearLines();
        int i = 0;
        for (String t : texts)
            status.line(i++, t);

        status.under(server.counter().reportLine());

        status.updateUi();
    }

    /**
     * User command to move the selected Server down.
     */
    public void dnCommand(Job job) {
        // The last row cannot move down, so the valid range is 0 to size - 2.
        int i = list.getSelectedIndex();
        int last = model.size() - 1;
        if (i >= 0 && i < last) {
            Server moved = model.elementAt(i);
            model.removeElementAt(i);
            model.add(i + 1, moved);
            list.setSelectedIndex(i + 1);
            // The saved server list is moved at the same index, so it stays in the same order as
            // the model.
            main().save.front.servers.dn(i);
            main.update();
        }
    }


    /**
     * User command to prioritize the Server.
     */
    public void upCommand(Job job) {
        int i = list.getSelectedIndex();
        // Row 0 cannot move up.
        if (i > 0) {
            Server moved = model.elementAt(i);
            model.removeElementAt(i);
            model.add(i - 1, moved);
            // The saved list receives the original index i, just as dn(i) does in dnCommand.
            main().save.front.servers.up(i);
            list.setSelectedIndex(i - 1);
            main.update();
        }
    }

    /**
     * User command to delete Server.
     */
    public void delCommand(Job job) {
        deleteSelected();
    }

    void deleteSelected() {
        int i = list.getSelectedIndex();
        if (i >= 0) {
            Server selected = getSelected();
            // The saved list and the model are trimmed at the same index to keep them aligned.
            main().save.front.servers.remove(i);
            model.removeElementAt(i);
            // The same index now holds the following row, which becomes selected. If the last row
            // was deleted, no row is selected and the status panel is emptied.
            if (i < model.size())
                list.setSelectedIndex(i);
            else
                status.clearLines();
            main.update();
        }
    }

    /**
     * Remove the server at the given index from the list.
     *
     * @param index has to be in range
     * @return true removed
     */
    boolean canRemoveAt(int index) {
        // Only the displayed model is changed here; the saved server list is left as it is.
        boolean removed = false;
        if (index >= 0 && index < model.size()) {
            removed = true;
            model.removeElementAt(index);
        }
        return removed;

    }

    /**
     * User command.
     */
    public void editCommand(Job job) {
        editSelected();
    }

    void editSelected() {
        // The dialog is opened later on the event thread, after the current event finishes.
        SwingUtilities.invokeLater(this::showDialog);
    }

    void showDialog() {
        Server s = getSelected();
        if (main().showDialog(s) == null)
            return;
        list.repaint();
        showStatus(s);
    }

    void renameSelected() {
        Server s = getSelected();
        if (s == null) {
            JOptionPane.showMessageDialog(main.frame, "No selected.", "Edit mount",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        String name = JOptionPane.showInputDialog(main.frame, "Enter mount point",
                s.mount);

        // The new mount point is applied only if the input passes Args.notEmpty, so a cancelled
        // dialog keeps the old value.
        if (Args.notEmpty(name)) {
            s.mount = name;
            list.repaint();
            showStatus(s);
        }
    }

    /**
     * Utility to check the needed initialization stuff in the UI.
     *
     * @return true empty list
     */
    boolean empty() {
        return model.isEmpty();
    }

    Server getSelected() {
        return list.getSelectedValue();
    }

    int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    void add(Server s) {
        model.addElement(s);
    }

    void prepareSave() {
    }

    void addServer(Object s) {
        // The cast fails for anything that is not a Server.
        model.addElement((Server) s);
    }

    void showLast() {
        list.setSelectedIndex(model.size() - 1);
        showStatus();
    }

    void afterLoad() {
        /// init the list, and show the first record
        model.clear();
        status.clearLines();
        main().save.front.servers.stream()
                .forEach(this::addServer);
        list.setSelectedIndex(0);
    }

    void requestFocus() {
        list.ensureIndexIsVisible(list.getSelectedIndex());
        list.requestFocusInWindow();
    }

    void safeAfterLoad() {
        // The reload is posted to the event thread.
        SwingUtilities.invokeLater(this::afterLoad);
    }

    public void clear() {
        model.clear();
        status.clearLines();
    }

}
