/*
 * Wraps one value of any class so it is written with its class and read back, becoming null when
 * the incoming list has fewer than two entries.
 */
package hu.solmelia.base.brace;

public class ClassField implements Bracer.Able {

	public Object value;

	public ClassField() {
	}

	public ClassField(Object initValue) {
		value = initValue;
	}

	public void setValue(Object o) {
		value = o;
	}

	public Object getValue() {
		return value;
	}

	public void braceWrite(WriteList writer) throws Exception {
		writer.classWrite(value, false);
	}

	public void braceRead(ReadList list) throws Exception {
		if (list == null || list.size() < 2) {
			value = null;
		} else {
			value = list.classRead();
		}
	}
}
