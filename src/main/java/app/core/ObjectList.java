/*
 * Wraps a Vector with a name label. get, set and removeAt check the index and quietly do nothing
 * when it is out of range (get returns null). Every other method passes straight to Vector and
 * keeps Vector's exceptions.
 */
package app.core;

import java.util.Vector;

public class ObjectList {

    private Vector elements;
    private String name;

    public ObjectList() {
        elements = new Vector();
        name = "No name";
    }

    public ObjectList(String newName) {
        elements = new Vector();
        name = newName;
    }

    public ObjectList(Vector newVector) {
        // The given vector is stored, not copied, so changes made through either reference are
        // seen by both.
        elements = newVector;
        name = "No name";
    }

    public void add(Object object) {
        elements.addElement(object);
    }

    public boolean contains(Object object) {
        return elements.contains(object);
    }

    public int size() {
        // Only size tolerates a null vector; the other methods would throw.
        if (elements == null) {
            return 0;
        }
        return elements.size();
    }

    /**
     * Returns null for an out-of-range index and also for a stored null, so callers cannot tell
     * the two apart.
     */
    public Object get(int index) {
        if (index > -1 && index < elements.size()) {
            return elements.elementAt(index);
        }
        return null;
    }

    public void set(Object object, int index) {
        if (index > -1 && index < elements.size()) {
            elements.setElementAt(object, index);
        }
    }

    public int indexOf(Object object) {
        return elements.indexOf(object);
    }

    public void removeAt(int index) {
        if (index > -1 && index < elements.size()) {
            elements.removeElementAt(index);
        }
    }

    public void remove(Object object) {
        elements.removeElement(object);
    }

    public void clear() {
        elements.removeAllElements();
    }

    public void insert(Object o, int position) {
        // Not range-checked: a position above size() throws ArrayIndexOutOfBoundsException.
        elements.insertElementAt(o, position);
    }


    public Object first() {
        // Throws NoSuchElementException when the list is empty; last behaves the same way.
        return elements.firstElement();
    }

    public Object last() {
        return elements.lastElement();
    }
}
