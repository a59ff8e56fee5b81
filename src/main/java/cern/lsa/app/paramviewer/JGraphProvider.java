/*
 * Fetches from the parameter service the tree of parameters linked to a chosen parameter and draws
 * it as a Sugiyama layered graph. retrieveAndDisplayTree runs the lookup in a Task. When the Task
 * finishes, display empties the shared model and attribute map, buildTree adds one vertex per node
 * and one edge per link, and applyLayout positions them. The dependentTree flag, fixed at
 * construction, chooses children or parents at every step. Right-clicking a vertex offers "Focus
 * on", which looks that parameter up and hands it to the registered ParameterSelectionListeners.
 */
package cern.lsa.app.paramviewer;

import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.Task;
import cern.lsa.app.selection.ParameterSelectionListener;
import cern.lsa.client.ParameterService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreeNode;
import cern.lsa.domain.settings.factory.ParameterTreesRequestBuilder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.Port;
import org.jgraph.layout.JGraphLayoutAlgorithm;
import org.jgraph.layout.SugiyamaLayoutAlgorithm;
import org.jgraph.layout.SugiyamaLayoutSettings;

public class JGraphProvider {
    /**
     * Vertex height in pixels; createCell computes the width separately.
     */
    private static final int DEFAULT_CELL_HEIGTH = 20;
    /**
     * Pixels allowed per character of a vertex name; with the 120-pixel minimum, only names longer
     * than 15 characters widen a vertex.
     */
    private static final int CHAR_WIDTH = 8;
    private static final int DEFAULT_CELL_WIDTH = 120;

   
    /**
     * Attributes of every vertex and edge created for the current tree, handed to model.insert so each cell is drawn
     * with its settings.
     */
    private final Map<DefaultGraphCell, AttributeMap> theAttribute;
    private final GraphModel model;
    private final JGraph graph;

    private final SugiyamaLayoutAlgorithm algorithm;

    /**
     * Used both for the tree lookup in the Task and for the single-parameter lookup behind "Focus
     * on".
     */
    private final ParameterService parameterController;

    /**
     * Holds the ParameterSelectionListeners that fireParameterChanged notifies.
     */
    private final EventListenerList listeners = new EventListenerList();

    private final ParameterViewerPanel parameterPanel;

    /**
     * True walks children (dependent trees), false walks parents (source trees); it also decides
     * which nodes are drawn cyan.
     */
    private final boolean dependentTree;
    
    /**
     * Last requested parameter and hierarchy, compared in retrieveAndDisplayTree so that repeating
     * the same pair starts no new lookup.
     */
    private String parameterName;
    private String hierarchyName;

    public JGraphProvider(boolean isDependentTree, ParameterViewerPanel parameterPanel) {
        this.parameterController = ServiceLocator.getService(ParameterService.class);
        this.dependentTree = isDependentTree;

        this.theAttribute = new Hashtable<DefaultGraphCell, AttributeMap>();

        this.model = new DefaultGraphModel();
        // model must already be assigned, because getGraphComponent builds the JGraph on it.
        this.graph = getGraphComponent();
        this.algorithm = createAlgorithm();
        
        this.parameterPanel = parameterPanel;
    }

    public void addParameterSelectionListener(ParameterSelectionListener listener) {
        listeners.add(ParameterSelectionListener.class, listener);
    }

    private static SugiyamaLayoutAlgorithm createAlgorithm() {
        SugiyamaLayoutAlgorithm algorithm = new SugiyamaLayoutAlgorithm();
        algorithm.setVertical(false);

        // Spacing and indentation are passed as strings and take effect only once apply is called
        // on the settings.
        SugiyamaLayoutSettings settings = algorithm.createSettings();
        settings.setVerticalSpacing("30");
        settings.setIndention("190");
        settings.apply();

        return algorithm;
    }
    
    /**
     * Removes every cell from the model, the graph's child components and all stored attributes
     * before drawing. A null root therefore leaves an empty graph.
     */
    private void display(ParameterTreeNode rootNode) {
        Object[] allCell = DefaultGraphModel.getAll(model);
        graph.getModel().remove(allCell);
        graph.removeAll();
        theAttribute.clear();

        if (rootNode != null) {
            buildTree(rootNode);
            applyLayout();
            graph.clearSelection();
        }
    }

    /**
     * Returns without doing anything when either argument is null or the pair matches the previous
     * request. Otherwise it stores the pair and starts a Task whose construct fetches the tree and
     * whose finished draws it and updates the status message.
     */
    public void retrieveAndDisplayTree(final String parameterName, final String selectedHierarchy) {
        if ((parameterName == null) || selectedHierarchy == null) {
            return;
        }
        
        // Example: two calls with ("A", "H") run one lookup; a later call with ("A", "H2") runs
        // another.
        if (parameterName.equals(this.parameterName) && selectedHierarchy.equals(this.hierarchyName)) {
            return;
     }
        // Stored before the Task starts, so a second call with the same pair returns early even
        // while the first lookup is still running.
        this.parameterName = parameterName;
        this.hierarchyName = selectedHierarchy;
     
        Task<ParameterTreeNode> task = new Task<ParameterTreeNode>() {

            /**
             * {@inheritDoc}
             */
            @Override
            protected ParameterTreeNode construct() {

                // construct produces the root node that finished later reads through getResult.
                if (dependentTree) {
                    MessageManager.getStatusLine().info("Retrieving children of " + parameterName + "...");

                    Set<ParameterTreeNode> nodes = parameterController.findParameterTrees(ParameterTreesRequestBuilder
                            .byParameterAndHierarchyFindDependentTrees(parameterName,selectedHierarchy));

                    // Only the first tree of the returned set is used, in the set's iteration
                    // order. An empty set yields null, which gives an empty graph and no message.
                    return nodes.size() > 0 ? nodes.iterator().next() : null;

                } else {
                    MessageManager.getStatusLine().info("Retrieving parents of " + parameterName + "...");

                    Set<ParameterTreeNode> nodes = parameterController
                            .findParameterTrees(ParameterTreesRequestBuilder.byParameterAndHierarchyFindSourceTrees(parameterName,selectedHierarchy));

                    return nodes.size() > 0 ? nodes.iterator().next() : null;
                }

            }

            /**
             * {@inheritDoc}
             */
            protected void finished() {
                // Drawing comes before the message step, and both receive the same root, which may
                // be null.
                ParameterTreeNode rootNode = getResult();
                display(rootNode);
                buildNoHierarchyFoundMessage(rootNode);
            }
        };

        // bind the task to the parent frame when there is one, otherwise to the graph frame
        if (parameterPanel.getGraphFrame() != null) {
            if (parameterPanel.getGraphFrame().getParentFrame() != null) {
                task.bindToFrame(parameterPanel.getGraphFrame().getParentFrame());
            } else {
                task.bindToFrame(parameterPanel.getGraphFrame());
            }
            task.setName("Retrieving tree, starting from " + parameterName);
            task.start();
        } else {
            // A task is never started without a frame to bind it to.
            throw new IllegalStateException("Could not find parameterPanel's frame!");
        }
    }
    
    /**
     * When the root has no links in the chosen direction, appends to the message held by the panel
     * and shows it as a warning. Otherwise the graph frame is made visible. Example: if the panel
     * already holds "No hierarchy found for source", an empty dependent tree turns it into "No
     * hierarchy found for source nor dependent", and the warning reads "... nor dependent
     * parameters".
     */
    private void buildNoHierarchyFoundMessage(ParameterTreeNode rootNode) {
       synchronized ("No hierarchy found for") {
            if ((rootNode != null) && (parameterPanel != null) && (parameterPanel.getGraphFrame() != null)) {
                
                List<ParameterTreeNode> nodesToDisplay = dependentTree ? rootNode.getChildren() : rootNode.getParents();
                
                if (nodesToDisplay.size() == 0) {
                    String message = parameterPanel.getNoHierarchyMessage();
                    if (message != null) {
                        message += " nor";
                    } else {
                        message = "No hierarchy found for";
                    }

                    if (dependentTree) {
                        message += " dependent";
                    } else {
                        message += " source";
                    }

                    parameterPanel.setNoHierarchyMessage(message);
                    parameterPanel.getGraphFrame().getStatusBar().setVisible(true);
                    parameterPanel.getGraphFrame().getStatusLine().warn(message + " parameters");
                } else {
                    parameterPanel.getGraphFrame().setVisible(true);

                    // The status bar is hidden only when no empty-hierarchy message has been
                    // recorded and the graph frame has a parent frame.
                    if (parameterPanel.getNoHierarchyMessage() == null && parameterPanel.getGraphFrame().getParentFrame() != null) {
                        parameterPanel.getGraphFrame().getStatusBar().setVisible(false);
                    }
                }
            }
        }
    }

    public JGraph getJGraph() {
        return this.graph;
    }

    /**
     * Looks the parameter up by name only if at least one listener is registered, then passes each
     * listener the same one-element array.
     */
    private void fireParameterChanged(String parameterName) {
        ParameterSelectionListener[] paramSelectionListeners = listeners
                .getListeners(ParameterSelectionListener.class);

        if (paramSelectionListeners.length > 0) {

            Parameter param = parameterController.findParameterByName(parameterName);
            Parameter[] newParams = new Parameter[] { param };

            for (ParameterSelectionListener listener : paramSelectionListeners) {
                listener.selectedParametersChanged(newParams);
            }
        }
    }

    /**
     * A root with no links inserts no cells, so the layout step is skipped in that case.
     */
    private void applyLayout() {
        Object[] allCells = DefaultGraphModel.getAll(model);

        if (allCells.length > 0) {
            JGraphLayoutAlgorithm.applyLayout(graph, algorithm, allCells);
        }
    }

    /**
     * Builds the non-editable graph on the shared model. Its tooltip shows the toString of the
     * cell under the mouse, or nothing when there is no cell there.
     */
    private final JGraph getGraphComponent() {

        JGraph theGraph = new JGraph(model) {
            private static final long serialVersionUID = -967570959824793676L;

            /**
             * {@inheritDoc}
             */
            @Override
            public String getToolTipText(MouseEvent mev) {
                if (mev != null) {
                    int dataX = mev.getX();
                    int dataY = mev.getY();

                    DefaultGraphCell cell = (DefaultGraphCell) getFirstCellForLocation(dataX, dataY);
                    if (cell != null) {
                        return cell.toString();
                    }
                }
                return null;
            }
        };

        // Without this registration Swing would not call the overridden getToolTipText.
        ToolTipManager.sharedInstance().registerComponent(theGraph);

        // Editing is off, but the graph stays enabled and selectable so that mouse events still
        // reach MouseInputDisplayer.
        theGraph.setEditable(false);
        theGraph.setEnabled(true);
        theGraph.setSelectionEnabled(true);
        theGraph.addMouseListener(new MouseInputDisplayer());

        return theGraph;
    }

    /**
     * Checks for the popup trigger on both press and release, because platforms differ in which of
     * the two events carries it.
     */
    private class MouseInputDisplayer extends MouseAdapter {

        private final JPopupMenu popup = new JPopupMenu();
        private final JMenuItem itemFocusOn = new JMenuItem("Focus on");
        /**
         * Name of the cell last right-clicked; it is read when "Focus on" is chosen.
         */
        private String currentParameterName;

        public MouseInputDisplayer() {
            itemFocusOn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent ev) {
                    fireParameterChanged(currentParameterName);
                }
            });
            popup.add(itemFocusOn);
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(final MouseEvent e) {
            maybeShowPopup(e);
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(final MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(final MouseEvent e) {
            if (e.isPopupTrigger()) {

                // The popup opens only over a cell, and that cell's toString is taken as the
                // parameter name.
                DefaultGraphCell cell = (DefaultGraphCell) getJGraph().getFirstCellForLocation(e.getX(), e.getY());
                if (cell != null) {
                    currentParameterName = cell.toString();
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Put here nodes to render
     * 
     * @param rootNode root of the tree
     */
    private void buildTree(ParameterTreeNode rootNode) {
        
        // Maps each tree node to a single vertex, so a node reached through several links is drawn
        // once. Each link adds one edge from the current node to the linked node, and a node with
        // no links gets no vertex.
        Map<ParameterTreeNode, DefaultGraphCell> graphCellsByParameterTreeNodes = new HashMap<ParameterTreeNode, DefaultGraphCell>();
        
        List<ParameterTreeNode> nodesToDisplay = dependentTree ? rootNode.getThisNodeAndAllChildren() : rootNode.getThisNodeAndAllParents();
        
        for (ParameterTreeNode nodeToDisplay : nodesToDisplay) {
            List<ParameterTreeNode> nodesToConnect = dependentTree ? nodeToDisplay.getChildren() : nodeToDisplay.getParents();
            
            for (ParameterTreeNode nodeToConnect : nodesToConnect) {
                // A new port is created for every edge end, so a vertex with three links carries
                // three ports.
                DefaultPort portSource = getPort(getOrCreateGraphCell(nodeToDisplay, graphCellsByParameterTreeNodes));
                DefaultPort portDepend = getPort(getOrCreateGraphCell(nodeToConnect, graphCellsByParameterTreeNodes));
                insertModel(portSource, portDepend, true);
            }
        }
    }
    
    private DefaultGraphCell getOrCreateGraphCell(ParameterTreeNode node, Map<ParameterTreeNode, DefaultGraphCell> cellsByNodes) {
        DefaultGraphCell cell = cellsByNodes.get(node);
        if (cell == null) {
            // Cyan marks root nodes in the dependent view and leaf nodes in the source view; every
            // other node is yellow.
            cell = createCell(node.getName(), dependentTree ? node.isRoot() : node.isLeaf());
            cellsByNodes.put(node, cell);
        }
        return cell;
    }

    /**
     * Inserts the edge, both end vertices and the whole shared attribute map in one call. way true
     * connects source to target and false reverses it; buildTree always passes true.
     */
    private void insertModel(final Port sourcePort, final Port targetPort, final boolean way) {
        // The port's parent is the vertex that getPort added it to.
        GraphCell srcCell = (GraphCell) ((TreeNode) sourcePort).getParent();
        GraphCell tgtCell = (GraphCell) ((TreeNode) targetPort).getParent();

        DefaultEdge edge = this.getEdge(null, 1, true);
        ConnectionSet cs = null;
        if (way) {
            cs = new ConnectionSet(edge, sourcePort, targetPort);
        } else {
            cs = new ConnectionSet(edge, targetPort, sourcePort);            
        }
        Object[] cells = new Object[] { edge, srcCell, tgtCell };
        model.insert(cells, getAttribute(), cs, null, null);
    }

    private DefaultGraphCell createCell(String name, boolean rootCell) {
        // Example: a 20-character name gives max(120, 8 * 20) = 160 pixels, while a 10-character
        // name stays at 120.
        int cellWidth = Math.max(DEFAULT_CELL_WIDTH, CHAR_WIDTH * name.length());

        // Every vertex starts at (0,0); applyLayout places it later.
        return getVertix(name, 0, 0, cellWidth, DEFAULT_CELL_HEIGTH, rootCell ? Color.cyan : Color.yellow);
    }

    private DefaultGraphCell getVertix(String name, int x, int y, int width, int height, Color bgColor) {

        DefaultGraphCell cell = new DefaultGraphCell(name);

        // The map stores the cell's own attribute map, so the settings made below are what
        // model.insert receives.
        this.getAttribute().put(cell, cell.getAttributes());

        Rectangle2D bound = new Rectangle2D.Double(x, y, width, height);

        GraphConstants.setBounds(cell.getAttributes(), bound);
        GraphConstants.setMoveable(cell.getAttributes(), false);
        // Vertices cannot be moved, selected or resized, whereas edges stay movable and
        // selectable.
        GraphConstants.setSelectable(cell.getAttributes(), false);
        GraphConstants.setSizeable(cell.getAttributes(), false);

        if (bgColor != null) {
            GraphConstants.setBackground(cell.getAttributes(), bgColor);
        }
        GraphConstants.setOpaque(cell.getAttributes(), true);

        GraphConstants.setBorder(cell.getAttributes(), BorderFactory.createRaisedBevelBorder());
        GraphConstants.setBorderColor(cell.getAttributes(), Color.black);

        return cell;
    }

    private DefaultEdge getEdge(String name, int lineEnd, boolean isEndFill) {
        DefaultEdge edge = new DefaultEdge(name);

        this.theAttribute.put(edge, edge.getAttributes());

        GraphConstants.setDisconnectable(edge.getAttributes(), false);
        GraphConstants.setMoveable(edge.getAttributes(), true);
        GraphConstants.setSelectable(edge.getAttributes(), true);
        GraphConstants.setSizeable(edge.getAttributes(), false);

        // Every edge is created here with line end 1 and a filled end.
        GraphConstants.setLineEnd(edge.getAttributes(), lineEnd);
        GraphConstants.setEndFill(edge.getAttributes(), isEndFill);

        return edge;
    }

    /**
     * Each call adds a new port as a child of the given cell.
     */
    private DefaultPort getPort(DefaultGraphCell cell) {
        DefaultPort port = new DefaultPort();

        cell.add(port);
        return port;
    }

    private Map<DefaultGraphCell, AttributeMap> getAttribute() {
        return this.theAttribute;
    }
    
}
