package cern.accsoft.cals.extr.domain.core.datasource;

/**
 * Enum for the preference for where to find data for a variable -
 * from LDB or MDB, what preference to use if data is available in both places,
 * and what treatment to apply to versioned data.
 */
public enum DataLocationPreferences {

	LDB_PRO,

	MDB_PRO,

	MDB_AND_LDB_PRO;


	/**
	 * Given a preference for data source, return the data source for 'versioned' data.
	 */
	public DataLocationPreferences getDataSourceForVersioned() {
		// Always LDB_PRO, whatever this preference is.
		return DataLocationPreferences.LDB_PRO;
	}

	/**
	 * Return the 'sister' data source preference - MDB or LDB.
	 */
	public DataLocationPreferences getSisterDataLocation() {
		// LDB_PRO and MDB_AND_LDB_PRO both give MDB_PRO; MDB_PRO gives LDB_PRO.
		if (this.equals(LDB_PRO) || this.equals(MDB_AND_LDB_PRO)) { return MDB_PRO; }
		else {
			return this.equals(MDB_PRO) ? LDB_PRO: this;
		}
	}
}
