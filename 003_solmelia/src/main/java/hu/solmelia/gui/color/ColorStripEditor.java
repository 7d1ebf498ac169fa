/*
 * A Swing component that paints a ColorStrip and edits it with the mouse, side buttons and a steps
 * spinner. Clicks select a key, drags move inner keys, and the buttons clear, add or remove keys;
 * each edit goes through update, which repaints and tells listen. construct must run for the mouse
 * handlers to be registered, and newSideButtons must run before edit, since it creates the spinner
 * that edit writes.
 */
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

public class ColorStripEditor extends JComponent 
	implements MouseInputListener, ActionListener, ChangeListener
{
	public ColorStrip strip=new ColorStrip();
	static final String CLEAR="clear";
	static final String ADD="add";
	static final String DEL="del";
	/**
	 * Margins of the strip rectangle inside the component; mouseDragged uses the same margins to
	 * turn x into a percent.
	 */
	Point at=new Point(20,10);
	Dimension size=new Dimension(300,100);
	ColorKey selected;
	ColorKey drag;
	RombusFiller bgfiller=new RombusFiller(15);
	private JColorChooser chooser;
	private JSpinner stepsUI;
	public StripListener listen=StripListener.adapter;
	
	
	
	public ColorStripEditor() {
		super();
		clear();
	}
	
	@Override
	public Dimension getPreferredSize() {
		return size;
	}

	void clear() {
		strip.clear();
		selected=strip.getFirst();
	}

	/**
	 * Places a key halfway between the selection and the key after it, copying the selection's
	 * color; from the last key it uses the gap before. Keys at 0 and 100 give 50; keys at 40 and
	 * 41 give 40, which add matches to the existing key, so nothing new appears.
	 */
	void add() {
		ColorKey after=selected;
		if(after.equals(strip.getLast()))
			after=strip.getPrev(after);
		ColorKey next=strip.getNext(after);
		int percent=after.percent + ((next.percent-after.percent)/2);
		int argb=after.argb;
		selected=strip.add(argb,percent);
	}
	
	/**
	 * Removes the selected key from the strip and selects the key before it; the removed key
	 * keeps its old index, which names that place.
	 */
	void remove() {
		if(selected.fix)
			return;
		strip.remove(selected.percent);
		selected=strip.getPrev(selected);
	}

	ColorKey getSelected(int x, int y) {
		for(ColorKey k:strip.keys) {
			if(k.select(x, y))
				return k;
		}
		return null;
	}
		
	/**
	 * Unlike getSelected, a miss keeps the current selection.
	 */
	void setSelected(int x, int y) {
		for(ColorKey k:strip.keys) {
			if(k.select(x, y)) {
				selected=k;
				return;
			}
		}
	}
		
	@Override
	public void paint(Graphics g) {
		size.width=getWidth();
		size.height=getHeight();
		paintRect(g,at.x,at.y,size.width-at.x*2,size.height-at.y*2);
	}

	public void paintRect(Graphics g, int x0, int y0, int xs, int ys) {
		bgfiller.fill(g, xs, ys);
		int[] body=strip.getStrip();
		double dx=xs;
		dx/=body.length;
		double d100=xs;
		double x=x0;
		int ix0=x0;
		int ix1;
		int ixs;
		// Each cell ends at the rounded running x, so a step of 26.4 yields widths of 26 and 27
		// that tile the full width without gaps.
		for(int a:body) {
			x+=dx;
			ix1=(int)Math.round(x);
			ixs=ix1-ix0;
			g.setColor(Argb.getAlphaColor(a));
			g.fillRect(ix0,y0,ixs,ys/2);
			ix0=ix1;
		}			    
		DirectArray d=new DirectArray(body.length,1,body);
		BufferedImage img=d.getScaled(xs,ys/2);
		g.drawImage(img,x0,y0+ys/2,null);
		g.setColor(Color.black);
		g.drawRect(x0,y0,xs-1,ys-1);
		for(ColorKey k:strip.keys) {
			// Keys are placed by percent across the full width; the 20-pixel marker of size 10
			// ends 5 pixels above the bottom edge.
			int ix=(int)Math.round((d100*k.percent)/100d);
			k.draw(g,x0+ix,y0+ys-25,k==selected);
		}
	}
	
	void update() {
		repaint();
		listen.changed(strip);
	}
	
	void updateChooser() {
		if(chooser==null)
			return;
		// Setting the chooser notifies its selection-model listeners, so ColorStripPanel may write
		// the chooser's color back into the selected key.
		chooser.setColor(selected.argb);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		setSelected(e.getX(),e.getY());
		updateChooser();
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		drag=null;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		int x=e.getX();
		int y=e.getY();
		// A drag sticks to the key it started on after the pointer leaves its marker; the
		// endpoints cannot start one.
		ColorKey k=drag==null?getSelected(x,y):drag;
		if(k==null) {
			if(drag==null)
				return;
			k=drag;
		} else {
			if(k==strip.getFirst())
				return;
			if(k==strip.getLast())
				return;
			if(drag==null)
				drag=k;
		}
		// Pointer x to percent of the inner width: with width 300, x=150 gives 130/260, so 50.
		double dp=x-at.x;
		dp/=size.width-at.x*2;
		dp*=100d;
		int percent=(int)Math.round(dp);
		ColorKey next=strip.getNext(k);
		// Reaching or passing a neighbor hands the drag to that neighbor, which moves instead, so
		// keys keep their order; reaching an endpoint ends the event with no change.
		while(percent>=next.percent) {
			if(next==strip.getLast())
				return;
			drag=next;
			next=strip.getNext(next);
		}
		ColorKey prev=strip.getPrev(k);
		while(percent<=prev.percent) {
			if(prev==strip.getFirst())
				return;
			drag=prev;
			prev=strip.getPrev(prev);
		}
		drag.percent=percent;
		update();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	public void construct() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setChooser(JColorChooser c) {
		chooser=c;
	}

	JPanel newSideButtons() {
		JPanel sideButtons=new JPanel();
		sideButtons.setLayout(new BoxLayout(sideButtons,BoxLayout.Y_AXIS));
		sideButtons.add(newButton(CLEAR, "Clear"));
		sideButtons.add(newButton(ADD, "Add"));
		sideButtons.add(newButton(DEL, "Remove"));
		sideButtons.add(newStepInputPanel());
		return sideButtons;
	}
		
	JButton newButton(String command, String caption) {
		JButton b=new JButton(caption);
		b.setActionCommand(command);
		b.addActionListener(this);
		return b;
	}
	
	JPanel newStepInputPanel() {
		int value=strip.steps;
		JSpinner ui=new JSpinner(new SpinnerNumberModel(value, 2, 200, 1));
		ui.addChangeListener(this);
		JPanel inner=new JPanel();
		inner.add(ui);
		stepsUI=ui;
		return inner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object src=e.getSource();
		String cmd=null;
		if(src instanceof JButton)
		{
			JButton b=(JButton)src;
			cmd=b.getActionCommand();
			if(CLEAR.equals(cmd))
				clear();
			else
			if(ADD.equals(cmd))
				add();
			else
			if(DEL.equals(cmd))
				remove();
			else
				return;
			update();
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object source=e.getSource();
		if(source instanceof JSpinner)
		{
			JSpinner sizeInput=(JSpinner)source;
			// The spinner model keeps steps within 2..200.
			strip.steps=Args.getInt(sizeInput.getValue());
			update();
		}
	}

	/**
	 * Brings the spinner in line with strip.steps and drops any unfinished drag; a selected key
	 * that is not in this strip gives way to its first key.
	 */
	public void edit() {
		stepsUI.setValue(strip.steps);
		drag=null;
		if(!strip.keys.contains(selected))
			selected=strip.getFirst();
	}
	
}
