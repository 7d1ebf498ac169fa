package hu.solmelia.base.brace;

/**
 * A Sublist objektum mögé szervezi az ősének listáját; úgy csinál, mintha
 * csak a részlistát tartaná. Alapesetben az első elemet nem veszi
 * fel bele, hanem csak a további elemeket.
 */
public class Sublist implements ReadList {

	/**
	 * A view over the master list with nothing copied. Indexes are shifted by first.
	 */
	ReadList list;

	int first, size;

	/**
	 * A méretet és a részlista elemeit írja ki, szögletes zárójelek között.
	 */
	public String toString() {

		StringBuilder b = new StringBuilder();
		b.append(size);
		b.append('[');

		int last = size - 1;

		for (int i = 0; i < size; i++) {
			b.append(get(i));
			if (i < last) {
				b.append(' ');
			}
		}

		b.append(']');

		return b.toString();
	}

	/**
	 * A mester lista első elem utáni részlistája.
	 * @param masterList A mester lista.
	 */
	public Sublist(ReadList masterList) {
		this(masterList, 1);
	}

	public Sublist(ReadList masterList, int from) {
		list = masterList;
		first = from;
		// The size is fixed here, so later growth of the master list is not seen. A master of 5
		// with from 1 gives size 4, and get(0) reads master index 1.
		size = list.size() - from;
	}

	public Object getLocal() {
		return list.getLocal();
	}

	public Object get(int index) {
		return list.get(first + index);
	}

	public int size() {
		return size;
	}

	/**
	 * Magát a legelső lista elemét, mint osztály nevét használja, osztály példányosítására.
	 */
	public Object classRead() throws Exception {
		return ListReader.classRead(this);
	}
	
	/**
	 * Feltölti az objektumot a részlista nevei és értékei szerint.
	 * @param o A feltöltendő objektum.
	 * @throws Exception Olvasási hiba esetén.
	 */
	public void read(Object o) throws Exception {
		ListReader.read(o, this);
	}

}
