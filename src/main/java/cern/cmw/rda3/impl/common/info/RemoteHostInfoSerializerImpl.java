/*
 * Converts a remote host description to and from a single string. It stores the fields as tagged
 * entries in a Data object and passes that through the Data string serializer with '#' as the
 * separator. serialize writes only the fields that are set. deserialize requires the name, version
 * and address entries, builds the object from them, then copies each optional entry only when its
 * stored type matches. The tag constants are the keys shared by both directions, so changing one
 * stops strings written with the old value from being read.
 */
package cern.cmw.rda3.impl.common.info;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.data.DataType;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.info.RemoteHostInfoSerializer;
import cern.cmw.rda3.transport.Address;
import cern.cmw.util.version.Version;

/**
 * Implementation of {@link RemoteHostInfoSerializer} using {@code Data} class.
 */
public class RemoteHostInfoSerializerImpl implements RemoteHostInfoSerializer {

	/**
	 * These are the entry keys written by serialize and looked up by deserialize; the trailing
	 * colon is part of each key.
	 */
	public static final String NAME_TAG = "Name:";
	public static final String USER_NAME_TAG = "UserName:";
	public static final String APP_ID_TAG = "ApplicationId:";
	public static final String PROCESS_NAME_TAG = "ProcessName:";
	public static final String PID_TAG = "Pid:";
	public static final String ADDRESS_TAG = "Address:";
	public static final String START_TIME_TAG = "StartTime:";
	public static final String VERSION_TAG = "Version:";
	public static final String LANGUAGE_TAG = "Language:";

	/**
	 * Serializes object to String.
	 * 
	 * @param infoObject - object to serialize
	 * @return String with result of object serialization
	 */
	@Override
	public String serialize(final RemoteHostInfo infoObject) {
		final Data data = DataFactory.createData();
		// Null or empty strings are left out rather than written, so on reading they keep whatever
		// value RemoteHostInfoImpl starts with.
		if (infoObject.getName() != null && !infoObject.getName().isEmpty()) {
			data.append(NAME_TAG, infoObject.getName());
		}
		if (infoObject.getUserName() != null && !infoObject.getUserName().isEmpty()) {
			data.append(USER_NAME_TAG, infoObject.getUserName());
		}
		if (infoObject.getApplicationId() != null && !infoObject.getApplicationId().isEmpty()) {
			data.append(APP_ID_TAG, infoObject.getApplicationId());
		}
		if (infoObject.getProcessName() != null && !infoObject.getProcessName().isEmpty()) {
			data.append(PROCESS_NAME_TAG, infoObject.getProcessName());
		}
		// A process id of zero counts as unset and is omitted.
		if (infoObject.getProcessId() != 0) {
			data.append(PID_TAG, infoObject.getProcessId());
		}
		if (infoObject.getAddress() != null) {
			data.append(ADDRESS_TAG, infoObject.getAddress().toString());
		}
		// The start time is written unconditionally, so a zero value is stored and read back as
		// zero.
		data.append(START_TIME_TAG, infoObject.getStartTime());
		if (infoObject.getVersion() != null) {
			data.append(VERSION_TAG, infoObject.getVersion().toString());
		}
		if (infoObject.getLanguage() != null && !infoObject.getLanguage().isEmpty()) {
			data.append(LANGUAGE_TAG, infoObject.getLanguage());
		}

		return DataFactory.createDataSerializer().serializeToString(data, '#');
	}

	/**
	 * Deserializes RemoteHostInfo from String.
	 * 
	 * @param infoString - string with object serialization
	 * @return RemoteHostInfo instance
	 * @throws NameServiceException on error
	 */
	@Override
	public RemoteHostInfo deserialize(final String infoString) throws RdaException {
		final Data data = DataFactory.createDataSerializer().deserializeFromString(infoString, '#');
		// Name, version and address are mandatory. A string lacking any one of them, for example
		// one written from an object with a null version or an empty name, makes this throw
		// NameServiceException.
		final boolean dataIsValid = data.exists(NAME_TAG) && data.exists(VERSION_TAG) && data.exists(ADDRESS_TAG);
		if (!dataIsValid) {
			throw new NameServiceException("Unable to deserialize RemoteHostInfo");
		}

		final String name = data.getString(NAME_TAG);
		// Address and version are rebuilt from their string form, the inverse of the toString
		// calls in serialize.
		final Address address = Address.createFromString(data.getString(ADDRESS_TAG));
		final Version version = new Version(data.getString(VERSION_TAG));

		final RemoteHostInfoImpl infoObject = new RemoteHostInfoImpl(name, address, version);

		// Each optional entry is copied only if it is present with the expected type. An entry
		// stored under another type, such as a Pid that is not an int, is skipped instead of
		// failing the whole read.
		if (data.exists(USER_NAME_TAG) && data.getEntry(USER_NAME_TAG).getType() == DataType.DT_STRING) {
			infoObject.setUserName(data.getString(USER_NAME_TAG));
		}
		if (data.exists(APP_ID_TAG) && data.getEntry(APP_ID_TAG).getType() == DataType.DT_STRING) {
			infoObject.setApplicationId(data.getString(APP_ID_TAG));
		}
		if (data.exists(PROCESS_NAME_TAG) && data.getEntry(PROCESS_NAME_TAG).getType() == DataType.DT_STRING) {
			infoObject.setProcessName(data.getString(PROCESS_NAME_TAG));
		}
		if (data.exists(PID_TAG) && data.getEntry(PID_TAG).getType() == DataType.DT_INT) {
			infoObject.setProcessId(data.getInt(PID_TAG));
		}
		if (data.exists(START_TIME_TAG) && data.getEntry(START_TIME_TAG).getType() == DataType.DT_LONG) {
			infoObject.setStartTime(data.getLong(START_TIME_TAG));
		}
		if (data.exists(LANGUAGE_TAG) && data.getEntry(LANGUAGE_TAG).getType() == DataType.DT_STRING) {
			infoObject.setLanguage(data.getString(LANGUAGE_TAG));
		}

		return infoObject;
	}
}
