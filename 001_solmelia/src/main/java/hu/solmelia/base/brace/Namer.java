/*
 * Names objects by hierarchical paths and resolves such paths back to objects. Each Namer maps
 * names to children through lookup and contributes path parts through build; Root keeps its
 * children keyed by their names. Namer.build walks from a root with a Builder, which collects
 * parts into a path and continues with whichever namer a step hands over through addMore.
 * Namer.resolve walks the other way, looking up each name in the namer found for the previous one
 * and recording a failure in How when an intermediate result is not a Namer.
 */
package hu.solmelia.base.brace;

import hu.solmelia.base.shell.How;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface Namer {

    class Root implements Namer {
        String name;
        Map<String, Namer> names = new HashMap<>();

        public Root() {
            name = "root";
        }

        public Root(String name, Namer...namers) {
            this.name = name;
            add(namers);
        }

        public void add(Namer...namers) {
            Arrays.stream(namers)
                    .forEach(n -> names.put(n.getName(), n));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Object lookup(String name) {
            return names.get(name);
        }

        /**
         * Appends the child's name and stops when that child is the object being named; otherwise
         * lets each child try and stops once one added a part. Root adds no part of its own.
         */
        @Override
        public void build(Builder b) {
            for (Namer n : names.values()) {
                if (b.named == n) {
                    b.addLast(n.getName());
                    break;
                }
                n.build(b);
                if (b.built()) {
                    break;
                }
            }
        }
    }

    class Builder {
        public Object named;
        StringList path = new StringList();
        /**
         * Path length before the current step, so built tells whether that step added a part.
         */
        int last;
        Namer next;

        public void addLast(String namePart) {
            path.add(namePart);
        }

        public void addMore(String namePart, Namer more) {
            path.add(namePart);
            next = more;
        }

        boolean built() {
            return path.size() > last;
        }

        boolean noMore() {
            return next == null;
        }

        /**
         * Clears next before calling build, so a step that hands over no new namer ends the walk.
         */
        public void buildMore() {
            if (next == null) return;
            Namer namer = next;
            next = null;
            last = path.size();
            namer.build(this);
        }


        /**
         * Starts with the root as the pending namer and keeps stepping while a step added a part
         * and set a next namer, e.g. a root whose child is the target ends after one step with a
         * path of just that child's name.
         */
        StringList getPath(Namer root, Object o) {
            named = o;
            next = root;
            do {
                buildMore();
            } while (built() && !noMore());
            return path;
        }
    }

    class Path {
        public How how;
        Object found;
        Namer root;
        StringList path;
        int at;
        Namer namer;

        Path(Namer root) {
            this.root = root;
            path = new StringList();
        }

        Path(Namer root, StringList names) {
            this.root = root;
            namer = root;
            path = names;
            how = new How("Root", this);
        }

        public boolean notFound() {
            return how.notGood();
        }

        public Object getFound() {
            return found;
        }

        /**
         * Each name is looked up in the current namer; the result for the last name is kept as
         * found, and every earlier result must be a Namer to go on, e.g. a.b looks up a in the
         * root and then b in a.
         */
        void resolve() {
            if (path.size() == 0) {
                return;
            }
            for (String name : path) {
                found = namer.lookup(name);
                if (++at >= path.size()) {
                    break;
                }
                if (found instanceof Namer) {
                    namer = (Namer) found;
                } else {
                    how.failed("cannot resolve");
                    break;
                }
            }
        }
    }

    String getName();
    Object lookup(String name);
    void build(Builder b);

    static StringList build(Namer root, Object o) {
        Builder b = new Builder();
        return b.getPath(root, o);
    }

    static Path resolve(Namer root, StringList names) {
        Path p = new Path(root, names);
        p.resolve();
        return p;
    }

}
