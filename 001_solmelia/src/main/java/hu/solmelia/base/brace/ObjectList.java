package hu.solmelia.base.brace;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * List of arbitrary objects, nulls allowed; it is not a java.util.List, so only the methods below
 * are available.
 */
public class ObjectList {

	static final long serialVersionUID = 19620726L;

	private List<Object> list;

	/** element compare interface for internal sort */
	public interface Sortable {
		public int compareTo(Object obj);
	}

	/** list compare interface for designed sort */
	public interface Sorter {
		public int compare(Object obj1, Object obj2);
	}

	/**
	 * Prints one element as "index element"; subclasses may override this to change the format
	 * used by list(PrintWriter).
	 */
	protected void list(PrintWriter out, int index, Object element) {
		out.print(index);
		out.print(' ');
		out.println(element);
	}

	public void list(PrintWriter out) {
		int n = size();
		for (int i = 0; i < n; i++)
			list(out, i, get(i));
	}

	public ObjectList() { 
		list = new ArrayList<Object>();
	}

	public ObjectList(int initSize) { 
		list = new ArrayList<Object>(initSize);
	}

	public Stream<Object> stream() { return list.stream(); }
	
	public int size() { return list.size(); }

	public boolean notEmpty() { return size() > 0; }

	public boolean empty() { return size() == 0; }

	public void clear() { list.clear(); }

	/**
	 * Moves the element one place toward the front. Returns false at index 0; a negative index
	 * goes on to swap and throws.
	 */
	public boolean up(int index) {
	    if (index > 0) {
	        swap(index, index - 1);
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Moves the element one place toward the end. Returns false for the last index or past it; a
	 * negative index goes on to swap and throws.
	 */
	public boolean dn(int index) {
        int last = size() - 1;
        if (index < last) {
            swap(index, index + 1);
            return true;
        }
        return false;
	}

	public Object getFirst() {
		if (size() > 0)
			return get(0);
		else return null;
	}
	
	public Object getLast() {
		int n = size();
		if (n > 0)
			return get(n - 1);
		else return null;
	}

	/**
	 * Unlike getFirst, this throws on an empty list instead of returning null.
	 */
	public Object removeFirst() {
		return remove(0);
	}
	
	/**
	 * Matches by identity (==), not equals, so an equal but distinct object gives -1.
	 */
	public int indexOf(Object element) {
		int n = size();
		for (int i = 0; i < n; i++) {
			if (get(i) == element)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns null both when the element is absent and when the removed element was itself null.
	 */
	public Object removeFirst(Object element) {
		int i = indexOf(element);
		if (i == -1)
			return null;
		return remove(i);
	}
	
	public Object get(int i) { return list.get(i); }

	/**
	 * Out-of-range indexes give null instead of an exception.
	 */
	public Object getRanged(int i) { return get(i, null); }
	
	public Object get(int i, Object notFound) {
		if (i >= 0 && i < size())
			return get(i);
		else return notFound;
	}

	public void add(Object o) { list.add(o); }

	public void add(int index, Object o) { list.add(index, o); }

	/**
	 * Writing past the end grows the list with nulls. Example: with size 2, index 5 adds 3 nulls
	 * (at 2, 3, 4) and then o at 5, and returns null.
	 */
	public Object setRanged(int index, Object o) {
		if (index < 0)
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index) + " < 0");
		if (index < size())
			return set(index, o);
		int last = size() - 1;
		int n = index - last - 1;
		for (int i = 0; i < n; i++)
			add(null);
		add(o);
		return null;
	}
	
	public Object set(int index, Object o) { 
		Object ret = get(index);
		list.set(index, o); 
		return ret;	
	}
	
	public Object remove(int index) {
	    Object ret = get(index);
		list.remove(index);
		return ret;
	}

	public Object removeLast() {
		int index = size() - 1;
		if (index < 0)
			return null;
		return remove(index);
	}
	
	public Object[] toArray() { return list.toArray(); }

	/**
	 * Goes through get and set, so an out-of-range index throws.
	 */
	public void swap(int a, int b)           // swap for qsort
	{
		Object tmp = get(a);
		set(a, get(b));
		set(b, tmp);
	}

	/**
	 * Hoare-style quicksort over [lo0, hi0] inclusive using the midpoint as pivot; not stable. The
	 * bounds checks lo < hi0 and hi > lo0 keep the scans inside the range even if the comparator
	 * is inconsistent.
	 */
	void qsort(Sorter sorter, int lo0, int hi0)             // client qsort
	{
		int lo = lo0;
		int hi = hi0;

		if (hi0 > lo0) {
			// The pivot value is captured before swapping, so moving the midpoint slot does not
			// change it.
			Object mid = get((lo0 + hi0) / 2);

			while (lo <= hi) {
				/* find first element of subdivision on left
				 * which does not belong
				 */
				while (lo < hi0 && (sorter.compare(get(lo), mid) < 0)) ++lo;

				/* find first element of subdivision on right
				 * which does not belong
				 */
				while (hi > lo0 && (sorter.compare(get(hi), mid) > 0)) --hi;

				// switch out-of order elements
				if (lo <= hi) {
					swap(hi, lo);
					++lo;
					--hi;
				}
			}  // while

			// recurse to sort remaining elements
			if (lo0 < hi) qsort(sorter, lo0, hi);
			if (lo < hi0) qsort(sorter, lo, hi0);
		}     // if
	}  //qsort

	/**
	 * Same algorithm, but every element must implement Sortable or a ClassCastException is thrown.
	 */
	void qsort(int lo0, int hi0)             // internal qsort
	{
		int lo = lo0;
		int hi = hi0;

		if (hi0 > lo0) {
			/* arbitrarily establish partition element as the midpoint of
			 * the array
			 */
			Object mid = get((lo0 + hi0) / 2);

			while (lo <= hi) {
				/* find first element of subdivision on left
				 * which does not belong
				 */
				while (lo < hi0 && ((Sortable) get(lo)).compareTo(mid) < 0) ++lo;

				/* find first element of subdivision on right
				 * which does not belong
				 */
				while (hi > lo0 && ((Sortable) get(hi)).compareTo(mid) > 0) --hi;

				// switch out-of order elements
				if (lo <= hi) {
					swap(hi, lo);
					++lo;
					--hi;
				}
			}  // while

			// recurse to sort remaining elements
			if (lo0 < hi) qsort(lo0, hi);
			if (lo < hi0) qsort(lo, hi0);
		}     // if
	}  //qsort

	public void sort()          // sort internal of all elements by compareTo
	{
		// An empty list gives hi0 = -1, which skips the sort; a one-element list is also left
		// untouched.
		qsort(0, size() - 1);
	}

	public void sort(Sorter compare)          // sort external objects by Sorter
	{
		qsort(compare, 0, size() - 1);
	}

}
