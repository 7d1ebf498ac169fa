/*
 * Wraps one reflected field of an owner object so the shell can read it, compare it with typed
 * text, test it for emptiness and set it from a loose value. notTarget and flat decide which
 * fields and values the shell handles. The instance methods read through get and catch their
 * errors, turning them into false, true or an error text rather than throwing.
 */
package hu.solmelia.base.shell;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * An owner object and one of its reflected public fields, read and set as a shell field.
 */
public class TargetField {
    public Object target;
    public Field field;
    /**
     * The dotted name the shell shows, which may differ from the field's own name.
     */
    String name;

    public TargetField(Object owner, Field f) {
        // With no field there is no name either.
        this(owner, f, f == null ? null : f.getName());
    }

    public TargetField(Object owner, Field f, String dottedName) {
        target = owner;
        field = f;
        name = dottedName;
    }

    /**
     * Fields that the shell neither shows, sets nor saves.
     */
    public static boolean notTarget(Field f) {
        if (f == null)
            return true;
        int m = f.getModifiers();
        // Only public instance fields that are neither final nor transient pass, so a public
        // static counter, for example, is skipped.
        return Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m)
            || !Modifier.isPublic(m);
    }

    /**
     * Values written as one word; anything else is an object with fields of its own.
     */
    public static boolean flat(Object value) {
        return value instanceof Number || value instanceof Boolean || value instanceof String
            || value instanceof Character || value instanceof Enum;
    }

    Object get() throws IllegalAccessException {
        return field.get(target);
    }

    public boolean like(String text) {
        try {
            Object value = get();
            if (value instanceof Boolean)
                return value.equals(Args.getBool(text));
            // Other values compare as text, so a null field matches the word null, because
            // String.valueOf gives that.
            return String.valueOf(value).equals(text);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for null, false, zero and the empty text.
     */
    public boolean is0() {
        try {
            Object value = get();
            // Numbers compare as double, so 0, 0L and 0.0 all count as zero.
            if (value instanceof Number)
                return ((Number) value).doubleValue() == 0;
            if (value instanceof Boolean)
                return !(Boolean) value;
            return value == null || value.toString().length() == 0;
        } catch (Exception e) {
            // A field that cannot be read counts as empty.
            return true;
        }
    }

    /**
     * Converts value to the field's type and sets it; false when that fails.
     */
    public boolean canSet(Object value) {
        try {
            Class<?> type = field.getType();
            Object v = value;
            // Each branch converts through Args to the field's type, so the text 5 can set an int
            // field; a char takes the first character, which throws on empty text. Unlisted types
            // are set as given, and a mismatch makes field.set throw, so the result is false.
            if (type == int.class || type == Integer.class)
                v = Args.getInt(value);
            else if (type == long.class || type == Long.class)
                v = Args.getLong(value);
            else if (type == float.class || type == Float.class)
                v = Args.getFloat(value);
            else if (type == double.class || type == Double.class)
                v = Args.getDouble(value);
            else if (type == boolean.class || type == Boolean.class)
                v = Args.getBool(value);
            else if (type == String.class)
                v = value == null ? null : value.toString();
            else if (type == char.class || type == Character.class)
                v = value.toString().charAt(0);
            else if (type.isEnum() && !type.isInstance(value))
                v = Enum.valueOf(type.asSubclass(Enum.class), value.toString());
            field.set(target, v);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean canSetBool(boolean value) {
        return canSet(value);
    }

    public boolean canSetInt(int value) {
        return canSet(value);
    }

    public String getValueReport() {
        StringBuilder b = new StringBuilder(name).append(' ');
        try {
            // The value follows the name in WordParser's quoted form; a read error is appended in
            // its place.
            new WordParser().quoteTo(b, get());
        } catch (Exception e) {
            b.append(e);
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return target.getClass().getName() + "." + name;
    }
}
