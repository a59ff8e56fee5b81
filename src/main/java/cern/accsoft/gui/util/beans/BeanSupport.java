package cern.accsoft.gui.util.beans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>
 * Extend your bean bean with this class if you want to easily implement property change support. With this class, you 
 * are saved from having to write the firePropertyChange method every time. This class also checks if the PropertyChangeSupport
 * gets created at all (and only if needed). The instantiation of the {@link PropertyChangeSupport} within this class
 * happens lazy.
 * </p>
 * 
 */
public class BeanSupport {
    /** the {@link PropertyChangeSupport} of this bean */
    private PropertyChangeSupport propertyChangeSupport;

    /** The bean instance for whom property change events shall be fired.
     * If not specified explicitly, the new-created PropertyChangeSupport 
     * uses the BeanSupport as source for the events. */
    private Object bean;

    /**
     * Subclasses that are beans themselves use this; with no bean set, events carry this object as
     * their source.
     */
    protected BeanSupport() {
        this(null);
    }

    public BeanSupport(Object bean) {
        this.bean = bean;
    }

    /**
     * Creates the change support on first registration, so beans nobody listens to never allocate
     * one.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        checkPropertyChangeSupport();
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        checkPropertyChangeSupport();
        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Nothing to remove before any listener was added, so this returns without creating the
     * support.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }

    /**
     * Does nothing until a listener has been added. The old value is always passed as null, so the
     * event is always delivered, even when the value did not change.
     */
    protected void firePropertyChange(String propertyName, Object newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, null, newValue);
    }

    /**
     * Primitive overloads box the value before firing; the old value is null here too, so every
     * call reaches the listeners.
     */
    protected void firePropertyChange(String propertyName, int newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, null, new Integer(newValue));
    }

    protected void firePropertyChange(String propertyName, long newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, null, new Long(newValue));
    }

    protected void firePropertyChange(String propertyName, double newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, null, new Double(newValue));
    }

    protected void firePropertyChange(String propertyName, float newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, null, new Float(newValue));
    }

    protected void firePropertyChange(String propertyName, boolean newValue) {
        if (propertyChangeSupport == null) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, null, newValue ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * checks if the propertyChangeSupport was created, and if not, it creates it.
     */
    private synchronized void checkPropertyChangeSupport() {
        if (propertyChangeSupport == null) {
            // The event source is the wrapped bean when one was given, otherwise this object, so
            // listeners see the bean that owns the property.
            propertyChangeSupport = new PropertyChangeSupport(this.bean != null ? this.bean : this);
        }
    }
}
