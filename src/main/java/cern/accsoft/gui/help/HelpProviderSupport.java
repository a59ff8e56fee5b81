package cern.accsoft.gui.help;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.gui.frame.util.FrameUtilities;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class can be used to attach a help-provider to components. A reference to the help-provider
 * is stored inside this class which will post events when the mouse is hovering the listened
 * components.
 * 
 */
public class HelpProviderSupport extends MouseAdapter implements Cleanable {

    /** Flag telling if the listener is cleaning. */
    private final AtomicBoolean cleaning = new AtomicBoolean(false);

    /** The help-provider for which this class is listening. */
    private HelpProvider helpProvider;

    /** The components listened by the adapter. */
    private ArrayList<Component> components = new ArrayList<Component>();

    /**
     * The constructor with a HelpProvider implementation as parameter.
     * 
     * @param component
     *            The first component to be listened
     * @param helpProvider
     *            The class associated to the component
     */
    public HelpProviderSupport(Component component, HelpProvider helpProvider) {
        // A null provider is rejected at construction, so the only way helpProvider becomes null
        // is through cleanup.
        Assert.notNull(helpProvider, "HelpProviderMouseAdapter argument cannot be null");
        this.helpProvider = helpProvider;
        addComponent(component);
    }

    /**
     * The constructor without a helpProvider implementation.
     * 
     * @param component
     *            The first component to be listened
     * @param name
     *            The name of the help contents
     * @param contents
     *            The html associated to the component
     */
    public HelpProviderSupport(Component component, String name, String contents) {
        // This wraps the name and contents in a HelpProviderImpl so both constructors share the
        // same registration path.
        this(component, new HelpProviderImpl(name, contents));
    }

    /**
     * Returns the help provider associated to the listened component.
     * 
     * @return The helpprovider
     */
    public HelpProvider getHelpProvider() {
        return this.helpProvider;
    }

    /**
     * Adds an additional component to be listened by this listener.
     * 
     * @param component
     *            The component to be listened
     */
    public void addComponent(Component component) {
        Assert.notNull(component, "Component argument cannot be null");
        // The contains check keeps a component from receiving this listener twice, which would
        // post every enter and exit event twice.
        if (!components.contains(component)) {
            components.add(component);
            component.addMouseListener(this);
        }
    }

    /**
     * Remove a component from the list of listened components.
     * 
     * @param component
     *            The component to be removed.
     */
    public void removeComponent(Component component) {
        Assert.notNull(component, "Component argument cannot be null");
        // remove the component
        if (components.contains(component)) {
            // The listener is detached only for a component that was actually registered through
            // this support object.
            components.remove(component);
            component.removeMouseListener(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseEntered(MouseEvent e) {
        // No event is posted after cleanup has started, because the provider may already have been
        // set to null.
        if (!isCleaning() && (helpProvider != null)) {
            FrameUtilities.getEventBus().post(new HelpProviderEvent(helpProvider, HelpProviderEventType.SHOW));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void mouseExited(MouseEvent e) {
        // Exit posts HIDE, which makes the viewer start its timer to clear the help text.
        if (!isCleaning() && (helpProvider != null)) {
            FrameUtilities.getEventBus().post(new HelpProviderEvent(helpProvider, HelpProviderEventType.HIDE));
        }
    }

    public boolean isCleaning() {
        return cleaning.get();
    }

    /** {@inheritDoc} */
    @Override
    public void cleanup() {
        // compareAndSet ensures the teardown runs only once, even when cleanup is called
        // concurrently or repeatedly.
        if (cleaning.compareAndSet(false, true)) {
            // close all mouse listeners
            if (components != null) {
                Iterator<Component> iterator = components.iterator();
                while (iterator.hasNext()) {
                    Component component = iterator.next();
                    component.removeMouseListener(this);
                }
                components.clear();
                // After cleanup the list is null, so addComponent and removeComponent can no
                // longer be used on this instance.
                components = null;
            }
            helpProvider = null;
        }
    }
}
