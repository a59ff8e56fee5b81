/*
 * Table cell naming a parameter type; also defines the $DEVICE_NAME placeholder constant.
 */
package cern.lsa.domain.cern.workset;

public interface WorkingSetTableLayoutCell extends WorkingSetTableCell,
        ParameterTypeCell {

    public final static String MACRO_DEVICE_NAME = "$DEVICE_NAME";


}
