package cern.accsoft.cals.extr.domain.util;

import cern.accsoft.cals.extr.domain.core.constants.VariableType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

public final class VariableUtils
{
    private VariableUtils()
    {

    }

    /**
     * Returns true if the variable type is &quot;ONLINE_VERSIONED&quot;
     * 
     * @param variable The variable
     * @return true if the variable type is &quot;ONLINE_VERSIONED&quot;
     */
    public static boolean isVersioned(Variable variable)
    {
        if (variable == null)
        {
            throw new IllegalArgumentException("Variable can't be null");
        }
        return variable.getVariableType() != null ? (variable.getVariableType() == VariableType.ONLINE_VERSIONED)
                : false;
    }

    /**
     * Returns true if the variable type is &quot;OFFLINE&quot;
     * 
     * @param variable The variable
     * @return true if the variable type is &quot;OFFLINE&quot;
     */
    public static boolean isOffline(Variable variable)
    {
        if (variable == null)
        {
            throw new IllegalArgumentException("Variable can't be null");
        }
        return variable.getVariableType() != null ? (variable.getVariableType() == VariableType.OFFLINE)
                : false;
    }

}
