/*
 * Pairs a data source identifier with a variable's id in that source; Variable keeps one per LDB
 * or MDB slot and reads the id back through getExternalId.
 */
package cern.accsoft.cals.extr.domain.core.metadata;

import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;

import java.io.Serializable;

public class VariableIdentity implements Serializable {

	/**
	 * Required by Serializable
	 */
	private static final long serialVersionUID = 1L;

	private final DatasourceIdentifier ident;
	
	private final long externalId;
	
	public VariableIdentity(final DatasourceIdentifier datasource, final long externalId) {
		this.ident = datasource;
		this.externalId = externalId;
	}
	
	public DatasourceIdentifier getDataLocationIdentifier() {
		return ident;
	}

	/**
	 * Boxes the primitive field, so this never returns null.
	 */
	public Long getExternalId() {
		return externalId;
	}
	
}
