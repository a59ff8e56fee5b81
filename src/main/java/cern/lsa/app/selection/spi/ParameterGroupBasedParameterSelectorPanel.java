/*
 * Builds a Swing panel that lets the user pick accelerator parameters by narrowing down through
 * parameter groups, then type groups, then parameters and optionally their fields. When the
 * accelerator changes or the client is refreshed, a background task loads readable and writable
 * parameters and stores them in currentAcceleratorParameters. Each change of particle transfers,
 * context or filter copies that list and narrows it by particle transfer, context and the optional
 * filter. Choosing groups updates the type groups, which in turn fill the parameter list.
 * Selections in the parameter or field list are broadcast to registered
 * ParameterSelectionListeners and to the hierarchy viewer when it is open.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.ArrayUtils;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.value.Type;
import cern.accsoft.gui.beans.MultiSplitLayout;
import cern.accsoft.gui.beans.MultiSplitPane;
import cern.accsoft.gui.frame.DialogManager;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.Task;
import cern.accsoft.gui.frame.images.IconSource;
import cern.accsoft.gui.list.ItemListPanel;
import cern.accsoft.gui.list.MultipleSourcesListModel;
import cern.accsoft.gui.list.SimpleListModelImplementation;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.paramviewer.ParameterViewerPanel;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelectionListener;
import cern.lsa.app.selection.ParameterSelectionListener;
import cern.lsa.app.selection.ParameterSelector;
import cern.lsa.app.selection.ParticleTransferSelectionListener;
import cern.lsa.app.selection.Refreshable;
import cern.lsa.app.selection.filter.ParameterGroupBasedParameterSelectorFilter;
import cern.lsa.app.selection.renderer.ParameterTypeGroupsRenderer;
import cern.lsa.client.ParameterService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreeNode;
import cern.lsa.domain.settings.ParameterTreesRequest;
import cern.lsa.domain.settings.ParameterTypeGroup;
import cern.lsa.domain.settings.Parameters;
import cern.lsa.domain.settings.ParametersRequest;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.SubContext;
import cern.lsa.domain.settings.factory.ParameterTreesRequestBuilder;
import cern.lsa.domain.settings.factory.ParametersRequestBuilder;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import com.google.common.collect.Sets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts both as a selector that other components listen to and as a listener of accelerator,
 * context, particle transfer and parameter selections, so the same panel can be driven from
 * outside and can report its own selection.
 */
public class ParameterGroupBasedParameterSelectorPanel extends JPanel implements ParameterSelector,
		ContextSelectionListener, ParticleTransferSelectionListener, ParameterSelectionListener,
		AcceleratorSelectionListener {

	/**
	 * Initial size of the whole panel; the constructor sets both the preferred and the current
	 * size from it.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(300, 200);

	/**
	 * Shown in the border title when no particle transfer is set.
	 */
	private static final String NO_PARTICLE_TRANSFER = "No Particle transfer";
	private static final String PARTICLE_TRANSFER_TITLE = "Parameter selection - ";

	/**
	 * Labels of the fields toggle button; they switch as the field list is shown or hidden.
	 */
	private static final String SHOW_FIELDS = "Show Field(s)";
	private static final String HIDE_FIELDS = "Hide Field(s)";

	/**
	 * Optional extra filter applied last in the display filter chain; null means no extra
	 * filtering.
	 */
	private ParameterGroupBasedParameterSelectorFilter sbpsFilter = null;

	private final ParameterService parameterService;

	/* views */
	private ItemListPanel lstParameterGroups;
	/**
	 * Exists only when multiple selection is supported; otherwise stays null and
	 * cbParameterTypeGroups is used instead.
	 */
	private ItemListPanel lstParameterTypeGroups;
	/**
	 * Exists only in single-selection mode; it takes the place of lstParameterTypeGroups and
	 * shares parameterTypeGroupModel as its model.
	 */
	private JComboBox<String> cbParameterTypeGroups;

	/**
	 * Shared by either the type group list or the combo box, depending on the selection mode.
	 */
	private ParameterTypeGroupModel parameterTypeGroupModel;
	private ItemListPanel lstParameters;
	private ParameterListModel parameterListModel;
	/**
	 * Hidden until the user presses the fields toggle; while visible and enabled, its selection is
	 * what getSelectedParameters reports.
	 */
	private ItemListPanel lstFields;

	/**
	 * Layout tree parsed from a textual definition; its leaf names must match the constraints used
	 * when adding components to multiSplitPane.
	 */
	private MultiSplitLayout.Node modelRoot;
	private MultiSplitPane multiSplitPane;

	private JToggleButton btnShowFields;
	private JButton btnShowParamViewer;

	/**
	 * Static, so it is shared by every panel instance: only one ParametersLoader runs its server
	 * query at a time across all panels.
	 */
	private static final Object PARAMETERS_LOADER_LOCK = new Object();

	/* class members */
	private TitledBorder selectorBorder;

	/**
	 * Empty set means no filtering by particle transfer; it is also what the border title falls
	 * back to.
	 */
	private Set<ParticleTransfer> currentParticleTransfers = Collections.emptySet();
	/**
	 * Null until the first context selection arrives; the context filter is skipped while it or
	 * its stand-alone context is null.
	 */
	private ContextSelection currentContextSelection;
	private Accelerator currentAccelerator;
	/**
	 * Full result of the last parameter load, already restricted to the allowed types; the display
	 * filters always start from a copy of it.
	 */
	private List<Parameter> currentAcceleratorParameters = Collections.emptyList();

	/**
	 * Rebuilt on every filter run as a LinkedList so the filters can remove entries through the
	 * iterator cheaply.
	 */
	private List<Parameter> parametersToBeDisplayed = new ArrayList<Parameter>(5000);
	/**
	 * Empty means every type is allowed.
	 */
	private final Set<String> allowedTypeNames = new HashSet<String>();
	private boolean includeParentsForAllowedTypes = true;

	/**
	 * Fixed at construction; it decides whether a type group list and search field are built or a
	 * type group combo box instead.
	 */
	private boolean multipleSelectionPossible = false;
	private boolean highlightNonTrimable = false;

	private ExternalFrame paramViewerFrame;
	private ParameterViewerPanel parameterViewerPanel;

	/**
	 * Bold monospaced font used for the type group combo box.
	 */
	private static Font MONOSPACED_FONT = new Font("Monospaced", Font.BOLD, 12);

	public ParameterGroupBasedParameterSelectorPanel() {
		// Defaults to multiple selection, which also adds the type group list and the search
		// field.
		this(true);
	}

	/**
	 * The service and the selection mode are set before initComponent, since building the
	 * components reads multipleSelectionPossible.
	 */
	public ParameterGroupBasedParameterSelectorPanel(boolean supportMultipleSelection) {
		parameterService = ServiceLocator.getService(ParameterService.class);
		this.multipleSelectionPossible = supportMultipleSelection;

		// Listeners are registered before the components exist; an accelerator event reaching this
		// panel starts a load whose finish step needs the component lists to be built.
		this.registerListeners();
		this.initComponent();
	}

	private void registerListeners() {
		// if we refresh the client, we need to reload the parameters as well
		RefreshClientAction.getDefaultInstance().addRefreshable(new Refreshable() {

			@Override
			public void refresh() {
				// The refresh callback may come from any thread, so the reload is posted onto the
				// Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						reloadParameters();
					}
				});
			}
		});

		SelectionManager.getInstance().addAcceleratorSelectionListener(this);
	}

	/**
	 * Synchronized together with getCurrentAccelerator so the loader thread reads the latest
	 * accelerator written here.
	 */
	@Override
	public synchronized void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
		this.currentAccelerator = selectedAccelerator;

		/* invoke the retrieval of parameters in another thread */
		this.reloadParameters();
	}

	/**
	 * Called from ParametersLoader.construct, which may run outside the Swing thread; hence the
	 * lock shared with selectedAcceleratorChanged.
	 */
	private synchronized Accelerator getCurrentAccelerator() {
		return this.currentAccelerator;
	}

	/**
	 * sets wether parameters, which are not trimable should be highlighted (GRAY colored) or not
	 * <p>
	 * 
	 * @param markTrimableParameters
	 */
	public final void setHighlightNonTrimable(boolean markTrimableParameters) {
		this.highlightNonTrimable = markTrimableParameters;
	}

	/**
	 * Returns wether parameters, which are not trimable should be highlighted (GRAY colored) or not.
	 * <p>
	 * 
	 * @return true, if non trimable parameters should be highlighted
	 */
	public final boolean isHighlightNonTrimable() {
		return this.highlightNonTrimable;
	}

	/**
	 * Only the parameters with this names will be displayed. <br>
	 * If there is no name added, all parameters will be displayed.
	 * 
	 * @throws IllegalArgumentException
	 *             if the arguments are null
	 */
	public void setAllowedTypeNames(Collection<String> allowedTypeNames) {
		// Replaces the whole set rather than adding to it.
		Assert.argNotNull(allowedTypeNames, "parameter type names");
		this.allowedTypeNames.clear();
		this.allowedTypeNames.addAll(allowedTypeNames);
		// The allowed names are applied by the parameter loader, so this call re-runs only the
		// display filters over the parameters already loaded; the new names take effect on the
		// next load.
		this.setParticleTransfers(currentParticleTransfers);
	}

	/**
	 * Like setAllowedTypeNames, the flag is read by the loader, so it takes effect on the next
	 * parameter load.
	 */
	public void setIncludeParentsForAllowedTypes(boolean includeParents) {
		this.includeParentsForAllowedTypes = includeParents;
		this.setParticleTransfers(currentParticleTransfers);
	}

	/**
	 * Selects the given parameter in the lists, if its parameter group is displayed.
	 */
	public void setSelection(Parameter parameter) {
		if (parameter != null) {
			// Only the parameter groups currently visible in the group list are candidates; a
			// parameter whose group is filtered out is not selected at all.
			List<String> displayedParameterGroups = Arrays.asList((String[]) lstParameterGroups.getVisibleValues());

			// A parameter without any group maps to a single no-group entry, so the iterator below
			// always has a first element to test.
			Set<String> parameterGroups = Parameters.getParameterGroupsOrNoGroup(Arrays.asList(parameter));
			if (displayedParameterGroups.contains(parameterGroups.iterator().next())) {

				// get parameter group, type group and parameter names for
				// preselection in lists
				Set<String> selectionForParameterGroups = new HashSet<String>();
				Set<String> selectionForTypeGroups = new HashSet<String>();
				Set<String> selectionForParams = new HashSet<String>();

				selectionForParameterGroups.addAll(parameterGroups);
				selectionForTypeGroups.addAll(Nameds.getNames(Parameters.groupToParameterTypeGroups(Arrays
						.asList(parameter))));
				// The parameter list shows one entry per parameter name, with fields folded under
				// it, so for a field the entry to select is found by the name with the field part
				// removed.
				if (Parameters.extractPropertyField(parameter.getName()).length() == 0) {
					selectionForParams.add(parameter.getName());
				} else {
					selectionForParams.add(Parameters.extractParameterName(parameter.getName()));
				}

				// set the selection in the lists.
				// type group list and combo are mutual exclusive.
				setSelectedValuesByName(lstParameterGroups, selectionForParameterGroups);
				// Exactly one of the type group list and the combo box exists, depending on the
				// selection mode.
				if (lstParameterTypeGroups != null) {
					setSelectedValuesByName(lstParameterTypeGroups, selectionForTypeGroups);
				} else if (cbParameterTypeGroups != null) {
					// With false, a type group name not present in the combo leaves the combo's
					// current selection as it is.
					setSelectedValueByName(cbParameterTypeGroups,
							!selectionForTypeGroups.isEmpty() ? selectionForTypeGroups.iterator().next() : "", false);
				}
				setSelectedValuesByName(lstParameters, selectionForParams);

			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectedParametersChanged(Parameter[] selectedParameters) {
		// Only the first selected parameter is mirrored here; null or empty arrays are ignored and
		// keep the current selection.
		if ((selectedParameters != null) && (selectedParameters.length > 0)) {
			this.setSelection(selectedParameters[0]);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectedContextChanged(ContextSelection contextSelection) {
		// Stored before filtering because filterParametersByContextSelection reads this field.
		this.currentContextSelection = contextSelection;
		this.setParticleTransfers(contextSelection.getParticleTransfers());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectedParticleTransfersChanged(Set<ParticleTransfer> selectedParticleTransfer) {
		this.setParticleTransfers(selectedParticleTransfer);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParticleTransfers(Set<ParticleTransfer> particleTransfers) {
		// Null elements are rejected up front; the set is kept as given and drives both the filter
		// and the border title.
		Assert.notNullElements(particleTransfers, "Passed collection contains null particle transfer");
		currentParticleTransfers = particleTransfers;
		this.filterParametersAndUpdateGui();
	}

	private void reloadParameters() {
		// Cleared before the loader starts so any filter run before the load finishes works on an
		// empty list instead of the previous accelerator's parameters.
		this.currentAcceleratorParameters = Collections.emptyList();
		ParametersLoader parametersLoader = new ParametersLoader();
		parametersLoader.start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		return currentParticleTransfers;
	}

	/**
	 * @param listener
	 */
	@Override
	public void addParameterSelectionListener(ParameterSelectionListener listener) {
		listenerList.add(ParameterSelectionListener.class, listener);
	}

	/**
	 * @param listener
	 */
	@Override
	public void removeParameterSelectionListener(ParameterSelectionListener listener) {
		listenerList.remove(ParameterSelectionListener.class, listener);
	}

	/**
	 * Listeners receive the same array that is then used for the hierarchy viewer, taken from the
	 * field list or the parameter list depending on which one is active.
	 */
	protected void fireSelectedParametersChanged() {
		ParameterSelectionListener[] listeners = listenerList.getListeners(ParameterSelectionListener.class);
		Parameter[] selectedParameters = getSelectedParameters();
		for (ParameterSelectionListener l : listeners) {
			l.selectedParametersChanged(selectedParameters);
		}
		this.refreshParameterViewer();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Parameter[] getSelectedParameters() {
		// The field list wins only while it is both shown and enabled; otherwise each selected
		// holder is expanded into its parameters.
		if (lstFields.isVisible() && lstFields.isEnabled()) {
			return (Parameter[]) lstFields.getNonNullSelectedValues();
		} else {
			return ParameterHolder.convertParameterHolderObjectsToParameters(lstParameters.getNonNullSelectedValues());
		}
	}

	private void initComponent() {
		setLayout(new BorderLayout(0, 5));

		setPreferredSize(PREFERRED_SIZE);
		setSize(PREFERRED_SIZE);

		// The title starts without a particle transfer and is rewritten by updateSelectorTitle on
		// every filter run.
		selectorBorder = BorderFactory.createTitledBorder(PARTICLE_TRANSFER_TITLE + NO_PARTICLE_TRANSFER);
		setBorder(selectorBorder);

		add(createListsPanel(), BorderLayout.CENTER);

		// The search panel is only added in multiple-selection mode, which is also the only mode
		// in which lstParameterTypeGroups exists for the search to select in.
		if (multipleSelectionPossible) {
			add(createSearchPanel(), BorderLayout.SOUTH);
		}
	}

	private JPanel createListsPanel() {
		String layoutDef;
		// The lists and the combo box must exist before they are placed in the panels below.
		this.createLists();

		JPanel pnlButtons = new JPanel(new GridLayout(1, 0, 2, 2));
		final Dimension BUTTONS_SIZE = new Dimension(30, 20);

		btnShowFields = new JToggleButton(SHOW_FIELDS);
		btnShowFields.setPreferredSize(BUTTONS_SIZE);
		// Both buttons start disabled; the field and parameter models enable them once they hold
		// items.
		btnShowFields.setEnabled(false);
		btnShowFields.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				setFieldPanelVisible(btnShowFields.isSelected());
			}
		});

		btnShowParamViewer = new JButton("Hierarchy");
		btnShowParamViewer.setPreferredSize(BUTTONS_SIZE);
		btnShowParamViewer.setEnabled(false);
		btnShowParamViewer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				showParameterViewer();
			}
		});

		// add show fields toggle button and show parameter viewer button to
		// button panel
		JPanel hierarchyPanel = new JPanel(new BorderLayout());
		hierarchyPanel.add(btnShowParamViewer, BorderLayout.CENTER);
		pnlButtons.add(hierarchyPanel);
		pnlButtons.add(btnShowFields);

		JPanel pnlParameters = new JPanel(new BorderLayout(0, 5));
		if (multipleSelectionPossible) {
			JLabel label = new JLabel("Parameters", SwingConstants.CENTER);
			pnlParameters.add(label, BorderLayout.NORTH);
			// Leaf weights add up to 1: with three columns groups get 0.3, type groups 0.2 and
			// parameters 0.5; in single-selection mode the type groups move into a combo box above
			// the parameters and the split uses 0.4 and 0.6.
			layoutDef = "(ROW (LEAF name=parameterGroups weight=0.3)" + "(LEAF name=paramTypeGroups weight=0.2)"
					+ "(LEAF weight=0.5 name=params))";
		} else { // add combobox to list panel
			// In single-selection mode the type group combo sits above the parameter list instead
			// of having its own column.
			pnlParameters.add(cbParameterTypeGroups, BorderLayout.NORTH);
			layoutDef = "(ROW (LEAF name=parameterGroups weight=0.4) (LEAF weight=0.6 name=params))";
		}
		pnlParameters.add(lstParameters, BorderLayout.CENTER);
		pnlParameters.add(lstFields, BorderLayout.EAST);
		pnlParameters.add(pnlButtons, BorderLayout.SOUTH);

		// The string names used here are the constraints passed to multiSplitPane.add below; a
		// mismatch would leave a component without a place in the layout.
		modelRoot = MultiSplitLayout.parseModel(layoutDef);
		multiSplitPane = new MultiSplitPane();
		multiSplitPane.getMultiSplitLayout().setModel(modelRoot);
		multiSplitPane.add(lstParameterGroups, "parameterGroups");
		if (multipleSelectionPossible) {
			multiSplitPane.add(lstParameterTypeGroups, "paramTypeGroups");
		}
		multiSplitPane.add(pnlParameters, "params");
		multiSplitPane.getMultiSplitLayout().setDividerSize(5);

		return multiSplitPane;
	}

	/**
	 * Only created by createSearchPanel, so it stays null in single-selection mode.
	 */
	private JTextField searchTextField;

	private JPanel createSearchPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		JLabel searchLabel = new JLabel("Search parameter by name: ");
		panel.add(searchLabel, BorderLayout.WEST);
		this.searchTextField = new JTextField();
		searchLabel.setLabelFor(this.searchTextField);
		// Selecting all text on focus lets the user type a new pattern straight over the old one.
		this.searchTextField.addFocusListener(new FocusAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void focusGained(FocusEvent e) {
				searchTextField.selectAll();
			}
		});
		this.searchTextField.addKeyListener(new KeyAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				// The search only runs on Enter, so typing does not query the service on every
				// key.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					performSelectionForParameterPattern(searchTextField.getText());
			}
		});
		panel.add(this.searchTextField, BorderLayout.CENTER);

		panel.add(createHelpButton(), BorderLayout.EAST);

		return panel;
	}

	/**
	 * performs the parameter selection for the given name pattern
	 */
	private void performSelectionForParameterPattern(String paramNamePattern) {
		// Wildcards typed by the user are mapped to SQL LIKE style before the service call: the
		// pattern LHC.* becomes LHC_% , so '.' matches one character and '*' any run of
		// characters.
		String pattern = paramNamePattern;
		pattern = pattern.replace('*', '%');
		pattern = pattern.replace('.', '_');
		Set<Parameter> params = parameterService.findParameters(new ParametersRequestBuilder().setParameterNamePattern(
				pattern).build());

		// get parameter group, type group and parameter names for preselection
		// in lists
		Set<String> selectionForParameterGroups = new HashSet<String>();
		Set<String> selectionForTypeGroups = new HashSet<String>();
		Set<String> selectionForParams = new HashSet<String>();
		// Every match contributes its groups, type groups and parameter name; field parameters are
		// reduced to their parameter name so they match the entries shown in the parameter list.
		for (Parameter param : params) {
			selectionForParameterGroups.addAll(param.getParameterGroups());
			selectionForTypeGroups.addAll(Nameds.getNames(Parameters.groupToParameterTypeGroups(Arrays.asList(param))));
			selectionForParams.add(Parameters.extractParameterName(param.getName()));
		}
		// set the selection in the lists
		setSelectedValuesByName(lstParameterGroups, selectionForParameterGroups);
		setSelectedValuesByName(lstParameterTypeGroups, selectionForTypeGroups);
		setSelectedValuesByName(lstParameters, selectionForParams);
	}

	private void createLists() {
		// A single listener instance serves both the parameter list and the field list, so a
		// selection in either one fires the same change notification.
		ParameterListSelectionListenerInternal parameterSelectionListener = new ParameterListSelectionListenerInternal();

		lstParameterGroups = new ItemListPanel(new SimpleListModelImplementation(), "Parameter Groups",
				multipleSelectionPossible);
		// No default selection, so nothing downstream is filled until the user picks a group.
		lstParameterGroups.setDefaultSelection(false);
		lstParameterGroups.setItemClass(String.class);
		lstParameterGroups.getList().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events during a drag are skipped; the type groups are recomputed once
				// the selection settles.
				if (!e.getValueIsAdjusting()) {
					updateParameterTypeGroups();
				}
			}
		});

		this.parameterListModel = new ParameterListModel();
		// Parameters are shown as ParameterHolder items, which fold a parameter and its fields
		// into one entry.
		lstParameters = new ItemListPanel(parameterListModel, null, multipleSelectionPossible, true);
		lstParameters.setItemClass(ParameterHolder.class);
		lstParameters.getList().setCellRenderer(new ParameterHolderCellRenderer());
		lstParameters.getList().addListSelectionListener(parameterSelectionListener);

		this.parameterTypeGroupModel = new ParameterTypeGroupModel();

		if (this.multipleSelectionPossible) {
			lstParameterTypeGroups = new ItemListPanel(parameterTypeGroupModel, "Type Groups",
					this.multipleSelectionPossible);
			lstParameterTypeGroups.setItemClass(ParameterTypeGroup.class);
			lstParameterTypeGroups.getList().setCellRenderer(new ParameterTypeGroupsRenderer());
			// The parameter list is set as next of the type group list; its model's setSourceItems
			// takes ParameterTypeGroup arrays, which is what this list holds.
			lstParameterTypeGroups.setNext(lstParameters);
		} else {
			// if no multiple selection is possible then no list is used. A
			// combobox is added on top of the listparameter instead.
			cbParameterTypeGroups = new JComboBox<String>(this.parameterTypeGroupModel);
			// Hidden at first; updateParameterTypeGroupCombo shows it only when the selected
			// groups contain function-valued parameters.
			cbParameterTypeGroups.setVisible(false);
			cbParameterTypeGroups.setFont(MONOSPACED_FONT);
			cbParameterTypeGroups.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ParameterTypeGroup group = (ParameterTypeGroup) cbParameterTypeGroups.getSelectedItem();
					// A null selection clears the parameter list by passing an empty array.
					if (group != null) {
						lstParameters.setSourceItems(new ParameterTypeGroup[] { group });
					} else {
						lstParameters.setSourceItems(new ParameterTypeGroup[0]);
					}
				}
			});
		}

		// The field list always allows multiple selection, whatever the panel's mode.
		this.lstFields = new ItemListPanel(new ParameterFieldListModel(), "Fields", true);
		this.lstFields.setItemClass(Parameter.class);
		this.lstFields.getList().setCellRenderer(new FieldCellRenderer());
		this.lstFields.getList().addListSelectionListener(parameterSelectionListener);
		this.lstFields.setVisible(false);

		// The field list is set as next of the parameter list; its model's setSourceItems takes
		// ParameterHolder arrays, the items the parameter list holds.
		lstParameters.setNext(this.lstFields);
	}

	private JButton createHelpButton() {
		JButton helpButton = new JButton();
		helpButton.setIcon(IconSource.getIcon("/cern/accsoft/gui/list/help.gif"));
		helpButton.setPreferredSize(new Dimension(20, 10));
		helpButton.addActionListener(new ActionListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The help text documents the wildcard mapping done in
				// performSelectionForParameterPattern.
				DialogManager
						.showInfoDialog("The wildcard characters % and * match any string, while _ and . match a single character.");
			}
		});
		return helpButton;
	}

	private void showParameterViewer() {
		// The viewer frame is built on first use and then reused; the current selection is pushed
		// in before the frame is shown.
		ensureParameterViewerInitialized();
		parameterViewerPanel.selectedParametersChanged(getSelectedParameters());
		paramViewerFrame.setVisible(true);
	}

	private void refreshParameterViewer() {
		// Nothing to update until the viewer has been opened once, and no work is done while its
		// frame is hidden.
		if ((parameterViewerPanel != null) && paramViewerFrame.isVisible()) {
			parameterViewerPanel.selectedParametersChanged(getSelectedParameters());
		}

	}

	private void ensureParameterViewerInitialized() {
		if (parameterViewerPanel == null) {
			// The viewer receives this panel and registers it as a listener below, so selections
			// made in the viewer flow back into setSelection here.
			parameterViewerPanel = new ParameterViewerPanel(this);
			JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton btnClose = new JButton("Close");
			btnClose.setPreferredSize(new Dimension(100, 30));
			btnClose.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					paramViewerFrame.setVisible(false);
				}
			});
			pnlButtons.add(btnClose);
			parameterViewerPanel.add(pnlButtons, BorderLayout.SOUTH);
			paramViewerFrame = FrameManager.getInstance().createExternalFrame();
			paramViewerFrame.getStatusBar().setVisible(false);

			paramViewerFrame.setTitle("Parameter Viewer");
			paramViewerFrame.setRootComponent(parameterViewerPanel);
			// Hiding instead of disposing keeps the frame and panel alive so showParameterViewer
			// can show them again.
			paramViewerFrame.getJFrame().setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

			parameterViewerPanel.addParameterSelectionListener(this);
		}
	}

	/**
	 * filters the parameters of the current accelerator and updates the displayed parameter groups
	 */
	private void filterParametersAndUpdateGui() {

		// Always restarts from the full loaded list, so filters never accumulate across calls; the
		// order is particle transfers, then context, then the optional filter.
		this.parametersToBeDisplayed = new LinkedList<Parameter>(this.currentAcceleratorParameters);
		this.filterParametersByParticleTransfers();
		this.filterParametersByContextSelection();
		this.filterParametersByFilter();

		updateSelectorTitle(currentParticleTransfers);

		// Refilling the group list drives the rest of the chain: type groups, parameters and
		// fields are recomputed from the new selection.
		this.lstParameterGroups.setSourceItems(Parameters.getParameterGroupsOrNoGroup(this.parametersToBeDisplayed)
				.toArray());
	}

	/**
	 * filters the parameters to be displayed, using the particle transfers set via {@link #setParticleTransfers(Set)}
	 */
	private void filterParametersByParticleTransfers() {
		// An empty set disables this filter instead of removing every parameter.
		if (this.currentParticleTransfers.isEmpty()) {
			return;
		}

		Iterator<Parameter> i = this.parametersToBeDisplayed.iterator();
		while (i.hasNext()) {
			Parameter parameter = i.next();
			// A parameter stays if it shares at least one particle transfer with the current
			// selection.
			if (Sets.intersection(parameter.getParticleTransfers(), this.currentParticleTransfers).isEmpty()) {
				i.remove();
			}
		}
	}

	private void filterParametersByContextSelection() {
		if (this.contextSelectionEmpty()) {
			return;
		}

		// The flags below are computed once per filter run, not per parameter.
		StandAloneContext standAloneContext = currentContextSelection.getStandAloneContext();

		Collection<BeamProcess> selectedBeamProcesses = getSelectedBeamProcesses();
		Set<ParticleTransfer> beamProcessParticleTransfers = Contexts
				.getParticleTransfersFromBeamProcesses(selectedBeamProcesses);
		// True if at least one selected beam process is of a function category, beam in or beam
		// out.
		boolean functionBPSelected = !Contexts.filterBeamProcesses(selectedBeamProcesses,
				null,
				new BeamProcessTypeCategory[] { BeamProcessTypeCategory.FUNCTION_BEAM_IN,
						BeamProcessTypeCategory.FUNCTION_BEAM_OUT }).isEmpty();
		boolean discreteBPSelected = !Contexts.filterBeamProcesses(selectedBeamProcesses, null,
				new BeamProcessTypeCategory[] { BeamProcessTypeCategory.DISCRETE }).isEmpty();

		boolean multiplexed = standAloneContext.isMultiplexed();
		boolean actualBP = Contexts.isActualBeamProcess(standAloneContext);

		Iterator<Parameter> i = this.parametersToBeDisplayed.iterator();
		while (i.hasNext()) {
			Parameter p = i.next();
			// A parameter is removed if its multiplexing differs from the context's, or it shares
			// no particle transfer with the selected beam processes, or, for a context that is not
			// an actual beam process, it matches neither kind selected. Example: a non-actual
			// context with only discrete beam processes and a function parameter gives a false
			// first part and a true second part, so the parameter is removed.
			if ((multiplexed != p.isMultiplexed())
					|| Sets.intersection(p.getParticleTransfers(), beamProcessParticleTransfers).isEmpty()
					|| (!actualBP) && !(functionBPSelected && p.belongsToFunctionBeamProcess())
					&& !(discreteBPSelected && !p.belongsToFunctionBeamProcess())) {
				i.remove();
			}
		}
	}

	private Collection<BeamProcess> getSelectedBeamProcesses() {
		StandAloneContext ctx = currentContextSelection.getStandAloneContext();
		Collection<BeamProcess> beamProcesses = ctx.getBeamProcesses();
		SubContext[] subCtx = currentContextSelection.getSubContexts();
		// For a context outside the beam process family with sub-contexts selected, only the beam
		// processes common to all sub-contexts are used.
		if ((ctx.getContextFamily() != ContextFamily.BEAMPROCESS) && !ArrayUtils.isEmpty(subCtx)) {
			beamProcesses = Contexts.getIntersectedBeamProcesses(Arrays.asList(subCtx));
		}
		return beamProcesses;
	}

	private boolean contextSelectionEmpty() {
		// True before any context event or when the selection carries no stand-alone context; the
		// context filter is then skipped.
		return currentContextSelection == null || currentContextSelection.getStandAloneContext() == null;
	}

	/**
	 * filters the parameters to be displayed, using the {@link #sbpsFilter} field.
	 */
	private void filterParametersByFilter() {
		// No filter installed means every parameter passes.
		if (this.sbpsFilter == null) {
			return;
		}

		Iterator<Parameter> i = this.parametersToBeDisplayed.iterator();
		while (i.hasNext()) {
			if (!this.sbpsFilter.acceptParameter(i.next())) {
				i.remove();
			}
		}
	}

	/**
	 * The title lists the transfer names, or a single name as is, or the no-transfer text for null
	 * or empty input.
	 */
	private void updateSelectorTitle(Set<ParticleTransfer> particleTransfers) {
		String title = NO_PARTICLE_TRANSFER;

		if (!CollectionUtils.isEmpty(particleTransfers)) {
			if (particleTransfers.size() != 1) {
				// Names are added with a trailing space until the next one would reach 50
				// characters. Example: three 20-character names give lengths 21 then 42; the third
				// would make 62, so the title becomes the first two names followed by "...".
				int maxlength = 50;
				StringBuilder sb = new StringBuilder();
				for (ParticleTransfer particleTransfer : particleTransfers) {
					if (sb.length() + particleTransfer.getName().length() >= maxlength) {
						sb.append("...");
						break;
					}
					sb.append(particleTransfer.getName());
					sb.append(" ");
				}
				title = sb.toString();
			} else {
				title = particleTransfers.iterator().next().getName();
			}
		}

		selectorBorder.setTitle(PARTICLE_TRANSFER_TITLE + title);
		this.repaint();
	}

	/**
	 * Called by the loader with the raw service result; with no allowed names the list is returned
	 * unchanged.
	 */
	private List<Parameter> filterParametersByAllowedTypes(List<Parameter> parameters) {
		if (CollectionUtils.isEmpty(this.allowedTypeNames)) {
			return parameters;
		}

		Set<Parameter> allowedParameters = new HashSet<Parameter>();
		for (Parameter p : parameters) {
			if (this.allowedTypeNames.contains(p.getType().getName())) {
				allowedParameters.add(p);
			}
		}

		// When parents are included, the source tree of each allowed parameter is queried and
		// every parameter on it up to the roots is added, so the parents stay selectable alongside
		// the allowed types.
		if (!allowedParameters.isEmpty() && this.includeParentsForAllowedTypes) {
			// Parent parameters have to be displayed as well
			ParameterTreesRequest req = new ParameterTreesRequestBuilder().setParameters(allowedParameters)
					.setTreeDirection(ParameterTreesRequest.TreeDirection.SOURCE_TREE).build();
			Set<ParameterTreeNode> parentsOfAllowedTypes = this.parameterService.findParameterTrees(req);
			for (ParameterTreeNode parentOfAllowedTypes : parentsOfAllowedTypes) {
				allowedParameters.addAll(parentOfAllowedTypes.getParametersFromThisNodeAndAllParents());
			}
		}

		// The set removes duplicates between allowed parameters and their parents, so the returned
		// order is not the service order.
		return new ArrayList<Parameter>(allowedParameters);
	}

	private String[] getSelectedParameterGroups() {
		// Returns an empty array when nothing is selected, since getNonNullSelectedValues drops
		// null entries.
		return (String[]) lstParameterGroups.getNonNullSelectedValues();
	}

	private ParameterTypeGroup[] getParameterTypeGroups(String[] parameterGroups) {
		// The sorted set orders the type groups by their natural ordering and drops duplicates.
		SortedSet<ParameterTypeGroup> parameterTypeGroups = new TreeSet<ParameterTypeGroup>();

		// get the type groups
		// reduce the list of parameters by filtering the parameter groups
		Set<Parameter> filteredParams = Parameters.filterParametersByParameterGroups(parametersToBeDisplayed,
				Arrays.asList(parameterGroups));
		List<ParameterTypeGroup> typeGroups = Parameters.groupToParameterTypeGroups(filteredParams);

		for (ParameterTypeGroup typeGroup : typeGroups) {
			// Type groups whose name ends in #signature are never offered.
			if (!typeGroup.getName().endsWith("#signature")) {
				parameterTypeGroups.add(typeGroup);
			}
		}

		return parameterTypeGroups.toArray(new ParameterTypeGroup[parameterTypeGroups.size()]);
	}

	private void updateParameterTypeGroups() {
		// The list mode passes the group names on to the type group list, whose model turns them
		// into type groups; the combo mode decides itself whether type groups are shown.
		if (multipleSelectionPossible) {
			lstParameterTypeGroups.setSourceItems(getSelectedParameterGroups());
		} else {
			// For last previously selected group re-select it
			updateParameterTypeGroupCombo();
		}
	}

	private void updateParameterTypeGroupCombo() {
		String[] parameterGroups = getSelectedParameterGroups();
		// reduce the list of parameters by filtering the parameter groups
		Set<Parameter> filteredParams = Parameters.filterParametersByParameterGroups(parametersToBeDisplayed,
				Arrays.asList(parameterGroups));

		Parameters.getParameterTypes(filteredParams);
		// The combo is only shown when at least one of the parameters in the selected groups is
		// function valued.
		boolean shouldDisplayParameterTypeSelection = shouldDisplayParameterTypeGroups(filteredParams);
		// add the type groups for the given parameters. Meaning, only add the
		// the type groups, if the current selected parameter group(s) contains
		// any function type.
		if (shouldDisplayParameterTypeSelection) {
			ParameterTypeGroupModel model = (ParameterTypeGroupModel) cbParameterTypeGroups.getModel();
			model.setSourceItems(parameterGroups);
			// The model keeps its previous selection if that type group still exists, so the
			// user's choice survives a group change; otherwise the first entry is picked when
			// there is one.
			Object selected = model.getSelectedItem();
			if (selected != null) {
				// Setting the item again fires the combo's action listener, which refills the
				// parameter list for that type group.
				cbParameterTypeGroups.setSelectedItem(selected);
			} else if (model.getSize() > 0) {
				cbParameterTypeGroups.setSelectedIndex(0);
			}
			cbParameterTypeGroups.setVisible(true);
		} else {
			// no function types ? then no type group - show parameters instead
			// (and hide type group combo)
			cbParameterTypeGroups.setVisible(false);
			// Without function parameters, every type group of the selected groups is passed at
			// once, so the parameter list shows all their parameters.
			lstParameters.setSourceItems(getParameterTypeGroups(parameterGroups));
		}

	}

	/**
	 * Returns true if the given parameters contain parameter with type group "function".
	 * 
	 * @param parameters
	 * @return true if the the function type group is part of the given parameters.
	 */
	private static boolean shouldDisplayParameterTypeGroups(Set<Parameter> parameters) {
		// Stops at the first function-valued parameter; an empty set returns false.
		for (Parameter parameter : parameters) {
			if (parameter.getValueType() == Type.FUNCTION) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps only parameters that are in the selected groups and whose type belongs to one of the
	 * given type groups.
	 */
	private Parameter[] getParametersForTypeGroups(ParameterTypeGroup[] parameterTypeGroups) {
		String[] parameterGroups = getSelectedParameterGroups();
		// reduce the list of parameters by filtering the parameter groups
		Set<Parameter> filteredParams = Parameters.filterParametersByParameterGroups(parametersToBeDisplayed,
				Arrays.asList(parameterGroups));

		// //////////////////////////////////////////////////////////////////////////
		// filter the parameters to be displayed by the parameter type groups
		// remove all parameters which parameter type is not in the parameterTypeGroups
		// //////////////////////////////////////////////////////////////////////////
		List<String> desiredTypes = new LinkedList<String>();
		for (ParameterTypeGroup ptg : parameterTypeGroups) {
			desiredTypes.addAll(Nameds.getNames(ptg.getParameterTypes()));
		}
		// No type names means no parameters, rather than letting an empty type list reach the type
		// filter.
		if (desiredTypes.size() == 0) {
			filteredParams = Collections.emptySet();
		} else {
			filteredParams = Parameters.filterParametersByTypes(filteredParams, desiredTypes);
		}

		// return the filtered set as an array
		Set<Parameter> params = new HashSet<Parameter>(filteredParams);
		return params.toArray(new Parameter[params.size()]);
	}

	private void setFieldPanelVisible(boolean visible) {
		if (visible) {
			lstFields.setVisible(true);
			btnShowFields.setText(HIDE_FIELDS);
		} else {
			// The list is hidden before its selection is cleared, so the selection event raised by
			// the clearing reports the parameter list's selection instead of the fields.
			lstFields.setVisible(false);
			lstFields.getList().setSelectedIndices(new int[0]);
			btnShowFields.setText(SHOW_FIELDS);
		}
		// Revalidation is needed so the split pane lays out again around the shown or hidden field
		// list.
		multiSplitPane.revalidate();
	}

	private void enableShowFieldButton(boolean enable) {
		if (!enable) {
			// Before disabling, a pressed toggle is clicked so it is no longer selected and the
			// field list is hidden and its selection cleared.
			if (btnShowFields.isSelected()) {
				// click button -> this will make the lstField invisible
				btnShowFields.doClick();
				setFieldPanelVisible(enable);
			}
			btnShowFields.setEnabled(enable);
		} else {
			// else jsut set the enabled state to true
			btnShowFields.setEnabled(enable);
		}
	}

	/**
	 * Simple base model class
	 */
	private abstract class ItemsListModel extends AbstractListModel implements MultipleSourcesListModel {
		/**
		 * Null means no items; every accessor below treats null as an empty model.
		 */
		protected Object[] items;

		/**
		 * Nothing to clear.
		 */
		public void refresh() {
			// no-op
		}

		/**
		 * Uses equals on each stored item; a null item argument returns false unless the array
		 * holds an item equal to null.
		 */
		public boolean contains(Object item) {
			// search for it in items
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals(item)) {
						return true;
					}
				}
			}
			return false;
		}

		public Object[] getElements() {
			return (items != null ? items : new Object[0]);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getSize() {
			return (items != null ? items.length : 0);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getElementAt(int index) {
			// Out-of-range indexes and an empty model return null instead of throwing.
			if (items == null) {
				return null;
			}
			if ((index >= 0) && (index < items.length)) {
				return items[index];
			}
			return null;
		}
	}

	/**
	 * Contains only object of type {@link ParameterTypeGroup}.
	 */
	private class ParameterTypeGroupModel extends ItemsListModel implements ComboBoxModel {
		/**
		 * Holds the combo's current selection; it is cleared whenever the items are rebuilt
		 * without it.
		 */
		private ParameterTypeGroup parameterTypeGroup;

		/**
		 * objects must be parameter group names.
		 */
		public void setSourceItems(Object[] sourceItems) {
			// create and fill the items array with parametertype groups for the
			// selected parameters
			String[] parameterGroupNames = (String[]) sourceItems;
			// A null argument is treated as no selected group and yields an empty item array.
			if (parameterGroupNames == null) {
				parameterGroupNames = new String[0];
			}
			super.items = getParameterTypeGroups(parameterGroupNames);

			// A selection that is not among the new type groups is dropped, so the combo never
			// shows a type group that no longer applies.
			if (super.items.length == 0 || !contains(parameterTypeGroup)) {
				setSelectedItem(null);
			}

			// Sends one change event covering the whole list; for an empty model the range is 0 to
			// 0.
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}

		/**
		 * @see ComboBoxModel#getSelectedItem()
		 */
		@Override
		public Object getSelectedItem() {
			return parameterTypeGroup;
		}

		/**
		 * @see ComboBoxModel#setSelectedItem(Object)
		 */
		@Override
		public void setSelectedItem(Object anItem) {
			parameterTypeGroup = (ParameterTypeGroup) anItem;
		}

	}

	/**
	 * The model for the combined parameter and field list.
	 */
	private class ParameterListModel extends ItemsListModel {

		/**
		 * objects must be of type {@link ParameterTypeGroup}.
		 */
		public void setSourceItems(Object[] sourceItems) {
			// An empty array clears the list; the method reads its length first, so callers pass
			// an empty array rather than null.
			if (sourceItems.length == 0) {
				super.items = null;
			} else {
				// Convert each Parameter into a ParameterHolder
				ArrayList<ParameterHolder> parameterHolderList = new ArrayList<ParameterHolder>();
				HashMap<String, HashSet<Parameter>> parameterFieldsAggregation = new HashMap<String, HashSet<Parameter>>();
				HashSet<String> parametersAlreadyAdded = new HashSet<String>();
				// The parameters come from the currently selected groups narrowed to the given
				// type groups.
				Parameter[] params = getParametersForTypeGroups((ParameterTypeGroup[]) sourceItems);
				for (Parameter param : params) {
					// if param is no field at the same time
					if (Parameters.extractPropertyField(param.getName()).length() == 0) {
						// add it to the list of parameters
						if (!parametersAlreadyAdded.contains(param.getName())) {
							parameterHolderList.add(new ParameterHolder(param));
							parametersAlreadyAdded.add(param.getName());
						}
					} else { // parameter is a field
						// check the parameter list if contains already
						String realParamName = Parameters.extractParameterName(param.getName());
						HashSet<Parameter> fields = parameterFieldsAggregation.get(realParamName);
						// add the parameter field to the list only if it is not
						// the signature
						if (!Parameters.isSignatureParameter(param.getName())) {
							if (fields == null || fields.contains(param)) {
								// new field, create new mapping
								fields = new HashSet<Parameter>();
								fields.add(param);
								parameterFieldsAggregation.put(realParamName, fields);
							} else { // add it to the field list
								fields.add(param);
							}
						}
					}
				}
				// now add the parameters with field to the parameter list
				for (String paramName : parameterFieldsAggregation.keySet()) {
					HashSet<Parameter> fields = parameterFieldsAggregation.get(paramName);
					parameterHolderList.add(new ParameterHolder(fields.toArray(new Parameter[fields.size()])));
				}

				super.items = parameterHolderList.toArray();
				// Sorting uses the holders' natural ordering, so the list order does not depend on
				// the set iteration above.
				Arrays.sort(super.items);
			}
			// The hierarchy button is only usable while the parameter list has entries.
			btnShowParamViewer.setEnabled(super.items != null && super.items.length > 0);
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}
	}

	/**
	 * The model for the parameter fields
	 */
	private class ParameterFieldListModel extends ItemsListModel {

		/**
		 * objects must be of type {@link ParameterHolder}.
		 */
		public void setSourceItems(Object[] sourceItems) {
			if (sourceItems == null || sourceItems.length == 0) {
				super.items = null;
			} else { // else create the items array
				ArrayList<Parameter> fieldParams = new ArrayList<Parameter>();
				// Plain-parameter holders contribute nothing; only holders built from fields add
				// their parameters.
				for (ParameterHolder holder : (ParameterHolder[]) sourceItems) {
					if (!holder.isSimpleParameter()) {
						fieldParams.addAll(Arrays.asList(holder.getParameters()));
					}
				}
				super.items = fieldParams.toArray(new Parameter[fieldParams.size()]);
				Arrays.sort(super.items);
			}
			// The fields toggle follows whether any field is available; disabling it also hides a
			// shown field list.
			enableShowFieldButton(super.items != null && super.items.length > 0);
			fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
		}
	}

	/**
	 * The selection listener for the parameter and field list.
	 */
	private class ParameterListSelectionListenerInternal implements ListSelectionListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Fires only once the selection has settled, not during mouse drags.
			if (!e.getValueIsAdjusting()) {
				fireSelectedParametersChanged();
			}
		}
	}

	private class FieldCellRenderer extends DefaultListCellRenderer {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Parameter parameter = (Parameter) value;
			// Only the field part of the name is shown, since the owning parameter is already
			// visible in the parameter list.
			setText(Parameters.extractPropertyField(parameter.getName()));
			// Gray marks non-trimable fields only when highlighting is switched on; otherwise the
			// text stays black.
			if (highlightNonTrimable && !parameter.isTrimable()) {
				this.setForeground(Color.GRAY);
			} else {
				this.setForeground(Color.BLACK);
			}
			return this;
		}
	}

	private class ParameterHolderCellRenderer extends DefaultListCellRenderer {
		/**
		 * Dark green used for parameters that are not virtual.
		 */
		private final Color NON_VIRTUAL_PARAMETER_FG = new Color(0, 128, 0);

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			ParameterHolder paramHolder = (ParameterHolder) value;
			setText(paramHolder.getName());
			// highlight critical parameters in RED
			if (paramHolder.isCritical()) {
				this.setForeground(Color.red);
			} else if (highlightNonTrimable && !paramHolder.isTrimable()) {
				this.setForeground(Color.GRAY);
			} else if (!paramHolder.isVirtual()) {
				this.setForeground(NON_VIRTUAL_PARAMETER_FG);
			} else {
				this.setForeground(Color.BLACK);
			}

			this.setToolTipText(getToolTip(paramHolder));
			return this;
		}

		private String getToolTip(ParameterHolder holder) {
			Parameter[] params = holder.getParameters();
			// An empty holder gets an empty tooltip instead of a table.
			if (params.length == 0) {
				return "";
			}

			// use the first parameter as a delegate
			Parameter p = params[0];
			StringBuilder sb = new StringBuilder();
			sb.append("<html><body>");
			sb.append("<b><center>").append(holder.getName()).append("</center></b><hr>");
			sb.append("<table>");

			// A single parameter shows its type, while a field holder shows the property name
			// shared by its fields.
			if (params.length == 1) {
				sb.append("<tr><th align=right>Type : </th><td align=left>").append(p.getType().getName()).append(
						"</td></tr>");
			} else {
				sb.append("<tr><th align=right>Property : </th><td align=left>").append(
						Parameters.extractPropertyName(p.getName())).append("</td></tr>");
			}

			if (p.getType() != null) {
				sb.append("<tr><th align=right>Virtual: </th><td align=left>" + (p.isVirtual() ? "Yes" : "No")
						+ "</td></tr>");
				sb.append("<tr><th align=right>Multiplexed : </th><td align=left>"
						+ (p.isMultiplexed() ? "Yes" : "No") + "</td></tr>");
			}
			sb.append("<tr><th align=right>Device : </th><td align=left>").append(p.getDevice().getName()).append(
					"</td></tr>");
			sb.append("<tr><th align=right>Device Type : </th><td align=left>").append(
					p.getDevice().getDeviceTypeVersion().getDeviceType().getName()).append("</td></tr>");
			sb.append("<tr><th align=right>Accelerator zone : </th><td align=left>").append(
					p.getDevice().getAcceleratorZone()).append("</td></tr>");
			sb.append("<tr><th align=right valign=top>Particle transfer : </th><td align=left>");
			// More than five transfers are listed one per line to keep the tooltip narrow; five or
			// fewer are joined with commas on one line.
			if (p.getParticleTransfers().size() > 5) {
				for (ParticleTransfer pt : p.getParticleTransfers()) {
					sb.append(pt.getName()).append("<br/>");
				}
			} else {
				sb.append(getParticleTransfers(p));
			}
			sb.append("</td></tr>");

			sb.append("</table>");
			sb.append("</body></html>");
			return sb.toString();
		}

		private String getParticleTransfers(Parameter p) {
			String[] particleTransfers = Nameds.getNames(p.getParticleTransfers()).toArray(new String[0]);
			String result = "";
			// Separators go between names only, so no comma trails the last one.
			for (int i = 0; i < particleTransfers.length; i++) {
				result += particleTransfers[i];
				if (i < particleTransfers.length - 1) {
					result += ", ";
				}
			}
			return result;
		}
	}

	private class ParametersLoader extends Task<List<Parameter>> {

		ParametersLoader() {
			super();
			this.setName("Loading parameters");
		}

		@Override
		protected List<Parameter> construct() {
			// The shared static lock makes concurrent loads wait for each other, so they do not
			// query the service at the same time.
			synchronized (PARAMETERS_LOADER_LOCK) {
				Accelerator accelerator = getCurrentAccelerator();
				if (accelerator == null) {
					// Do not load parameters when no accelerator is selected
					return Collections.emptyList();
				}

				// Only parameters that are both readable and writable for the accelerator are
				// requested.
				ParametersRequest request = new ParametersRequestBuilder().setAccelerator(accelerator).setReadable(true)
						.setWritable(true).build();
				List<Parameter> params = new ArrayList<Parameter>(ServiceLocator
						.getService(ParameterService.class).findParameters(request));

				// Type restriction happens here, once per load, not in the display filter chain.
				params = filterParametersByAllowedTypes(params);
				return params;
			}

		}

		protected void finished() {
			// The loaded list replaces the current one and the display filters run again so the
			// group list reflects it.
			currentAcceleratorParameters = super.getResult();
			filterParametersAndUpdateGui();
		}
	}

	/**
	 * Lists the hierarchy names of the first selected parameter; with no selection or no names it
	 * holds only DEFAULT.
	 */
	public class HierarchyComboBox extends JComboBox<String> implements ParameterSelectionListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void selectedParametersChanged(Parameter[] selectedParameters) {
			removeAllItems();

			if ((selectedParameters != null) && (selectedParameters.length > 0)) {
				Set<String> hierarchyNames = parameterService.findHierarchyNames(Arrays.asList(selectedParameters[0]));

				if ((hierarchyNames != null) && (hierarchyNames.size() > 0)) {
					setModel(new DefaultComboBoxModel<String>(hierarchyNames.toArray(new String[hierarchyNames.size()])));
				} else {
					this.addItem("DEFAULT");
				}

			} else {
				this.addItem("DEFAULT");
			}

			// DEFAULT is selected in every case; when it is not among the loaded names the
			// selection stays as the combo allows.
			this.setSelectedItem("DEFAULT");

			// The box is only visible when there is a real choice, that is, more than one
			// hierarchy.
			this.setVisible(this.getItemCount() > 1);
		}

	}

	@Override
	public String getSelectedHierarchy() {
		// With nothing selected the default name is returned; otherwise the first selected
		// parameter's default hierarchy.
		Parameter[] params = getSelectedParameters();
		if (ArrayUtils.isEmpty(params)) {
			return "DEFAULT";
		} else {
			return params[0].getDefaultHierarchy();
		}
	}

	public void setParameterGroupBasedParameterSelectorFilter(
			ParameterGroupBasedParameterSelectorFilter sbpsFilter) {
		// Passing null removes the filter; either way the display filters run again at once.
		this.sbpsFilter = sbpsFilter;
		this.filterParametersAndUpdateGui();
	}

	private static void setSelectedValuesByName(ItemListPanel itemListPanel, Collection<String> names) {
		// Matching is by toString of the visible items, so it works for group names, type groups
		// and parameter holders alike.
		Object[] visibleValues = itemListPanel.getVisibleValues();
		List<String> listOfNames = new LinkedList<String>();
		for (Object element : visibleValues) {
			listOfNames.add(element.toString());
		}

		Set<Integer> indices = new HashSet<Integer>();
		for (String name : names) {
			indices.add(listOfNames.indexOf(name));
		}
		itemListPanel.getList().setSelectedIndices(toInt(indices));

		if (indices.size() > 0) {
			// Scrolls so that the selected entry with the smallest index is visible.
			itemListPanel.getList().ensureIndexIsVisible(Collections.min(indices).intValue());
		}
	}

	private static void setSelectedValueByName(JComboBox comboBox, String name,
			boolean setNoSelectionIfNotFound) {
		// Selects the first item whose text equals the name.
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			if (name.equals(comboBox.getItemAt(i).toString())) {
				comboBox.setSelectedIndex(i);
				return;
			}
		}
		// When no item matches, the current selection is cleared only if the caller asks for it.
		if (setNoSelectionIfNotFound) {
			comboBox.setSelectedIndex(-1);
		}
	}

	/**
	 * Unboxes the set for JList.setSelectedIndices; the order follows the set's iteration order.
	 */
	private static int[] toInt(Set<Integer> set) {
		int[] array = new int[set.size()];
		int i = 0;
		for (Integer val : set) {
			array[i++] = (int) val;
		}
		return array;
	}

}
