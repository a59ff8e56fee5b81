/*
 * Cell naming a parameter type; empty means no name. The public constructor rejects null, so the
 * only empty instance is the package-visible EMPTY_CELL used for gaps in layout pages.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.ParameterTypeCell;

import java.io.Serializable;

public class ParameterTypeCellImpl implements ParameterTypeCell, Serializable {

    private static final long serialVersionUID = 1935718382597286038L;

    /**
     * Visible only within this package, unlike ParameterCellImpl.EMPTY_CELL.
     */
    static final ParameterTypeCell EMPTY_CELL = new ParameterTypeCellImpl();

    private final String parameterTypeName;

    public ParameterTypeCellImpl(String parameterTypeName) {
        Assert.argNotNull(parameterTypeName, "parameter type name can't be null");
        this.parameterTypeName = parameterTypeName;
    }

    private ParameterTypeCellImpl() {
        this.parameterTypeName = null;

    }

    @Override
    public String getParameterTypeName() {
        return parameterTypeName;
    }

    @Override
    public String toString() {
        return "CellImpl [parameterTypeName=" + parameterTypeName + "]";
    }

    @Override
    public boolean isEmpty() {
        // An empty-string name counts as a filled cell; only null is empty.
        return parameterTypeName == null;
    }


}
