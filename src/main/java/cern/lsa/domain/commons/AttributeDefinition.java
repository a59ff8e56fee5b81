/*
 * Describes an identified, named kind of attribute: its value type, units, allowed enum values,
 * description and default value.
 */
package cern.lsa.domain.commons;

import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.value.Type;

import java.util.Set;

public interface AttributeDefinition extends IdentifiedEntity, Named {

    Type getValueType();

    String getUnits();

    Set<String> getEnumValues();

    String getDescription();

    String getDefaultValue();
}
