/*
 * Holds one beam's data split by plane. The constructor creates an empty OnePlaneDataImpl for each
 * Enums.Plane constant, so getOnePlaneData hands out a shared, mutable container that callers fill
 * through addData.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric.impl;

import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OneBeamData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OnePlaneData;

import java.util.HashMap;
import java.util.Map;

public class OneBeamDataImpl<T extends TransferElement> implements OneBeamData<T> {

    private Map<Enums.Plane, OnePlaneData<T>> allPlaneData = new HashMap<Enums.Plane, OnePlaneData<T>>();

    public OneBeamDataImpl() {
        for (Enums.Plane plane : Enums.Plane.values()) {
            allPlaneData.put(plane, new OnePlaneDataImpl<T>());
        }
    }

    @Override
    public OnePlaneData<T> getOnePlaneData(Enums.Plane plane) {
        // Returns null only for a null plane.
        return allPlaneData.get(plane);
    }

}
