/*
 * Holds a list of filter records that is never empty and is read-only from outside. The
 * constructor throws when the given list is null or empty. The getter hands out an unmodifiable
 * view of the stored list.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class RecordList {

    private final List<FilterRecord> records;

    /**
     * @param records
     */
    public RecordList(final List<FilterRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            throw new RuntimeException("List of records must not be empty");
        }
        // Copying the list means later changes to the caller's list cannot alter or empty this
        // one.
        this.records = new ArrayList<>(records);
    }

    /**
     * Gets <code>records</code> from the property
     * 
     * @return
     */
    public List<FilterRecord> getRecords() {
        return Collections.unmodifiableList(records);
    }

}
