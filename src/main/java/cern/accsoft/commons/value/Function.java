package cern.accsoft.commons.value;

/**
 * Type tagging interface for {@link Value}s that represent a <a
 * href="http://en.wikipedia.org/wiki/Mathematical_function">mathematical function</a>.
 * 
 * Includes both continuous and discrete functions
 */
public interface Function extends Typed {

	/**
	 * @return true if the function represented is discrete
	 */
	boolean isDiscrete();
}
