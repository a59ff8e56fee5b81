// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.io.Serializable;

/** A named object: equal to another of the same class with the same name, ordered by name. */
public abstract class AbstractNamed<T extends Named> implements Named, Comparable<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /** For subclasses that set the name later, through {@link #setName(String)}. */
    protected AbstractNamed() {
        this(null);
    }

    protected AbstractNamed(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int compareTo(T other) {
        return name.compareTo(other.getName());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return java.util.Objects.equals(name, ((AbstractNamed<?>) obj).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
