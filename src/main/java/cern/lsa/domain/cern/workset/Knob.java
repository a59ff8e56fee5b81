/*
 * Named, identified knob made of an ordered list of cell pages.
 */
package cern.lsa.domain.cern.workset;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.List;

public interface Knob<P extends KnobPage<? extends Cell>> extends IdentifiedEntity, Named {

    List<P> getPages();


}
