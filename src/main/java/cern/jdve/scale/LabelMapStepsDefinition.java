package cern.jdve.scale;

import cern.jdve.utils.DoubleArray;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of a <code>StepsDefinition</code> allows one to map step values to
 * strings that will be displayed as the corresponding labels on a scale. Parent
 * class is <code>MapStepDefinition</code>
 * 
 */
public class LabelMapStepsDefinition extends MapStepDefinition {

  public LabelMapStepsDefinition() {
    setMapping(new HashMap<Double, String>());
  }

  /**
   * @param m
   *          Mapping of step values to labels
   */
  public LabelMapStepsDefinition(Map<Double, String> m) {
    setMapping(m);
  }

  /**
   * Returns the mapped step values
   */
  public DoubleArray getSteps() {
    // Keys come from a HashMap, so the steps are in no defined order.
    Double[] keys = (Double[]) getMapping().keySet().toArray(new Double[0]);
    return new DoubleArray(keys);
  }

  // steps == -1 yields one tick per integer between min and max
  protected int[] generateRegularTicks(int min, int max, int steps) {
    int floorMin = min;
    int floorMax = max;
    int diff = floorMax - floorMin;

    int[] ticks = new int[0];
    int step = 0;

    if (diff >= 0) {
      if (steps > -1) {

        ticks = new int[steps];
        // Integer division, e.g. 0..10 with 4 ticks gives step 3: 0, 3, 6, 10; the last tick is
        // always max.
        step = diff / (steps - 1);

        ticks[0] = floorMin;
        ticks[steps - 1] = floorMax;

        for (int t = 1; t < steps - 1; t++) {
          ticks[t] = floorMin + (t) * step;
        }

      } else if (steps == -1) {

        ticks = new int[diff + 1];

        if (diff == 0) {
          ticks[0] = floorMin;
        } else {
          for (int i = 0; i < ticks.length; i++) {
            ticks[i] = floorMin + i;
          }
        }
      }
    }

    return ticks;
  }
}
