/*
 * Declares a named attribute whose string value can also be read as double, int, boolean or long,
 * each of which may throw NumberFormatException.
 */
package cern.lsa.domain.commons;

import cern.accsoft.commons.util.Named;

public interface Attribute extends Named {

    AttributeDefinition getAttributeDefinition();

    String getValue();

    double getDouble() throws NumberFormatException;

    int getInt() throws NumberFormatException;

    boolean getBoolean() throws NumberFormatException;

    long getLong() throws NumberFormatException;
}
