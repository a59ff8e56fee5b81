package cern.accsoft.cals.extr.domain.core.metadata;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.deriveddata.ApplicableDerivation;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>
 * Class to hold information about an applied transformation to a
 * {@code TimeseriesResultDataSet}.
 * </p>
 */
public class TimeseriesDataSetMetaData implements Serializable {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 5243848831871295334L;

	/** the timescale properties - if timescale has been applied */
	private TimescalingProperties timescaleProperties = null;

	/**
	 * the variable name to align the {@code TimeseriesResultDataSet} - if the
	 * alignment has been applied.
	 */
	private String drivingVariableName = null;

	/**
	 * the filter applied to values - if a value filter has been applied.
	 */
	private Filter valueFilter = null;

	/**
	 * the fundamentals on which the {@code TimeseriesResultDataSet} was filtered.
	 */
	private Set<String> fundamentals = null;

	/**
	 * the map containing the derivation applied for each variable
	 */
	private TreeMap<String, List<ApplicableDerivation>> derivationsAppliedForVariable = null;

	/**
	 * this flag indicates, that for the current timeseries, the data-distribution
	 * function has been applied
	 */
	private boolean dataDistribution = false;

	/** the requested start date for this variable */
	private Timestamp startTimeRequest = null;

	/** the requested end date for this variable */
	private Timestamp endTimeRequest = null;

	/** The variable name, only used if the variable can not be loaded */
	private String variableName;

	/** The variable datatype, only used if the variable can not be loaded */
	private VariableDataType variableDataType;

	/** The variable unit, only used if the variable can not be loaded */
	private String unit;

	/** the variable information for which this data-set was requested */
	private Variable variable;

	/**
	 * @return <b>TRUE</b> if the timestamps were aligned to a driving variable
	 *         <b>FALSE</b> otherwise
	 */
	public boolean areTimestampsAligned() {
		// Alignment is signalled only by a driving name being set; there is no separate flag for
		// it.
		return this.drivingVariableName != null;
	}

	/**
	 * @return the dataType
	 */
	public VariableDataType getDataType() {
	    // A loaded Variable takes precedence; the plain type, unit and name fields are used only
	    // when no Variable is set.
	    if (this.variable != null) {
		return this.variable.getVariableDataType();
	    } else {
		return variableDataType;
	    }	
	}

	public TreeMap<String, List<ApplicableDerivation>> getDerivationsAppliedForVariable() {
		return this.derivationsAppliedForVariable;
	}

	/**
	 * @return the variable name to align the {@code TimeseriesResultDataSet} to.
	 */
	public String getDrivingVariableName() {
		return this.drivingVariableName;
	}

	/**
	 * @return the filter used
	 */
	public Filter getFilterValue() {
		return this.valueFilter;
	}

	/**
	 * @return the names of the fundamentals that were applied.
	 */
	public Set<String> getFundamentalNames() {
		return this.fundamentals;
	}

	/**
	 * @return the timescaleProperties
	 */
	public TimescalingProperties getTimescaleProperties() {
		return this.timescaleProperties;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
	    if (this.variable != null) {
	    	return this.variable.getUnit();
	        } else {
		    return this.unit;
	    }	    
	}

	/**
	 * @return the varaiable name for which this meta-data is valid
	 */
	public String getVariableName() {
	    if (this.variable != null) {
	    	return this.variable.getVariableName();
	    } else {
		return this.variableName;
	    }
	}

	/**
	 * @return <b>TRUE</b> if derivations were applied <b>FALSE</b> otherwise
	 */
	public boolean isCorrected() {
		// Reports true as soon as any derivation list was added, even if that list holds no
		// derivation.
		return this.derivationsAppliedForVariable != null;
	}

	/**
	 * @return <b>TRUE</b> if data-distribution was applied <b>FALSE</b> otherwise
	 */
	public boolean isDataDistribution() {
		return this.dataDistribution;
	}

	/**
	 * @return <b>TRUE</b> the data is fundamentally filtered <b>FALSE</b>
	 *         otherwise
	 */
	public boolean isFundamentalFiltered() {
		return this.fundamentals != null;
	}

	/**
	 * @return <b>TRUE</b> if timescale is applied <b>FALSE</b> otherwise
	 */
	public boolean isTimescaledApplied() {
		return this.timescaleProperties != null;
	}

	/**
	 * @param timescaleProperties the timescaleProperties to set
	 */
	public void setTimescaleProperties(final TimescalingProperties timescaleProperties) {
		this.timescaleProperties = timescaleProperties;
	}

	/**
	 * @param fundamentalNames information to be added
	 */
	public void setFundamentalNames(final Set<String> fundamentalNames) {
		this.fundamentals = fundamentalNames;
	}

	public void addDerivationsApplied(final String variableName, final List<ApplicableDerivation> derivationsApplied) {
		if (this.derivationsAppliedForVariable == null) {
			this.derivationsAppliedForVariable = new TreeMap<String, List<ApplicableDerivation>>();
		}
		// The first list recorded for a variable is kept; later calls for the same name are
		// ignored rather than merged.
		if (!this.derivationsAppliedForVariable.containsKey(variableName)) {
			this.derivationsAppliedForVariable.put(variableName, derivationsApplied);
		}
	}

	/**
	 * Method to return the combined information on the applied operations to the
	 * containing Variable data set.
	 * 
	 * @param timeZone the time zone used to format the correction periods
	 * @return the information on the applied operations
	 */
	public String getMetaDataInfo(final LoggingTimeZone timeZone) {
		StringBuilder content = new StringBuilder();
		if (this.variable != null) {
			// Falls back to the standalone name, type and unit fields only when no Variable was
			// set; they are appended with no separators between them.
			content.append(this.variable.getMetaDataInfo());
		} else {
			content.append("Name:" + this.variableName);
			content.append("Type:" + this.variableDataType);
			content.append("Unit:" + this.unit);
		}

		if (this.fundamentals != null) {
			content.append("!! Data was filtered by ");
			for (String fundamental : this.fundamentals) {
				content.append(fundamental + ", \n");
			}
			content.append("\n");
		}
		if (this.timescaleProperties != null) {
			content.append(this.timescaleProperties);
		}
		if (this.valueFilter != null) {
			content.append("Filtered  by :");
			content.append("\n");
		}
		if (this.drivingVariableName != null) {
			content.append("!! Data was aligned with " + this.drivingVariableName + "!!\n");
		}
		if (this.dataDistribution) {
			content.append(
					"!! Only timestamps are shown. The values is always a constant number and not representative.\n");
		}
		boolean hasCorrections = false;
		// Corrections are inferred only when a Variable is set, so the name-only fallback never
		// lists corrections. Each check looks only at the first entry of every non-empty list.
		if (this.variable != null && this.derivationsAppliedForVariable != null) {
			if (this.variable.isVirtual()) {
				for (List<ApplicableDerivation> listDerivations : this.derivationsAppliedForVariable.values()) {
					if (listDerivations.isEmpty()) {
						continue;
					}
					// For a virtual variable, derivations recorded under its own name do not
					// count; only corrections on the variables it is built from do.
					ApplicableDerivation applicableDerivation = listDerivations.iterator().next();
					if (!this.variable.getVariableName().equals(applicableDerivation.getVariableName())
							&& applicableDerivation.getDerivation() != null) {
						hasCorrections = true;
					}
				}
			} else {
				for (List<ApplicableDerivation> listDerivations : this.derivationsAppliedForVariable.values()) {
					if (listDerivations.isEmpty()) {
						continue;
					}
					ApplicableDerivation applicableDerivation = listDerivations.iterator().next();
					if (applicableDerivation.getDerivation() != null) {
						hasCorrections = true;
					}
				}
			}
		}

		if (hasCorrections && this.derivationsAppliedForVariable != null) {
			content.append("Corrections:\n");
			Iterator<String> variablesDerived = this.derivationsAppliedForVariable.keySet().iterator();
			while (variablesDerived.hasNext()) {
				String variableName = variablesDerived.next();
				// a virtual variable's own derivations are not listed as corrections
				if (!this.variable.isVirtual() || !this.variable.getVariableName().equals(variableName)) {
					List<ApplicableDerivation> applicableDerivation = this.derivationsAppliedForVariable.get(variableName);
					// Each entry is printed with its derivation version; entries without a
					// derivation are skipped.
					for (Iterator<ApplicableDerivation> appDerivations = applicableDerivation.iterator(); appDerivations.hasNext();) {
					    ApplicableDerivation appDerivation = appDerivations.next();
					    if (appDerivation.getDerivation() == null) {
					        continue;
					    }
						content.append(variableName + " was corrected with corresponding context - version "
								+ appDerivation.getDerivation().getVersion() + " between "
								+ DateUtils.formatTimestamp(appDerivation.getStartTime(), timeZone) + " and "
								+ DateUtils.formatTimestamp(appDerivation.getEndTime(), timeZone) + "\n");
					}
				}
			}
		}
		return content.toString();
	}

	/**
	 * @param filter the criterion to be applied on the {@code ExtractionResult}
	 */
	public void setValueFilter(final Filter filter) {
		this.valueFilter = filter;
	}

	/**
	 * @param dataDistribution the dataDistribution to set
	 */
	public void setDataDistribution(final boolean dataDistribution) {
		this.dataDistribution = dataDistribution;
	}

	/**
	 * @param variableName the variableName to set
	 */
	public void setVariableName(final String variableName) {
		this.variableName = variableName;
	}

	public void setVariable(final Variable variable) {
		this.variable = variable;
	}

	/**
	 * @return the startTimeRequest
	 */
	public Timestamp getStartTimeRequest() {
		return this.startTimeRequest;
	}

	/**
	 * @param startTimeRequest the startTimeRequest to set
	 */
	public void setStartTimeRequest(final Timestamp startTimeRequest) {
		this.startTimeRequest = startTimeRequest;
	}

	/**
	 * @return the endTimeRequest
	 */
	public Timestamp getEndTimeRequest() {
		return this.endTimeRequest;
	}

	/**
	 * @param endTimeRequest the endTimeRequest to set
	 */
	public void setEndTimeRequest(final Timestamp endTimeRequest) {
		this.endTimeRequest = endTimeRequest;
	}

	public Variable getVariable() {
		return this.variable;
	}
	
	public void setDataType(final VariableDataType dataType) {
	    this.variableDataType = dataType;
	}

	public void setUnit(String unit) {
	    this.unit = unit;
	}
}
