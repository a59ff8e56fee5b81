/*
 * Exposes a set of attributes and looks one up by name.
 */
package cern.lsa.domain.commons;

import java.util.Set;

public interface AttributeAware {

    Set<? extends Attribute> getAttributes();

    Attribute getAttribute(String name);
}
