// A small working replacement for a library the project uses but does not hold (org.jgraph.layout):
// a layered layout of the graph's vertices along the direction of their edges.
package org.jgraph.layout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphModel;

/**
 * Puts each vertex one layer after the furthest of its edge sources (sources in layer 0), orders each layer by the
 * mean position of the vertices' sources to limit crossings, then places layers top to bottom (vertical) or left
 * to right, {@code indention} apart, and the cells of a layer {@code spacing} apart.
 */
public class SugiyamaLayoutAlgorithm extends JGraphLayoutAlgorithm {

    private boolean vertical = true;

    private int spacing = 50;

    private int indention = 100;

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public SugiyamaLayoutSettings createSettings() {
        return new SugiyamaLayoutSettings(this);
    }

    int getSpacing() {
        return spacing;
    }

    void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    int getIndention() {
        return indention;
    }

    void setIndention(int indention) {
        this.indention = indention;
    }

    @Override
    protected Map<Object, Point2D> layout(JGraph graph, Object[] cells) {
        GraphModel model = graph.getModel();
        Set<Object> vertices = new LinkedHashSet<Object>();
        for (Object cell : cells) {
            if (DefaultGraphModel.isVertex(model, cell)) {
                vertices.add(cell);
            }
        }
        Map<Object, List<Object>> sources = new HashMap<Object, List<Object>>();
        for (Object vertex : vertices) {
            sources.put(vertex, new ArrayList<Object>());
        }
        for (Object cell : cells) {
            if (model.isEdge(cell)) {
                Object source = DefaultGraphModel.getSourceVertex(model, cell);
                Object target = DefaultGraphModel.getTargetVertex(model, cell);
                if (vertices.contains(source) && vertices.contains(target) && source != target) {
                    sources.get(target).add(source);
                }
            }
        }

        // Longest path from the sources; at most one pass per vertex, so a cycle cannot loop forever.
        final Map<Object, Integer> layerOf = new HashMap<Object, Integer>();
        for (Object vertex : vertices) {
            layerOf.put(vertex, 0);
        }
        boolean changed = true;
        for (int pass = 0; changed && pass < vertices.size(); pass++) {
            changed = false;
            for (Object vertex : vertices) {
                for (Object source : sources.get(vertex)) {
                    if (layerOf.get(source) + 1 > layerOf.get(vertex)) {
                        layerOf.put(vertex, layerOf.get(source) + 1);
                        changed = true;
                    }
                }
            }
        }

        List<List<Object>> layers = new ArrayList<List<Object>>();
        for (Object vertex : vertices) {
            int layer = layerOf.get(vertex);
            while (layers.size() <= layer) {
                layers.add(new ArrayList<Object>());
            }
            layers.get(layer).add(vertex);
        }

        final Map<Object, Double> position = new HashMap<Object, Double>();
        Map<Object, Point2D> places = new LinkedHashMap<Object, Point2D>();
        for (int layer = 0; layer < layers.size(); layer++) {
            List<Object> cellsOfLayer = layers.get(layer);
            final Map<Object, Double> barycenter = new HashMap<Object, Double>();
            for (int i = 0; i < cellsOfLayer.size(); i++) {
                Object vertex = cellsOfLayer.get(i);
                double sum = 0;
                int count = 0;
                for (Object source : sources.get(vertex)) {
                    if (position.containsKey(source)) {
                        sum += position.get(source);
                        count++;
                    }
                }
                barycenter.put(vertex, count > 0 ? sum / count : i);
            }
            Collections.sort(cellsOfLayer, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return Double.compare(barycenter.get(a), barycenter.get(b));
                }
            });
            for (int i = 0; i < cellsOfLayer.size(); i++) {
                Object vertex = cellsOfLayer.get(i);
                position.put(vertex, (double) i);
                double along = (double) layer * indention;
                double across = (double) i * spacing;
                places.put(vertex, vertical ? new Point2D.Double(across, along) : new Point2D.Double(along, across));
            }
        }
        return places;
    }
}
