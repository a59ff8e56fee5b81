package cern.japc;

/**
 * Defines the type descriptor for a simple parameter.
 * 
 * @see ParameterValueFactory#createSimpleParameterValue()
 * 
 * TODO WARNING: this interface has been created as a fix to a design problem which should be solved later. These
 * interfaces (parameter descriptor, parameter value...) must be carefully reweivied and probably changed.
 */
public interface SimpleParameterDescriptor extends MapParameterDescriptor {
}
