package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * One parameter of a list get: after the call it holds the value read, or the exception.
 */
public class GetEntry extends CommonEntry implements cern.cmw.rda.client.arrayCalls.GetEntry {

    private Data value;

    public GetEntry(String deviceName, String propertyName) {
        super(deviceName, propertyName, "", null);
    }

    /**
     * @return the value read, or null if the get failed or has not been done
     */
    public Data getValue() {
        // The stored object itself is returned, not a copy, so changes to it show in the entry.
        return value;
    }

    /**
     * Package-private, so only code in this package stores the result; callers read it through
     * getValue().
     */
    void setValue(Data value) {
        this.value = value;
    }
}
