/*
 * Builds concrete settings for a beam process and parameter. The newSetting overloads check
 * arguments and compatibility through Contexts, choose an implementation class with
 * newSetting(Type) and attach parameter and beam process, leaving values empty unless the value
 * overload then writes a TARGET value. The newInitialSetting overloads instead fill a default:
 * flat zero functions or an empty signature string for function beam process categories, or zero,
 * false and empty defaults from createInitialDiscreteSetting.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.spi.ScalarImpl;
import cern.japc.spi.value.simple.StringValue;
import cern.lsa.domain.settings.spi.AbstractSetting;
import cern.lsa.domain.settings.spi.Array2DSetting;
import cern.lsa.domain.settings.spi.ArraySetting;
import cern.lsa.domain.settings.spi.BooleanSetting;
import cern.lsa.domain.settings.spi.BoundedPolynomialSequenceSetting;
import cern.lsa.domain.settings.spi.FunctionSetting;
import cern.lsa.domain.settings.spi.FunctionsArraySetting;
import cern.lsa.domain.settings.spi.ScalarSetting;
import cern.lsa.domain.settings.spi.StringSetting;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

public class SettingFactory {

	/**
	 * Argument names reported by Assert.argNotNull when a beam process or parameter is null.
	 */
	private static final String PARAMETER_ARGUMENT_NAME = "parameter";
	private static final String BEAM_PROCESS_ARGUMENT_NAME = "beamProcess";

	private SettingFactory() {
	}

	/**
	 * Creates a new valid setting.
	 * 
	 * @param bp
	 *            associated bp
	 * @param parameter
	 *            associated parameter
	 * @param value
	 *            the target value of the setting
	 * @return the fully initialized setting
	 */
	public static Setting newSetting(BeamProcess bp, Parameter parameter, ImmutableValue value) {
		// Validation, type choice and class selection all happen in the two-argument overload;
		// only then is the value written as the TARGET part.
		Setting setting = SettingFactory.newSetting(bp, parameter);

		setting.updateValue(value, SettingPartEnum.TARGET);
		return setting;
	}

	/**
	 * @param bp
	 *            associated bp
	 * @param param
	 *            associated parameter
	 * 
	 * @return the fully initialized setting
	 */
	public static Setting newSetting(BeamProcess bp, Parameter param) {
		Assert.argNotNull(bp, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(param, PARAMETER_ARGUMENT_NAME);

		Type type = param.getValueType();
		// For beam processes Contexts.isActual accepts, any type whose isFunction() is true
		// becomes DOUBLE, so newSetting(Type) returns a ScalarSetting instead of a function
		// setting.
		if (Contexts.isActual(bp) && type.isFunction()) {
			type = Type.DOUBLE;
		}

		return newSetting(bp, param, type);
	}

	/**
	 * @param beamProcess
	 *            associated bp
	 * @param parameter
	 *            associated parameter
	 * @param requestedType
	 *            the value type of the setting
	 */
	public static Setting newSetting(BeamProcess beamProcess, Parameter parameter, Type requestedType) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
		Assert.argNotNull(requestedType, "valueType");
		AbstractSetting setting = null;

		// Compatibility is checked before any object is built, so an incompatible pair fails with
		// an IllegalArgumentException naming both.
		if (!Contexts.isCompatible(beamProcess, parameter)) {
			throw new IllegalArgumentException("Beamprocess '" + beamProcess.getName()
					+ "' is not compatible with parameter '" + parameter.getName()
					+ "' (can't store its settings)");
		}
		// The requested type is used as given; no function-to-DOUBLE substitution happens on this
		// path.
		setting = newSetting(requestedType);

		setting.setParameter(parameter);
		setting.setBeamProcess(beamProcess);
		return setting;
	}

	/**
	 * Maps a type to a bare setting class with no value, parameter or beam process. Exact matches
	 * such as BOOLEAN, STRING, ENUM, TEXT_DOCUMENT and BOUNDED_POLYNOMIAL_SEQUENCE are tested
	 * before the generic Type.isScalarType, isScalarArrayType and isScalarArray2DType checks, so
	 * they keep their dedicated classes; unmatched types throw IllegalArgumentException.
	 */
	public static AbstractSetting newSetting(Type valueType) {
		if (valueType == Type.FUNCTION) {
			return new FunctionSetting();
		} else if (valueType == Type.FUNCTION_LIST) {
			return new FunctionSetting(Type.FUNCTION_LIST);
		} else if (valueType == Type.FUNCTIONS_ARRAY) {
			return new FunctionsArraySetting(Type.FUNCTIONS_ARRAY);
		} else if (valueType == Type.BOOLEAN) {
			return new BooleanSetting();
		} else if (valueType == Type.STRING || valueType == Type.ENUM || valueType == Type.TEXT_DOCUMENT) {
			return new StringSetting(valueType);
		} else if (valueType == Type.BOUNDED_POLYNOMIAL_SEQUENCE) {
			return new BoundedPolynomialSequenceSetting();
		} else if (Type.isScalarType(valueType)) {
			return new ScalarSetting(valueType);
		} else if (Type.isScalarArrayType(valueType)) {
			return new ArraySetting(valueType);
		} else if (Type.isScalarArray2DType(valueType)) {
			return new Array2DSetting(valueType);
		} else {
			throw new IllegalArgumentException("The type of the value " + valueType + " is not supported");
		}
	}

	/**
	 * Takes the parameter's own value type with no DOUBLE substitution for actual beam processes;
	 * the parameter is dereferenced here, before the overload's null checks run.
	 */
	public static Setting newInitialSetting(BeamProcess beamProcess, Parameter parameter) {
		Type valueType = parameter.getValueType();

		return newInitialSetting(beamProcess, parameter, valueType);
	}

	/**
	 * Returns a setting already holding a default value; the branch depends first on whether the
	 * beam process category is a function category, then on the requested type.
	 */
	public static Setting newInitialSetting(BeamProcess beamProcess, Parameter parameter, Type requestedValueType)
	{
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
		Assert.argNotNull(requestedValueType, "requested value type");
		BeamProcessTypeCategory bpCategory = beamProcess.getCategory();
		AbstractSetting setting = null;

		if (bpCategory.isFunction()) {
			// Lengths of 0 or less are rejected because they would leave the default function
			// without a positive x range.
			Assert.isTrue(beamProcess.getLength() > 0, "Can't create initial function setting for parameter "
					+ parameter.getName() + " and beam process " + beamProcess.getName()
					+ " : beam process length must be grater than 0!");

			// Two points give a flat zero line over the whole process; a length of 1200 gives
			// (0,0) and (1200,0).
			double[] xValues = { 0, beamProcess.getLength() };
			double[] yValues = { 0, 0 };

			if (requestedValueType == Type.FUNCTION) {
				FunctionSetting functionSetting = new FunctionSetting(Type.FUNCTION);

				functionSetting.setTargetValue(ValueFactory.createFunction(xValues, yValues));
				functionSetting.setCorrectionValue(ValueFactory.createFunction(xValues, yValues));
				setting = functionSetting;
			} else if (requestedValueType == Type.FUNCTION_LIST) {
				FunctionSetting functionSetting = new FunctionSetting(Type.FUNCTION_LIST);

				// Unlike FUNCTION, only a target is set here, built with an empty int array as
				// third argument.
				functionSetting.setTargetValue(
						ValueFactory.createDiscreteFunctionList(xValues, yValues, new int[0]));
				setting = functionSetting;
			} else if (requestedValueType == Type.FUNCTIONS_ARRAY) {
				FunctionsArraySetting functionArraySetting = new FunctionsArraySetting(Type.FUNCTIONS_ARRAY);
				functionArraySetting.setTargetValue(ValueFactory.createDiscreteFunctionsArray(
						new DiscreteFunction[] { ValueFactory.createFunction(xValues, yValues) }));
				setting = functionArraySetting;
			} else if (Parameters.isSignatureParameter(parameter)) {
				StringSetting stringSetting = new StringSetting();
				stringSetting.setValue(ValueFactory.createScalar(""));
				setting = stringSetting;
			} else if (beamProcess instanceof StandAloneBeamProcess
					|| parameter.belongsToFunctionBeamProcess()) {
				setting = createInitialDiscreteSetting(parameter, requestedValueType);
			} else {
				throw new IllegalArgumentException(
						"Can't create initial setting for non-function parameter["
								+ parameter.getName() + "] in function beamProcess[" + beamProcess.getName()
								+ "]");
			}
		} else {
			// Outside function categories a FUNCTION request becomes a DOUBLE scalar with 0.0 as
			// target and correction.
			if (requestedValueType == Type.FUNCTION) {
				ScalarSetting scalarSetting = new ScalarSetting(Type.DOUBLE);
				scalarSetting.setTargetValue(ValueFactory.createScalar(0.0));
				scalarSetting.setCorrectionValue(ValueFactory.createScalar(0.0));

				setting = scalarSetting;
			} else {
				setting = createInitialDiscreteSetting(parameter, requestedValueType);
			}
		}
		// Attachment comes last for every branch; for ENUM the parameter was already set inside
		// createInitialDiscreteSetting and is set again.
		setting.setParameter(parameter);
		setting.setBeamProcess(beamProcess);
		return setting;
	}

	/**
	 * Returns an unattached setting with a zero, false or empty default. The parameter is read
	 * only for the ENUM descriptor and the error message. Specific types such as ENUM_SET,
	 * STRING_ARRAY and STRING_ARRAY_2D are tested before the generic isScalarType,
	 * isScalarArrayType and isScalarArray2DType checks, so string arrays get empty String-based
	 * arrays rather than double-based ones.
	 */
	private static AbstractSetting createInitialDiscreteSetting(Parameter parameter, Type requestedValueType)
	{
		if (requestedValueType == Type.BOOLEAN) {
			BooleanSetting booleanSetting = new BooleanSetting();
			booleanSetting.setValue(ValueFactory.createScalar(false));

			return booleanSetting;
		} else if (requestedValueType == Type.STRING || requestedValueType == Type.TEXT_DOCUMENT) {
			StringSetting stringSetting = new StringSetting(requestedValueType);
			stringSetting.setValue(new ScalarImpl(requestedValueType, new StringValue("")));

			return stringSetting;
		} else if (requestedValueType == Type.ENUM) {
			StringSetting stringSetting = new StringSetting(Type.ENUM);

			stringSetting.setParameter(parameter);
			ValueDescriptor valueDescriptor = parameter.getValueDescriptor();
			// The default is the first constant from the enum type's values() iterator; an enum
			// type with no values makes next() throw.
			stringSetting.setValue(ValueFactory
					.createScalar(valueDescriptor.getEnumType().values().iterator().next().getString()));
			return stringSetting;
		} else if (requestedValueType == Type.ENUM_SET) {
			// ENUM_SET is stored as a LONG scalar starting at 0 for target and correction, not as
			// an ENUM_SET-typed setting.
			ScalarSetting scalarSetting = new ScalarSetting(Type.LONG);

			scalarSetting.setTargetValue(ValueFactory.createScalar(0L, Type.LONG));
			scalarSetting.setCorrectionValue(ValueFactory.createScalar(0L, Type.LONG));

			return scalarSetting;
		} else if (requestedValueType == Type.BOUNDED_POLYNOMIAL_SEQUENCE) {
			BoundedPolynomialSequenceSetting bpsSetting = new BoundedPolynomialSequenceSetting();
			bpsSetting.setValue(ValueFactory.createScalarArray2D(new double[0], 0, 0));

			return bpsSetting;
		} else if (Type.isScalarType(requestedValueType)) {
			ScalarSetting scalarSetting = new ScalarSetting(requestedValueType);
			scalarSetting.setTargetValue(ValueFactory.createScalar(0L, requestedValueType));
			scalarSetting.setCorrectionValue(ValueFactory.createScalar(0L, requestedValueType));

			return scalarSetting;
		} else if (requestedValueType == Type.STRING_ARRAY) {
			ArraySetting arraySetting = new ArraySetting(requestedValueType);
			arraySetting.setValue(ValueFactory.createScalarArray(new String[] {}, requestedValueType));

			return arraySetting;
		} else if (Type.isScalarArrayType(requestedValueType)) {
			ArraySetting arraySetting = new ArraySetting(requestedValueType);
			arraySetting.setValue(ValueFactory.createScalarArray(new double[] {}, requestedValueType));

			return arraySetting;
		} else if (requestedValueType == Type.STRING_ARRAY_2D) {
			Array2DSetting array2dSetting = new Array2DSetting(requestedValueType);
			array2dSetting.setValue(ValueFactory.createScalarArray2D(new String[] {}, 0, 0, requestedValueType));

			return array2dSetting;
		} else if (Type.isScalarArray2DType(requestedValueType)) {
			Array2DSetting array2dSetting = new Array2DSetting(requestedValueType);
			array2dSetting.setValue(ValueFactory.createScalarArray2D(new double[] {}, 0, 0, requestedValueType));

			return array2dSetting;
		} else {
			throw new IllegalArgumentException("Unsupported setting value type[" + requestedValueType
					+ "] for parameter[" + parameter.getName() + "]");
		}
	}
}
