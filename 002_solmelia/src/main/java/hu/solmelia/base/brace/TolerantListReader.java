/*
 * Fills an existing object from a ReadList of [fieldName, values...] pairs, as ListWriter
 * produces. A name that has no public field is skipped with a console message instead of failing.
 * read first lets ListReader.setMainTypes handle simple values, then passes each sublist to set
 * and finally calls afterReadList. set picks its branch by the field's declared type.
 */
package hu.solmelia.base.brace;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Csak bele-masitja, amit talal
 */
public final class TolerantListReader {

	private TolerantListReader() {
	}

	public static void read(Object o, ReadList list) throws Exception {

		if (ListReader.setMainTypes(list, o)) {
			
			return;
		}

		int n = list.size();

		for (int i = 0; i < n; i++) {
			Object atom = list.get(i);
			// Entries that are not lists, such as a leading class name, are ignored.
			if (atom instanceof ReadList) {
				ReadList keyList = (ReadList) atom;
				set(o, keyList);
			}
		}

		if (o instanceof Bracer.Aware) {
			((Bracer.Aware) o).afterReadList();
		}
	}

	/**
	 * Element 0 is the field name and element 1 the first value; with only a name, val stays null.
	 */
	static void set(Object on, ReadList list) throws Exception {

		Object val = null;

		int listSize = list.size();
		
		if (listSize > 1) {						
			val = list.get(1);
		}

		String fieldName = list.get(0).toString();
		Field field;

		try {
			field = on.getClass().getField(fieldName);
		} catch (NoSuchFieldException nof) {
			System.out.println("skip set " + on.getClass().getName()
					+ "." + fieldName + "=" + val);
			return;
		}

		// Both [name, null] and [name, []] clear the field.
		if (listSize == 2 && (val == null || val instanceof ReadList
				&& ((ReadList) val).size() == 0)) {
			field.set(on, null);
			return;
		}

		Class<?> type = field.getType();
		if (type.isArray()) {
			// The array is built from everything after the field name.
			Object arrayValue = ListReader.getArray(type, Lists.sublist(list));
			field.set(on, arrayValue);
			return;
		} 
		
		// Boxed values are set only when a value is present; [name] alone leaves the field as it
		// was.
		if (ListReader.BOXED.contains(type)) {
			if (val != null) {
				field.set(on, ListReader.readArg(val, type));
			}
			return;
		}

		Object fieldValue = field.get(on);

		// A missing target object is created: a List field gets an ArrayList, and any other type
		// needs a no-argument constructor.
		if (fieldValue == null) {
			fieldValue = type.equals(List.class) ? new ArrayList() : type.newInstance();
			field.set(on, fieldValue);
		}

		if (val == null) {
			return;
		}

		// The Able object receives the pair without its leading name.
		if (fieldValue instanceof Bracer.Able) {
			((Bracer.Able) fieldValue).braceRead(new Sublist(list));
			return;
		} 
		
		// The list is cleared, and each non-null element becomes a new instance of the element
		// class, filled recursively by read.
		if (fieldValue instanceof ClassList) {
			ClassList cl = (ClassList) fieldValue;
			cl.clear();

			Constructor c = cl.getElementClass().getDeclaredConstructor();

			for (int i = 1, n = listSize; i < n; i++) {

				Object o = list.get(i);
				if (o == null) {
					cl.add(null);
				} else {
					Object e = c.newInstance();

					read(e, (ReadList) o);
					cl.add(e);
				}
			}
			return;
		}
		
		// Each element sublist is read through ListReader.classRead; nulls stay null.
		if (fieldValue instanceof List) {
			List cl = (List) fieldValue;
			cl.clear();

			for (int i = 1, n = listSize; i < n; i++) {

				Object o = list.get(i);
				if (o == null) {
					cl.add(null);
				} else {
					Object e = ListReader.classRead(Lists.unlist((ReadList) o));

					cl.add(e);
				}
			}
			return;
		}
		
		if (list.size() > 1) {
			
			read(fieldValue, new Sublist(list));
		}

		// Primitives are parsed from val's string form. A char takes only the first character, and
		// boolean and int go through Bracer helpers.
		if (type.isPrimitive()) {
			String value = val.toString();
			if (type.equals(boolean.class)) {
				field.setBoolean(on, Bracer.getBool(value));
			} else if (type.equals(byte.class)) {
				field.setByte(on, Byte.valueOf(value));
			} else if (type.equals(char.class)) {
				field.setChar(on, value.charAt(0));
			} else if (type.equals(short.class)) {
				field.setShort(on, Short.valueOf(value));
			} else if (type.equals(int.class)) {
				field.setInt(on, Bracer.getInt(value));
			} else if (type.equals(long.class)) {
				field.setLong(on, Long.valueOf(value));
			} else if (type.equals(float.class)) {
				field.setFloat(on, Float.valueOf(value));
			} else if (type.equals(double.class)) {
				field.setDouble(on, Double.valueOf(value));
			}
		} else if (type.equals(String.class)) {
			field.set(on, val.toString());
		}
	}

}
