package cern.lsa.app.actions;

import cern.lsa.client.CacheService;
import cern.lsa.client.ServiceLocator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * A singleton action used to refresh the Data that is available on the server-side. The cache-service on the server
 * side will be reset and all {@link Refreshable}s will be prompted to refresh their content as well.
 * 
 */
public class RefreshServerAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    /**
     * The singleton instance
     */
    private static final RefreshServerAction INSTANCE = new RefreshServerAction();

    /**
     * creates the action with some descriptions for the ui.
     */
    public RefreshServerAction() {
        super("Refresh LSA Server", new ImageIcon(RefreshServerAction.class.getResource("refreshServer.gif")));
        super.putValue(SHORT_DESCRIPTION, "Refresh Server");
    }

    /**
     * @return the singleton instance
     */
    public static RefreshServerAction getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * Performs the action. All data on the server will be cleared and the refresh-client-action will be prompted to
     * notify all other component about new data.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The service is looked up on every action, not cached in a field.
        CacheService cacheService = ServiceLocator.getService(CacheService.class);
        // The server cache must be cleared before clients refresh, otherwise subscribers would
        // reload the old cached data.
        cacheService.clearAll();
        // Called directly rather than through fireRefresh, so subscribers run synchronously on the
        // current thread.
        RefreshClientAction.getDefaultInstance().actionPerformed(e);
    }
}
