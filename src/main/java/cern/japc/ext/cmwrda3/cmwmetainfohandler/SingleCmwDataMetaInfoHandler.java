package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;

import java.util.Map;

/**
 * Handler for a single field of the meta-info field group, recognised by its name suffix.
 */
interface SingleCmwDataMetaInfoHandler {

    /**
     * Returns true if provided field tag name corresponds to the particular
     * field that this class can consume and handle.
     *
     * @param tag tag name
     * @return true if this class knows about this field and can consume it
     */
    public boolean canHandle(String tag);

    /**
     * Takes provided field value from the data structure
     * and assigns it to the correct object that abstracts it.
     *
     * @param tag field name
     * @param values already converted field values, keyed by field name
     * @param dataEntry cmw rda3 data entry that contain settings or cached
     *                  values for this field
     * @param descriptor field's descriptor
     */
    public void handle(String tag,
            Map<String, SimpleParameterValue> values,
            Data dataEntry,
            SimpleDescriptor descriptor);
}
