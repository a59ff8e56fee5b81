package cern.lsa.domain.cern.workset;

/**
 * Empty when no type name is set.
 */
public interface ParameterTypeCell extends Cell {

    /**
     *
     * @return return the name of the parameter definition
     */
    String getParameterTypeName();

}
