/*
 * Answers LHC fill questions through an LHC fill data service, built once in the constructor
 * against the MDB_AND_LDB_PRO location. Each method fetches the fill again by its number. The beam
 * mode lookups map the project's beam mode to the library's BeamModeValue by name, pick one
 * occurrence by index (-1 means the last) and read its start or end time. The Last variants just
 * delegate with -1.
 */
package cern.accsoft.steering.logging.extractor.extraction;

import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.client.service.ServiceBuilder;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.BeamModeSet;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.BeamModeObject;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.Parameter;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchBeamModeException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchFillNumberException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class LhcFillExtractorImpl implements LhcFillExtractor {

	private LHCFillDataService fillDataController;

	public LhcFillExtractorImpl() {
		this.fillDataController = ServiceBuilder.getInstance(Parameter.APPNAME, Parameter.USERNAME,
				DataLocationPreferences.MDB_AND_LDB_PRO).createLHCFillService();

	}

	@Override
	public List<BeamModeObject> getAvailableBeamModes(int fillNumber) throws DataAccessException,
			NoSuchFillNumberException {
		// Fill numbers past the last completed fill are rejected, at the cost of an extra service
		// call; numbers at or below it go to the service unchecked.
		if (fillNumber > this.getLastLhcFillNumber()) {
			throw new NoSuchFillNumberException();
		}
		List<BeamModeObject> beamModeList = new ArrayList<>();
		BeamModeSet beamModeSet = fillDataController.getLHCFillAndBeamModesByFillNumber(fillNumber).getBeamModes();
		for (BeamMode beamMode : beamModeSet) {
			beamModeList.add(new BeamModeObject(beamMode));
		}
		return beamModeList;
	}

	@Override
	public int getLastLhcFillNumber() throws DataAccessException, NullPointerException {
		return fillDataController.getLastCompletedLHCFillAndBeamModes().getFillNumber();
	}

	/**
	 * Matches by toString text, so a project mode that has no library value of the same name
	 * raises NoSuchBeamModeException.
	 */
	private BeamModeValue getBeamModeValue(Enums.BeamMode beamMode) throws NoSuchBeamModeException {
		for (BeamModeValue mode : BeamModeValue.values()) {
			if (mode.toString().equals(beamMode.toString())) {
				return mode;
			}
		}
		throw new NoSuchBeamModeException();
	}

@Override
@Deprecated
	public Timestamp getEndTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode, int beamModeIndex)
			throws DataAccessException, NoSuchBeamModeException, NoSuchFillNumberException {
		BeamModeSet beamModeSet = fillDataController.getLHCFillAndBeamModesByFillNumber(fillNumber).getBeamModes(
				getBeamModeValue(beamMode));

		// A fill without this mode gives an empty set, which is reported as
		// NoSuchBeamModeException rather than as an index error.
		if (beamModeSet.size() == 0) {
			throw new NoSuchBeamModeException();
		}
		// -1 selects the last occurrence; for example, with three occurrences it becomes index 2.
		// Any other index is passed to getBeamMode unchanged.
		if (beamModeIndex == -1) {
			beamModeIndex = beamModeSet.size() - 1;
		}
		Timestamp timestamp = beamModeSet.getBeamMode(beamModeIndex).getEndTime();

		// a beam mode that has not ended yet has no end time
		if (timestamp == null) {
			// A mode that is still running gets the current time as its end, so a returned value
			// is never null.
			timestamp = new Timestamp(System.currentTimeMillis());
		}
		return timestamp;
	}

@Override
@Deprecated
	public Timestamp getLastEndTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode) throws NoSuchBeamModeException,
			DataAccessException, NoSuchFillNumberException {
		return getEndTimeofBeamMode(fillNumber, beamMode, -1);

	}

@Override
@Deprecated
	public Timestamp getStartTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode, int beamModeIndex) throws NoSuchBeamModeException,
			DataAccessException, NoSuchFillNumberException {
		BeamModeSet beamModeSet = fillDataController.getLHCFillAndBeamModesByFillNumber(fillNumber).getBeamModes(
				getBeamModeValue(beamMode));
		// Same empty check and -1 rule as getEndTimeofBeamMode, but the start time is returned as
		// is, with no fallback for null.
		if (beamModeSet.size() == 0) {
			throw new NoSuchBeamModeException();
		}
		if (beamModeIndex == -1) {
			beamModeIndex = beamModeSet.size() - 1;
		}
		return beamModeSet.getBeamMode(beamModeIndex).getStartTime();
	}
@Override
@Deprecated
	public Timestamp getLastStartTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode) throws NoSuchBeamModeException,
			DataAccessException, NoSuchFillNumberException {
		return getStartTimeofBeamMode(fillNumber, beamMode, -1);
	}

	@Override
	public Timestamp getStartTimeofFill(int fillNumber) throws DataAccessException {
		// Unlike getAvailableBeamModes, this makes no check against the last completed fill.
		return fillDataController.getLHCFillAndBeamModesByFillNumber(fillNumber).getStartTime();
	}

	@Override
	public LHCFill getLhcFillData(int fillNumber) throws DataAccessException, NullPointerException {
		return fillDataController.getLHCFillAndBeamModesByFillNumber(fillNumber);
	}

}
