package cern.lsa.deprecated;

import cern.accsoft.commons.util.Named;

import java.util.Collection;
import java.util.Iterator;

/**
 * TODO :This is a low level tolerance API for deprecated code. This class shall be refactored.
 * <br/>
 * Only compatibility with deprecated code.
 * 
 */
@Deprecated
public class ToDelete {

    @Deprecated
    public static String[] getNamesArray(Named[] nameds) {
        // A null element makes this throw NullPointerException; an empty array gives an empty
        // result.
        String[] outputNames = new String[nameds.length];
        for (int i = 0; i < nameds.length; i++) {
            outputNames[i] = nameds[i].getName();
        }
        return outputNames;
    }

    @Deprecated
    public static String[] getNamesArray(Collection<? extends Named> nameds) {
        // The array is sized from size() before iterating, so the collection must not change while
        // this runs.
        String[] outputNames = new String[nameds.size()];
        Iterator<? extends Named> iter = nameds.iterator();
        int index = 0;
        while (iter.hasNext()) {
            outputNames[index] = iter.next().getName();
            ++index;
        }
        return outputNames;
    }
}
