package cern.accsoft.commons.core.log4j;

import org.apache.log4j.Level;

public interface Log4jComponentInfo {

	/**
	 * @return the name
	 */
	String getName();

	/**
	 * @return the level
	 */
	Level getLevel();

	/**
	 * This reports whether the component's configuration has been changed.
	 */
	boolean isChanged();

}
