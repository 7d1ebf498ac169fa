/*
 * Sets or shows one resolved public field. With no value arguments it prints the field's value
 * report. Otherwise it converts the arguments according to the field's declared type and writes
 * the result reflectively into the target object. Unsupported types and failures are reported as
 * errors rather than thrown.
 */
package hu.solmelia.base.shell;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldJob extends Job {

    TargetField found;
    Args value;

    FieldJob(TargetField f) {
        found = f;
    }

    FieldJob(TargetField f, Args a) {
        found = f;
        value = a;
    }

    public void run() {
        try {
            // Only the first argument, v, feeds the long, float, double and Date branches.
            // String[] fields take all arguments through getArgs, int and boolean fields shift the
            // first argument, and String fields take getLine.
            if (value != null && value.size() > 0) {
                String v = value.get(0);
                Field field = found.field;
                if (field.getType().isArray() && field.getType().equals(
                    String[].class)) {
                    field.set(found.target, value
                        .getArgs());
                } else if (field.getType().equals(int.class)) {
                    field.set(found.target, value
                        .shiftInt());
                } else if (field.getType().equals(long.class)) {
                    field.set(found.target, Args
                        .getLong(v));
                } else if (field.getType().equals(
                    float.class)) {
                    field.set(found.target, Args
                        .getFloat(v));
                } else if (field.getType().equals(
                    double.class)) {
                    field.set(found.target, Args
                        .getDouble(v));
                } else if (field.getType().equals(
                    boolean.class)) {
                    field.set(found.target, value
                        .shiftBool());
                } else if (field.getType().equals(String.class)) {
                    field.set(found.target, value
                        .getLine());
                } else if (field.getType().equals(Date.class)) {
                    // Expects "yyyy-MM-dd HH:mm:ss". A parse failure is reported and leaves the
                    // field unchanged.
                    SimpleDateFormat f = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = f.parse(v);
                        field.set(found.target, date);
                    } catch (ParseException ex) {
                        error("invalid Date "
                            + ex.getMessage());
                    }
                } else
                    error("cant set " + found + " = "
                        + v);
            } else
                println(found.getValueReport());
        } catch (Exception e) {
            // Reflection and conversion failures are reported with the arguments and the field
            // instead of propagating.
            error(e, "cant set " + value + " on "
                + found);
        }
    }
}
