/*
 * Describes an identified, named, comparable context on an accelerator. It gives the context's
 * family, creation and modification dates with their user names, description, length and type
 * name. It also says whether the context stands alone, and gives its parent context.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Date;

/**
 * <p>
 * Defines the context, into which {@link Setting}s belong to.
 * </p>
 */
public interface Context extends IdentifiedEntity, Named, Comparable<Context> {

    Accelerator getAccelerator();

    ContextFamily getContextFamily();

    Date getCreationDate();

    String getCreatorName();

    Date getModificationDate();

    String getModifierName();

    String getDescription();

    int getLength();

    String getTypeName();

    boolean isStandAlone();

    Context getParent();

}
