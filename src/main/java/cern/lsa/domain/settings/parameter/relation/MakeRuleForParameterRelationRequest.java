package cern.lsa.domain.settings.parameter.relation;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Structural serialization writes attributes by name, so renaming a getter changes the serialized
 * form.
 */
@Value.Immutable
@Serial.Version(value = 1L)
@Serial.Structural
public interface MakeRuleForParameterRelationRequest {

    /**
     * Returns the name of the source parameter.
     * @return the source parameter name
     */
    String getSourceParameterName();

    /**
     * Returns the name of the dependent parameter.
     * @return the dependent parameter name
     */
    String getDependentParameterName();
}
