package cern.japc.group;

import cern.japc.Parameters;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * A class storing parameter name and set of fields to be marshalled within current group
 * 
 */

public class ParameterFieldNames {
	private final String parameterName;

	private final String[] fieldNames;

	public ParameterFieldNames(String parameterName, String[] fieldNames) {
		this.parameterName = parameterName;
		// The array is stored as passed, not copied. Later changes by the caller show up in
		// getFieldNames and getFullParameterNames.
		this.fieldNames = fieldNames;
	}

	/**
	 * @return full names of parameters (parameter name + fields)
	 */
	public String[] getFullParameterNames() {
		String fullNames[] = new String[fieldNames.length];

		// The separator is read once per call from Parameters. For example, parameter "DEV/Acq"
		// with fields {"a","b"} gives {"DEV/Acq" + sep + "a", "DEV/Acq" + sep + "b"}.
		char fieldSeparator = Parameters.getPropertyFieldSeparator();
		for (int ix = 0; ix < fieldNames.length; ix++) {
			fullNames[ix] = parameterName + fieldSeparator + fieldNames[ix];
		}

		return fullNames;
	}

	/**
	 * @return the fields of the parameter to dump.
	 */
	public final String[] getFieldNames() {
		return fieldNames;
	}

	/**
	 * @return the parameterName of the parameter to dump.
	 */
	public final String getParameterName() {
		return parameterName;
	}

	/**
	 * concatenate array of parameter field names to one array of full parameters names
	 * 
	 * @param pfn input
	 * @return array of full names of parameters (parameter name + fields)
	 */
	public static String[] concatParameterFieldNames(ParameterFieldNames[] pfn) {
		// The result keeps input order: all full names of pfn[0] first, then those of pfn[1], and
		// so on. An empty pfn gives an empty array.
		ArrayList<String> arrList = new ArrayList<String>();
		for (int ix = 0; ix < pfn.length; ix++) {
			arrList.addAll(Arrays.asList(pfn[ix].getFullParameterNames()));
		}
		return arrList.toArray(new String[arrList.size()]);
	}
}
