/*
 * A string-to-string map that writes itself as one (name value) list per entry and reads that
 * shape back, replacing its contents; it can also be filled from alternating name and value
 * arguments or from separated name:value lines.
 */
package hu.solmelia.base.brace;

import java.util.HashMap;

public class NamedMap extends HashMap<String, String> implements Bracer.Able {
    private static final long serialVersionUID = 1L;

    public NamedMap() {
    }

    public NamedMap(String... pairs) {
        add(pairs);
    }

    /**
     * Arguments pair up in order; an odd trailing name is dropped, and a null in a name slot is
     * skipped so the next argument becomes the name.
     */
    public void add(String... pairs) {
        String first = null;
        for (String p : pairs) {
            if (first == null) {
                first = p;
            } else {
                put(first, p);
                first = null;
            }
        }
    }

    public void addSeparated(String line) {
        addSeparated(line, ':');
    }

    /**
     * Splits at the first separator and trims only the name, e.g. "host: a" stores host with " a";
     * lines without the separator or ending at it add nothing.
     */
    public void addSeparated(String line, char separator) {
        int at = line.indexOf(separator);
        if (at == -1) {
            return;
        }
        String name = line.substring(0, at).trim();
        if (line.length() > at + 1) {
            String value = line.substring(at + 1);
            put(name, value);
        }
    }

    @Override
    public void braceWrite(WriteList to) throws Exception {
        for (String name : keySet()) {
            WriteList pair = to.newList();
            pair.add(name);
            pair.add(get(name));
            to.add(pair);
        }
    }

    @Override
    public void braceRead(ReadList list) throws Exception {
        clear();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            ReadList pair = (ReadList) list.get(i);
            String name = pair.get(0).toString();
            String o = pair.get(1) == null ? null : pair.get(1).toString();
            put(name, o);
        }
    }
}
