package cern.accsoft.steering.logging.extractor.extraction;

import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.BeamModeObject;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchBeamModeException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.NoSuchFillNumberException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Reads LHC fill numbers, beam modes and their times from the logging database.
 */
public interface LhcFillExtractor {

	/**
	 * Gives you the number of the last completed LHC fill in the database
	 * 
	 * @return The fill number of the last completed LHC fill.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database.
	 * @throws NullPointerException Is thrown, when there was found no data in the logging database.
	 */
	public int getLastLhcFillNumber() throws DataAccessException, NullPointerException;

	/**
	 * Gets you a {@link List} of {@link BeamModeObject} representing the beam modes for the given
	 * Fill number. If there is no beam mode found, a {@link List} with zero entries is returned
	 * 
	 * @param fillNumber The fill number for what you want to get the available beam modes.
	 * @return The list of available Beam modes
	 * @throws NoSuchFillNumberException Is thrown, when there is no fill with the specified fill number.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database .
	 */
	public List<BeamModeObject> getAvailableBeamModes(int fillNumber) throws DataAccessException,
			NoSuchFillNumberException;

	/**
	 * This method returns you the last End time of the beam mode which you want to check
	 * 
	 * @param fillNumber This is the fill number for which you want to have the information.
	 * @param beamMode This is the beam mode for which you want to have the information
	 * @return The end time of the last beam mode as an {@link Timestamp}
	 * @throws NoSuchFillNumberException Is thrown, when you are asking for a fill number which does not exist.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database .
	 * @throws NoSuchBeamModeException Is thrown, when you are asking for a beam mode which does not exist in the specified
	 *             fill number.
	 */
	@Deprecated
	public Timestamp getLastEndTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode)
			throws NoSuchBeamModeException, NoSuchFillNumberException, DataAccessException;

	/**
	 * This method returns you the last Start time of the beam mode which you want to check
	 * 
	 * @param fillNumber This is the fill number for which you want to have the information.
	 * @param beamMode This is the beam mode for which you want to have the information
	 * @return The start time of the last beam mode as an {@link Timestamp}
	 * @throws NoSuchFillNumberException Is thrown, when you are asking for a fill number which does not exist.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database .
	 * @throws NoSuchBeamModeException Is thrown, when you are asking for a beam mode which does not exist in the specified
	 *             fill number.
	 */
	@Deprecated
	public Timestamp getLastStartTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode)
			throws NoSuchBeamModeException, NoSuchFillNumberException, DataAccessException;

	/**
	 * This method returns you the end time of the beam mode which you want to check
	 * 
	 * @param fillNumber This is the fill number for which you want to have the information.
	 * @param beamMode This is the beam mode for which you want to have the information
	 * @param beamModeIndex Some fill can have more then one instance of the same beam mode
	 * @return The end time of the beam mode at the given index as an {@link Timestamp}, or the current time if it has not
	 *         ended yet
	 * @throws NoSuchFillNumberException Is thrown, when you are asking for a fill number which does not exist.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database .
	 * @throws NoSuchBeamModeException Is thrown, when you are asking for a beam mode which does not exist in the specified
	 *             fill number.
	 * @throws IndexOutOfBoundsException Is thrown, when you try to get an BeamMode with a index which is bigger then the
	 *             List of BeamModes (e.g You have 2 instances of Ramp and ask for the 3.)
	 */
	@Deprecated
	public Timestamp getEndTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode, int beamModeIndex)
			throws NoSuchBeamModeException, DataAccessException, NoSuchFillNumberException;

	/**
	 * This method returns you the start time of the beam mode which you want to check
	 * 
	 * @param fillNumber This is the fill number for which you want to have the information.
	 * @param beamMode This is the beam mode for which you want to have the information
	 * @param beamModeIndex Some fill can have more then one instance of the same beam mode; -1 selects the last one
	 * @return The start time of the beam mode at the given index as an {@link Timestamp}
	 * @throws NoSuchFillNumberException Is thrown, when you are asking for a fill number which does not exist.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database .
	 * @throws NoSuchBeamModeException Is thrown, when you are asking for a beam mode which does not exist in the specified
	 *             fill number.
	 * @throws IndexOutOfBoundsException Is thrown, when you try to get an BeamMode with a index which is bigger then the
	 *             List of BeamModes (e.g You have 2 instances of Ramp and ask for the 3.)
	 */
	@Deprecated
	public Timestamp getStartTimeofBeamMode(int fillNumber, Enums.BeamMode beamMode, int beamModeIndex)
			throws NoSuchBeamModeException, DataAccessException, NoSuchFillNumberException;
	
	/**
	 * This method returns you the start time of the fill you want to check
	 * 
	 * @param fillNumber This is the fill number for which you want to have the information.
	 * @return The start time of the fill as an {@link Timestamp}
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database .
	 */
	public Timestamp getStartTimeofFill(int fillNumber) throws DataAccessException;
	
	/**
	 * Gives you the Data of the LHC fill with the specified fillnumber
	 * 
	 * @return The LHC fill as a {@link LHCFill} object.
	 * @throws DataAccessException Is thrown, when something goes wrong with the logging database.
	 * @throws NullPointerException Is thrown, when there is no data in the logging database.
	 */
	public LHCFill getLhcFillData(int fillNumber) throws NullPointerException, DataAccessException;
}
