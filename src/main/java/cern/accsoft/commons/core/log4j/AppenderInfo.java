/*
 * Adds an appender's class name, layout and pattern to the component view.
 */
package cern.accsoft.commons.core.log4j;

public interface AppenderInfo extends Log4jComponentInfo {

	String getClassName();

	String getLayout();

	String getPattern();

}
