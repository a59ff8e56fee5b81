package cern.cmw;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * To hold a data structure as a set of named DataEntry. A Data can :
 * <ul>
 * <li> be implicitly created, filled and retrieved using a local tag like :
 * <pre> 
 *    Data d = new Data();
 *    d.insert("toto");
 *    String value = d.extractString();
 * </pre>
 * <li> be explicitly created, filled and retrieved using non-local tags like :
 * <pre> 
 *    Data d = new Data();
 *    d.insert("toto","Toto");
 *    d.insert("titi","Titi");
 *    String value = d.extractString("toto");
 * </pre>
 * <li> be filled with predefined DataEntry :
 * <pre> 
 *    DataEntry de = new DataEntry();
 *    de.insert("toto");
 *    Data d = new Data();
 *    d.add("toto",de);
 * </pre>
 * <li> be filled with other Data :
 * <pre> Data d1 = ...
 *       Data d2 = ...
 *       for(String tag : d2.getTags()) {
 *          d1.add(tag, d2.get(tag));
 *       }
 * </pre>
 * </ul>
 */
public class Data implements Serializable {
    
    /**
     * Declared explicitly because Data is Serializable and its serialized form must stay readable
     * across builds.
     */
    private static final long serialVersionUID = 1L;

	/** Tag used for local tag */
    private static final String DEFAULT_TAG = "value";
    /** Default size of the map */
    private static final int DEFAULT_SIZE = 10;
    
    /** The map which holds the entries */
    private final Map<String, DataEntry> data;
  
    /**
     * No-arg constructor
     */
    public Data() {
        // The initial capacity of 10 is only a sizing hint; the map grows as entries are added.
        data = new HashMap<String, DataEntry>(DEFAULT_SIZE);
    }

    /**
     * Constructor with a defined size
     * @param size of the internal map
     */
    private Data(int size) {
        // Used by copy so the new map is sized to the number of entries being copied.
        data = new HashMap<String, DataEntry>(size);
    }
    
    /**
     * Tests if this Data contains no DataEntry.
     * 
     * @return  <tt>true</tt> if this Data contains no DataEntry; 
     *          <tt>false</tt> otherwise.
     */
    public boolean isEmpty(){
        return data.isEmpty();
    }
    
    /**
     * Returns the number of DataEntries in the Data.
     * 
     * @return  The number of DataEntries in the Data.
     */
    public int size(){
        return data.size();
    }
    
    /**
     * Retrieve all the tags used by the Data.
     * 
     * @return An array containing all tags, in no particular order.
     *         If the Data is empty, returns a zero-length array.
     */
    public String[] getTags(){
        // The order follows the HashMap and may change whenever entries are added or removed.
        return data.keySet().toArray(new String[0]);
    }
    
    /** 
     * Add a named DataEntry in the current Data.
     *  
     * @param tag The name to give to the DataEntry. If a DataEntry is already
     *        named with the same tag, it is replaced.
     * @param entry The DataEntry.
     */
    
    public void add(String tag, DataEntry entry) {
        // Null tags are refused here, although the HashMap itself would accept a null key.
        if ( tag == null)
            throw new IllegalArgumentException("Data.add: bad tag (null)");
        // Refusing null entries lets the extract methods treat a null lookup result as a missing
        // tag.
        if ( entry == null)
        	throw new IllegalArgumentException("Data.add: bad entry (null)");
        
        // An entry already stored under the same tag is replaced; the old entry object is not
        // changed.
        data.put(tag, entry);
    }
    
    /**
     * Tells if a named DataEntry is present in the Data.
     * 
     * @param tag The name whose presence in this Data is to be tested.
     * @return A boolean value.
     */

    public boolean contains(String tag) {
        // Accepts null and then returns false, since add never stores a null tag.
        return data.containsKey(tag);
    }
    
    /**
     * Get the DataEntry in the current Data.
     * 
     * @param tag The name of the requested DataEntry.
     * @return The DataEntry named <b>name</b> in the Data if found.
     *         Otherwise, returns <b>null</b>.
     */
    public DataEntry get(String tag) {
        // Returns the stored entry itself, so changes made to it are seen through this Data.
        return data.get(tag);
    }
    
    /**
     * Removes the DataEntry named <b>name</b> from the current Data.
     * 
     * @param tag The tag of the DataEntry to be removed.
     */
    public void remove(String tag) {
        // Removing a tag that is not present does nothing.
        data.remove(tag);
    }
    
    /**
     * Removes all the DataEntries from the current Data.
     */
    public void removeAll() {
        data.clear();
    }

    /**
     * Creates and returns a copy of this Data. 
     * 
     * @return  A copy of this Data.
     */
    public Data copy(){
        // The copy gets its own map and a copy of each entry, so changing the copy leaves this
        // Data alone.
        Data newData = new Data(data.size());
        String [] tags = this.getTags();
        
        // tags has exactly data.size() elements here, so the index never goes past the end.
        for(int i = 0; i < data.size(); i++){
            // Each entry is copied through DataEntry.copy, so how deep the copy goes depends on
            // that method.
            newData.add(tags[i], data.get(tags[i]).copy());
        }
        return newData;
    }

    /**
     * Inserts a boolean value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(boolean value) {
    	// Every untagged insert and extract uses the tag "value", so these shortcuts share one
    	// entry.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named boolean value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, boolean value){
        // An existing entry under this tag is reused and refilled, not replaced by a new one.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            // The new entry is registered before being filled, so a null tag throws here before
            // any value is stored.
            add(tag, de);
        }
        // How a second insert on the same entry behaves, whether it replaces or rejects, is up to
        // DataEntry.insert.
        de.insert(value);
    }
    
    /**
     * Inserts an boolean array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(boolean[] value) {
    	// Uses the shared "value" tag, so it refills whatever scalar or array was stored there
    	// before.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts an named boolean array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, boolean[] value) {
        // Same find-or-create step as the scalar insert; the same tag may hold a scalar first and
        // an array later.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // The array reference is passed on as it is; whether it is copied depends on DataEntry.
        de.insert(value);
    }
    
    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return boolean value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public boolean extractBoolean() throws BadParameter, TypeMismatch {
    	// Fails with BadParameter when nothing was ever stored under the "value" tag.
    	return extractBoolean(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return boolean value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public boolean extractBoolean(String tag) throws BadParameter, TypeMismatch {
        // A missing tag, including a null one, gives BadParameter; a wrong type gives TypeMismatch
        // from the entry.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Any conversion between types is left to DataEntry; this method only finds the entry.
        return de.extractBoolean();
    }

    /**
     * Extracts the unique boolean array value of the default DataEntry.
     * @return boolean array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public boolean[] extractBooleanArray() throws BadParameter, TypeMismatch {
    	// Reads the array stored under the shared "value" tag.
    	return extractBooleanArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique boolean array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return boolean array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public boolean[] extractBooleanArray(String tag) throws BadParameter, TypeMismatch {
        // Missing tags are reported as BadParameter with the tag shown in quotes in the message.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data"); 
        // The array comes from DataEntry; whether the caller receives a copy depends on that
        // class.
        return de.extractBooleanArray();
    }

    /**
     * Inserts a byte value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(byte value) {
    	// Same shared-tag shortcut as the boolean form; it overwrites the "value" entry.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named byte value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, byte value){
        // Find-or-create keeps the one-entry-per-tag rule for byte values.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // The byte overload of DataEntry.insert is chosen at compile time from the static type.
        de.insert(value);
    }
    
    /**
     * Inserts an byte array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(byte[] value) {
    	// A byte[] goes to the array overload, not to insertObject, because the array type is the
    	// closer match.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts an named byte array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, byte[] value){
        // The find-or-create steps match the other typed inserts.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the byte array on without checking its length; an empty array is accepted here.
        de.insert(value);
    }
    
    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return byte value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public byte extractByte() throws BadParameter, TypeMismatch {
    	// Delegates to the tagged form with the shared "value" tag.
    	return extractByte(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return byte value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public byte extractByte(String tag) throws BadParameter, TypeMismatch {
        // Only a missing entry is checked here; type checks happen inside DataEntry.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // TypeMismatch from DataEntry passes through to the caller unchanged.
        return de.extractByte();
    }

    /**
     * Extracts the unique byte array value of the default DataEntry.
     * @return byte array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public byte[] extractByteArray() throws BadParameter, TypeMismatch {
    	// Reads the byte array from the shared "value" tag.
    	return extractByteArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique byte array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return byte array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public byte[] extractByteArray(String tag) throws BadParameter, TypeMismatch {
        // A null result from get means no entry, because add never stores null entries.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data"); 
        // Returns whatever array DataEntry holds for this entry.
        return de.extractByteArray();
    }

    /**
     * Inserts a short value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(short value) {
    	// A short literal needs an explicit cast; otherwise the int overload is picked.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named short value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, short value){
        // Find-or-create, as in every typed insert.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // The short overload of DataEntry.insert is used for this value.
        de.insert(value);
    }
        
    /**
     * Inserts an short array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(short[] value) {
    	// Stores a short array under the shared "value" tag.
    	insert(DEFAULT_TAG, value);
    }
 
    /**
     * Inserts an named short array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, short[] value){
        // Find-or-create for short arrays.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // The array is handed to DataEntry without any check here.
        de.insert(value);
    }
 
    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return short value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public short extractShort() throws BadParameter, TypeMismatch {
    	// Delegates with the shared "value" tag.
    	return extractShort(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return short value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public short extractShort(String tag) throws BadParameter, TypeMismatch {
        // A missing tag gives BadParameter before any type check is made.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data"); 
        // Type checks and any conversion happen inside DataEntry.
        return de.extractShort();
    }
 
    /**
     * Extracts the unique short array value of the default DataEntry.
     * @return short array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public short[] extractShortArray() throws BadParameter, TypeMismatch {
    	// Reads the short array under the "value" tag.
    	return extractShortArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique short array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return short array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public short[] extractShortArray(String tag) throws BadParameter, TypeMismatch {
        // Missing entries are reported the same way as for every other type.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data"); 
        // Returns the array that DataEntry holds.
        return de.extractShortArray();
    }

    /**
     * Inserts a int value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(int value) {
    	// Integer literals go to this overload unless they are cast to another type.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named int value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, int value){
        // Find-or-create for int values.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the int on to DataEntry.
        de.insert(value);
    }
    
    /**
     * Inserts an int array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(int[] value) {
    	// Stores an int array under the shared tag.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts an named int array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, int[] value){
        // Find-or-create for int arrays.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the int array on to DataEntry.
        de.insert(value);
    }

    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return int value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public int extractInt() throws BadParameter, TypeMismatch {
    	// Delegates with the shared "value" tag.
    	return extractInt(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return int value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public int extractInt(String tag) throws BadParameter, TypeMismatch {
        // BadParameter for a missing tag; TypeMismatch comes from the entry.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the int that DataEntry gives back.
        return de.extractInt();
    }

    /**
     * Extracts the unique int array value of the default DataEntry.
     * @return int array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public int[] extractIntArray() throws BadParameter, TypeMismatch {
    	// Reads the int array under the "value" tag.
    	return extractIntArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique int array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return int array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public int[] extractIntArray(String tag) throws BadParameter, TypeMismatch {
        // Same missing-entry check as the other extract methods.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the int array that DataEntry gives back.
        return de.extractIntArray();
    }

    /**
     * Inserts a long value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(long value) {
    	// Needs an L suffix or a long variable; plain literals reach the int overload instead.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named long value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, long value){
        // Find-or-create for long values.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the long on to DataEntry.
        de.insert(value);
    }
    
    /**
     * Inserts an long array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(long[] value) {
    	// Stores a long array under the shared tag.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts an named long array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, long[] value){
        // Find-or-create for long arrays.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the long array on to DataEntry.
        de.insert(value);
    }

    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return long value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public long extractLong() throws BadParameter, TypeMismatch {
    	// Delegates with the shared "value" tag.
    	return extractLong(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return long value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public long extractLong(String tag) throws BadParameter, TypeMismatch {
        // Missing-entry check, the same as for the other types.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the long that DataEntry gives back.
        return de.extractLong();
    }

    /**
     * Extracts the unique long array value of the default DataEntry.
     * @return long array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public long[] extractLongArray() throws BadParameter, TypeMismatch {
    	// Reads the long array under the "value" tag.
    	return extractLongArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique long array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return long array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public long[] extractLongArray(String tag) throws BadParameter, TypeMismatch {
        // Same missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the long array that DataEntry gives back.
        return de.extractLongArray();
    }
   
    /**
     * Inserts a float value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(float value) {
    	// Needs an f suffix or a float variable; a plain decimal literal reaches the double
    	// overload.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named float value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, float value){
        // Find-or-create for float values.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the float on to DataEntry.
        de.insert(value);
    }
       
    /**
     * Inserts an float array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(float[] value) {
    	// Stores a float array under the shared tag.
    	insert(DEFAULT_TAG, value);
    }
   
    /**
     * Inserts an named float array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, float[] value){
        // Find-or-create for float arrays.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the float array on to DataEntry.
        de.insert(value);
    }

    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return float value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public float extractFloat() throws BadParameter, TypeMismatch {
    	// Delegates with the shared "value" tag.
    	return extractFloat(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return float value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public float extractFloat(String tag) throws BadParameter, TypeMismatch {
        // Missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the float that DataEntry gives back.
        return de.extractFloat();
    }
    
    /**
     * Extracts the unique float array value of the default DataEntry.
     * @return float array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public float[] extractFloatArray() throws BadParameter, TypeMismatch {
    	// Reads the float array under the "value" tag.
    	return extractFloatArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique float array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return float array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public float[] extractFloatArray(String tag) throws BadParameter, TypeMismatch {
        // Same missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the float array that DataEntry gives back.
        return de.extractFloatArray();
    }
    
    /**
     * Inserts a double value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(double value) {
    	// Plain decimal literals such as 1.5 reach this overload.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named double value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, double value){
        // Find-or-create for double values.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the double on to DataEntry.
        de.insert(value);
    }
        
    /**
     * Inserts an double array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(double[] value) {
    	// Stores a double array under the shared tag.
    	insert(DEFAULT_TAG, value);
    }
   
    /**
     * Inserts an named double array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, double[] value){
        // Find-or-create for double arrays.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the double array on to DataEntry.
        de.insert(value);
    }
   
    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return double value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public double extractDouble() throws BadParameter, TypeMismatch {
    	// Delegates with the shared "value" tag.
    	return extractDouble(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return double value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public double extractDouble(String tag) throws BadParameter, TypeMismatch {
        // Missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the double that DataEntry gives back.
        return de.extractDouble();
    }
       
    /**
     * Extracts the unique double array value of the default DataEntry.
     * @return double array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public double[] extractDoubleArray() throws BadParameter, TypeMismatch {
    	return extractDoubleArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique double array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return double array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public double[] extractDoubleArray(String tag) throws BadParameter, TypeMismatch {
        // Same missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the double array that DataEntry gives back.
        return de.extractDoubleArray();
    }

    /**
     * Inserts a String value.
     * A DataEntry containing this value is implicitly created.
     * @param value  The value to be inserted.
     */
    public void insert(String value) {
    	// With one String argument this stores a value, not a tag; insert(tag, value) needs two
    	// arguments.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts a named String value.
     * A DataEntry containing this value is implicitly created.
     * @param tag  The tag of the DataEntry to be inserted. At the end
     *             of the call, this DataEntry must be retrievable from the Data using its
     *             tag.
     * @param value  The value to be inserted.
     */
    public void insert(String tag, String value){
        // Find-or-create for String values.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // How a null String is handled is up to DataEntry.insert.
        de.insert(value);
    }
    
           
    /**
     * Inserts an String array as a value.
     * A DataEntry containing this array is implicitly created.
     * @param value  The array to be inserted.
     */
    public void insert(String[] value) {
    	// Stores a String array under the shared tag.
    	insert(DEFAULT_TAG, value);
    }
    
    /**
     * Inserts an named String array as a value.
     * A DataEntry containing this array implicitly created.
     * @param tag  The tag of the DataEntry to be inserted.
     * @param value  The array to be inserted.
     */
    public void insert(String tag, String[] value){
        // Find-or-create for String arrays.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        // Passes the String array on to DataEntry.
        de.insert(value);
    }
    
    /**
     * Extracts the unique value of the default unique DataEntry.
     * @return String value.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public String extractString() throws BadParameter, TypeMismatch {
    	// Delegates with the shared "value" tag.
    	return extractString(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return String value.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public String extractString(String tag) throws BadParameter, TypeMismatch {
        // Missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the String that DataEntry gives back.
        return de.extractString();
    }

    /**
     * Extracts the unique String array value of the default DataEntry.
     * @return String array.
     * @exception BadParameter if there is no DataEntry.    
     * @exception TypeMismatch if the value is not of the requested type.
     */
    public String[] extractStringArray() throws BadParameter, TypeMismatch {
    	// Reads the String array under the "value" tag.
    	return extractStringArray(DEFAULT_TAG);
    }
    
    /**
     * Extracts the unique String array value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return String array.
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
    public String[] extractStringArray(String tag) throws BadParameter, TypeMismatch {
        // Same missing-entry check.
        DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // Returns the String array that DataEntry gives back.
        return de.extractStringArray();
    }
    
    /**
     * Returns a description of the Data.
     * @return A string representation.
     */
    @Override
    public String toString() {
    	// Caps each entry's dump at 100 elements so large arrays do not flood logs.
    	return toString(100);
    }
    
    /**
     * Returns a description of the Data.
     * @param maxElements The maximum number of elements to dump.
     * @return A string representation.
     */
    public String toString(int maxElements) {
        // An empty Data prints a fixed marker, not an empty string.
        if (this.isEmpty())
        	return "\nEmpty Data\n";
        String result = "\n";
        String[] tags = getTags(); 
        // The loop runs over data.size() entries, matching the length of the tags array.
        for ( int i= 0; i< data.size(); i++ ) {
            DataEntry de = get(tags[i]);
            result += "Tag : "+tags[i]+"\n";
            result += de.toString(maxElements);
            // A blank line goes between entries but not after the last one.
            if( i < data.size()-1 ) {
                result += "\n\n";
            }
        }
        return result;
    }
    
    /**
     * Insert a named Object value
     * @param tag The DataEntry tag
     * @param value The entry value
     */
    public void insertObject(String tag, Object value) {
        // The value is passed as Object, so the overload DataEntry.insert uses is fixed at compile
        // time and not by the value's runtime type.
        DataEntry de = get(tag); 
        if (de== null){
            de = new DataEntry();
            add(tag, de);
        }
        de.insert(value);
    }

    /**
     * Insert an Object value
     * @param value The entry value.
     */
    public void insertObject(Object value) {
   		// Shares the "value" tag with the typed shortcuts.
   		insertObject(DEFAULT_TAG, value);
    }

    /**
     * Extracts the unique value of a named DataEntry.
     * @param tag  The name of the entry to read.
     * @return Object The entry value
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
	public Object extractObject(String tag) throws BadParameter, TypeMismatch {
		// Missing-entry check, the same as the typed extracts.
		DataEntry de = get(tag); 
        if ( de == null)
            throw new BadParameter("'" + tag + "' not found in the data");
        // The entry decides whether the stored type can be returned as an Object.
        return de.extractObject();
	}

	/**
     * Extracts the unique value of the default unique DataEntry.
     * @return Object The entry value
     * @exception BadParameter if there is no DataEntry.
     * @exception TypeMismatch if the DataEntry value is not of the requested type.
     */
	public Object extractObject() throws TypeMismatch, BadParameter {
		return extractObject(DEFAULT_TAG);
	}
}
