package cern.jdve.viewer;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.viewer.event.DVViewEvent;
import cern.jdve.viewer.event.DVViewListener;
import cern.jdve.viewer.event.DataViewerEvent;
import cern.jdve.viewer.event.DataViewerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The <code>Explorer</code>s shows the views and 
 * data sources present in a {@link DataViewer}.
 * <br><br>
 * The explorer has information: the data sets of the data sources, the list
 * of views in the data viewer and the hierarchy of data views in same
 * view.
 * <br><br>
 * The explorer closely follow the changes in the data viewer: listens
 * to the  data viewer, views and data views changes.
 *
 */
class Explorer extends JPanel {
	private static final long serialVersionUID = 2096033820035720335L;

	/** The viewer to be explored. */
	private final DataViewer dataViewer;

	/** 
	 * The <code>JTree</code> component of the <code>Explorer</code>.
	 */
	private JTree tree;
	
	private DefaultTreeModel treeModel;
	
	private RootNode root;

	/** 
	 * Creates a new <code>Explorer</code> for the given data viewer.
	 */
	public Explorer(DataViewer dataViewer)
	{
		this.dataViewer = dataViewer;
		initComponent();
	}
	
	private void initComponent()
	{
		setLayout(new BorderLayout());
		tree = new JTree(createModel());
		tree.setEditable(true);
		CheckBoxNodeEditor editor = new CheckBoxNodeEditor(tree);
	    tree.setCellRenderer(new DVNodeRenderer());
	    tree.setCellEditor(editor);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt)
			{
				// The listener reacts only to view nodes; choosing the root, a data view or a data
				// set leaves the current view unchanged.
				Object node = tree.getLastSelectedPathComponent();
				if (node instanceof DVViewNode)
				{
					dataViewer
							.setCurrentView(((DVViewNode) node).view);
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(new ExplorerHeader(), BorderLayout.NORTH);
	}

	/**
	 * Build and init the new tree model with the root node of the
	 * viewer.
	 *
	 * @return The new tree model.
	 */
	private TreeModel createModel()
	{
		root = new RootNode();
		treeModel = new DefaultTreeModel(root);
		return treeModel;
	}


	private class ExplorerHeader extends JPanel {
		private static final long serialVersionUID = -1724115796837118758L;

		public ExplorerHeader()
		{
			setLayout(new BorderLayout());
			Color highlightColor = new Color(224, 224, 224);
			final Color shadowColor = getBackground().darker();
			BevelBorder border = new BevelBorder(BevelBorder.RAISED,
					highlightColor, highlightColor,
					shadowColor.darker(), shadowColor
					);
			super.setBorder(border);

			JLabel lbl = new JLabel("Explorer", IconsManager.EXPLORER,
					SwingConstants.LEFT);
			add(lbl, BorderLayout.WEST);

			JButton btnMinimize = new JButton(dataViewer
					.getActionManager().getAction("explorer-hide"));
			btnMinimize.setPreferredSize(new Dimension(IconsManager.ICONIFY
					.getIconWidth(), IconsManager.ICONIFY.getIconHeight()));
			// Clearing the text keeps only the icon from the shared action, so the button fits the
			// icon-sized bounds set above.
			btnMinimize.setText(null);
			btnMinimize.setIcon(IconsManager.ICONIFY);
			btnMinimize.setBorderPainted(false);

			// A width of 1 leaves the width to the BorderLayout NORTH slot and fixes the header
			// height at 22 pixels.
			setPreferredSize(new Dimension(1, 22));

			JPanel pnlIcon = new JPanel(new BorderLayout());
			pnlIcon.add(btnMinimize, BorderLayout.WEST);
			pnlIcon.add(new JPanel(), BorderLayout.CENTER);
			// Four pixels are added to the button width as a gap, and the empty CENTER panel fills
			// that gap.
			pnlIcon.setPreferredSize(new Dimension(btnMinimize
					.getPreferredSize().width + 4, btnMinimize
					.getPreferredSize().height));
			add(pnlIcon, BorderLayout.EAST);
		}
	}

	private interface DVNode {
		public String getName();

		public Icon getIcon();
	}

	/**
	 * The root node has as children the views of the data
	 * viewer.
	 * The root node listens to the data viewer and updates it's 
	 * children list.
	 */
	private class RootNode extends DefaultMutableTreeNode implements
			DVNode, DataViewerListener {
		private static final long serialVersionUID = -663637551142929606L;

		public RootNode()
		{
			super();
			dataViewer.addDataViewerListener(this);
			updateChildren();
		}

		public void dataViewerChanged(DataViewerEvent evt)
		{
			// Event id 4 is ignored and every other id rebuilds the whole list of view nodes, so
			// any new event kind the viewer fires will also trigger a full rebuild.
			if (evt.getId() != 4)
				updateChildren();
		}

		public Icon getIcon()
		{
			return IconsManager.EXPLORER_ROOT_NODE;
		}

		public String getName()
		{
			return "Data Viewer Views";
		}

		/**
		 * Removes all previous children and builds again the list
		 * of children nodes.
		 */
		private void updateChildren()
		{
			// The old view nodes, and the data view nodes under them, stop listening to their views
			// before they are dropped.
			for (int i = 0; i < getChildCount(); i++)
			{
				DVViewNode node = (DVViewNode) getChildAt(i);
				node.view.removeDVViewListener(node);
				for (int j = 0; j < node.getChildCount(); j++)
					((DataViewNode) node.getChildAt(j)).view.removePropertyChangeListener((DataViewNode) node.getChildAt(j));
			}
			removeAllChildren();
			DVView[] views = dataViewer.getViews();
			for (int i = 0; i < views.length; i++)
			{
				add(new DVViewNode(views[i]));
			}
			// On the first call, made from the RootNode constructor inside createModel, treeModel
			// is still null, so the tree is only told about changes on later rebuilds.
			if (treeModel != null)
				treeModel.nodeStructureChanged(this);
		}
	}

	/**
	 * The DVViewNode has as children the nodes of data views 
	 * present in the DVView.
	 * The node listens to the DVView and updates its children.
	 */
	private class DVViewNode extends DefaultMutableTreeNode implements
			DVNode, DVViewListener {
		private static final long serialVersionUID = 316658572356680761L;

		/** The view. */
		private final DVView view;

		public DVViewNode(DVView view)
		{
			this.view = view;
			this.view.addDVViewListener(this);
			updateChildren();
		}

		public void viewChanged(DVViewEvent evt)
		{
			// Event id 4 from the view is skipped; every other id rebuilds this node's data view
			// children from scratch.
			if (evt.getId() != 4)
				updateChildren();
		}

		public Icon getIcon()
		{
			return view.getIcon();
		}

		public String getName()
		{
			return view.getName();
		}

		/**
		 * Removes all previous children and builds again the list
		 * of children data views nodes.
		 */
		private void updateChildren()
		{
			DataView[] subViews = view.getDataViews();
			// The old data view nodes stop listening to their data views before they are dropped.
			for (int i = 0; i < getChildCount(); i++)
				((DataViewNode) getChildAt(i)).view.removePropertyChangeListener((DataViewNode) getChildAt(i));
			removeAllChildren();
			for (int i = 0; i < subViews.length; i++)
				add(new DataViewNode(subViews[i]));
			// The model does not exist yet while the root node is built.
			if (treeModel != null)
				treeModel.nodeStructureChanged(this);
		}
	}

	/**
	 * The DataViewNode listens to the DataView and updates its 
	 * children. The children of DataViewNode are the data sets
	 * of the data sources of the DataView.
	 */
	private class DataViewNode extends DefaultMutableTreeNode implements
			DVNode, PropertyChangeListener {
		private static final long serialVersionUID = 2618980088988856874L;

		/** The data view. */
		private final DataView view;

		public DataViewNode(DataView view)
		{
			this.view = view;
			view.addPropertyChangeListener(this);
			updateChildren();
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			if ("dataView.viewType".equals(evt.getPropertyName()))
			{
				// Only the icon or name can change with the view type, so a repaint of this node
				// is enough and its children stay as they are.
				treeModel.nodeChanged(this);
			}
			else if ("dataView.dataSource".equals(evt.getPropertyName()))
			{
				// When the data sources are changed, then the
				// structure of the view node is modified.
				updateChildren();
				treeModel.nodeStructureChanged(this);
			}
		}

		public Icon getIcon()
		{
			return view.getIcon();
		}

		public String getName()
		{
			return view.getName();
		}

		/**
		 * Removes all previous children and builds again the list
		 * of children data set nodes.
		 */
		private void updateChildren()
		{
			// The tree model is told by propertyChange, as this node is not yet in the tree when
			// its constructor runs.
			removeAllChildren();
			DataSource[] dataSources = view.getDataSources();
			// A data view with no data sources yields null rather than an empty array, and the
			// node is then left with no children.
			if (dataSources != null)
			{
				for (int i = 0; i < dataSources.length; i++)
				{
					DataSet[] dataSets = dataSources[i].getDataSets();
					for (int j = 0; j < dataSets.length; j++)
						add(new DataSetNode(view, dataSets[j]));
				}
			}
		}
	}

	private static class DataSetNode extends DefaultMutableTreeNode
			implements DVNode {
		private static final long serialVersionUID = 8476974087286703811L;

		@SuppressWarnings("unused")
		private final DataView view;

		private final AbstractDataSet ds;

		public DataSetNode(DataView view, DataSet ds)
		{
			super();
			this.view = view;
			// The cast fails with ClassCastException for any DataSet that is not an
			// AbstractDataSet, since visibility is read and written through that class.
			this.ds = (AbstractDataSet) ds;
		}

		/* (non-Javadoc)
		 * @see cern.jdve.viewer.Explorer.DVNode#getIcon()
		 */
		public Icon getIcon()
		{
			return IconsManager.DATA_SET;
		}

		/* (non-Javadoc)
		 * @see cern.jdve.viewer.Explorer.DVNode#getName()
		 */
		public String getName()
		{
			return ds.getName();
		}

		final public boolean isDataSetVisible()
		{
			return ds.isVisible();
		}

		final public void setDataSetVisible(boolean visible)
		{
			ds.setVisible(visible);
		}
	}

	static class DVNodeRenderer extends DefaultTreeCellRenderer {

		JCheckBox cbDataSet = new JCheckBox();

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
		 *      java.lang.Object, boolean, boolean, boolean, int,
		 *      boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);
			// Every node in this tree implements DVNode, so the cast holds for all rows this
			// renderer is asked to paint.
			DVNode node = (DVNode) value;
			if (node instanceof DataSetNode)
			{
				cbDataSet.setText(node.getName());
				cbDataSet.setSelected(((DataSetNode) node)
						.isDataSetVisible());
				cbDataSet.setBackground(tree.getBackground());
				// Data set rows are drawn as a checkbox showing the set's visibility; the default
				// label is prepared by the super call but then not used for them.
				return cbDataSet;
			}
			else
			{
				this.setIcon(node.getIcon());
				this.setText(node.getName());
				return this;
			}
		}
	}

	static class CheckBoxNodeEditor extends AbstractCellEditor implements
			TreeCellEditor {
		JCheckBox cbDataSet;

		JTree tree;

		DataSetNode node;

		public CheckBoxNodeEditor(JTree tree)
		{
			this.tree = tree;
			cbDataSet = new JCheckBox();
			ItemListener itemListener = new ItemListener() {
				public void itemStateChanged(ItemEvent itemEvent)
				{
					// The visibility change is applied to the data set straight away, before
					// editing stops, so the checkbox click takes effect at once.
					node.setDataSetVisible(cbDataSet.isSelected());
					// stopCellEditing already fires the stop event in AbstractCellEditor, so
					// listeners may be told twice.
					if (stopCellEditing())
					{
						fireEditingStopped();
					}
				}
			};
			cbDataSet.addItemListener(itemListener);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue()
		{
			// Data set nodes are built without a user object, so this returns null; the tree is
			// expected to ignore the value, as the data set was already updated.
			return node.getUserObject();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(EventObject event)
		{
			// Editing starts only from a mouse event over a data set node, which makes the click
			// itself toggle the checkbox; keyboard and programmatic edits are refused.
			if (event instanceof MouseEvent)
			{
				MouseEvent mouseEvent = (MouseEvent) event;
				TreePath path = tree.getPathForLocation(mouseEvent
						.getX(), mouseEvent.getY());
				if (path != null)
				{
					Object node = path.getLastPathComponent();
					if (node != null
							&& node instanceof DefaultMutableTreeNode)
					{
						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
						// Views with no data views and data views with no data sources are leaves
						// too, but only a data set node has a checkbox to edit.
						return treeNode instanceof DataSetNode;
					}
				}
			}
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree,
		 *      java.lang.Object, boolean, boolean, boolean, int)
		 */
		public Component getTreeCellEditorComponent(JTree tree,
				Object value, boolean selected, boolean expanded,
				boolean leaf, int row)
		{
			// Keeps the node being edited so the item listener knows which data set to change.
			node = (DataSetNode) value;
			cbDataSet.setText(node.getName());
			// Setting the selection here also runs the item listener while node already points at
			// this data set, which writes the same visibility back.
			cbDataSet.setSelected(node.isDataSetVisible());

			return cbDataSet;
		}

	}
}
