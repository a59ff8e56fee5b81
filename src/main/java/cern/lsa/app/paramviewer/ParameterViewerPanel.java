/*
 * Shows the source parameters and the dependent parameters of one parameter as two graphs, side by
 * side in a split pane. Each JGraphProvider is built with a flag that picks its side and a
 * reference back to this panel. When the panel is built with a selector, it also listens to both
 * graphs, so a selection event from either graph comes back into selectedParametersChanged and
 * reloads both. A reload happens only when the first selected parameter's name differs from the
 * last one shown. At that moment the hierarchy is read from the selector, if one is set.
 */
package cern.lsa.app.paramviewer;

import cern.accsoft.commons.util.ArrayUtils;
import cern.accsoft.gui.frame.ExternalFrame;
import cern.lsa.app.selection.ParameterSelectionListener;
import cern.lsa.app.selection.ParameterSelector;
import cern.lsa.domain.settings.Parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ParameterViewerPanel extends JPanel implements ParameterSelectionListener {

	private static final long serialVersionUID = -69712517581666470L;
	private final JGraphProvider dependentsGraph;
	private final JGraphProvider sourcesGraph;
	/**
	 * Hierarchy passed to both graphs. On each reload it is replaced from the selector when one is
	 * present; otherwise it keeps whatever setSelectedHierarchy last stored.
	 */
	private String selectedHierarchy = "DEFAULT";
	/**
	 * Name of the parameter last displayed, used to skip a reload when the same parameter is
	 * selected again.
	 */
	private String currentParameterName;
	private ParameterSelector selector;
	
	public final String NO_HIERARCHY = "No hierarchy found for";
	private String noHierarchyMessage;
	private ExternalFrame graphFrame;

	public ParameterViewerPanel() {
		this.dependentsGraph = new JGraphProvider(true, this);
		this.sourcesGraph = new JGraphProvider(false, this);

		init();
	}

	public ParameterViewerPanel(ParameterSelector selector) {
		// Runs the no-argument constructor first, so both graphs and the layout exist before any
		// listener is attached.
		this();

		this.selector = selector;

		// Registering this panel on its own graphs means a selection inside either graph drives a
		// reload of both.
		this.dependentsGraph.addParameterSelectionListener(this);
		this.sourcesGraph.addParameterSelectionListener(this);

	}

	public void addParameterSelectionListener(ParameterSelectionListener listener) {
		this.dependentsGraph.addParameterSelectionListener(listener);
		this.sourcesGraph.addParameterSelectionListener(listener);
	}

	private void init() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600, 400));

		// left panel
		JPanel leftPanel = new JPanel(new BorderLayout());

		leftPanel.add(new JLabel("Source parameters"), BorderLayout.NORTH);
		leftPanel.add(new JScrollPane(this.sourcesGraph.getJGraph()), BorderLayout.CENTER);

		leftPanel.setPreferredSize(new Dimension(550, 500));
		leftPanel.setMinimumSize(new Dimension(100, 100));

		// right panel
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(new JLabel("Dependent parameters"), BorderLayout.NORTH);
		rightPanel.add(new JScrollPane(this.dependentsGraph.getJGraph()), BorderLayout.CENTER);
		rightPanel.setPreferredSize(new Dimension(550, 500));
		rightPanel.setMinimumSize(new Dimension(100, 100));

		JSplitPane graphPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
		graphPanel.setDividerLocation(0.5);
		graphPanel.setOneTouchExpandable(true);

		add(graphPanel, BorderLayout.CENTER);
	}

	@Override
	public void selectedParametersChanged(Parameter[] selectedParameters) {
		// A null or empty selection leaves the current graphs untouched.
		if (ArrayUtils.isEmpty(selectedParameters)) {
			return;
		}

		// Only the first selected parameter counts. For example, selecting [A, B] while A is
		// already shown does nothing.
		if (!selectedParameters[0].getName().equals(this.currentParameterName)) {
			this.currentParameterName = selectedParameters[0].getName();

			displaySetting();

		}

	}

	private void displaySetting() {
		if (this.selector != null) {
			this.selectedHierarchy = this.selector.getSelectedHierarchy();
		}

		// Cleared before the reload, so getNoHierarchyMessage reports only a message set during
		// this reload.
		noHierarchyMessage = null;

		// The enclosing frame is captured once, on the first reload that runs while the panel sits
		// inside an ExternalFrame. Later reloads keep that reference.
		if (this.graphFrame == null && getTopLevelAncestor() instanceof ExternalFrame) {
			this.graphFrame = (ExternalFrame) getTopLevelAncestor();
		}

		// get the list of dependent hierarchy and displays it
		this.dependentsGraph.retrieveAndDisplayTree(this.currentParameterName, this.selectedHierarchy);
		this.sourcesGraph.retrieveAndDisplayTree(this.currentParameterName, this.selectedHierarchy);
	}

	public void setSelectedHierarchy(String selectedHierarchy) {
		this.selectedHierarchy = selectedHierarchy;
	}

	public String getNoHierarchyMessage() {
		return noHierarchyMessage;
	}

	public void setNoHierarchyMessage(String noHierarchyFoundMessage) {
		this.noHierarchyMessage = noHierarchyFoundMessage;
	}

	public ExternalFrame getGraphFrame() {
		return graphFrame;
	}

}
