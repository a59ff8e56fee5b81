package cern.lsa.domain.trim.rules.makerule;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Class providing information on the actual class performing a MakeRule.
 */
@Value.Immutable
@Serial.Version(1L)
@Serial.Structural
public interface MakeRuleClassInfo
{
	/**
	 * Generated implementations reject null, so every accessor in this interface must return a
	 * non-null value.
	 */
	String getClassName();

	String getProductName();

	String getVersion();
}
