/*
 * Groups the parameters of one device property, with its device, class and property names and a
 * signature parameter. The boolean overloads choose whether critical parameters or fields are
 * included.
 */
package cern.lsa.domain.settings;

import java.util.SortedSet;

public interface DevicePropertyParameters {

    String getDeviceClassName();

    String getDeviceName();

    String getPropertyName();

    String getDevicePropertyName();

    Parameter getSignature();

    SortedSet<Parameter> getParameters();

    SortedSet<Parameter> getParameters(boolean includeCritical);

    SortedSet<String> getFieldNames();

    SortedSet<String> getFieldNames(boolean withCriticalFields);

    boolean isCritical();

}
