package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProcessIncorporationRequest;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.spi.BeamProcessIncorporationRequestImpl;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.Collection;
import java.util.HashSet;

/**
 * Builder for creating {@link BeamProcessIncorporationRequest} instances
 * 
 * 
 */
public class BeamProcessIncorporationRequestBuilder extends AbstractPropertiesHolder {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a default BeamProcessIncorporationRequestBuilder
     */
    public BeamProcessIncorporationRequestBuilder() {
        // Defaults: all parameters, an empty parameter set and the VALUE setting part, so a
        // request needs only the beam processes and the destination point.
        setProperty("BeamProcessIncorporationRequest.shouldIncorporateAllParameters", Boolean.TRUE);
        setProperty("BeamProcessIncorporationRequest.parameters", new HashSet<Parameter>());
        setProperty("BeamProcessIncorporationRequest.settingPart", SettingPartEnum.VALUE);
    }

    /**
     * Sets source beam process. Can be either an actual or a
     * {@link BeamProcessTypeCategory#FUNCTION_BEAM_IN} beam process
     * 
     * @param sourceBeamProcess
     *            source beam process to set
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setSourceBeamProcess(BeamProcess sourceBeamProcess) {
        // Properties are kept by string key in the holder; validateBeforeBuild reads them back
        // with the same keys, so the keys must stay in sync.
        setProperty("BeamProcessIncorporationRequest.sourceBeamProcess", sourceBeamProcess);
        return this;
    }

    /**
     * Sets destination beam process.
     * 
     * @param destBeamProcess
     *            destination beam process to set
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setDestBeamProcess(BeamProcess destBeamProcess) {
        setProperty("BeamProcessIncorporationRequest.destBeamProcess", destBeamProcess);
        return this;
    }

    /**
     * Sets point-in-time within the source beam process. Its value must be in the following interval:
     * [0, sourceBeamProcess.length]
     * 
     * @param sourcePointInTime
     *            source point-in-time to set
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setSourcePointInTime(double sourcePointInTime) {
        // The value is boxed to Double and read back as Double during validation; if it is never
        // set, the property is null.
        setProperty("BeamProcessIncorporationRequest.sourcePointInTime", sourcePointInTime);
        return this;
    }

    /**
     * Sets point-in-time within the destination beam process, from which incorporation will take place. Its value must
     * be in the following interval: [0, destBeamProcess.length]
     * 
     * @param destPointInTime
     *            destination point-in-time to set
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setDestPointInTime(double destPointInTime) {
        setProperty("BeamProcessIncorporationRequest.destPointInTime", destPointInTime);
        return this;
    }

    /**
     * Requests that all parameters are incorporated, clearing any parameters set before.
     * 
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setIncorporateAllParameters() {
        ((Collection<?>) getProperty("BeamProcessIncorporationRequest.parameters")).clear();
        // The parameter set is cleared in place, so the flag and the set stay consistent: all
        // parameters and no explicit list.
        setProperty("BeamProcessIncorporationRequest.shouldIncorporateAllParameters", Boolean.TRUE);
        return this;
    }

    /**
     * Sets the parameters to be incorporated. The flag to incorporate all parameters is toggled off.
     * 
     * @param parameters
     *            set of parameters to be incorporated
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setParameters(Collection<Parameter> parameters) {
        // The given collection is copied into a new HashSet, so later changes by the caller do not
        // affect the request, and duplicates collapse.
        setProperty("BeamProcessIncorporationRequest.parameters", new HashSet<Parameter>(parameters));
        setProperty("BeamProcessIncorporationRequest.shouldIncorporateAllParameters", Boolean.FALSE);
        return this;
    }

    /**
     * Sets the setting part to be used by incorporation procedure
     * 
     * @param settingPart
     *            settingPart to be applied
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setSettingPart(SettingPartEnum settingPart) {
        setProperty("BeamProcessIncorporationRequest.settingPart", settingPart);
        return this;
    }

    /**
     * Sets description for incorporate request. Null description is allowed.
     * 
     * @param description
     *            description to set
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setDescription(String description) {
        setProperty("BeamProcessIncorporationRequest.description", description);
        return this;
    }

    /**
     * Sets the drive flag of the request.
     * 
     * @param drive
     *            drive flag to set
     * @return this builder
     */
    public BeamProcessIncorporationRequestBuilder setDrive(boolean drive) {
        setProperty("BeamProcessIncorporationRequest.drive", drive);
        return this;
    }

    /**
     * Validates the incorporate request attributes to allow incorporation to take place. If a validation fails, an
     * exception is thrown with the exact cause.
     */
    private void validateBeforeBuild() {
        // check source beam process
        BeamProcess sourceBeamProcess = (BeamProcess) getProperty("BeamProcessIncorporationRequest.sourceBeamProcess");
        Assert.argNotNull(sourceBeamProcess, "source beam process");
        // Only an actual beam process or a FUNCTION_BEAM_IN one may be the source.
        Assert.isTrue(Contexts.isActual(sourceBeamProcess)
                || sourceBeamProcess.getCategory() == BeamProcessTypeCategory.FUNCTION_BEAM_IN,
                "Could not incorporate beam process: " + sourceBeamProcess
                        + "\nOnly actual or FUNCTION_BEAM_IN beam process can be incorporated to another beam process");

        // check source point-in-time
        Double sourcePointInTime = (Double) getProperty("BeamProcessIncorporationRequest.sourcePointInTime");
        // The source point is required and range-checked only for FUNCTION_BEAM_IN sources. With a
        // length of 1000, a value of 1000 passes and 1000.5 fails.
        if (sourceBeamProcess.getCategory() == BeamProcessTypeCategory.FUNCTION_BEAM_IN) {
            Assert.argNotNull(sourcePointInTime, "source point-in-time");

            Assert.isTrue((sourcePointInTime >= 0 && sourcePointInTime <= sourceBeamProcess.getLength()),
                    "The source point (" + sourcePointInTime
                            + ") must be within the boundaries of the source beam process [0, "
                            + sourceBeamProcess.getLength() + "]");
        }

        // check destination beam process
        BeamProcess destBeamProcess = (BeamProcess) getProperty("BeamProcessIncorporationRequest.destBeamProcess");

        // The destination point is always mandatory and must lie in the closed range [0, length].
        // For a length of 500, 0 and 500 pass, while -1 fails.
        Assert.argNotNull(destBeamProcess, "destination beam process");

        // check destination point-in-time
        Double destPointInTime = (Double) getProperty("BeamProcessIncorporationRequest.destPointInTime");
        Assert.argNotNull(destPointInTime, "destination point-in-time");

        Assert.isTrue((destPointInTime >= 0 && destPointInTime <= destBeamProcess.getLength()),
                "The incorporation point (" + destPointInTime
                        + ") must be within the boundaries of the destination beam process [0, "
                        + destBeamProcess.getLength() + "]");

        // check setting part
        Object settingPart = getProperty("BeamProcessIncorporationRequest.settingPart");
        // The default is VALUE, so only an explicit setSettingPart(null) fails here.
        Assert.argNotNull(settingPart, "setting part");
    }

    /**
     * Validates the collected properties and builds the request.
     * 
     * @return the incorporation request
     */
    public BeamProcessIncorporationRequest build() {
        // Validation runs on every build; the builder is not consumed, so it can build several
        // requests.
        validateBeforeBuild();

        // The request is created from the collected properties.
        return new BeamProcessIncorporationRequestImpl(getProperties());
    }

}
