/*
 * Declares a make rule's required name and optional class details, which DefaultMakeRuleInfo
 * implements.
 */
package cern.lsa.domain.trim.rules.makerule;

import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Serial.Version(1L)
@Serial.Structural
public interface MakeRuleInfo {

    @Value.Parameter
    String getMakeRuleName();

    /**
     * Empty when no class details were set; serialization then omits it.
     */
    Optional<MakeRuleClassInfo> getMakeRuleClassInfo();

}
