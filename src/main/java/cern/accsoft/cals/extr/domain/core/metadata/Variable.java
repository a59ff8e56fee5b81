package cern.accsoft.cals.extr.domain.core.metadata;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.constants.VariableType;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivationSet;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * The {@link Variable} class represents the
 * <i>meta-data</i> associated with a given LHC data
 * <i>variable</i>.
 * </p>
 * 
 * <p>
 * The class represents the meta-data but does not 
 * provide data support by itself.
 * </p>
 * 
 * <p>
 * Alternative data sources (see {@link DatasourceIdentifier}) can be
 * associated with the variable via their external identifiers.
 * </p>
 * 
 * <p><b>Ordering</b></p>
 * <p>
 * {@link Variable} objects are ordered by their variable names.
 * </p>
 * 
 * <b>Generation</b>
 * <p>
 * The object can be constructed via the nested 
 * {@link VariableBuilder} class, or by using one of the public constructors. 
 * </p>
 * 
 * @see VariableSet
 */
public class Variable implements Serializable, Cloneable, Comparable<Variable> {

	/**
	 * SLF4J Logging instance.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(Variable.class);

	/**
	 * Fixed value so serialized instances stay readable after recompilation; change it only when
	 * the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 8867271402092451906L;

	/**
	 * The data type associated with this Variable.
	 */
	private final VariableDataType dataType;

	/**
	 * The unit associated with this variable.
	 */
	private final String unit;

	/**
	 * descriptive String for the meta-data on the variable.
	 */
	private final String description;

	/**
	 * Unique variable name; this forms the basis of the ordering of the object.
	 */
	private final String variableName;

	/**
	 * Internal ID associated with the variable within EXTR (i.e. not the data
	 * source).
	 */
	private final long internalId;

	// //////////////////////////////////////////
	// Vector Numeric Rendering attributes below
	// //////////////////////////////////////////

	/**
	 * Key to location of elements name set within this
	 * variable. To obtain the elements set please see
	 * {@link Variable#getVectornumericElements()}.
	 */
	private Long vectornumericContextId;

	/**
	 * The elements set; only assigned for variables of the
	 * {@link VariableDataType#VECTOR_NUMERIC} type.
	 */
	private VectornumericElementsSet elementsSet;

	/**
	 * The number of elements expected to be rendered in any data rendering
	 * operation based on this variable; null if not set.
	 */
	private Integer vectornumericSize = null;

	// //////////////////
	// Derivation
	// //////////////////

	/**
	 * ID associated with the context for variable derivation; null if no
	 * derivation context is associated.
	 */
	private Long derivationContextId = null;

	/**
	 * True if the variable in question is a <i>virtual</i> variable (i.e. a
	 * Derived Data variable).
	 */
	private boolean virtual = false;

	/**
	 * Only read by getMetaDataInfo, and printed there only when virtual is true; neither the
	 * constructors nor the builder set it, so it stays null until setDrivingVariable is called.
	 */
	private String drivingVariable = null;

	// ///////////////////////////////////////////
	// Data Locations information contained below
	// ///////////////////////////////////////////

	private final Map<DataLocationPreferences, VariableIdentity> variableDatasources = new EnumMap<DataLocationPreferences, VariableIdentity>(
			DataLocationPreferences.class);

	// ////////////////
	// Data below
	// ////////////////

	/**
	 * DerivationSet providing the derivations implemented for this Variable;
	 * null if not set.
	 */
	private DerivationSet derivations = null;

	/**
	 * Double providing the Maximum recommended records per day retrievable
	 * for this variable from the Logging Database.
	 */
	private Double maxRecsDayLDB = null;

	/**
	 * Double providing the Maximum recommended records per day retrievable
	 * for this variable from the Measurement Database.
	 */
	private Double maxRecsDayMDB = null;

	/**
	 * Null means the variable is not obsolete; isObsolete, isValidBetween and
	 * getValidityAdjustedEndTime all read null that way and then apply no upper bound.
	 */
	private final Timestamp obsoleteSince;

	/**
	 * The variable is known valid since this timestamp. Historical values before this time
	 * are known to be not true/accurate.
	 */
	private final Timestamp validSince;

	/**
	 * Defined per variable what type the number is natively stored in in the LDB.
	 */
	private final Class<?> nativeType;

	/**
	 * Not final because the builder assigns it after construction through setVariableType; it
	 * stays null for the constructors that do not take it.
	 */
	private VariableType variableType;

	/**
	 * Readable only through getDaysInShortTermStorage, which throws unless an MDB identity is
	 * stored, so a value set here without one cannot be read back.
	 */
	private int daysInShortTermStorage;

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final Variable variable) {
		// Compares names with String.compareTo, so the order is case sensitive and matches the key
		// order of VariableSet; both names must be non-null or this throws NullPointerException.
		return this.variableName.compareTo(variable.getVariableName());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the name is printed, so two variables with the same name look identical in logs and
		// in VariableSet.toString.
		return this.variableName;
	}

	/**
	 * Constructor enabling the assignment of the vectornumericSize
	 * variable and the virtual flag.
	 * <p>Call to
	 * {@link #Variable(long, String, VariableDataType, Class, String, String, Timestamp, Timestamp)}.
	 * </p>
	 * 
	 * @param internalId the internal identifier for the variable
	 * @param variableName the variable name
	 * @param dataType the data type associated with the variable
	 * @param nativeType the data type native to the LDB (i.e. how is this variable encoded when stored in the LDB)
	 * @param unit the unit associated with the variable
	 * @param description the optional description String to be stored with the variable
	 * @param vectornumericContextId the vectornumericContextId
	 * @param vectornumericSize to set
	 * @param derivationContextId the id for the associated derivation context
	 * @param virtual true if the variable is a virtual (i.e. derived) variable
	 * @param maxRecsDayMDB the double for the maximum number of samples that are retrieved
	 * within any number of days range from the {@link DatasourceIdentifier#MEASDB}
	 * @param maxRecsDayLDB the double for the maximum number of samples that are retrieved
	 * within any number of days range from the {@link DatasourceIdentifier#LHCLOG}
	 * @param validFrom the timestamp from which the variable is considered valid;
	 * the epoch is used if null.
	 * @param retiredIn the timestamp from which the variable is no longer valid;
	 * null if the variable is not obsolete.
	 */
	public Variable(final long internalId,
			final String variableName,
			final VariableDataType dataType,
			final Class<?> nativeType,
			final String unit,
			final String description,
			final Long vectornumericContextId,
			final Integer vectornumericSize,
			final Long derivationContextId,
			final boolean virtual,
			final Double maxRecsDayMDB,
			final Double maxRecsDayLDB,
			final Timestamp validFrom,
			final Timestamp retiredIn) {
		// The base constructor must run first: it assigns every final field and the validSince
		// default, and the optional, non-final fields are layered on after it.
		this(internalId, variableName, dataType, nativeType, unit, description, validFrom, retiredIn);
		this.vectornumericContextId = vectornumericContextId;
		this.vectornumericSize = vectornumericSize;

		this.derivationContextId = derivationContextId;
		this.virtual = virtual;

		// The signature takes maxRecsDayMDB before maxRecsDayLDB; assigning by name keeps each
		// value on its own field whatever the argument order.
		this.maxRecsDayLDB = maxRecsDayLDB;
		this.maxRecsDayMDB = maxRecsDayMDB;
	}

	/**
	 * Constructor forming the basic {@link Variable} object from which other constructors
	 * and the builder ultimately reference.
	 * 
	 * @param internalId the internal identifier for the variable
	 * @param variableName the variable name
	 * @param dataType the data type associated with the variable
	 * @param nativeType the data type native to the LDB
	 * @param unit the unit associated with the variable
	 * @param description the optional description String to be stored with the variable
	 * @param validFrom the timestamp from which the variable is considered valid;
	 * the epoch is used if null.
	 * @param retiredIn the timestamp from which the variable is no longer valid;
	 * null if the variable is not obsolete.
	 */
	public Variable(final long internalId,
			final String variableName,
			final VariableDataType dataType,
			final Class<?> nativeType,
			final String unit,
			final String description,
			final Timestamp validFrom,
			final Timestamp retiredIn) {
		super();

		this.internalId = internalId;
		this.variableName = variableName;
		this.dataType = dataType;
		this.unit = unit;
		this.description = description;
		// Defaulting to the epoch keeps validSince non-null, which isValidBetween and
		// getValidityAdjustedStartTime rely on without checking it.
		this.validSince = (validFrom == null) ? new Timestamp(0) : validFrom;
		this.obsoleteSince = retiredIn;
		this.nativeType = nativeType;

	}

	/**
	 * Constructor additionally assigning the {@link VariableType} of the variable.
	 * <p>
	 * Call to {@link #Variable(long, String, VariableDataType, Class, String,
	 * String, Timestamp, Timestamp)} and simple assignment of the the last object
	 * to the instance level object.
	 * </p>
	 * 
	 * @param internalId the internal identifier for the variable
	 * @param variableName the variable name
	 * @param dataType the data type associated with the variable
	 * @param nativeType the data type native to the LDB
	 * @param unit the unit associated with the variable
	 * @param description the optional description String to be stored with the variable
	 * @param validFrom the timestamp from which the variable is considered valid;
	 * the epoch is used if null.
	 * @param retiredIn the timestamp from which the variable is no longer valid;
	 * null if the variable is not obsolete.
	 * @param variableType the {@link VariableType} classifying this variable
	 */
	public Variable(final long internalId,
			final String variableName,
			final VariableDataType dataType,
			final Class<?> nativeType,
			final String unit,
			final String description,
			final Timestamp validFrom,
			final Timestamp retiredIn,
			final VariableType variableType) {
		this(internalId, variableName, dataType, nativeType, unit, description, validFrom, retiredIn);

		// Only this constructor sets variableType at construction; every other path leaves it null
		// unless setVariableType is called later.
		this.variableType = variableType;
	}

	/**
	 * <b>USAGE EXAMPLE</b>
	 * <p>
	 * <code>
	 * Variable variable = new Variable.VariableBuilder()
	 *		.setDataType(dataType)
	 *		.setUnit(unit)
	 *		.setDescription(description)
	 *		.setInternalId(internalID)
	 *		.setVectornumericContextId(dvnCtxtID)
	 *		.setDerivationContextId(drvCtxID)
	 *		.setVectornumericSize(vectorNumericSize)
	 *		.setVariableName(variableName)
	 *		.setVirtual(virtual)
	 *		.setMaxRecsDayLDB(maxRecsDayLDB)
	 *		.setMaxRecsDayMDB(maxRecsDayMDB)
	 *		.setObsoleteSince(obsoleteSince)
	 *		.build();
	 * </code>
	 * <br/>
	 * 
	 * </p>
	 */
	public static class VariableBuilder {

		private VariableDataType dataType = null;

		private String unit = null;

		private String description = null;

		private String variableName = null;

		/**
		 * Defaults to 0 when setInternalId is never called; build checks nothing, so any unset
		 * field simply reaches the Variable as 0, false or null.
		 */
		private long internalId;

		private Integer vectornumericSize = null;

		private Long vectornumericContextId = null;

		private Long derivationContextId = null;

		private boolean virtual = false;

		private Double maxRecsDayLDB = null;

		private Double maxRecsDayMDB = null;

		private Timestamp obsoleteSince = null;

		private Timestamp validSince = null;

		private Class<?> nativeType = null;

		private VariableType variableType = null;
		
		/**
		 * Stay null unless the matching add method receives a non-null external id; build passes
		 * them to the Variable either way.
		 */
		private VariableIdentity LDBdatasource = null;
		private VariableIdentity MDBdatasource = null;
		
		/**
		 * Defaults to 0 days when setDaysInShortTermStorage is never called.
		 */
		private int daysInShortTermStorage = 0;

		/**
		 * 
		 * @param dataType the {@link VariableDataType} to set on the variable
		 * 
		 * @return the VariableBuilder being constructed
		 */
		public VariableBuilder setDataType(final VariableDataType dataType) {
			this.dataType = dataType;
			return this;
		}

		/**
		 * 
		 * @param unit the String for the unit associated with the variable
		 * 
		 * @return the builder with the unit associated
		 */
		public VariableBuilder setUnit(final String unit) {
			this.unit = unit;
			return this;
		}

		/**
		 * 
		 * @param description the descriptive String associated with the variable
		 * 
		 * @return the builder with the description set
		 */
		public VariableBuilder setDescription(final String description) {
			this.description = description;
			return this;
		}

		/**
		 * 
		 * @param variableName the unique variable name associated
		 * 
		 * @return the builder with the variable name set
		 */
		public VariableBuilder setVariableName(final String variableName) {
			this.variableName = variableName;
			return this;
		}

		/**
		 *
		 * @param internalId the id associated internally (in EXTR)
		 * 
		 * @return the builder with the internal id set
		 */
		public VariableBuilder setInternalId(final long internalId) {
			this.internalId = internalId;
			return this;
		}

		/**
		 * Sets the assumed size of the vector numeric.
		 * 
		 * @param vectorNumericSize the number of elements assumed within the
		 * vector numeric data (i.e. required for rendering). 
		 * @return the builder being constructed with the assigned
		 * vector numeric size
		 * 
		 */
		public VariableBuilder setVectornumericSize(final Integer vectorNumericSize) {
			this.vectornumericSize = vectorNumericSize;
			return this;
		}

		/**
		 * Corresponds to the CONTEXT_ID associated with the elements list for
		 * rendering of the data. If the context id is provided then the variable's
		 * {@link Variable#hasVectornumericElementNames()} method will return true.
		 * 
		 * @param vectorNumericContextId the Long for the vector numeric context; can be
		 * null if no context exists.
		 * 
		 * @return the builder being constructed formed on this current action
		 * with vector numeric context id option constructed
		 */
		public VariableBuilder setVectornumericContextId(final Long vectorNumericContextId) {
			this.vectornumericContextId = vectorNumericContextId;
			return this;
		}

		/**
		 * 
		 * @param derivationContextId the id of the derivation context; can be null
		 * if no derivation context is associated.
		 * 
		 * @return the variable builder being constructed with the assigned
		 * derivation context option constructed
		 */
		public VariableBuilder setDerivationContextId(
				final Long derivationContextId) {
			this.derivationContextId = derivationContextId;
			return this;
		}

		/**
		 * 
		 * @param virtual the boolean to set a new virtual flag on the variable
		 * (i.e. whether it is virtual or not).
		 * 
		 * @return the variable builder being constructed with the virtual option
		 * constructed
		 */
		public VariableBuilder setVirtual(final boolean virtual) {
			this.virtual = virtual;
			return this;
		}

		/**
		 * 
		 * @param maxRecsDayLDB the nb of records that can be expected to be retrieved
		 * per any number of days given from the LHC Logging DataBase.
		 * 
		 * @return the variable builder being constructed with the MaxRecsDayLDB provided
		 */
		public VariableBuilder setMaxRecsDayLDB(
				final Double maxRecsDayLDB) {
			this.maxRecsDayLDB = maxRecsDayLDB;
			return this;
		}

		/**
		 * 
		 * @param maxRecsDayMDB the nb of records that can be expected to be retrieved
		 * per any number of days given from the LHC Measurement DataBase.
		 * 
		 * @return the variable builder being constructed with the MaxRecsDayMDB provided
		 */
		public VariableBuilder setMaxRecsDayMDB(
				final Double maxRecsDayMDB) {
			this.maxRecsDayMDB = maxRecsDayMDB;
			return this;
		}

		public VariableBuilder setObsoleteSince(final Timestamp obsoleteSince) {
			this.obsoleteSince = obsoleteSince;
			return this;
		}
		
		public VariableBuilder setValidSince(final Timestamp validSince) {
			this.validSince = validSince;
			return this;
		}

		/**
		 * Define the native type of the variable as it is stored in the LDB.
		 * 
		 * @param nativeType the native type for this variable (i.e. how is this variable encoded when stored in the LDB).
		 * @return the variable builder being constructed with the native type set
		 */
		public VariableBuilder setNativeType(final Class<?> nativeType) {
			this.nativeType = nativeType;
			return this;
		}

		public VariableBuilder setVariableType(final VariableType variableType) {
			this.variableType = variableType;
			return this;
		}
		
		public VariableBuilder setDaysInShortTermStorage(int daysInShortStorage) {
			this.daysInShortTermStorage = daysInShortStorage;
			return this;
		}		
		
		/**
		 * A null externalId leaves any earlier identity untouched; a non-null one replaces it, so
		 * only the last identity per store survives.
		 */
		public VariableBuilder addLDBdatasource(DatasourceIdentifier ident, Long externalId) {
			if (externalId != null) {
			this.LDBdatasource = new VariableIdentity(ident, externalId);
			}
			return this;
		}
		
		/**
		 * Same rules as addLDBdatasource, for the identity later stored under MDB_PRO.
		 */
		public VariableBuilder addMDBdatasource(DatasourceIdentifier ident, Long externalId) {
			if (externalId != null) {
			this.MDBdatasource = new VariableIdentity(ident, externalId);
			}
			return this;
		}		

		/**
		 * 
		 * @return the {@link Variable} formed from the values set on this builder.
		 */
		public Variable build() {
			// Arguments must follow the long constructor exactly: maxRecsDayMDB comes before
			// maxRecsDayLDB and validSince before obsoleteSince, and since each pair shares a type
			// a swap would still compile.
			Variable var = new Variable(internalId,
					variableName,
					dataType,
					this.nativeType,
					unit,
					description,
					vectornumericContextId,
					vectornumericSize,
					derivationContextId,
					virtual,
					maxRecsDayMDB,
					maxRecsDayLDB,
					validSince,
					obsoleteSince);

			// No constructor takes these values, so they are applied after construction; a null
			// identity is stored as a null map value, which containsDatasource treats as absent.
			var.setVariableType(variableType);
			var.addLDBdatasource(LDBdatasource);
			var.addMDBdatasource(MDBdatasource);
			var.setDaysInShortTermStorage(daysInShortTermStorage);
			
			return var;
		}
	}

	/**
	 * 
	 * @return the unique variable name associated with
	 * this object
	 */
	public String getVariableName() {
		return this.variableName;
	}

	/**
	 * 
	 * @return the unit associated with this variable
	 */
	public String getUnit() {
		return this.unit;
	}

	/**
	 * <p>
	 * Method to obtain the description of the variable.
	 * </p>
	 * 
	 * @return the String for a description of the variable.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * <p>
	 * Method for the Variable's internal application variable ID.
	 * Data source specific IDs are available via
	 * {@link #getVariableExternalId(DatasourceIdentifier)}.
	 * </p>
	 * 
	 * @return the variable ID
	 */
	public long getVariableInternalID() {
		return this.internalId;
	}

	/**
	 * 
	 * @return the vector numeric context ID; null if no context is provided.
	 */
	public Long getVectornumericContextID() {
		return this.vectornumericContextId;
	}

	/**
	 * <p>
	 * Method to return the data type of this variable.
	 * </p>
	 * @return the VariableDataType for this variable
	 */
	public VariableDataType getVariableDataType() {
		return this.dataType;
	}

	/**
	 * 
	 * @return true if a vector numeric context ID is provided.
	 */
	public boolean hasVectornumericElementNames() {
		return (this.vectornumericContextId != null);
	}

	/**
	 * 
	 * @return any elements set if one is relevant (i.e. if the variable's data
	 * type is set into {@link VariableDataType#VECTOR_NUMERIC} and there is an
	 * associated elements set set in this variable instance. Returns
	 * <code>null</code> in all other cases.
	 */
	public VectornumericElementsSet getVectornumericElements() {
		return this.elementsSet;
	}

	/**
	 * For variables of the {@link VariableDataType#VECTOR_NUMERIC} type this is the
	 * expected number of elements when rendering is performed.
	 * 
	 * @return the number of elements associated with the vector numeric size;
	 * null if it has not been set
	 */
	public Long getVectornumericSize() {
		// Widens the stored Integer to a Long for callers; null stays null.
		return (this.vectornumericSize == null) ? null : 
			Long.valueOf(this.vectornumericSize.intValue());
	}

	/**
	 * Method to set the associated vector numeric size.
	 * @param vectorNumericSize the vector numeric number of elements
	 */
	public void setVectornumericSize(final Integer vectorNumericSize) {
		this.vectornumericSize = vectorNumericSize;
	}

	/**
	 * Method to set the elements set provided; only applied if the data type
	 * is {@link VariableDataType#VECTOR_NUMERIC}.
	 * 
	 * @param elementsSet to set in this variable
	 */
	public void setVectornumericElements(final VectornumericElementsSet elementsSet) {

		// ensure the data type is as expected
		if (this.getVariableDataType().equals(VariableDataType.VECTOR_NUMERIC)) {

			// Reached only for VECTOR_NUMERIC; for any other type the call is ignored without
			// error and the old elements set is kept, and a null dataType makes the check above
			// throw NullPointerException.
			this.elementsSet = elementsSet;

		}

	}



	/**
	 * 
	 * @return true if this variable has derivation context associated
	 * with it
	 */
	public boolean hasDerivationContext() {
		return (this.derivationContextId != null);
	}

	/**
	 *
	 * @return the id for the derivation context; null if it is not set.
	 */
	public Long getDerivationContextId() {
		return this.derivationContextId;
	}

	/**
	 * 
	 * @return true, if this variable is a virtual (i.e. derived) variable
	 */
	public boolean isVirtual() {
		return this.virtual;
	}

	/**
	 * Method to set the derivations associated with this variable
	 * object.
	 * 
	 * @param derivations to set to the {@link DerivationSet}
	 */
	public void setDerivations(final DerivationSet derivations) {
		this.derivations = derivations;
	}

	/**
	 * 
	 * @return any derivations set; null if the {@link #setDerivations(DerivationSet)}
	 * method has not been called or null was passed to it.
	 */
	public DerivationSet getDerivations() {
		return this.derivations;
	}

	/**
	 * 
	 * @return true if the derivations set is set; where the
	 * derivations set can have zero elements.
	 */
	public boolean areDerivationsSet() {
		return (this.derivations != null);
	}

	/**
	 * Method to set the vector numeric size.
	 * 
	 * @param dvnSize the number of elements to set
	 */
	public void setVectorNumericSize(final Integer dvnSize) {
		// Same effect as setVectornumericSize; both setters write the one field.
		this.vectornumericSize = dvnSize;
	}

	/**
	 * 
	 * @return the maximum number of records to be retrieved from the 
	 * {@link DatasourceIdentifier#LHCLOG}  when a retrieval of any number of days is 
	 * performed
	 */
	public Double getMaxRecsDayLDB() {
		return maxRecsDayLDB;
	}

	/**
	 * 
	 * @return the maximum number of records to be retrieved from the 
	 * {@link DatasourceIdentifier#MEASDB}  when a retrieval of any number of days is 
	 * performed
	 */
	public Double getMaxRecsDayMDB() {
		return maxRecsDayMDB;
	}
	
	public void setMaxRecsDayLDB(final Double maxRecsDayLDB) {
		this.maxRecsDayLDB = maxRecsDayLDB;
	}

	public void setMaxRecsDayMDB(final Double maxRecsDayMDB) {
		this.maxRecsDayMDB = maxRecsDayMDB;
	}

	public String getDrivingVariable() {
		return drivingVariable;
	}

	public void setDrivingVariable(final String drivingVariable) {
		this.drivingVariable = drivingVariable;
	}

	/**
	 * Builds one line per attribute; null values print as "null" through string concatenation, and
	 * the driving variable line appears only for virtual variables.
	 */
	public String getMetaDataInfo() {
		StringBuilder content = new StringBuilder();

		content.append("DataType: " + this.dataType + "\n");
		content.append("Unit: " + this.getUnit() + "\n");
		content.append("Description: " + this.getDescription() + "\n");
		if (this.isVirtual()) {
			content.append("Virtual variable drived by: " + this.getDrivingVariable() + "\n");
		}

		return content.toString();
	}

	public Timestamp getObsoleteSince() {
		return this.obsoleteSince;
	}
	
	public Timestamp getValidSince() {
		return this.validSince;
	}
	
	/**
	 * True when [aStartTime, anEndTime] overlaps [validSince, obsoleteSince], the upper end being
	 * open when not obsolete. Bounds are inclusive: with validSince 100 and obsoleteSince 200,
	 * [50, 100] and [200, 300] are valid, while [50, 99] and [201, 300] are not.
	 */
	public boolean isValidBetween(Timestamp aStartTime, Timestamp anEndTime) {
		// Null bounds or a reversed interval give false rather than an exception.
		if ((aStartTime == null) || (anEndTime == null)) return false;
		
		if (aStartTime.after(anEndTime)) return false;
	
		// testing that the interval [aStartTime, anEndTime] is outside of valid
		
		// validity [validSince, TIMESTAMP MAX]
		
		// Valid if we refer to the interval AFTER the valid since
		if (anEndTime.before(this.validSince)) return false;
		
		// validity [0, obsoleteSince]
		// Valid if we refer to the interval BEFORE the obsolete since
		if (this.obsoleteSince != null) {
			if (aStartTime.after(this.obsoleteSince)) return false;
		}
		
		return true;
	}

	/**
	 * 
	 * @param endTime
	 * @return endTime adjusted to the obsoleteSince of the variable 
	 */
	public Timestamp getValidityAdjustedEndTime(final Timestamp endTime) {
		// the end time is AFTER the obsolete since, we adjust the end time in this case
		if (this.isObsolete()) {
			// endTime must be non-null. With obsoleteSince 200, endTime 300 becomes 200 and
			// endTime 150 is returned unchanged.
			if (endTime.after(this.obsoleteSince)) {
				return this.obsoleteSince;
			}
		}

		// nothing to adjust
		return endTime;
	}

	/**
	 * 
	 * @param startTime
	 * @return startTime adjusted to the validSince of the variable
	 */
	public Timestamp getValidityAdjustedStartTime(final Timestamp startTime) {
		// the start time is BEFORE the valid since, we adjust if we have an interval
		// which otherwise would include values which the variable is invalid
		if (startTime.before(this.validSince)) {
			// startTime must be non-null. With validSince 100, startTime 50 becomes 100 and
			// startTime 150 is kept; for an unset start this is the epoch default.
			return this.validSince;
		}

		// nothing to adjust
		return startTime;
	}

	public boolean isObsolete() {
		return (this.obsoleteSince != null);
	}

	public boolean isDouble() {
		// Compares against the primitive class double.class, so a nativeType of Double.class gives
		// false; nativeType must be non-null or this throws NullPointerException.
		return nativeType.equals(double.class);
	}

	public boolean isLong() {
		// Same as isDouble: only long.class matches, not Long.class.
		return nativeType.equals(long.class);
	}

	public Class<?> getNativeType() {
		return nativeType;
	}

	public VariableType getVariableType() {
		return variableType;
	}

	public void setVariableType(VariableType variableType) {
		this.variableType = variableType;
	}

	/**
	 * Keyed by store, so each store holds at most one identity; a later call replaces the earlier
	 * one, and a null argument is stored as a null value.
	 */
	protected void addLDBdatasource(VariableIdentity varIdent) {
		variableDatasources.put(DataLocationPreferences.LDB_PRO, varIdent);
	}
	
	protected void addMDBdatasource(VariableIdentity varIdent) {
		variableDatasources.put(DataLocationPreferences.MDB_PRO, varIdent);
	}	
	
	protected void setDaysInShortTermStorage(int daysInShortStorage) {
		daysInShortTermStorage = daysInShortStorage;
	}

	/**
	 * Returns the stored count only when an MDB identity is present; otherwise it throws, even if
	 * the builder was given a count.
	 */
	public int getDaysInShortTermStorage() {
		if (this.containsDatasource(DatasourceIdentifier.MEASDB)) {
			return daysInShortTermStorage;
		} else {
			throw new RuntimeException("Variable cannot be found in short term storage");
		}
	}		

	/**
	 * Locations other than MEASDB and LHCLOG have no preference, so they give false and log a
	 * warning instead of throwing.
	 */
	public boolean containsDatasource(DatasourceIdentifier location) {
		DataLocationPreferences pref = getPreferenceForLocation(location);
		// A key mapped to null counts as absent, matching what build stores when no identity was
		// given.
		boolean ret = pref == null ? false : variableDatasources.get(pref) != null;
		LOGGER.debug("Contains data source returns {} for location {} and defined sources = {}", 
				new Object[] {ret, location, variableDatasources});
		return(ret);
	}
	
	/**
	 * Only MEASDB and LHCLOG are mapped; any other identifier, or null, returns null.
	 */
	private DataLocationPreferences getPreferenceForLocation(DatasourceIdentifier location) {
		if (location == DatasourceIdentifier.MEASDB) return DataLocationPreferences.MDB_PRO;
		if (location == DatasourceIdentifier.LHCLOG) return DataLocationPreferences.LDB_PRO;

		LOGGER.warn("No data location preferences found for {}", location);
		return null;
	}

	/**
	 * Null when the location is unmapped or this variable has no identity there;
	 * VariableSet.getExternalIdsFor turns that null into -1.
	 */
	public Long getVariableExternalId(final DatasourceIdentifier location) {
		Long id = null;
		if (containsDatasource(location)) {
			VariableIdentity identity = variableDatasources.get(getPreferenceForLocation(location));
			id = (identity != null) ? identity.getExternalId(): null;
		}
		LOGGER.debug("Returning id = {} for location = {} and data sources = {}",
			new Object[] {id, location, variableDatasources});
		return(id);
	}	
 }
