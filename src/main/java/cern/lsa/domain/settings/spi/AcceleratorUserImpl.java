/*
 * Holds one accelerator user: the constructor checks its arguments, sets the id and name through
 * the inherited setters, and fixes the accelerator, timing-user flag and user group in final
 * fields, which the getters return unchanged.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.settings.AcceleratorUser;
import cern.lsa.domain.settings.AcceleratorUserGroup;

/**
 * <p>
 * AcceleratorUserImpl class for User.
 * 
 */

public class AcceleratorUserImpl extends AbstractIdentifiedNamedEntity<AcceleratorUser> implements AcceleratorUser {
    /** Serialization Id */
    private static final long serialVersionUID = 1L;
    private final Accelerator accelerator;
    private final boolean timingUser;
    private final AcceleratorUserGroup userGroup;

    public AcceleratorUserImpl(long id, String name, Accelerator accelerator, boolean timingUser,
            AcceleratorUserGroup userGroup) {
        // Only the name and accelerator are checked here, before any state is set; the user group
        // is not checked and may be null.
        Assert.argNotNull(name, "name");
        Assert.argNotNull(accelerator, "accelerator");

        setId(id);
        setName(name);
        this.accelerator = accelerator;
        this.timingUser = timingUser;
        this.userGroup = userGroup;
    }

    @Override
    public Accelerator getAccelerator() {
        return this.accelerator;
    }

    @Override
    public boolean isTimingUser() {
        return this.timingUser;
    }

    @Override
    public AcceleratorUserGroup getAcceleratorUserGroup() {
        // May be null, because the constructor accepts a null group.
        return this.userGroup;
    }
}
