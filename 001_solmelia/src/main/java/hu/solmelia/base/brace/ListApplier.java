/*
 * Fills objects from parsed brace lists by reflection, reading back the layout ListWriter
 * produces. read first lets setMainTypes handle Bracer.Able objects and Point, Rectangle and
 * Dimension; otherwise each nested list is a (fieldName value...) entry handed to set, which picks
 * a strategy from the public field's type: arrays, boxed and primitive values, Strings, ClassList,
 * List and ObjectList elements, or a nested object read recursively. classRead builds a new object
 * from a list headed by a class name, and readArg converts one atom to a requested type. The
 * tolerant instance prints and skips unknown field names where the strict one throws.
 */
package hu.solmelia.base.brace;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListApplier {
    /**
     * The only per-instance state is the fixed tolerant flag, so applyTolerant and apply can reuse
     * these two shared instances.
     */
    static ListApplier tolerantApplier = new ListApplier(true);
    static ListApplier strictApplier = new ListApplier(false);
    /**
     * Wrapper classes that set treats as single values: a missing value leaves the field unchanged
     * and a present one goes through readArg.
     */
    static final List<Class<?>> BOXED = Arrays.asList(Boolean.class, Byte.class, Character.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class);

    /**
     * When true, set prints and skips names with no public field instead of throwing.
     */
    boolean tolerant;

    public static void applyTolerant(Object o, ReadList list) throws Exception {
        tolerantApplier.read(o, list);
    }

    public static void apply(Object o, ReadList list) throws Exception {
        strictApplier.read(o, list);
    }

    ListApplier(boolean tolerantRead) {
        this.tolerant = tolerantRead;
    }

    public Object classRead(ReadList list) throws Exception {
        return classRead(list, null);
    }

    /**
     * pack resolves relative names: with pack a.b.C, the name .Foo becomes a.b.Foo. Returns null
     * for a null or empty list or a null first element; Class.forName throws for unknown names.
     */
    public Object classRead(ReadList list, Class<?> pack) throws Exception {
        if (list == null) {
            return null;
        }
        int args = list.size();
        if (args == 0) {
            return null;
        }
        Object arg0 = list.get(0);
        if (arg0 == null) {
            return null;
        }
        String className = arg0.toString();
        if (pack != null && className.charAt(0) == '.') {
            className = getPackageName(pack) + className;
        }
        Class<?> c = Class.forName(className);
        if (args == 1) {
            c.getDeclaredConstructor().newInstance();
        }
        Object o;
        // A list of exactly a class name and one plain atom is converted through readArg, e.g.
        // (java.lang.Integer 5) goes to readArg with Integer as the type; otherwise the object is
        // built with its no-argument constructor and the list, wrapped in Sublist, is read into
        // it.
        if (args == 2 && !(list.get(1) instanceof ReadList)) {
            o = readArg(list.get(1), c);
        } else {
            o = c.getDeclaredConstructor().newInstance();
            read(o, new Sublist(list));
        }
        return o;
    }


    /**
     * Atoms that are not lists are ignored here, so only (name value...) entries set fields;
     * afterwards a Bracer.Aware object is told the read has finished.
     */
    public void read(Object o, ReadList list) throws Exception {
        // Types with their own layout consume the whole list and skip both the field loop and the
        // afterReadList notice.
        if (setMainTypes(list, o)) {
            return;
        }
        int n = list.size();
        for (int i = 0; i < n; i++) {
            Object atom = list.get(i);
            if (atom instanceof ReadList) {
                ReadList keyList = (ReadList) atom;
                set(o, keyList);
            }
        }
        noticeAware(o);
    }

    void noticeAware(Object o) {
        if (o instanceof Bracer.Aware) {
            ((Bracer.Aware) o).afterReadList();
        }
    }

    /**
     * The entry's first element names a public field, inherited ones included since getField is
     * used; the second, if present, is the value, and longer entries carry the elements of
     * collections and arrays.
     */
    void set(Object on, ReadList list) throws Exception {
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
            if (tolerant) {
                System.out.println("skip set " + on.getClass().getName() + "." + fieldName + "=" + val);
                return;
            }
            throw new Exception("Not found:" + fieldName + " from " + list + " in " + on.getClass());
        }

        // An entry of exactly a name and a null or empty list clears the field, e.g. (title ())
        // sets title to null.
        if (listSize == 2 && (val == null || val instanceof ReadList && ((ReadList) val).size() == 0)) {
            field.set(on, null);
            return;
        }

        Class<?> type = field.getType();
        // Arrays are rebuilt from the whole entry wrapped through Lists.sublist, replacing any
        // existing array.
        if (type.isArray()) {
            Object arrayValue = getArray(type, Lists.sublist(list));
            field.set(on, arrayValue);
            return;
        }
        if (BOXED.contains(type)) {
            if (val != null) {
                field.set(on, readArg(val, type));
            }
            return;
        }
        // Other types need a current value to fill; a null field gets a fresh ArrayList when
        // declared as List, since an interface cannot be instantiated, or else an instance from
        // the type's no-argument constructor.
        Object fieldValue = field.get(on);
        if (fieldValue == null) {
            fieldValue = type.equals(List.class) ? new ArrayList<>() : type.getDeclaredConstructor().newInstance();
            field.set(on, fieldValue);
        }
        // A name-only entry stops here, leaving the field non-null but its contents untouched.
        if (val == null) {
            return;
        }

        // A Bracer.Able field value reads the entry itself and is notified afterwards if it is
        // Bracer.Aware.
        if (fieldValue instanceof Bracer.Able) {
            ((Bracer.Able) fieldValue).braceRead(new Sublist(list));
            noticeAware(fieldValue);
            return;
        }

        // ClassList elements share one class, so each non-null element list is read into a new
        // instance from that class's no-argument constructor; clearing first makes a read replace
        // rather than append.
        if (fieldValue instanceof ClassList) {
            ClassList cl = (ClassList) fieldValue;
            cl.clear();
            Constructor c = cl.getElementClass().getDeclaredConstructor();
            int index = 1;
            int n = listSize - 1;
            for (int i = 0; i < n; i++) {
                Object o = list.get(index++);
                if (o == null) {
                    cl.add(null);
                } else {
                    Object e = c.newInstance();
                    read(e, (ReadList) o);
                    cl.add(e);
                }
            }
            noticeAware(fieldValue);
            return;
        }

        // Plain List elements carry their own class name: each element list is unwrapped by
        // Lists.unlist and built by classRead, matching ListWriter.classWriteTo, e.g.
        // (java.awt.Point 3 4) yields a Point that setMainTypes fills with x 3 and y 4. Null
        // elements stay null.
        if (fieldValue instanceof List) {
            List cl = (List) fieldValue;
            cl.clear();
            int index = 1;
            int n = listSize - 1;
            for (int i = 0; i < n; i++) {
                Object o = list.get(index++);
                if (o == null) {
                    cl.add(null);
                } else {
                    Object e = classRead(Lists.unlist((ReadList) o));
                    cl.add(e);
                }
            }
            noticeAware(fieldValue);
            return;
        }

        // ObjectList elements are rebuilt the same way as plain List elements.
        if (fieldValue instanceof ObjectList) {
            ObjectList cl = (ObjectList) fieldValue;
            cl.clear();
            int index = 1;
            int n = listSize - 1;
            for (int i = 0; i < n; i++) {
                Object o = list.get(index++);
                if (o == null) {
                    cl.add(null);
                } else {
                    Object e = classRead(Lists.unlist((ReadList) o));
                    cl.add(e);
                }
            }
            noticeAware(fieldValue);
            return;
        }
        // Remaining object types take nested (name value) entries from the rest of the entry
        // through a recursive read.
        if (list.size() > 1) {
            read(fieldValue, new Sublist(list));
        }
        // Primitives parse the value's text into the matching type; char takes the first
        // character, so an empty text throws. Of the other field types only String is set here, to
        // the value's text.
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

    /**
     * Returns true when the object was handled here. Point, Rectangle and Dimension match by exact
     * class, so subclasses fall through; missing trailing values keep their current numbers, e.g.
     * (5 6) on a Rectangle sets x and y only.
     */
    boolean setMainTypes(ReadList list, Object o) {
        Class<?> type = o.getClass();
        int argc = list.size();
        if (o instanceof Bracer.Able) {
            Bracer.Able reader = (Bracer.Able) o;
            try {
                reader.braceRead(list);
                return true;
            } catch (Exception any) {
                // Failures from braceRead are rethrown unchecked because this method declares no
                // exceptions.
                throw new RuntimeException("cannot read:" + list + " to " + o.getClass() + " because " + any);
            }
        }
        if (Point.class.equals(type)) {
            Point p = (Point) o;
            if (argc > 0) {
                p.x = Bracer.getInt(list.get(0));
            }
            if (argc > 1) {
                p.y = Bracer.getInt(list.get(1));
            }
            return true;
        }
        if (Rectangle.class.equals(type)) {
            Rectangle r = (Rectangle) o;
            if (argc > 0) {
                r.x = Bracer.getInt(list.get(0));
            }
            if (argc > 1) {
                r.y = Bracer.getInt(list.get(1));
            }
            if (argc > 2) {
                r.width = Bracer.getInt(list.get(2));
            }
            if (argc > 3) {
                r.height = Bracer.getInt(list.get(3));
            }
            return true;
        }
        if (Dimension.class.equals(type)) {
             Dimension d = (Dimension) o;
             if (argc > 0) {
                 d.width = Bracer.getInt(list.get(0));
             }
             if (argc > 1) {
                 d.height = Bracer.getInt(list.get(1));
             }
             return true;
        }
        return false;
    }

    /**
     * Returns null for an empty list. A single element that already is an array of the target type
     * is reused as is; otherwise a new array of the list's length is filled, recursing for nested
     * arrays when the element is a list and leaving the slot null when it is not.
     */
    Object getArray(Class<?> type, ReadList list) throws Exception {
        Class<?> arrayType = type.getComponentType();
        int arraySize = list.size();
        if (arraySize <=0) {
            return null;
        }
        if (arraySize == 1) {
            Object element = list.get(0);
            if (type.equals(element.getClass())) {
                return element;
            }
        }
        Object array = Array.newInstance(arrayType, arraySize);
        for (int i = 0; i < arraySize; i++) {
            Object elementValue = null;
            Object element = list.get(i);
            if (arrayType.isArray()) {
                if (element instanceof ReadList) {
                    elementValue = getArray(arrayType, (ReadList) element);
                }
            } else {
                elementValue = readArg(element, arrayType);
            }
            Array.set(array, i, elementValue);
        }
        return array;
    }

    public Object readArg(Object arg, Class<?> type) throws Exception {
        return readArg(arg, type, null);
    }

    /**
     * was, when given, is filled in place instead of a new instance. Null and empty lists give
     * null. Primitive and wrapper types convert the atom's text, byte and short by a narrowing
     * cast of the int value.
     */
    public Object readArg(Object arg, Class<?> type, Object was) throws Exception {
        if (arg == null) {
            return null;
        }
        if (arg instanceof ReadList ) {
            if (((ReadList) arg).size() == 0) {
                return null;
            }
        }
        String sval = arg.toString();

        if (type.isPrimitive()) {
            if (type.equals(boolean.class)) {
                return Bracer.getBool(sval);
            }
            if (type.equals(byte.class)) {
                return (byte) Bracer.getInt(sval);
            }
            if (type.equals(char.class)) {
                return sval.charAt(0);
            }
            if (type.equals(short.class)) {
                return (short) Bracer.getInt(sval);
            }
            if (type.equals(int.class)) {
                return Bracer.getInt(sval);
            }
            if (type.equals(long.class)) {
                return Bracer.getLong(sval);
            }
            if (type.equals(float.class)) {
                return Float.parseFloat(sval);
            }
            if (type.equals(double.class)) {
                return Double.parseDouble(sval);
            }
        }

        if (type.equals(Boolean.class)) {
            return Bracer.getBool(sval);
        }
        if (type.equals(Byte.class)) {
            return (byte) Bracer.getInt(sval);
        }
        if (type.equals(Character.class)) {
            return sval.charAt(0);
        }
        if (type.equals(Short.class)) {
            return (short) Bracer.getInt(sval);
        }
        if (type.equals(Integer.class)) {
            return Bracer.getInt(sval);
        }
        if (type.equals(Long.class)) {
            return Bracer.getLong(sval);
        }
        if (type.equals(Float.class)) {
            return Float.parseFloat(sval);
        }
        if (type.equals(Double.class)) {
            return Double.parseDouble(sval);
        }

        if (type.equals(String.class)) {
            return arg.toString();
        }
        // Any other type must arrive as a list; Bracer.Able targets read it themselves and others
        // go through read.
        Object on = was;
        if (on == null) {
            on = type.getDeclaredConstructor().newInstance();
        }
        if (on instanceof Bracer.Able) {
            if (!(arg instanceof ReadList)) {
                throw new Exception("Invalid Bracer.Able argument:" + arg.getClass());
            }
            ReadList list = (ReadList) arg;
            ((Bracer.Able) on).braceRead(list);
        } else {
            if (!(arg instanceof ReadList)) {
                throw new Exception("Invalid Bracer.Able argument:" + arg.getClass());
            }
            read(on, (ReadList) arg);
        }
        return on;
    }

    /**
     * Returns the text before the last dot of the class name, e.g. a.b.C gives a.b, or an empty
     * string for a class in the default package.
     */
    public String getPackageName(Class<?> c) {
        String fullname = c.getName();
        int pointLoc = fullname.lastIndexOf('.');
        if (pointLoc == -1) {
            return "";
        }
        return fullname.substring(0, pointLoc);
    }
}
