package cern.accsoft.commons.core.log4j;

import java.util.List;

/**
 * Holds all the needed information about a logger.
 */
public interface LoggerInfo extends Log4jComponentInfo {

    /**
     * @return all unique appenders of this logger (directly assigned as well as inherited ones).
     */
    List<AppenderInfo> getAppenders();

    /**
     * @return all directly registered appenders
     */
    List<AppenderInfo> getDirectAppenders();

    /**
     * @return all inherited appenders
     */
    List<AppenderInfo> getInheritedAppenders();

}
