package cern.jdve.scale;

import cern.jdve.StepsDefinition;
import cern.jdve.utils.DoubleArray;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of a <code>StepsDefinition</code> allows one to map step values to
 * objects that will be displayed as the corresponding labels on a scale.
 * 
 */
public class MapStepDefinition extends StepsDefinition {
  /**
   * Keys are looked up as Double, so labels only appear for values exactly equal to a key.
   */
  private Map mapping;

  /**
   * Creates a definition with an empty mapping
   */
  public MapStepDefinition() {
    mapping = new HashMap();
  }

  /**
   * @param m
   *          Mapping of values to labels
   */
  public MapStepDefinition(Map<Double, Object> m) {
    setMapping(m);
  }

  public String computeLabel(double value) {
    // Exact Double match; a step that differs only by rounding gets an empty label.
    Object label = getMapping().get(new Double(value));

    if (label == null)
      return "";

    return label.toString();
  }

  public DoubleArray getSteps() {
    // Keys must all be Double or the array copy fails; their order follows the map.
    Double[] keys = (Double[]) getMapping().keySet().toArray(new Double[0]);
    return new DoubleArray(keys);
  }

  public DoubleArray getSubSteps() {
    // Maps never produce sub-steps.
    return new DoubleArray(0);
  }

  /**
   * Sets the label mapping
   * 
   * @param mapping
   *            Mapping of labels
   */
  public void setMapping(Map mapping) {
    this.mapping = mapping;
  }

  /**
   * Retrieves the label mapping
   * 
   * @return Label mapping
   */
  public Map getMapping() {
    return mapping;
  }

  public void update() {
    super.update();
  }
}
