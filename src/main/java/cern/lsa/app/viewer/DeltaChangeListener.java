/*
 * Callback that receives a numeric delta to apply to scalar values.
 */
package cern.lsa.app.viewer;

import java.util.EventListener;

public interface DeltaChangeListener extends EventListener {
	
	public void changeScalarValuesOnDelta(double delta);
}
