/*
 * Lets callers replace the whole attribute collection or add one attribute.
 */
package cern.lsa.domain.commons;

import java.util.Collection;

public interface AttributeWritableAware {

    void setAttributes(Collection<? extends Attribute> attributes);

    void addAttribute(Attribute attribute);
}
