/*
 * Static helpers for building and querying brace lists: adding objects, name/value pairs and error
 * entries to a WriteList, and unwrapping, testing and searching ReadLists by key. Entries follow
 * the (name value...) shape used by ListWriter and ListApplier.
 */
package hu.solmelia.base.brace;

import hu.solmelia.base.shell.Args;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

public final class Lists {
    /**
     * Writes the object's content, without a class name, into a new nested list.
     */
    public static void addTo(WriteList master, Object value) throws Exception {
        WriteList pair = master.newList();
        ListWriter.writeTo(pair, value);
        master.add(pair);
    }

    public static void addTo(WriteList master, Object name, Object value) {
        WriteList pair = master.newList();
        pair.add(name);
        pair.add(value);
        master.add(pair);
    }

    public static void addError(WriteList to, String message, Object more) {
        WriteList part = to.newList();
        part.add("error");
        part.add(message);
        part.add(more);
        to.add(part);
    }

    public static void addError(WriteList to, String message) {
        WriteList part = to.newList();
        part.add("error");
        part.add(message);
        to.add(part);
    }

    /**
     * The whole printed stack trace becomes one text element after the error marker.
     */
    public static void addError(WriteList to, Throwable message) {
        WriteList part = to.newList();
        part.add("error");
        StringWriter out = new StringWriter();
        PrintWriter write = new PrintWriter(out);
        message.printStackTrace(write);
        write.flush();
        part.add(out.toString());
        to.add(part);
    }

    /**
     * A list holding only another list yields the inner one, e.g. ((a 1)) gives (a 1); anything
     * else, an empty list included, comes back unchanged.
     */
    public static ReadList unlist(ReadList outer) {
        if (outer==null) return null;
        if (outer.size() == 1) {
            Object first = outer.get(0);
            if (first instanceof ReadList) {
                return (ReadList) first;
            }
        }
        return outer;
    }

    public static ReadList sublist(ReadList master) {
        return new Sublist(master);
    }

    /**
     * True when no element is a non-empty list, so empty nested lists still count as flat.
     */
    public static boolean flat(ReadList list) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            Object o = list.get(i);
            if (o instanceof ReadList) {
                ReadList l = (ReadList) o;
                if (l.size() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Follows dotted keys through nested lists, e.g. server.port finds the server entry's value
     * and, if that is a list, looks up port inside it; when a value is not a list the next key is
     * looked up in the same list.
     */
    public static Object getDotted(String line, ReadList list) {
        Object found = null;
        ReadList inner = list;
        StringTokenizer s = new StringTokenizer(line, ".");
        while (s.hasMoreTokens()) {
            String name = s.nextToken();
            if (Args.empty(name)) {
                found = inner.get(0);
            } else {
                found = get(name, inner);
                if (found instanceof ReadList) {
                    inner = (ReadList) found;
                }
            }
        }
        return found;
    }

    /**
     * Returns the second element of the first entry whose first element equals name; entries
     * shorter than two are ignored, and null means no match or a null value.
     */
    public static Object get(String name, ReadList list) {
        int n = list.size();
        for (int i = 0; i < n; i++) {
            Object o = list.get(i);
            if (o instanceof ReadList) {
                ReadList in = (ReadList) o;
                if (in.size() > 1) {
                    if (name.equals(in.get(0))) {
                        return in.get(1);
                    }
                }
            }
        }
        return null;
    }

}
