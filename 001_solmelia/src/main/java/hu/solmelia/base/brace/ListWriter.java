/*
 * Turns objects into nested brace lists by reflection, producing the layout ListApplier reads
 * back. writeTo first tries addSimpleTo for values with a known shape and otherwise writes one
 * (fieldName value...) list per writable public field, recursing into nested objects. classWriteTo
 * puts the class name first so a reader can rebuild the object by type, which is how List and
 * ObjectList elements are written. Bracer.Aware objects get beforeWriteList before their content
 * is taken.
 */
package hu.solmelia.base.brace;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

class ListWriter {

    /**
     * A null object is written as a bare null with no class name; otherwise the list holds the
     * class name followed by the object's content, the shape ListApplier.classRead expects.
     */
    static void classWriteTo(WriteList list, Object o) throws Exception {
        if (o == null) {
            list.add(o);
        } else {
            list.add(o.getClass().getName());
            writeTo(list, o);
        }
    }

    static void writeTo(WriteList list, Object o) throws Exception {
        if (o == null) {
            list.add(null);
            return;
        }
        if (o instanceof Bracer.Aware) {
            ((Bracer.Aware) o).beforeWriteList();
        }
        // The object itself is checked with its own runtime class, so a top-level array, String or
        // Point is written flat into the list.
        if (addSimpleTo(o, o.getClass(), o, list)) {
            return;
        }
        Field[] all = o.getClass().getFields();
        int n = all.length;
        for (int i = 0; i < n; i++) {
            Field f = all[i];
            int kind = f.getModifiers();
            // Only public fields that are not static, final or transient are written.
            if (Modifier.isStatic(kind) || Modifier.isFinal(kind) || Modifier.isPrivate(kind) || Modifier.isTransient(kind)) {
                continue;
            }
            Object value = f.get(o);
            // Each field becomes (name value...), e.g. a Point field pos at 3,4 gives (pos 3 4)
            // and a null field gives (pos null).
            WriteList pair = list.newList();
            pair.add(f.getName());
            if (value == null) {
                pair.add(null);
                list.add(pair);
            } else {
                Class<?> type = f.getType();
                if (value instanceof Bracer.Aware) {
                    ((Bracer.Aware) value).beforeWriteList();
                }
                // Here the declared field type, not the value's class, decides the array and
                // scalar checks.
                boolean added = addSimpleTo(o, type, value, pair);
                if (added) {
                    list.add(pair);
                } else {
                    writeTo(pair, value);
                    list.add(pair);
                }
            }
        }
    }

    /**
     * Returns false only for values without a known shape, leaving the caller to write their
     * fields. Checks run in order, so a Bracer.Able or ClassList value wins over array, List or
     * main-type handling.
     */
    private static boolean addSimpleTo(Object host, Class<?> type, Object value, WriteList pair) throws Exception {
        if (value instanceof Bracer.Able) {
            ((Bracer.Able) value).braceWrite(pair);
            return true;
        }

        // ClassList elements are written without class names since the reader builds them all from
        // the list's element class.
        if (value instanceof ClassList) {
            ClassList cl = (ClassList) value;
            int n = cl.size();
            for (int i = 0; i < n; i++) {
                Object o = cl.get(i);
                if (o == null) {
                    pair.add(null);
                } else {
                    WriteList a = pair.newList();
                    writeTo(a, o);
                    pair.add(a);
                }
            }
            return true;
        }

        // Primitive and String elements go in directly; other elements become nested lists written
        // by braceWrite, addMainTypes or field by field.
        if (type.isArray()) {
            Class<?> atype = type.getComponentType();
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                Object aval = Array.get(value, i);
                if (aval == null) {
                    pair.add(null);
                } else if (atype.isPrimitive() || atype.equals(String.class)) {
                    pair.add(aval);
                } else {
                    WriteList vl = pair.newList();
                    if (aval instanceof Bracer.Able) {
                        ((Bracer.Able) aval).braceWrite(vl);
                    } else {
                        if (! addMainTypes(vl, aval)) {
                            writeTo(vl, aval);
                        }
                    }
                    pair.add(vl);
                }
            }
            return true;
        }

        if ((type.isPrimitive() || type.equals(String.class))) {
            pair.add(value);
            return true;
        }
        if (addMainTypes(pair, value)) {
            return true;
        }

        // Mixed-type collections write each element with its class name so ListApplier can rebuild
        // it through classRead.
        if (value instanceof List) {
            List ls = (List) value;
            for (Object aval : ls) {
                if (aval == null) {
                    pair.add(null);
                } else {
                    WriteList a = pair.newList();
                    classWriteTo(a, aval);
                    pair.add(a);
                }
            }
        } else if (value instanceof ObjectList) {
            ObjectList ol = (ObjectList) value;
            int n = ol.size();
            for (int i = 0; i < n; i++) {
                Object aval = ol.get(i);
                if (aval == null) {
                    pair.add(null);
                } else {
                    WriteList a = pair.newList();
                    classWriteTo(a, aval);
                    pair.add(a);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Wrappers are added as single atoms and Point, Rectangle and Dimension as their numbers in
     * the order setMainTypes reads them back; the match is by exact class.
     */
    static boolean addMainTypes(WriteList pair, Object value) {
        Class<?> type = value.getClass();
        if (type.equals(Boolean.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Byte.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Character.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Short.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Integer.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Long.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Float.class)) {
            pair.add(value);
            return true;
        }
        if (type.equals(Double.class)) {
            pair.add(value);
            return true;
        }
        if (Point.class.equals(type)) {
            Point p = (Point) value;
            pair.add(p.x);
            pair.add(p.y);
            return true;
        }
        if (Rectangle.class.equals(type)) {
            Rectangle r = (Rectangle) value;
            pair.add(r.x);
            pair.add(r.y);
            pair.add(r.width);
            pair.add(r.height);
            return true;
        }
        if (Dimension.class.equals(type)) {
            Dimension d = (Dimension) value;
            pair.add(d.width);
            pair.add(d.height);
            return true;
        }
        return false;
    }
}
