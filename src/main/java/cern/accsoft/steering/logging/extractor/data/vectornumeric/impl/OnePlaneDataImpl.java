/*
 * Keeps one plane's transfer elements keyed by their name, so adding an element whose name already
 * exists replaces the earlier one.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric.impl;

import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OnePlaneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnePlaneDataImpl<T extends TransferElement> implements OnePlaneData<T> {

    private Map<String, T> allData = new HashMap<String, T>();

    @Override
    public void addData(T data) {
        allData.put(data.getName(), data);
    }

    @Override
    public List<T> getAllData() {
        // Returns a fresh list in unspecified HashMap order; changing that list leaves the stored
        // elements untouched.
        return new ArrayList<T>(allData.values());
    }

    @Override
    public T getData(String elementName) {
        return allData.get(elementName);
    }

}
