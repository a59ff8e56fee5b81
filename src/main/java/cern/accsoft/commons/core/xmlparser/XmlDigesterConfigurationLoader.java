/*
 * Configuration parser that also accepts parsing rules and a character source for its input.
 */
package cern.accsoft.commons.core.xmlparser;

import java.io.Reader;

public interface XmlDigesterConfigurationLoader<T> extends ConfigurationParser<T> {
    void setRules();

    void setReader(Reader digesterInputFile);
}
