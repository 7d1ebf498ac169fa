package hu.solmelia.gui.color;

import hu.solmelia.base.shell.Args;
import hu.solmelia.gui.paint.RombusFiller;
import hu.solmelia.pix.Argb;
import hu.solmelia.pix.DirectArray;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

public class ColorStripEditor extends JComponent implements MouseInputListener, ActionListener, ChangeListener {

	public ColorStrip strip = new ColorStrip();

	static final String CLEAR = "clear";
	static final String ADD = "add";
	static final String DEL = "del";


	Point at = new Point(20, 10);
	Dimension size = new Dimension(300, 100);

	ColorKey selected;
	ColorKey drag;

	RombusFiller bgfiller;
	private JColorChooser chooser;
	private JSpinner stepsUI;

	public StripListener listen = StripListener.adapter;

	public ColorStripEditor() {
		bgfiller = new RombusFiller(15);
		clear();
	}

	public Dimension getPreferredSize() {
		return size;
	}

	void clear() {
		strip.clear();
		selected = strip.getFirst();
	}

	void add() {
		// The last key is swapped for its predecessor, so the new key always lands between two
		// existing keys.
		ColorKey after = selected;
		if (after.equals(strip.getLast()))
			after = strip.getPrev(after);
		ColorKey next = strip.getNext(after);
		// a kettő között a közepén
		int percent = after.percent + (next.percent - after.percent)/2;
		int argb = after.argb; // ugyanaz a szín
		selected = strip.add(argb, percent);
	}

	void remove() {
		if (selected.fix)
			return;
		// Removes by percent, so this relies on keys having distinct percents.
		strip.remove(selected.percent);
		// The removed key keeps its old index, so this selects the key that stood before it.
		selected = strip.getPrev(selected);
	}

	ColorKey getSelected(int x, int y) {
		for (ColorKey k : strip.keys) {
			if (k.select(x, y))
				return k;
		}
		return null;
	}

	void setSelected(int x, int y) {
		for (ColorKey k : strip.keys) {
			if (k.select(x, y)) {
				selected = k;
				return;
			}
		}
	}


	public void paint(Graphics g) {
		size.width = getWidth();
		size.height = getHeight();
		paintRect(g, at.x, at.y, size.width-at.x*2, size.height-at.y*2);
	}
	
	public void paintRect(Graphics g, int x0, int y0, int xs, int ys) {
		bgfiller.fill(g, xs, ys);
		int[] body = strip.getStrip();
		DirectArray da;
		
		// a számoláshoz kiindulunk a szegmensek szélességéből 
		// (pixelben, amit kapnánk, ha egymás mellé tennénk a szegmenseket)
		double dx = xs; // szélesség együtt
		dx /= body.length; // elmentük az egy szegmens szélességét 
		double d100 = xs; // a 100%-os szélességünk 
		
		double x = x0;
		int ix0 = x0;
		for (int a : body) {
			x += dx;
			// This value is overwritten below; the width comes from the rounded running edges
			// instead.
			int ixs = (int)Math.round(Math.ceil(dx)); // szegmens szélesség egésze 
			int ix1 = (int)Math.round(x); // következő kezdő pixel 
			// Width is the gap between rounded edges, so the cells tile xs exactly with no gaps or
			// overlaps.
			ixs = ix1 - ix0; // ehhez képest kiszámítjuk
			// hogy hány pixel szél
			// lesz, hogy ne legyen
			// oldalt lyuk
			g.setColor(Argb.getAlphaColor(a));
			g.fillRect(ix0, y0, ixs, ys/2);
			ix0 = ix1;
		}
		da = new DirectArray(body.length, 1, body);
		// The lower half shows the same strip scaled as an image, below the flat cells in the
		// upper half.
		BufferedImage img = da.getScaled(xs, ys/2);
		g.drawImage(img, x0, y0+ys/2, null);
		
		g.setColor(Color.black);
		g.drawRect(x0, y0, xs-1, ys-1);
		for (ColorKey k : strip.keys) {
			// Markers use the percent of the inner width xs, measured from x0.
			int ix =(int)Math.round(d100*k.percent / 100.0);
			k.draw(g, x0+ix, y0+ys-25, k == selected);
		}

	}

	void update() {
		repaint();
		listen.changed(strip);
	}

	void updateChooser() {
		if (chooser == null)
			return;
		chooser.setColor(Argb.getAlphaColor(selected.argb));
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		setSelected(e.getX(), e.getY());
		updateChooser();
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) {
		drag = null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {	}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseDragged(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		ColorKey k = drag == null ? getSelected(x, y) : drag;
		if (k == null) {
			if (drag == null)
				return;
			k = drag;
		}
		else {
			// The first and last keys cannot be dragged; moving them would break the 0 and 100
			// ends.
			if (k == strip.getFirst() || k == strip.getLast()) {
				return;
			}
			if (drag == null)
				drag = k;
		}
		double dp = x - at.x;
		// Measured over the inner width from at.x, where paintRect places the markers.
		dp /= (double)(size.width - at.x*2); // 0..1
		dp *= 100.0; // 0..100
		int percent = (int)Math.round(dp);
		ColorKey next = strip.getNext(k);
		// When the drag reaches a neighbour, the neighbour is moved instead, or the farthest one
		// reached when the pointer jumps past several. This keeps the order, and the two fixed
		// ends stop the drag.
		while (percent >= next.percent) {
			if (next == strip.getLast()) // nincsenek tovább az útban
				return;
			drag = next; // tovább lépünk a láncra
			next = strip.getNext(next);
		}
		ColorKey prev = strip.getPrev(k);
		while (percent <= prev.percent) {
			if (prev == strip.getFirst()) // nem adunk 0 fölé
				return;
			drag = prev; // tovább lépünk a láncra
			prev = strip.getPrev(prev);
		}
		// Only the percent changes; indexes stay valid because the order is kept.
		drag.percent = percent;
		update();
	}

	@Override
	public void mouseMoved(MouseEvent e) {}

	public void construct() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setChooser(JColorChooser c) {
		chooser = c;
	}

	JPanel newSideButtons() {
		JPanel sideButtons = new JPanel();
		sideButtons.setLayout(new BoxLayout(sideButtons, BoxLayout.Y_AXIS));
		sideButtons.add(newButton(CLEAR, "Clear"));
		sideButtons.add(newButton(ADD, "Add"));
		sideButtons.add(newButton(DEL, "Remove"));
		sideButtons.add(newStepInputPanel());
		return sideButtons;
	}

	JButton newButton(String command, String caption) {
		JButton b = new JButton(caption);
		b.setActionCommand(command);
		b.addActionListener(this);
		return b;
	}

	JPanel newStepInputPanel() {
		int value = strip.steps;
		// The spinner range 2..200 keeps steps positive when getStrip allocates its array.
		JSpinner ui = new JSpinner(new SpinnerNumberModel(value, 2, 200, 1));
		ui.addChangeListener(this);
		JPanel inner = new JPanel();
		inner.add(ui);
		stepsUI = ui;
		return inner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		String cmd = null;
		if (src instanceof JButton) {
			JButton b = (JButton)src;
			cmd = b.getActionCommand();
			if (CLEAR.equals(cmd))
				clear();
			else if (ADD.equals(cmd)) 
				add();
			else if (DEL.equals(cmd))
				remove();
			else
				return;
			update();
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		if (source instanceof JSpinner) {
			JSpinner sizeInput = (JSpinner)source;
			strip.steps = Args.getInt(sizeInput.getValue());
			update();
		}
	}

	public void edit() {
		// Syncs the spinner after steps was changed outside the editor, drops any drag left
		// over, and selects the first key when the selected one is not in this strip.
		stepsUI.setValue(strip.steps);
		drag = null;
		if (!strip.keys.contains(selected))
			selected = strip.getFirst();
	}

}
