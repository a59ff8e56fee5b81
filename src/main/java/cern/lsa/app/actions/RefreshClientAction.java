package cern.lsa.app.actions;

import cern.accsoft.commons.util.event.EventListenerSupport;
import cern.lsa.app.selection.Refreshable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * An action to refresh all subscribers of the {@link Refreshable} interface. This action is a singleton.
 * 
 */
public class RefreshClientAction extends AbstractAction {
    /**
     * Serialization id of the action; the listener set is not part of the contract it versions.
     */
    private static final long serialVersionUID = 1L;

    /**
     * the singleton instance
     */
    private static final RefreshClientAction INSTANCE = new RefreshClientAction();

    /**
     * The {@link EventListenerSupport} that handles subscribers of the {@link Refreshable} interface.
     */
    private EventListenerSupport<Refreshable> evtSupport = EventListenerSupport.newInstance(Refreshable.class);

    /**
     * Constructs the Action and initializes the descriptions for the UI.
     */
    public RefreshClientAction() {
        // The icon is read from refresh.gif beside this class. If that resource is missing,
        // construction fails, and because INSTANCE is created during class initialization the
        // class itself fails to load.
        super("Refresh Client", new ImageIcon(RefreshClientAction.class.getResource("refresh.gif")));
        super.putValue(SHORT_DESCRIPTION, "Refresh Client");
        super.putValue(LONG_DESCRIPTION,
                "Fires a refresh event. All components that listen to this event will reload their content");
    }

    /**
     * @return the singleton instance
     */
    public static RefreshClientAction getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * Adds a {@link Refreshable} to be notified by this action.
     * 
     * @param r the object to be notified
     */
    public void addRefreshable(Refreshable r) {
        evtSupport.add(r);
    }

    /**
     * Removes a {@link Refreshable} from being notified by this action.
     * 
     * @param r the object to be removed
     */
    public void removeRefreshable(Refreshable r) {
        evtSupport.remove(r);
    }

    /**
     * calls the {@link Refreshable#refresh()} method of all subscribers.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Calls refresh() on every subscriber synchronously, on whatever thread invoked this
        // method.
        evtSupport.getDispatcher().refresh();
    }

    /**
     * To be called to invoke an event by program. Executes on the event dispatch thread.
     */
    public void fireRefresh() {
        // Deferred so subscribers always run on the event dispatch thread, even when called from
        // another thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The event is passed as null; actionPerformed does not read it.
                actionPerformed(null);
            }
        });
    }
}
