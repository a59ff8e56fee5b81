package cern.lsa.domain.settings.parameter.relation;

import cern.lsa.domain.trim.rules.makerule.MakeRuleInfo;

import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * These annotations drive the annotation processor of the Immutables library. Changing attributes
 * here means the immutable implementation and its serial form must match.
 */
@Value.Immutable
@Serial.Version(value = 1L)
@Serial.Structural
public interface MakeRuleForParameterRelation {

    /**
     * Returns the status of the make rule configuration for the given dependent parameter.
     *
     * @return the status
     */
    MakeRuleConfigStatus getMakeRuleConfigStatus();

    /**
     * Returns the make rule info for this parameter relation if there is one, otherwise an empty optional.
     *
     * @return the make rule info
     */
    Optional<MakeRuleInfo> getMakeRuleInfo();

    /**
     * An enumeration of possible status when a {@code MakeRule} is being configured.
     */
    enum MakeRuleConfigStatus {
        /**
         * The enum order affects ordinal and compareTo, so reordering the constants changes both.
         */
        FULLY_CONFIGURED,
        NOT_CONFIGURED,
        BEAN_MISSING
    }
}
