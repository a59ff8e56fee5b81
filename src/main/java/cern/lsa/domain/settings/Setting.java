/*
 * Declares a setting tied to a trim id, beam process, parameter and creation date, with a value
 * type and a clone operation. Its value is exposed as a generic ImmutableValue and in typed views
 * for scalars, arrays, 2D arrays, functions and functions arrays, some with separate target and
 * correction variants. The two updateValue methods change it from either a value plus the
 * SettingPartEnum part it applies to, or another setting.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.ImmutableScalarArray2D;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Date;

public interface Setting extends IdentifiedEntity {
	/**
	 * @return the trimId
	 */
	long getTrimId();

	/**
	 * @return the beam process
	 */
	BeamProcess getBeamProcess();

	/**
	 * @return the parameter
	 */
	Parameter getParameter();

	/**
	 * @return the creationDate
	 */
	Date getCreationDate();

	Type getValueType();

	Setting clone();

	ImmutableValue getValue();

	ImmutableValue getTargetValue();

	ImmutableValue getCorrectionValue();

	ImmutableDiscreteFunction getFunctionValue();

	ImmutableDiscreteFunction getTargetFunctionValue();

	ImmutableDiscreteFunction getCorrectionFunctionValue();

	ImmutableDiscreteFunctionsArray getFunctionsArrayValue();

	ImmutableDiscreteFunctionsArray getTargetFunctionsArrayValue();

	ImmutableDiscreteFunctionsArray getCorrectionFunctionsArrayValue();

	ImmutableScalar getTargetScalarValue();

	ImmutableScalar getCorrectionScalarValue();

	ImmutableScalar getScalarValue();

	ImmutableScalarArray getArrayValue();

	ImmutableScalarArray2D getArray2DValue();

	void updateValue(ImmutableValue value, SettingPartEnum part);

	void updateValue(Setting value);
}
