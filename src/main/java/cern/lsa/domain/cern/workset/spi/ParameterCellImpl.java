/*
 * Cell holding one parameter; empty means no parameter. The public constructor requires a non-null
 * parameter, so the only empty instance is the shared EMPTY_CELL built by the private constructor.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.ParameterCell;
import cern.lsa.domain.settings.Parameter;

import java.io.Serializable;

public class ParameterCellImpl implements ParameterCell, Serializable {

    private static final long serialVersionUID = 8280007759355237414L;
    public static final ParameterCell EMPTY_CELL = new ParameterCellImpl();

    private final Parameter parameter;

    public ParameterCellImpl(Parameter parameter) {
        Assert.argNotNull(parameter, "parameter");
        this.parameter = parameter;
    }

    private ParameterCellImpl() {
        this.parameter = null;
    }

    @Override
    public Parameter getParameter() {
        return parameter;
    }

    @Override
    public boolean isEmpty() {
        // No equals is defined, so cells compare by identity.
        return parameter == null;
    }

}
