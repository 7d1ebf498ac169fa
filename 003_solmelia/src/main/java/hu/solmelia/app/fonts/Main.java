/*
 * Hosts a bitmap-font editor: it turns a set of letters and a chosen font into cells on a Page,
 * shows them in an OrderView, and exports the laid-out cells as a PNG plus an XML descriptor. The
 * Save object holds the document state and is replaced by newDocument, while Settings and Helpers
 * survive across documents and are handed to each new Save. Font and letter changes go through
 * applyFont and applyLetters, which write into save and repaint; the page itself is laid out again
 * by Page.prepare on every paint or export. Imported data in SparrowReader can seed a new document
 * through sparCommand.
 */
package hu.solmelia.app.fonts;

import hu.solmelia.app.base.BaseApplication;
import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main extends BaseApplication {
    protected int getBuildCount() {
        return 11;
    }
    protected String getRecentFeatures() {
        return "Outer glow, and drop shadow. Frame bar and font commands";
    }
    /**
     * Shared with every Save made by newDocument, so a new document does not reset these values.
     */
    public Settings settings = new Settings();
    public Helpers helpers = new Helpers();
    OrderView view;
    FontDialog fontd;
    TextDialog textd;
    ColorDialog colord;
    RenderDialog renderd;
    HelpersDialog helperd;
    SizeDialog sized;
    DemoDialog demod;
    ShadowDialog shadowd;
    GlowDialog glowd;
    public Save save;
    /**
     * Replaces the whole document; dialogs that already hold the old Save pick up this one only
     * when edit() is called again.
     */
    protected void newDocument() {
        save = new Save();
        save.setOut(frame.out);
        doc = save;
        save.settings = settings;
        save.helpers = helpers;
    }
    /**
     * Holds the cells for the current letters; applyLetters rebuilds it and prepare lays it out.
     */
    public Page page = new Page();
    FontPreview newFontPreview() { return new FontPreview(this); }
    ColorPreview newColorPreview() { return new ColorPreview(this); }
    /**
     * Filled by loadsdCommand; sparCommand turns it into a document, and the view paints it
     * instead of the page while save.sparrow is set.
     */
    public SparrowReader sparrow = new SparrowReader();
    /**
     * Only repaints; the layout is recomputed inside the view's paint.
     */
    public void update() { view.repaint(); }
    /**
     * Looks up the slot by the enum's index and may return null for a color never set.
     */
    Color getColor(Colors c) {
        return save.colors[c.index];
    }
    /**
     * Same lookup, but an empty slot yields fail instead of null.
     */
    Color getColor(Colors c, Color fail) {
        Color color = save.colors[c.index];
        return color == null ? fail : color;
    }
    /**
     * Stores the color and repaints so the change shows at once.
     */
    void setColor(Colors c, Color color) {
        save.colors[c.index] = color;
        update();
    }
    /**
     * After the base class restores the saved state, the font and then the letter cells are
     * rebuilt from save.
     */
    protected void applySaved() {
        super.applySaved();
        applyFont();
        applyLetters();
    }
    void applyLetters() { applyLetters(save.letters); }
    /**
     * The page is cleared first, so the cells always match the deduplicated string: "abca" gives
     * cells a, b, c and save.letters becomes "abc"; an empty string leaves an empty page.
     */
    void applyLetters(String letters) {
        // keeps the first occurrence of every letter only
        Set<Character> filter = new HashSet<Character>();
        this.page.clear();
        StringBuilder b = new StringBuilder();
        for(char c : letters.toCharArray()) {
            if(filter.add(c)) {
                b.append(c);
                page.addCell(c);
            }
        }
        save.letters = b.toString();
        update();
    }
    /**
     * Sets the view font from the fields in save; the cells take their font from save when prepare
     * runs.
     */
    void applyFont() {
        view.setFont(save.getFont());
        update();
    }
    /**
     * Copies name, size and style into save so the font can be rebuilt from the document, then
     * applies it.
     */
    void applyFont(Font f) {
        save.font = f.getName();
        save.size = f.getSize();
        save.style = f.getStyle();
        applyFont();
    }
    public static void main(String[] arg) throws Exception {
        // The look and feel is set before any Swing component is built.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        new Main().construct();
    }
    protected void prepareFrame() {
        view = new OrderView(this);
        frame.setCenter(view);
        // The names after @ match the handlers below, such as "@fontd" and fontdCommand; the
        // spinner binds save.scale to the range 1 to 8.
        frame.addCommandButton("@fontd", "Select Font...");
        frame.addCommandButton("@textd", "Letters...");
        frame.addCommandButton("@sized", "Sizes...");
        frame.addCommandButton("@colord", "Colors...");
        frame.addCommandButton("@shadowd", "Shadow...");
        frame.addCommandButton("@glowd", "Glow...");
        frame.addCommandButton("@demod", "Preview...");
        frame.addCommandButton("@renderd", "Renders...");
        frame.addCommandButton("@helperd", "Helpers...");
        frame.addSpinner("save.scale", "Zoom", 1, 8);
        frame.addCheck("remind", "Remind");
        frame.addCheck("ignoreLoad", "Tolerant Open");
        frame.addCheck("save.sparrow", "Show Import");
        frame.addMenu("File", "New", "new");
        frame.addMenu("File", "Open", "@loadd");
        frame.addMenu("File", "Import", "@loadsd");
        frame.addMenu("File", "New as Imported", "spar");

        frame.addMenu("File", "Export", "@pub");
        frame.addMenu("File", "Export as", "@pubd");

        frame.addMenu("File", "Save", "save");
        frame.addMenu("File", "Save as", "@saved");

        frame.addMenu("File", "Quit", "q");
    }
    /**
     * Dialogs are built only once the frame exists, and each is placed beside it.
     */
    protected void afterFrameMade() {
        fontd = new FontDialog(this);
        frame.bySide(fontd);
        sized = new SizeDialog(this);
        frame.bySide(sized);
        colord = new ColorDialog(this);
        frame.bySide(colord);
        demod = new DemoDialog(this);
        frame.bySide(demod);
        renderd = new RenderDialog(this);
        frame.bySide(renderd);
        helperd = new HelpersDialog(this);
        frame.bySide(helperd);
        textd = new TextDialog(this);
        frame.bySide(textd);
        shadowd = new ShadowDialog(this);
        frame.bySide(shadowd);
        glowd = new GlowDialog(this);
        frame.bySide(glowd);
    }
    /**
     * Each handler opens its dialog; edit() first points the dialog at the current Save.
     */
    public void textdCommand(Job job) { textd.edit(); }
    public void fontdCommand(Job job) { fontd.edit(); }
    public void sizedCommand(Job job) { sized.edit(); }
    public void colordCommand(Job job) { colord.edit(); }
    public void demodCommand(Job job) { demod.edit(); }
    public void renderdCommand(Job job) { renderd.edit(); }
    public void helperdCommand(Job job) { helperd.edit(); }
    public void shadowdCommand(Job job) { shadowd.edit(); }
    public void glowdCommand(Job job) { glowd.edit(); }
    /**
     * After the base init text, one command per field of settings and of helpers is written under
     * a comment header, so both sets of values go out with it.
     */
    protected void appendInit(StringBuilder b) throws Exception {
        super.appendInit(b);
        b.append("\n\n# Global settings\n");
        frame.jobShell.appendFieldCommands("settings", settings, b);
        b.append("\n\n# Helper settings\n");
        frame.jobShell.appendFieldCommands("helpers", helpers, b);
    }
    /**
     * The argument, "m" when absent, is parsed as a number; when that gives 0 the code of its
     * first character is used instead, so "m" looks up 109. It prints the imported entry for that
     * id, or an error, and then every page cell with the same id.
     */
    public void idCommand(Job job) {
        String c = job.args.shift("m");
        int id = Args.getInt(c);
        if(id == 0) {
            id = c.charAt(0);
        }
        job.println("Char: "+(char)id+" Id:"+id);
        SparrowReader.Char sc = sparrow.chars.get(id);
        if(sc == null) {
            job.error("id: "+id+" not found in sparrow");
        } else {
            job.println(sc.toString());
        }
        for(Cell cell : page.cells) {
            if(cell.getId() == id) {
                job.println(cell);
            }
        }
    }
    /**
     * Builds a document from the imported data: letters from its ids, the font with its style bits
     * combined (bold and italic give Font.BOLD | Font.ITALIC = 3), its antialias flag and its
     * name. maxx takes the imported width, and maxy of 0 lets Page.order grow the height to fit
     * every cell.
     */
    public void sparCommand(Job job) {
        if(sparrow.notLoaded()) {
            job.error("not loaded");
            return;
        }
        applyLetters(sparrow.ids.toString());
        int style = 0;
        if(sparrow.bold) {
            style |= Font.BOLD;
        }
        if(sparrow.italic) {
            style |= Font.ITALIC;
        }
        applyFont(new Font(sparrow.fontName, style, sparrow.fontSize));
        save.render.anti = sparrow.anti;
        save.setLoadedName(sparrow.loadedAs);
        save.maxx = sparrow.scaledSize.width;
        save.maxy = 0;
        update();
    }
    /**
     * Renders the page at scale 1 and writes it as PNG to the file newFile gives for the name plus
     * ".png".
     */
    void saveImage(String name) throws Exception {
        File f = newFile(name+".png");
        BufferedImage img = getRenderImage();
        ImageIO.write(img, "png", f);
    }
    /**
     * The name comes from the argument, else the stored save.pub, else the loaded name; it is kept
     * in save.pub because the descriptor's page entry refers to that name plus .png.
     */
    public void pubCommand(Job job) throws Exception {
        // The view lays out the same cells on the Swing thread, so a typed export runs there too.
        if (!SwingUtilities.isEventDispatchThread()) {
            // invokeAndWait cannot pass a checked exception out of the lambda, so it is carried
            // out in this array and rethrown on the calling thread.
            Exception[] failure = new Exception[1];
            SwingUtilities.invokeAndWait(() -> {
                try { pubCommand(job); } catch (Exception e) { failure[0] = e; }
            });
            if (failure[0] != null) throw failure[0];
            return;
        }
        String name = job.args.shift(save.pub);
        if(Args.empty(name)) {
            name = save.getLoadedName();
        }
        save.pub = name;
        saveImage(name);
        // The descriptor is written after the image, so a failure while writing the PNG stops
        // before any descriptor is written.
        File f = newFile(BaseDocument.addExt(name, "fnt"));
        Loading.saveString(f, getPublishString());
        job.println(name+" exported as "+f.getPath());
    }
    /**
     * The chosen name without its fnt extension becomes save.pub and the PNG name, while the
     * descriptor path gets fnt added; cancelling the chooser does nothing.
     */
    public void pubdCommand(Job job) throws Exception {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Specify a file to export");
        chooser.setApproveButtonText("Export");
        chooser.setCurrentDirectory(new File(getPath()));
        int userSelection = chooser.showSaveDialog(frame);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            setPathAsFile(file);
            String name = BaseDocument.getNoExt(file.getName(), "fnt");
            save.pub = name;
            String filename = Save.addExt(file.getPath(), "fnt");
            saveImage(name);
            Loading.saveString(filename, getPublishString());
            job.println(filename+" exported as "+file.getPath());
        }
    }
    /**
     * The reader is cleared before each load, and the view repaints only when it is showing the
     * import; any exception is reported to the job instead of thrown.
     */
    public void loadsdCommand(Job job) {
        JFileChooser openChooser = new JFileChooser();
        openChooser.setCurrentDirectory(new File(getPath()));
        openChooser.setApproveButtonText("Import");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Sparrow generated", "fnt");
        openChooser.setFileFilter(filter);
        int choosen = openChooser.showOpenDialog(frame);
        if (choosen == JFileChooser.APPROVE_OPTION) {
            File file = openChooser.getSelectedFile();
            try {
                setPathAsFile(file);
                sparrow.clear();
                sparrow.load(file, job);
                if(sparrow.notLoaded()) {
                    job.error(file, "Can't import");
                } else {
                    job.printDone(sparrow.loadedAs, "Imported");
                }
                if (save.sparrow) {
                    update();
                }
            } catch (Exception any) {
                job.error(any);
            }
        }
    }
    public void lsCommand(Job job) throws Exception {
        job.println(save.getFileString());
        job.println("File: "+save.getLoadedName());
    }
    /**
     * Lists every cell, including ones left without a place, one per line.
     */
    public void lscCommand(Job job) throws Exception {
        StringBuilder b = new StringBuilder();
        for(Cell c : page.cells) {
            c.appendValues(b);
            b.append('\n');
        }
        job.println(b.toString());
    }
    public void clearCommand(Job job) {
    }
    /**
     * Adds the given step to the zoom, so scale 2 with -1 gives 1, returns the new value as the
     * job result and syncs the spinner to it.
     */
    public void scaleCommand(Job job) {
        save.scale += job.args.shiftInt(1);
        job.result = save.scale;
        frame.setValue("save.scale");
        update();
    }
    /**
     * Draws at scale 1 with width orderedWidth, the used width rather than the full row width, so
     * unused right margin is not exported.
     */
    BufferedImage getRenderImage() {
        // prepare lays the cells out again, so the image size follows the current letters, font
        // and limits.
        page.prepare(save);
        BufferedImage img = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // When canSetColor returns true, the whole image is filled with the color now on g;
        // otherwise it stays transparent, as a new ARGB image starts.
        if(save.canSetColor(g, Colors.BG)) {
            g.fillRect(0, 0, page.getWidth(), page.getHeight());
        }
        page.drawCells(g);
        g.dispose();
        return img;
    }
    String getPublishString() {
        StringBuilder b = new StringBuilder();
        publishTo(b);
        return b.toString();
    }
    /**
     * Writes XML with single-quoted attributes: info holds the font and render flags, common the
     * page size, line height and base line, pages names save.pub plus .png, and chars lists the
     * placed cells.
     */
    void publishTo(StringBuilder b) {
        b.append("<?xml version='1.0'?>\n");
        b.append(" <font>\n");
        b.append("  <info");
        appendIntValue(b, "aa", 1);
        appendIntValue(b, "size", save.size);
        appendIntValue(b, "smooth", save.render.anti ? 1 : 0);
        appendIntValue(b, "stretchH", 100);
        appendIntValue(b, "bold", save.isBold() ? 1 : 0);
        appendIntValues(b, "padding", save.border, 4);
        appendIntValues(b, "spacing", save.gap, 2);
        b.append(" charset='' ");
        appendIntValue(b, "italic", save.isItalic() ? 1 : 0);
        appendIntValue(b, "unicode", 0);
        appendIntValue(b, "face", save.font);
        b.append("/>\n");
        b.append("  <common");
        appendIntValue(b, "scaleW", page.getWidth());
        appendIntValue(b, "packed", 0);
        appendIntValue(b, "pages", 1);
        appendIntValue(b, "lineHeight", page.getLineHeight());
        appendIntValue(b, "scaleH", page.getHeight());
        appendIntValue(b, "base", page.getBaseLine());
        b.append("/>\n");
        b.append("  <pages>\n   <page id='0' file='" + save.pub + ".png'/>\n  </pages>\n");
        // The count skips noplace cells, so it equals the number of char elements written below.
        int count = 0;
        for (Cell c : page.cells) {
            if (!c.noplace) count++;
        }
        b.append("  <chars count='" + count + "'>\n");
        for (Cell c : page.cells) {
            if (c.noplace) continue;
            b.append("   <char ");
            c.appendValues(b);
            b.append("/>\n");
        }
        b.append("  </chars>\n");
        b.append(" </font>\n");
    }
    // writes the same value count times, comma separated
    void appendIntValues(StringBuilder b, String name, Object o, int count) {
        // Border 2 with count 4 gives " padding='2,2,2,2'"; a count of 0 gives empty quotes.
        b.append(' ').append(name).append('=');
        b.append('\'');
        for (int i = 0; i < count; i++) {
            b.append(o);
            if (i < count - 1) {
                b.append(',');
            }
        }
        b.append('\'');
    }
    /**
     * Writes " name='value'" with a leading space; the value is any object's string form, so text
     * such as the face name goes through too.
     */
    void appendIntValue(StringBuilder b, String name, Object o) {
        b.append(' ').append(name).append('=');
        b.append('\'');
        b.append(o);
        b.append('\'');
    }
}
