/*
 * A read-only request view over an attribute map, keyed by the public string constants. Each
 * getter fetches its key through the inherited getProperty and casts the value to the type the
 * interface expects, so whoever builds the map must store values of exactly those types. Missing
 * optional values get defaults: the two flags read as false and the source point in time reads as
 * NaN. The destination point in time has no default, so its key must be present.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProcessIncorporationRequest;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingPartEnum;

import java.util.Map;
import java.util.Set;

/**
 * Implementation of the BeamProcessIncorporationRequest interface.
 * 
 */
public class BeamProcessIncorporationRequestImpl extends AbstractPropertiesHolder implements
		BeamProcessIncorporationRequest {

	private static final long serialVersionUID = 1L;

	// constants
	public static final String SOURCE_BEAM_PROCESS = "BeamProcessIncorporationRequest.sourceBeamProcess";
	/**
	 * Each constant is the map key read by one getter: this one must map to a BeamProcess, and any
	 * other type fails the cast with a ClassCastException.
	 */
	public static final String DEST_BEAM_PROCESS = "BeamProcessIncorporationRequest.destBeamProcess";
	/**
	 * Both point-in-time keys must hold a boxed Double; an Integer such as 100 would fail the
	 * (Double) cast even though it is numeric.
	 */
	public static final String SOURCE_POINT_IN_TIME = "BeamProcessIncorporationRequest.sourcePointInTime";
	public static final String DEST_POINT_IN_TIME = "BeamProcessIncorporationRequest.destPointInTime";
	/**
	 * This key and DRIVE hold Boolean values, where absence means false.
	 */
	public static final String SHOULD_INCORPORATE_ALL_PARAMETERS = "BeamProcessIncorporationRequest.shouldIncorporateAllParameters";
	public static final String PARAMETERS = "BeamProcessIncorporationRequest.parameters";
	/**
	 * Must hold a SettingPartEnum constant; DESCRIPTION holds a String.
	 */
	public static final String SETTING_PART = "BeamProcessIncorporationRequest.settingPart";
	public static final String DRIVE = "BeamProcessIncorporationRequest.drive";
	public static final String DESCRIPTION = "BeamProcessIncorporationRequest.description";

	/**
	 * @param attributes
	 */
	public BeamProcessIncorporationRequestImpl(Map<String, Object> attributes) {
		super(attributes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getSourceBeamProcess()
	 */
	@Override
	public BeamProcess getSourceBeamProcess() {
		return (BeamProcess) getProperty(SOURCE_BEAM_PROCESS);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getDestBeamProcess()
	 */
	@Override
	public BeamProcess getDestBeamProcess() {
		return (BeamProcess) getProperty(DEST_BEAM_PROCESS);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getSourcePointInTime()
	 */
	@Override
	public double getSourcePointInTime() {
		Object pointInTime = getProperty(SOURCE_POINT_IN_TIME);
		// An absent key gives NaN, so callers can test with Double.isNaN instead of catching an
		// exception.
		return pointInTime == null ? Double.NaN : (Double) pointInTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getDestPointInTime()
	 */
	@Override
	public double getDestPointInTime() {
		Object pointInTime = getProperty(DEST_POINT_IN_TIME);
		// There is no null check here: unboxing an absent value throws NullPointerException, so
		// the key is a precondition.
		return (Double) pointInTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#shouldIncorporateAllParameters()
	 */
	@Override
	public boolean shouldIncorporateAllParameters() {
		Boolean shouldIncorporateAllParameters = (Boolean) getProperty(SHOULD_INCORPORATE_ALL_PARAMETERS);
		// A null (absent) flag is read as false; a stored Boolean.TRUE yields true.
		return (shouldIncorporateAllParameters == null) ? false : shouldIncorporateAllParameters;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getParameters()
	 */
	@Override
	public Set<Parameter> getParameters() {
		// The element type Parameter is passed to the inherited helper so it can return a typed
		// Set.
		return getPropertyAsSet(PARAMETERS, Parameter.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getSettingPart()
	 */
	@Override
	public SettingPartEnum getSettingPart() {
		return (SettingPartEnum) getProperty(SETTING_PART);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#shouldDrive()
	 */
	@Override
	public boolean shouldDrive() {
		Boolean shouldDrive = (Boolean) getProperty(DRIVE);
		// Same defaulting as the incorporate-all flag: absent means do not drive.
		return (shouldDrive == null) ? false : shouldDrive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.BeamProcessIncorporationRequest#getDescription()
	 */
	@Override
	public String getDescription() {
		return (String) getProperty(DESCRIPTION);
	}

}
