package hu.solmelia.base.shell;

import java.io.IOException;
import java.io.Writer;

/**
 * Egy soronkénti leíró osztály
 * olyan {@link java.io.Writer}
 * esetére ahová
 * irunk.
 */
public class WriterLinePrinter implements LinePrinter {
	/** annak a jelzése de automatikus flush szükséges */
	public boolean autoFlush;

	/**
	 * Maga a kimenet
	 */
	Writer out;

	/**
	 * Létrehozás a paraméterként adott kimenettel
	 * @param out a kimenet
	 */
	public WriterLinePrinter(Writer out) {
		this.out=out;
	}

	

	/**
	 * Any exception from the writer sets out to null, so every later call, including close, does
	 * nothing and the error is printed only once.
	 */
	public void print(String line) {
		if(out==null) return;
		try {
			out.append(line);
		} catch(Exception any) {
			out=null;
			any.printStackTrace();
		}
	}

	public void println(String line) {
		if(out==null) return;
		try {
			out.append(line);
			out.append('\n');
			// Flushing happens only after a complete line, never in print, so a partial line stays
			// buffered even when autoFlush is set.
			if(autoFlush) flush();
		} catch(Exception any) {
			out=null;
			any.printStackTrace();
		}
	}

	public void println() {
		if(out==null) return;
		try {
			out.append('\n');
			if(autoFlush) flush();
		} catch(Exception any) {
			out=null;
			any.printStackTrace();
		}
	}

	/**
	 * Az adatok flush-ja a kimenetre.
	 * A kivételek elrontják az objektumot (out:=null)!
	 */
	public void flush() {
		if(out==null) return;
		try {
			out.flush();
		} catch(Exception any) {
			out=null;
			any.printStackTrace();
		}
	}

	public void close() {
		if(out==null) return;
		try {
			out.close();
		} catch(IOException any) {
			any.printStackTrace();
		}
		// Cleared even if close fails, so a second close is a no-op.
		out=null;
	}
}
