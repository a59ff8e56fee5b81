/*
 * Holds a named calibration made of discrete functions, at most one per CalibrationFunctionTypes
 * key, plus a creation date and a model id. Functions are added by type and read back by the same
 * type.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.lsa.domain.optics.Calibration;
import cern.lsa.domain.optics.CalibrationFunctionTypes;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of Calibration.
 * 
 */
public class CalibrationImpl extends AbstractNamedSerializable<Calibration> implements Calibration, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The map is keyed by type, so adding a second function for the same type replaces the first.
     */
    private final Map<CalibrationFunctionTypes, ImmutableDiscreteFunction> calibrationFunctions = new HashMap<CalibrationFunctionTypes, ImmutableDiscreteFunction>();
    private Date creationDate;
    private long fidelModelId;

    public final void addCalibrationFunctionForType(
            CalibrationFunctionTypes calibrationFunctionType, ImmutableDiscreteFunction calibrationFunction) {

        calibrationFunctions.put(calibrationFunctionType, calibrationFunction);
    }

    public ImmutableDiscreteFunction getCalibrationFunctionByType(
            CalibrationFunctionTypes calibrationFunctionType) {

        // Returns null when no function was added for that type.
        return this.calibrationFunctions.get(calibrationFunctionType);
    }

    public final void setCreationDate(Date creationDate) {
        // The Date is kept by reference, not copied.
        this.creationDate = creationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public long getFidelModelId() {
        // Stays 0 until setFidelModelId is called.
        return fidelModelId;
    }

    public void setFidelModelId(long fidelModelId) {
        this.fidelModelId = fidelModelId;
    }
}
