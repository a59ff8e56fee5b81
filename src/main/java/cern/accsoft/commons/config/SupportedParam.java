/*
 * Describes one configuration parameter: its name, the coder for its text, default text, help text
 * and whether it is required.
 */
package cern.accsoft.commons.config;

import cern.accsoft.commons.config.coders.CoderTxt;

public interface SupportedParam {

    String getName();

    CoderTxt<?> getParser();

    String getDefaultValue();

    String getEndUserHelpMessage();

    boolean isRequired();

}
