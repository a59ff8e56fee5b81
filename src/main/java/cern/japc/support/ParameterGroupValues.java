package cern.japc.support;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Parameters;
import cern.japc.SimpleParameterValue;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.FailSafeParameterValueImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support for combining and disassembling of {@link AcquiredParameterValue}s and
 * {@link FailSafeParameterValue}s which contain {@link cern.japc.MapParameterValue}s if several
 * {@link cern.japc.SimpleParameterValue}s belong together and shall be bundled in a {@link cern.japc.MapParameterValue}.
 */
public class ParameterGroupValues {

	private static final Logger LOGGER = LoggerFactory.getLogger(ParameterGroupValues.class);

	private ParameterGroupValues() {
	}

	/**
	 * The cycle stamp and header value of the result are taken from the first
	 * array element. The parameterName of the MapParameterValue is derived
	 * from the parameterName of the first array element. All parameterNames
	 * of the original array elements of AcquiredParameterValues must have the
	 * same main parameter name without field name. Elements without a field
	 * name or without a SimpleParameterValue are logged and not filled in.
	 * 
	 * @param acqParVals
	 *            the values contained in the MapParameterValue
	 * @throws IllegalArgumentException
	 *             the array length is zero or not all main parameter names of
	 *             the field names are equal
	 * @return an AcquiredParameterValue comprising a MapParameterValue
	 */
	public static AcquiredParameterValue joinSimple2OneMap(AcquiredParameterValue[] acqParVals) {
		if(acqParVals.length < 1) {
			throw new IllegalArgumentException("empty array acqParVals: " + new ArrayList(Arrays.asList(acqParVals)));
		}
		// The first element fixes the reference main name. Every later element must have the same
		// name or the call throws, so the result may be named after the first element.
		String mainParameterName = Parameters.extractParameterName(acqParVals[0].getParameterName());
		// fieldNames and spv stay parallel and keep the full input length. A skipped element
		// leaves null at its index rather than shifting later entries.
		String[] fieldNames = new String[acqParVals.length];
		SimpleParameterValue[] spv = new SimpleParameterValue[acqParVals.length];

		for(int ix = 0; ix < acqParVals.length; ix++) {
			String mainParName = Parameters.extractParameterName(acqParVals[ix].getParameterName());
			if(!mainParameterName.equals(mainParName)) {
				throw new IllegalArgumentException("different mainParameterNames: " + new ArrayList(Arrays.asList(acqParVals)));
			}
			String fieldName = Parameters.extractPropertyField(acqParVals[ix].getParameterName());
			// An element without a field name has no key in the map. Its slot stays null in both
			// arrays.
			if("".equals(fieldName)) {
				LOGGER.warn("No field name contained - ignoring " + acqParVals[ix].getParameterName());
			} else {
				fieldNames[ix] = fieldName;
				ParameterValue pv = acqParVals[ix].getValue();
				// For a non-simple value, the field name is still recorded but its value slot
				// stays null.
				if(pv instanceof SimpleParameterValue) {
					spv[ix] = (SimpleParameterValue) pv;
				} else {
					LOGGER.warn("can only handle SimpleParameterValues, not " + pv);
				}
			}

		}
		// Copies the stamp and header from the first element only. Only the name and the value are
		// replaced.
		List<String> names = new ArrayList<>();
		List<SimpleParameterValue> values = new ArrayList<>();
		for(int ix = 0; ix < spv.length; ix++) {
			if(spv[ix] != null) {
				names.add(fieldNames[ix]);
				values.add(spv[ix]);
			}
		}
		AcquiredParameterValueImpl retVal = new AcquiredParameterValueImpl(acqParVals[0]);
		retVal.setParameterName(mainParameterName);
		retVal.setValue(ParameterValueFactory.newParameterValue(names.toArray(new String[names.size()]), values.toArray(new SimpleParameterValue[values.size()])));
		return retVal;
	}

	/**
	 * Like {@link #joinSimple2OneMap(AcquiredParameterValue[])
	 * joinSimple2OneMap(AcquiredParameterValue[])}, but if an element of
	 * fsParVals carries an exception, the first exception found is returned
	 * instead of the joined value.
	 * 
	 * @param fsParVals
	 *            the values contained in the MapParameterValue
	 * @return a FailSafeParameterValue
	 */
	public static FailSafeParameterValue joinSimple2OneMapFailSafe(FailSafeParameterValue[] fsParVals) {
		// Checks for an exception before joining, so no map is built from values that may be
		// missing. The same-name check is also applied on the exception path.
		FailSafeParameterValue withException = checkForException(fsParVals, true);
		if(withException != null) return withException;
		// Needs no cast, because FailSafeParameterValue is passed as an AcquiredParameterValue. An
		// empty array already failed inside checkForException.
		return new FailSafeParameterValueImpl(joinSimple2OneMap(fsParVals));
	}

	/**
	 * Combine, according to their basic parameterName, all single AcquiredParameterValues
	 * to AcquiredParameterValues that contain MapParameterValues as their value
	 * elements.
	 * 
	 * @param simpleAcqParVals
	 *            AcquiredParameterValues
	 * 
	 * @throws IllegalArgumentException
	 *             if simpleAcqParVals is not ordered by its basic parameterNames
	 * @throws InternalError
	 *             in case of programming error (a
	 *             parameterName does not correspond to an
	 *             AcquiredParameterValue returned)
	 * 
	 * @return an array with the length of basic parameter names calculated
	 *         from simpleAcqParVals containing the corresponding MapParameterValue in
	 *         the order of the basic parameter names.
	 */
	public static AcquiredParameterValue[] joinSimple2ManyMaps(AcquiredParameterValue[] simpleAcqParVals) {
		Map<String, AcquiredParameterValue[]> parNames2SimpleAcqVals = new HashMap<>();
		String[] mainParameterNames = digest(simpleAcqParVals, parNames2SimpleAcqVals);
		AcquiredParameterValue[] mapApv = new AcquiredParameterValue[mainParameterNames.length];
		for(int ix = 0; ix < mainParameterNames.length; ix++) {
			AcquiredParameterValue[] aqpVals = parNames2SimpleAcqVals.get(mainParameterNames[ix]);
			mapApv[ix] = joinSimple2OneMap(aqpVals);
		}
		// Cross-checks that each joined value is named after its group. Positions in mapApv must
		// match mainParameterNames, because callers rely on that order.
		for(int ix = 0; ix < mapApv.length; ix++) {
			if(!mainParameterNames[ix].equals(mapApv[ix].getParameterName())) {
				throw new InternalError("Programming error: parameterNames do not correspond to returned AcquiredParameterValues");
			}
		}
		return mapApv;
	}

	/**
	 * Similar to {@link #joinSimple2ManyMaps(AcquiredParameterValue[])} but all
	 * FailSafeParameterValues get combined. If there is an exception in one or
	 * several SimpleParameterValues, the first exception found replaces the
	 * MapParameterValue.
	 * 
	 * @param fspv
	 *            the array of FailSafeParameterValues which contain
	 *            SimpleParameterValues only
	 * @return an array with the length of basic parameter names calculated from
	 *         fspv containing the corresponding FailSafeParameterValues in the
	 *         order of the basic parameter names.
	 * @throws IllegalArgumentException
	 *             when fspv is not ordered by its basic parameterNames
	 * @throws InternalError
	 *             in case of programming error (a parameterName does not
	 *             correspond to a FailSafeParameterValue returned)
	 */
	public static FailSafeParameterValue[] joinSimple2ManyMapsFailSafe(FailSafeParameterValue[] fspv) {
		Map<String, AcquiredParameterValue[]> mapParNames2SimpleAcqVals = new HashMap<>();
		String[] mainParameterNames = digest(fspv, mapParNames2SimpleAcqVals);
		FailSafeParameterValue[] mapApv = new FailSafeParameterValue[mainParameterNames.length];
		for(int ix = 0; ix < mainParameterNames.length; ix++) {
			AcquiredParameterValue[] tempApv = mapParNames2SimpleAcqVals.get(mainParameterNames[ix]);
			FailSafeParameterValue[] failSafeParameterValues = new FailSafeParameterValue[tempApv.length];
			for(int jx = 0; jx < failSafeParameterValues.length; jx++) {
				// digest stores exactly the elements it was given, so this cast holds for every
				// element of fspv.
				failSafeParameterValues[jx] = (FailSafeParameterValue) tempApv[jx];
			}
			// This checks the same elements again inside joinSimple2OneMapFailSafe. The first
			// exception in input order replaces the whole map for this main parameter only. Other
			// groups are still joined.
			FailSafeParameterValue withException = checkForException(failSafeParameterValues, true);
			if(withException != null) {
				mapApv[ix] = withException;
			} else {
				mapApv[ix] = joinSimple2OneMapFailSafe(failSafeParameterValues);
			}
		}
		// Same order check as in joinSimple2ManyMaps, applied to the fail-safe results. The check
		// holds whether the entry is a joined map or an exception value.
		for(int ix = 0; ix < mapApv.length; ix++) {
			if(!mainParameterNames[ix].equals(mapApv[ix].getParameterName())) {
				throw new InternalError("Programming error: parameterNames do not correspond to returned FailSafeParameterValues");
			}
		}
		return mapApv;
	}

	/**
	 * Create an array of AcquiredParameterValues which contain the values of
	 * the single elements of a  MapParameterValue combined in a
	 * AcquiredParameterValue. The resulting array contains an AcquiredParameterValue for each
	 * field name, sorted by field name. Its cycle stamp and header value correspond to the cycle stamp and
	 * the header value of apv. The parameter name of apv concatenated with the field name separated by
	 * the property field separator is the parameter name of each resulting
	 * AcquiredParameterValue. The value of each resulting AcquiredParameterValue
	 * is the SimpleParameterValue of the corresponding field name in the
	 * MapParameterValue of apv.
	 * @param apv an AcquiredParameterValue containing a MapParameterValue
	 * @return an array of AcquiredParameterValues with the values of each field of a
	 *         MapParameterValue, or an empty array if apv is null.
	 * 
	 * @throws IllegalArgumentException
	 *             when apv contains no MapParameterValue
	 */
	public static AcquiredParameterValue[] splitOneMap2Simple(AcquiredParameterValue apv) {
		// A null input gives an empty array rather than an exception. A non-map value still
		// throws.
		if(apv == null) return new AcquiredParameterValue[0];
		ParameterValue pv = apv.getValue();
		if(!(pv instanceof MapParameterValue)) {
			throw new IllegalArgumentException("AcquiredParameterValue does not contain MapParameterValue, but" + pv);
		}
		MapParameterValue mpv = (MapParameterValue) pv;
		String mainParameterName = apv.getParameterName();

		String[] fieldNames = mpv.getNames();
		// Sorting gives the documented field-name order regardless of the map's own order. It
		// sorts whatever array getNames returned in place.
		Arrays.sort(fieldNames);
		AcquiredParameterValue[] apVals = new AcquiredParameterValue[fieldNames.length];
		for(int ix = 0; ix < fieldNames.length; ix++) {

			SimpleParameterValue spv = mpv.get(fieldNames[ix]);
			// Rebuilds the full field name, so the result can be joined again with
			// joinSimple2OneMap.
			String parameterFieldName = mainParameterName + Parameters.getPropertyFieldSeparator() + fieldNames[ix];
			// Each field value is a separate copy of apv that shares its stamp and header.
			AcquiredParameterValueImpl apvi = new AcquiredParameterValueImpl(apv);
			apvi.setParameterName(parameterFieldName);
			apvi.setValue(spv);
			apVals[ix] = apvi;
		}
		return apVals;
	}

	/**
	 * @param fs
	 *            an array of FailSafeParameterValues.
	 * @param checkSameMainParameterName
	 *            whether all elements must share the main parameter name of
	 *            the first element
	 * @return null when all elements have no exception, otherwise a
	 *         FailSafeParameterValue carrying the first exception found and
	 *         the main parameter name of the first element.
	 * @throws IllegalArgumentException
	 *             when fs is empty, or when checkSameMainParameterName is set
	 *             and the main parameter names differ
	 */
	public static FailSafeParameterValue checkForException(FailSafeParameterValue[] fs, boolean checkSameMainParameterName) {
		if(fs.length < 1) {
			throw new IllegalArgumentException("empty array fs: " + new ArrayList(Arrays.asList(fs)));
		}
		// The exception result carries the main name of the first element. With the check off,
		// that name is returned even if the failing element belongs to another parameter.
		String mainParameterName = Parameters.extractParameterName(fs[0].getParameterName());
		for(int ix = 0; ix < fs.length; ix++) {
			String mainParName = Parameters.extractParameterName(fs[ix].getParameterName());
			// When the check is on, a name mismatch found before any exception throws. A mismatch
			// after the first exception is never reached.
			if(checkSameMainParameterName && !mainParameterName.equals(mainParName)) {
				throw new IllegalArgumentException("different mainParameterNames: " + new ArrayList(Arrays.asList(fs)));
			}
			// Returns on the first exception. Later elements are neither inspected nor
			// name-checked.
			if(fs[ix].getException() != null) {
				FailSafeParameterValueImpl fspvi = new FailSafeParameterValueImpl(fs[ix]);
				fspvi.setParameterName(mainParameterName);
				fspvi.setException(fs[ix].getException());
				return fspvi;
			}
		}
		return null;
	}

	/**
	 * This overload skips the name check.
	 */
	public static FailSafeParameterValue checkForException(FailSafeParameterValue[] fs) {
		return checkForException(fs, false);
	}

	/**
	 * mainPars2fieldFspv is filled. Null elements and elements without a
	 * parameter name are logged and skipped.
	 * 
	 * @param fieldFspv
	 *            array of AcquiredParameterValues {@link AcquiredParameterValue}
	 *            or {@link FailSafeParameterValue FailSafeParameterValues}
	 * 
	 * @throws IllegalArgumentException
	 *             when array is not sorted by its main parameterNames eg:
	 *             AA/a1 BB/b1 AA/a2 is not allowed.
	 * @return the main parameter names in the order of fieldFspv.
	 */
	static String[] digest(AcquiredParameterValue[] fieldFspv, Map<String, AcquiredParameterValue[]> mainPars2fieldFspv) {
		List<String> mainParameterNameList = new ArrayList<>();
		String currentMainParameterName = null;
		List<AcquiredParameterValue> currentApv = new ArrayList<>();
		for(int ix = 0; ix < fieldFspv.length; ix++) {
			if(fieldFspv[ix] == null) {
				LOGGER.warn("null element in fieldFspv ");
			} else {
				String newMainParameterName = Parameters.extractParameterName(fieldFspv[ix].getParameterName());
				// An element whose main name is empty cannot be grouped, so it is logged and left
				// out of both the map and the list.
				if("".equals(newMainParameterName)) {
					LOGGER.warn("unable to determine parameterName - ignoring " + fieldFspv[ix]);
				} else {
					if(!newMainParameterName.equals(currentMainParameterName)) {
						// Flushes the finished group before the next one starts. It is skipped on
						// the first non-skipped element, when no group exists yet.
						if(!currentApv.isEmpty()) {
							// Each group keeps the input order of its elements. joinSimple2OneMap
							// later takes the stamp and header from the first element of the
							// group.
							AcquiredParameterValue[] curr = currentApv.toArray(new AcquiredParameterValue[currentApv.size()]);
							mainPars2fieldFspv.put(currentMainParameterName, curr);
						}
						currentApv = new ArrayList<>();
						currentMainParameterName = newMainParameterName;

						// Reached only when the main name changes. A name already in the list
						// means its group was interrupted, e.g. AA/a1 BB/b1 AA/a2. Merging it
						// silently would reorder the values, so the call fails instead.
						if(mainParameterNameList.contains(newMainParameterName)) {
							throw new IllegalArgumentException("parameters must be ordered by main parameterName" + Arrays.asList(fieldFspv));
						}
						mainParameterNameList.add(newMainParameterName);

					}
					currentApv.add(fieldFspv[ix]);
				}
			}
		}
		AcquiredParameterValue[] curr = currentApv.toArray(new AcquiredParameterValue[currentApv.size()]);
		// Always runs, even when every element was skipped. Then currentMainParameterName is still
		// null and an empty array is stored under the null key, while the returned name list stays
		// empty.
		mainPars2fieldFspv.put(currentMainParameterName, curr);
		return mainParameterNameList.toArray(new String[mainParameterNameList.size()]);
	}

}
