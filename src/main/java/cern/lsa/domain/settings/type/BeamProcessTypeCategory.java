package cern.lsa.domain.settings.type;

/**
 * Category for beam process types. Indicates and classifies what kind of properties functions of this type of beam
 * process have to obey.
 * 
 */
public enum BeamProcessTypeCategory {

    /**
     * Defines an actual function of time which is applied when injecting / colliding a beam.
     */
    FUNCTION_BEAM_IN,

    /**
     * Defines an actual function of time which is applied when extracting / dumping a beam.
     */
    FUNCTION_BEAM_OUT,

    /**
     * Defines a discrete function which is applied upon reception of the corresponding event.
     */
    DISCRETE;

    /**
     * 
     * @return true if the BeamProcessTypeCategory is function
     */
    public boolean isFunction() {
        // Both beam-in and beam-out count as functions; DISCRETE is the only category that is not
        // a function.
        return this == FUNCTION_BEAM_IN || this == FUNCTION_BEAM_OUT;
    }

    /**
     * 
     * @return true if the BeamProcessTypeCategory is a function beam out
     */
    public boolean isBeamOut() {
        return this == FUNCTION_BEAM_OUT;
    }

    /**
     * 
     * @return true if the BeamProcessTypeCategory is beam in
     */
    public boolean isBeamIn() {
        return this == FUNCTION_BEAM_IN;
    }

    /**
     * 
     * @return true if the BeamProcessTypeCategory is discrete
     */
    public boolean isDiscrete() {
        return this == DISCRETE;
    }
}
