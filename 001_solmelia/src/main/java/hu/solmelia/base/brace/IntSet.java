/*
 * A set of integers that writes each member as a bare element of a brace list and reads such a
 * list back; appendTo gives a space-led text form.
 */
package hu.solmelia.base.brace;

import hu.solmelia.base.shell.Args;

import java.util.HashSet;

public class IntSet extends HashSet<Integer> implements Bracer.Able {

    public void appendTo(StringBuilder b) {
        for (int s : this) {
            b.append(' ').append(s);
        }
    }

    @Override
    public void braceWrite(WriteList to) throws Exception {
        for (int s : this) {
            to.add(s);
        }
    }

    @Override
    public void braceRead(ReadList list) throws Exception {
        // Clearing first makes a read replace the contents rather than merge.
        clear();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            add(Args.getInt(list.get(i)));
        }
    }
}
