package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.gui.frame.AppFrame;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.actions.RefreshServerAction;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.AcceleratorSelector;
import cern.lsa.app.selection.ContextFamilySelectionListener;
import cern.lsa.app.selection.ContextFamilySelector;
import cern.lsa.domain.settings.ContextFamily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.event.EventListenerList;

/**
 * Singleton, managing the selection panel within a LsaApp.
 * 
 * 
 */
public class SelectionManager implements AcceleratorSelector, AcceleratorSelectionListener, ContextFamilySelector,
        ContextFamilySelectionListener {

    private static SelectionManager instance;

    private final EventListenerList listeners = new EventListenerList();

    private AcceleratorSelector accSelector;
    private ContextFamilySelector contextFamilySelector;

    private final ArrayList<JComponent> toolbarComponents = new ArrayList<JComponent>();

    /**
     * Accelerators missing from this map leave the current context family unchanged when they are
     * selected.
     */
    private static final Map<Accelerator, ContextFamily> acceleratorToDefaultContextFamily = new HashMap<Accelerator, ContextFamily>();
    static {
        // preselect a context family corresponding to the selected accelerator
        acceleratorToDefaultContextFamily.put(CernAccelerator.LHC, ContextFamily.BEAMPROCESS);
        acceleratorToDefaultContextFamily.put(CernAccelerator.PS, ContextFamily.CYCLE);
        acceleratorToDefaultContextFamily.put(CernAccelerator.PSB, ContextFamily.CYCLE);
        acceleratorToDefaultContextFamily.put(CernAccelerator.SPS, ContextFamily.CYCLE);
    }

    private SelectionManager() {
        // forbid instantiation
    }

    /**
     * @return the default instance of the selection manager.
     */
    public static SelectionManager getInstance() {
        // This lazy initialisation is not synchronised, so it relies on being called only from one
        // thread, such as the Swing event thread.
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    /**
     * @return the current accelerator selector
     */
    public AcceleratorSelector getAccSelector() {
        return accSelector;
    }

    /**
     * @return the current root context selector
     */
    public ContextFamilySelector getRootCtxSelector() {
        return contextFamilySelector;
    }

    /**
     * creates an initializes an accelerator selector for this instance. it will become visible by the toolbar of
     * associated AppFrame
     * 
     * @param frame
     *            the AppFrame where the Accelerator will be shown
     */
    public void initAcceleratorSelector(AppFrame frame) {
        // Repeated calls are ignored, so the combo box is added to the toolbar only once per
        // application.
        if (accSelector == null) {
            accSelector = new AcceleratorSelectorNewImpl();
            // The cast ties accSelector to AcceleratorSelectorNewImpl; the toolbar needs its combo
            // box component.
            addCompToToolbar(frame, ((AcceleratorSelectorNewImpl) accSelector).getAcceleratorComboBox());
            accSelector.addAcceleratorSelectionListener(this);
        }
    }

    /**
     * creates an initializes an context selector for this instance. it will become visible by the toolbar of associated
     * AppFrame
     * 
     * @param frame
     *            the AppFrame where the context family selector will be shown
     */
    public void initContextFamilySelector(AppFrame frame) {
        if (contextFamilySelector == null) {
            contextFamilySelector = new ContextFamilySelectorImpl();
            addCompToToolbar(frame, ((ContextFamilySelectorImpl) contextFamilySelector).getContextSelectorComboBox());
            contextFamilySelector.addContextFamilySelectionListener(this);
        }
    }

    /**
     * method that adds the 'Refresh Cache Actions' to an existing toolbar
     * 
     * @param toolbar
     *            the toolbar the RefreshActions are added to
     * @deprecated use initRefreshCacheActions(AppFrame frame)
     */
    @Deprecated
    public void initRefreshCacheActions(JToolBar toolbar) {
        toolbar.addSeparator();
        toolbar.add(RefreshClientAction.getDefaultInstance());
        toolbar.addSeparator();
        toolbar.add(RefreshServerAction.getDefaultInstance());
    }

    /**
     * Adds the 'Refresh Cache Actions' to the toolbar of the frame, creating the toolbar if needed
     * 
     * @param frame
     *            the AppFrame whose toolbar receives the actions
     */
    public void initRefreshCacheActions(AppFrame frame) {
        JToolBar toolbar = frame.getToolBar();
        // If the toolbar is newly created there is nothing to separate from, so a leading
        // separator is added only to an existing toolbar.
        if (toolbar == null) {
            toolbar = getToolbar(frame);
        } else {
            toolbar.addSeparator();
        }
        toolbar.add(RefreshClientAction.getDefaultInstance());
        toolbar.addSeparator();
        toolbar.add(RefreshServerAction.getDefaultInstance());
    }

    /**
     * Adds a component to a toolbar if one exists or creates it
     * 
     * @param frame
     *            the AppFrame where the component will be added
     * @param comp
     *            the JComponent that will be added to the toolbar
     */
    public void addCompToToolbar(AppFrame frame, JComponent comp) {
        JToolBar toolbar = frame.getToolBar();

        if (toolbar == null) {
            toolbar = getToolbar(frame);
        } else {
            toolbar.addSeparator();
        }
        toolbar.add(comp);
        // Components are remembered here so that setEnabled can switch them all together later.
        toolbarComponents.add(comp);
    }

    /**
     * Return the toolbar of an apframe or creates it if not existing
     * 
     * @param frame
     *            the AppFrame from where the toolbar will be got
     * @return the toolbar belonging to the AppFrame
     */
    public JToolBar getToolbar(AppFrame frame) {
        JToolBar toolbar = frame.getToolBar();
        if (toolbar == null) {
            toolbar = new JToolBar();
            BoxLayout box = new javax.swing.BoxLayout(toolbar, javax.swing.BoxLayout.LINE_AXIS);
            toolbar.setLayout(box);
            frame.setToolBar(toolbar);
        }
        return toolbar;
    }

    @Override
    public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
        AcceleratorSelectionListener[] accListeners = listeners.getListeners(AcceleratorSelectionListener.class);
        // Listeners are notified before the default context family is preselected, so at that
        // moment they still see the old family.
        for (AcceleratorSelectionListener listener : accListeners) {
            listener.selectedAcceleratorChanged(selectedAccelerator);
        }
        // preselect a context family corresponding to the selected accelerator
        if (selectedAccelerator != null && contextFamilySelector != null) {
            ContextFamily defaultAccCtxFamily = acceleratorToDefaultContextFamily.get(selectedAccelerator);
            if ((defaultAccCtxFamily != null)
                    && (defaultAccCtxFamily != contextFamilySelector.getSelectedContextFamily())) {
                ((ContextFamilySelectorImpl) contextFamilySelector).setSelectedContextFamily(defaultAccCtxFamily);
            }
        }
    }

    @Override
    public void addAcceleratorSelectionListener(AcceleratorSelectionListener listener) {
        if (listener != null) {
            listeners.add(AcceleratorSelectionListener.class, listener);

            // A new listener is notified immediately with the current state, which is null when no
            // accelerator selector exists yet.
            Accelerator acc = (accSelector != null) ? accSelector.getSelectedAccelerator() : null;
            listener.selectedAcceleratorChanged(acc);
        }
    }

    @Override
    public void removeAcceleratorSelectionListener(AcceleratorSelectionListener listener) {
        listeners.remove(AcceleratorSelectionListener.class, listener);
    }

    @Override
    public Accelerator getSelectedAccelerator() {
        // This throws NullPointerException until initAcceleratorSelector has been called.
        return accSelector.getSelectedAccelerator();
    }

    public ContextFamilySelector getContextFamilySelector() {
        return contextFamilySelector;
    }

    @Override
    public void setSelectedContextFamily(ContextFamily contextFamily) {
        if (contextFamilySelector != null) {
            contextFamilySelector.setSelectedContextFamily(contextFamily);
        }
    }

    @Override
    public void selectedContextFamilyChanged(ContextFamily ctxFamily) {
        // distribute changes to own listeners
        ContextFamilySelectionListener[] rootCtxListeners = listeners
                .getListeners(ContextFamilySelectionListener.class);
        for (ContextFamilySelectionListener listener : rootCtxListeners) {
            listener.selectedContextFamilyChanged(ctxFamily);
        }
    }

    @Override
    public void addContextFamilySelectionListener(ContextFamilySelectionListener listener) {
        if (listener != null) {
            listeners.add(ContextFamilySelectionListener.class, listener);

            // initially fire the current state, when available
            ContextFamily currentFamily = (contextFamilySelector != null) ? contextFamilySelector
                    .getSelectedContextFamily() : ContextFamilySelectorImpl.getDefaultSelection();
            if (currentFamily != null) {
                listener.selectedContextFamilyChanged(currentFamily);
            }
        }
    }

    @Override
    public void removeContextFamilySelectionListener(ContextFamilySelectionListener listener) {
        listeners.remove(ContextFamilySelectionListener.class, listener);
    }

    @Override
    public ContextFamily getSelectedContextFamily() {
        // This throws NullPointerException until initContextFamilySelector has been called.
        return contextFamilySelector.getSelectedContextFamily();
    }

    /**
     * Function to set the enabled state of all components the SelectionManager has added to a toolbar
     * 
     * @param enabled
     *            the target enabled state
     */
    public void setEnabled(boolean enabled) {
        Iterator<JComponent> it = toolbarComponents.iterator();
        while (it.hasNext()) {
            it.next().setEnabled(enabled);
        }
    }
}
