package cern.accsoft.gui.beans.spi;

/**
 * Use this interface where the beans can nest subbeans, and these are allowed
 * change a bean value
 * 
 */
public interface BeanValueChangeable {

	/**
	 * Listeners registered here are told when a nested subbean changes the value of this bean.
	 */
	public void addBeanValueChangedListener(BeanValueChangedListener listener);

	public void removeBeanValueChangedListener(BeanValueChangedListener listener);

}
