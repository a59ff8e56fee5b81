package cern.accsoft.cals.extr.domain.core.metadata;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p>
 * A collection class providing the container for holding Variable objects. The
 * class extends {@link TreeMap} for sorted management of the object, and
 * provides all required extensions to ensure ease of use. For example the
 * generics information is wrapped into the constructed object.
 * </p>
 */
public class VariableSet extends TreeMap<String, Variable>
		implements
			Serializable,
			Cloneable,
			Map<String, Variable>,
			Iterable<Variable> {

    private static final long serialVersionUID = 5563509914566768491L;

    /**
     * Default constructor for empty Variable set.
     */
    public VariableSet() {

    }

    /**
     * Constructing a {@code VariableSet} object with the variable referenced
     * passed in to the constructor.
     * 
     * @param variable
     *            to set.
     */
    public VariableSet(Variable variable) {
	// Goes through addVariable, so the same duplicate rule applies from the start.
	this.addVariable(variable);
    }

    /**
     * 
     * @param name
     *            the name of the variable search.
     * @return the particular variable accessed via the name provided; null if
     *         one matching the name provided cannot be found in the set.
     */
    public Variable getVariable(final String name) {
	// Lookup is case sensitive because this map uses natural String order, unlike VariableListSet.
	return this.get(name);
    }

    /**
     * Method to return a variable by its representative index in the variable
     * list
     * 
     * @param idx
     *            the index of the variable in the array set
     * @returns the {@link Variable} for the given index location.
     */
    public Variable getVariable(final int idx) {
	// Copies every value on each call, so indexing costs linear time; idx follows name order, and
	// an index out of range throws ArrayIndexOutOfBoundsException.
	return (Variable) this.values().toArray()[idx];
    }

    /**
     * 
     * @return the number of {@link Variable}S within the returned set
     */
    public int getVariableCount() {
	return this.size();
    }

    /**
     * 
     * @return the names associated with all from within this {@link VariableSet}
     */
    public Set<String> getVariableNames() {
	// A detached HashSet copy: later changes to this set do not show in it, and the name order is
	// lost.
	final Set<String> varNames = new HashSet<String>(this.keySet().size());

	varNames.addAll(this.keySet());

	return varNames;
    }

    /**
     * 
     * @return the {@link VariableDataType}s for all variables included within
     *         this set.
     */
    public Set<VariableDataType> getVariableDataTypes() {
	// The TreeSet sorts data types by enum declaration order and drops repeats; every variable's
	// data type must be non-null, since TreeSet rejects null.
	final Set<VariableDataType> dataTypes = new TreeSet<VariableDataType>();

	final Iterator<Variable> iterator = this.iterator();

	while (iterator.hasNext()) {

	    dataTypes.add(iterator.next().getVariableDataType());

	}

	return dataTypes;
    }

    /**
     * Returns the variables from a variable set.
     * 
     * @return the collection of {@link Variable}s.
     */
    public Collection<Variable> getVariables() {
	// A live view of the values in name order; removing from it removes from this set.
	return this.values();
    }

    /**
     * 
     * @param ident the {@link DatasourceIdentifier} to check against.
     * @return the external IDs for the given {@link DatasourceIdentifier} for all
     * {@link Variable}s within this set, in the order of this set; the ID values
     * are those retrieved from {@link Variable#getVariableExternalId(DatasourceIdentifier)},
     * -1 where a variable has no ID for that data source.
     * 
     */
    public long[] getExternalIdsFor(final DatasourceIdentifier ident) {

	final long[] ids = new long[this.size()];
	Arrays.fill(ids, -1); // a primitive array cannot hold null, so -1 marks
	                      // variables without an external id

	int i = 0;

	final Iterator<Variable> iterator = this.iterator();

	while (iterator.hasNext()) {

	    final Variable next = iterator.next();

	    // use the arg DS
	    if (next.getVariableExternalId(ident) != null) {
		ids[i] = next.getVariableExternalId(ident);
	    }

	    // i advances for every variable, including those left at -1, so position i always belongs
	    // to the i-th variable in name order.
	    i++;
	}

	return ids;

    }

    /**
     * Method to add a single Variable to the VariableSet
     * 
     * @param variable
     *            to add into this set
     */
    public void addVariable(final Variable variable) {

	// The variable and its name must be non-null; a TreeMap with natural ordering throws
	// NullPointerException on a null key.

	// check only by case sensitive name
	if (!this.containsKey(variable.getVariableName())) {
	    // Keeps the first variable stored under a name; a later one with the same name is ignored,
	    // whereas a direct put would replace it.
	    this.put(variable.getVariableName(), variable);
	}

    }

    /**
     * 
     * @param name
     *            the variable name to search within the VariableSet to see if
     *            it resides within this set
     * @return true if the {@link String} argument exists as a key within this
     *         map
     */
    public boolean containsVariable(final String name) {
	// Case sensitive, like every key lookup in this map.
	return this.keySet().contains(name);
    }

    /**
     * 
     * @return iterator access to the collection
     */
    @Override
    public Iterator<Variable> iterator() {
	return this.values().iterator();
    }

    /**
     * Method associated with the removal/deletion of a {@link Variable}
     * definition from the set.
     * 
     * @param name
     *            the variable name whose Variable is to be removed
     * @return true if the {@link String} argument previously existed as a key
     *         within this map (and has been successfully removed at this time)
     */
    public boolean removeVariable(final String name) {

	boolean removed = false;

	if (this.containsVariable(name)) {

	    this.remove(name);

	    removed = true;

	}

	return removed;
    }

    /**
     * Method to remove all variables from this set.
     */
    public void removeAllVariables() {
	this.clear();
    }

    /**
     * <p>
     * Method to return whether or not there exists any numeric variables
     * within the set.
     * </p>
     * 
     * @return true if one or more variables are of the numeric type.
     */
    public boolean containsNumericVariables() {
	return this.containsDataTypeVariables(VariableDataType.NUMERIC);
    }

    /**
     * <p>
     * Method to return whether or not there exists any vector numeric variables
     * within the set.
     * </p>
     * 
     * @return true if one or more variables are of the vector numeric type.
     */
    public boolean containsVectorNumericVariables() {
	return this.containsDataTypeVariables(VariableDataType.VECTOR_NUMERIC);
    }

    /**
     * <p>
     * Method to return whether or not there exists any numeric status variables
     * within the set.
     * </p>
     * 
     * @return true if one or more variables are of the numeric status type.
     */
    public boolean containsNumericStatusVariables() {
	return this.containsDataTypeVariables(VariableDataType.NUMERIC_STATUS);
    }

    /**
     * <p>
     * Method to return whether or not there exists any string variables within
     * the set.
     * </p>
     * 
     * @return true if one or more variables are of the string type.
     */
    public boolean containsStringVariables() {
	return this.containsDataTypeVariables(VariableDataType.TEXT);
    }

    /**
     * <p>
     * Method to return whether or not there exists any fundamental variables
     * within the set.
     * </p>
     * 
     * @return true if one or more variables are of the fundamental type.
     */
    public boolean containsFundamentalVariables() {
	return this.containsDataTypeVariables(VariableDataType.FUNDAMENTAL);
    }

    /**
     * @param dataType
     *            the data type enumeration
     * @return true if one or more variables are of the specified enumerated
     *         data type
     */
    private boolean containsDataTypeVariables(final VariableDataType dataType) {

	boolean containsDataType = false;

	// Stops at the first match; an empty set gives false.
	for (final Variable next : this) {

	    // Each variable's data type must be non-null, or this throws NullPointerException.
	    if (next.getVariableDataType().equals(dataType)) {
		containsDataType = true;
		break;
	    }

	}

	return containsDataType;

    }

    /**
     * Method to return a collection object for all {@link Variable}s
     * within the set which are of type {@link VariableDataType#NUMERIC}.
     * 
     * @return the numeric variables sorted by name; an empty collection if no
     *         variables are of this type.
     */
    public Collection<Variable> getNumericVariables() {
	return this.getDataTypeVariables(VariableDataType.NUMERIC);
    }

    /**
     * Method to return a collection object for all {@link Variable}s
     * within the set which are of type {@link VariableDataType#NUMERIC_STATUS}.
     * 
     * @return the numeric status variables sorted by name; an empty collection
     *         if no variables are of this type.
     */
    public Collection<Variable> getNumericStatusVariables() {
	return this.getDataTypeVariables(VariableDataType.NUMERIC_STATUS);
    }

    /**
     * Method to return a collection object for all {@link Variable}s
     * within the set which are of type {@link VariableDataType#VECTOR_NUMERIC}.
     * 
     * @return the vector numeric variables sorted by name; an empty collection
     *         if no variables are of this type.
     */
    public Collection<Variable> getVectorNumericVariables() {
	return this.getDataTypeVariables(VariableDataType.VECTOR_NUMERIC);
    }

    /**
     * Method to return a collection object for all {@link Variable}s
     * within the set which are of type {@link VariableDataType#TEXT}.
     * 
     * @return the string variables sorted by name; an empty collection if no
     *         variables are of this type.
     */
    public Collection<Variable> getStringVariables() {
	return this.getDataTypeVariables(VariableDataType.TEXT);
    }

    /**
     * Method to return a collection object for all {@link Variable}s
     * within the set which are of type {@link VariableDataType#FUNDAMENTAL}.
     * 
     * @return the fundamental variables sorted by name; an empty collection if
     *         no variables are of this type.
     */
    public Collection<Variable> getFundamentalVariables() {
	return this.getDataTypeVariables(VariableDataType.FUNDAMENTAL);
    }

    /**
     * Gets the collection of {@link Variable} objects defined by the dataType
     * enumeration parameter.
     * 
     * @param dataType
     *            : to test and extract against the set
     * @return a collection of {@link Variable} objects with an associated
     *         {@link VariableDataType} object. If no objects are of this type
     *         an empty collection will be returned.
     */
    private Collection<Variable> getDataTypeVariables(
	    final VariableDataType dataType) {

	// define set to return
	final Set<Variable> dataTypes = new TreeSet<Variable>();

	Variable variable = null;

	// define iterator to check all entries
	final Iterator<Variable> iterator = this.iterator();

	while (iterator.hasNext()) {

	    variable = iterator.next();

	    if (variable.getVariableDataType().equals(dataType)) {

		// The TreeSet orders by Variable.compareTo, that is by name; names are already unique keys
		// here, so no variable is dropped. The result is a new set, and changing it leaves this
		// map untouched.
		dataTypes.add(variable);

	    }

	}

	return dataTypes;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// Prints only the variable names, in key order.
	return this.keySet().toString();
    }

}
