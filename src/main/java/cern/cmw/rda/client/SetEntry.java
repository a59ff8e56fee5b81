package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * One parameter of a list set, with the value to write; after the call it holds the exception,
 * if any.
 */
public class SetEntry extends CommonEntry implements cern.cmw.rda.client.arrayCalls.SetEntry {

    private final Data value;

    public SetEntry(String deviceName, String propertyName, Data value) {
        super(deviceName, propertyName, "", null);
        this.value = value;
    }

    /**
     * @return the value to set
     */
    public Data getValue() {
        return value;
    }
}
