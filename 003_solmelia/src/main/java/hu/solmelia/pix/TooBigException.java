package hu.solmelia.pix;

/** 
 * Thrown when something is too big.
 */
public class TooBigException extends RuntimeException {
	public TooBigException () {}
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public TooBigException (String message) { super (message); }
}
