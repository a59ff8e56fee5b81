/*
 * Callback type that BeanValueChangeable implementations add and remove to receive
 * BeanValueChangedEvent notices of bean value changes.
 */
package cern.accsoft.gui.beans.spi;

import java.util.EventListener;

public interface BeanValueChangedListener extends EventListener {

	public void beanValueChanged(BeanValueChangedEvent event);
}
