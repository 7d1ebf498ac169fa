/*
 * Joins the read and write list contracts into one type and adds no members of its own.
 */
package hu.solmelia.base.brace;

public interface ReadWriteList extends ReadList, WriteList {
}
