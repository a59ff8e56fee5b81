/*
 * Editable attributes of a parameter: value limits, precisions, tolerances and flags, together
 * with identifying data. They use wrapper types such as Double, Integer, Boolean and Long, so any
 * attribute can hold null. Device and parameter type have getters only and cannot be changed
 * through this interface.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.devices.Device;

import java.io.Serializable;

/**
 * Editable attributes of a parameter.
 */
public interface ParameterAttributes extends Named, Serializable {

    Long getParameterId();

    Double getMinValue();

    Double getMaxValue();

    Integer getXPrecision();

    Integer getYPrecision();

    Double getAbsoluteTolerance();

    Double getRelativeTolerance();

    String getParameterName();

    Device getDevice();

    ParameterType getParameterType();

    /**
     * Returns a Boolean rather than a boolean, so a caller that unboxes it must handle null.
     */
    Boolean isTrimable();

    String getDefaultHierarchy();

    Boolean isReservedForOpExperts();

    Boolean isBelongsToFunctionBProc();

    void setMinValue(Double minValue);

    void setMaxValue(Double maxValue);

    void setXPrecision(Integer xPrecision);

    void setYPrecision(Integer yPrecision);

    void setAbsoluteTolerance(Double absoluteTolerance);

    void setRelativeTolerance(Double relativeTolerance);

    void setTrimable(Boolean trimable);

    void setDefaultHierarchy(String defaultHierarchy);

    void setReservedForOpExperts(Boolean reservedForOpExperts);

    void setBelongsToFunctionBProc(Boolean belongsToFunctionBProc);

    void setParameterName(String parameterName);

    void setParameterId(Long parameterId);
}
