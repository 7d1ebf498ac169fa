/*
 * Appends XML-style attribute text to the inherited source buffer, in the form name="value".
 */
package hu.solmelia.base.io;

public class XmlSourceBuilder extends SourceBuilder {
	/**
	 * Writes o's text count times, comma-separated: count 3 gives name="o,o,o", and count 0 gives
	 * name="".
	 */
	public StringBuilder appendIntValues(String name, Object o, int count) {
		source.append(' ').append(name).append('=');
		append('"');
		for (int i=0; i<count; i++) {
			source.append(o);
			if (i<count-1) append(',');
		}
		append('"');
		return source;
	}
	public StringBuilder appendIntValue(String name, Object o) {
		source.append(' ').append(name).append('=');
		quote(o);
		return source;
	}
	
	public StringBuilder appendValue(String name, Object value) {
		append(name).append("=\"").append(value).append("\" ");
		return source;
	}

}
