/*
 * Snapshot of one event table's status: its name, a single software status and a list of hardware
 * statuses, none of which change after construction.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.EventTableStatus;
import cern.lsa.domain.cern.timing.enums.TABLE_STATUS_HW;
import cern.lsa.domain.cern.timing.enums.TABLE_STATUS_SW;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timing event table status implementation.
 */
public class EventTableStatusImpl implements EventTableStatus, Serializable {

	/** Serial version id */
	private static final long serialVersionUID = 1L;

	private final List<TABLE_STATUS_HW> hwStatus = new ArrayList<TABLE_STATUS_HW>();
	private final TABLE_STATUS_SW swStatus;
	private final String tableName;

	public EventTableStatusImpl(String tableName, TABLE_STATUS_SW swStatus,
			List<TABLE_STATUS_HW> hwStatus) {
		super();
		this.swStatus = swStatus;
		// addAll copies the elements into this object's own list, so later changes to the caller's
		// list do not affect it; a null list throws NullPointerException.
		this.hwStatus.addAll(hwStatus);
		this.tableName = tableName;
	}

	/**
	 * @see cern.lsa.domain.cern.timing.EventTableStatus#getHardwareStatus()
	 */
	@Override
	public List<TABLE_STATUS_HW> getHardwareStatus() {
		// Each call wraps the internal list in a fresh read-only view, so callers can read it but
		// not alter it.
		return Collections.unmodifiableList(hwStatus);
	}

	/**
	 * @see cern.lsa.domain.cern.timing.EventTableStatus#getSoftwareStatus()
	 */
	@Override
	public TABLE_STATUS_SW getSoftwareStatus() {
		return swStatus;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Produces text such as "RUNNING [RUNNING, WAITING]." from the software status followed by
		// the hardware list.
		builder.append(getSoftwareStatus()).append(' ').append(getHardwareStatus()).append('.');
		return builder.toString();
	}

	@Override
	public String getTableName() {
		return tableName;
	}
}
