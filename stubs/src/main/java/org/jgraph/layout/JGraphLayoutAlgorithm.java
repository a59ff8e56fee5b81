// A small working replacement for a library the project uses but does not hold (org.jgraph.layout):
// the base of the graph layouts, with the one call that lays out cells of a JGraph.
package org.jgraph.layout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/** A layout computes new positions for the vertices among the given cells. */
public abstract class JGraphLayoutAlgorithm {

    /**
     * Computes the positions of the vertices among the cells (edges and ports are read, not moved).
     *
     * @return the new top-left corner of each vertex that is placed
     */
    protected abstract Map<Object, Point2D> layout(JGraph graph, Object[] cells);

    /** Runs the algorithm on the cells and moves the vertices of the graph's model to the computed places. */
    public static void applyLayout(JGraph graph, JGraphLayoutAlgorithm algorithm, Object[] cells) {
        Map<Object, Point2D> places = algorithm.layout(graph, cells);
        Map<Object, AttributeMap> nested = new HashMap<Object, AttributeMap>();
        for (Map.Entry<Object, Point2D> place : places.entrySet()) {
            Rectangle2D old = graph.getModel().getAttributes(place.getKey()) == null ? null
                    : GraphConstants.getBounds(graph.getModel().getAttributes(place.getKey()));
            double w = old == null ? 0 : old.getWidth();
            double h = old == null ? 0 : old.getHeight();
            AttributeMap attributes = new AttributeMap();
            GraphConstants.setBounds(attributes, new Rectangle2D.Double(place.getValue().getX(), place.getValue().getY(), w, h));
            nested.put(place.getKey(), attributes);
        }
        if (!nested.isEmpty()) {
            graph.getGraphLayoutCache().edit(nested);
        }
    }
}
