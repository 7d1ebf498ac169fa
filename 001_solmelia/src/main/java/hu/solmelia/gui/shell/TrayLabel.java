package hu.solmelia.gui.shell;

/**
 * Rögzített méretű címke, amelynek szövegét
 * a <i>content</i> mező adja.
 */
class TrayLabel extends FixLabel {
	String content="";
	
	TrayLabel(int width,int height) {
		super(width,height);
	}

	String getContent() {
		return content;
	}
}
