// A small working replacement for a library the project uses but does not hold (org.jgraph.layout):
// the spacing settings of SugiyamaLayoutAlgorithm, given as text and handed on by apply().
package org.jgraph.layout;

/** Spacing of a layered layout; the values reach the algorithm only on {@link #apply()}. */
public class SugiyamaLayoutSettings {

    private final SugiyamaLayoutAlgorithm algorithm;

    private String verticalSpacing;

    private String indention;

    SugiyamaLayoutSettings(SugiyamaLayoutAlgorithm algorithm) {
        this.algorithm = algorithm;
        this.verticalSpacing = String.valueOf(algorithm.getSpacing());
        this.indention = String.valueOf(algorithm.getIndention());
    }

    /** Distance between the cells of one layer. */
    public void setVerticalSpacing(String verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    /** Distance between two layers. */
    public void setIndention(String indention) {
        this.indention = indention;
    }

    /** @throws NumberFormatException if a value is not an integer */
    public void apply() {
        algorithm.setSpacing(Integer.parseInt(verticalSpacing.trim()));
        algorithm.setIndention(Integer.parseInt(indention.trim()));
    }
}
