/*
 * Read-only description of one LHC collimator, named through Named and exposed only as getters.
 * Most numeric values come in groups keyed by side, Left or Right, and by end, Up or Down, while
 * tank and Anti values vary only by Up and Down. BPM data sits in its own block at the end, with
 * isBpmInstalled as the only boolean.
 */
package cern.lsa.domain.cern.devices;

import cern.accsoft.commons.domain.beams.LhcBeam;
import cern.accsoft.commons.util.Named;

import java.util.Date;

/**
 * Represents the information about a single LHC collimator.
 *
 */
public interface LhcCollimatorInfo extends Named {

	double getAngle();

	/**
	 * The four corner variants, LeftDown, LeftUp, RightDown and RightUp, repeat in the same order
	 * for auto-retraction, axis and MechPlay values.
	 */
	double getAutoRetractionLeftDown();

	double getAutoRetractionLeftUp();

	double getAutoRetractionRightDown();

	double getAutoRetractionRightUp();

	double getAxisLeftDown();

	double getAxisLeftUp();

	double getAxisRightDown();

	double getAxisRightUp();

	double getAxisTank();

	LhcBeam getBeam();

	String getBlmi();

	String getBlms();

	/**
	 * The second Blmi and Blms names are kept as separate getters rather than as arrays.
	 */
	String getBlmi2();

	String getBlms2();

	/**
	 * Returns a modified name which is used in the displays.
	 *
	 * @return the name which is used in the displays.
	 */
	String getDisplayName();

	String getCercaName();

	String getFamily();

	/**
	 * One of the CollimatorRegion constants: LHC_IP1 to LHC_IP8, TI2, TI8 or SPS.
	 */
	CollimatorRegion getRegion();

	String getJawLeftDown();

	String getJawLeftUp();

	String getJawRightDown();

	String getJawRightUp();

	Date getLastUpdate();

	double getLength();

	double getMaxFlatErrLeft();

	double getMaxFlatErrRight();

	double getMaxTiltLeftMinus();

	double getMaxTiltLeftPlus();

	double getMaxTiltRightMinus();

	double getMaxTiltRightPlus();

	double getMechPlayLeftDown();

	double getMechPlayLeftUp();

	double getMechPlayRightDown();

	double getMechPlayRightUp();

	String getMtfName();

	/**
	 * Stop and switch values each have an Anti Up and Down pair, followed by eight corner values
	 * that split each corner into In and Out.
	 */
	double getStopAntiDown();

	double getStopAntiUp();

	double getStopLeftDownIn();

	double getStopLeftDownOut();

	double getStopLeftUpIn();

	double getStopLeftUpOut();

	double getStopRightDownIn();

	double getStopRightDownOut();

	double getStopRightUpIn();

	double getStopRightUpOut();

	double getSwitchAntiDown();

	double getSwitchAntiUp();

	double getSwitchLeftDownIn();

	double getSwitchLeftDownOut();

	double getSwitchLeftUpIn();

	double getSwitchLeftUpOut();

	double getSwitchRightDownIn();

	double getSwitchRightDownOut();

	double getSwitchRightUpIn();

	double getSwitchRightUpOut();

	/**
	 * Tank stops and switches vary only by Up and Down, while the set point and the calibration
	 * are single values.
	 */
	double getTankPosSetPoint();

	double getTankPosStopDown();

	double getTankPosStopUp();

	double getTankPosSwitchDown();

	double getTankPosSwitchUp();

	double getTankCalibration();

	String getMaterial();

	String getScrewSerialNumberLeftUp();

	String getScrewSerialNumberLeftDown();

	String getScrewSerialNumberRightUp();

	String getScrewSerialNumberRightDown();

	/**
	 * BPM names and front-end ids come per end, Up or Down, while channel ids and button data come
	 * per corner.
	 */
	String getBpmNameUp();

	String getBpmNameDown();

	double getBpmFrontEndIdUp();

	double getBpmFrontEndIdDown();

	double getBpmChannelIdLeftUp();

	double getBpmChannelIdLeftDown();

	double getBpmChannelIdRightUp();

	double getBpmChannelIdRightDown();

	double getBpmBtnDistToJawLeftUp();

	double getBpmBtnDistToJawLeftDown();

	double getBpmBtnDistToJawRightUp();

	double getBpmBtnDistToJawRightDown();

	double getBpmBtnDistToSfcLeftUp();

	double getBpmBtnDistToSfcLeftDown();

	double getBpmBtnDistToSfcRightUp();

	double getBpmBtnDistToSfcRightDown();

	double getBpmBtnDiameterLeftUp();

	double getBpmBtnDiameterLeftDown();

	double getBpmBtnDiameterRightUp();

	double getBpmBtnDiameterRightDown();

	double getBpmBtnCapacitanceLeftUp();

	double getBpmBtnCapacitanceLeftDown();

	double getBpmBtnCapacitanceRightUp();

	double getBpmBtnCapacitanceRightDown();

	double getBpmBtnAttnCoeffLeftUp();

	double getBpmBtnAttnCoeffLeftDown();

	double getBpmBtnAttnCoeffRightUp();

	double getBpmBtnAttnCoeffRightDown();

	/**
	 * Nothing in this interface ties the BPM getters above to this flag.
	 */
	boolean isBpmInstalled();
}
