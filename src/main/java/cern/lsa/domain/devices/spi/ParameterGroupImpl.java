/*
 * Mutable entity for a named, identified group of parameters, whose id and name are handled by
 * AbstractIdentifiedNamedEntity. Its accelerator, creator, creation date and description are
 * filled in after construction through plain setters.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.settings.ParameterGroup;

import java.util.Date;

public class ParameterGroupImpl extends AbstractIdentifiedNamedEntity<ParameterGroup> implements ParameterGroup {
    private static final long serialVersionUID = 1L;
    private Accelerator accelerator;
    private Date createDate;
    private String description;
    private String creator;

    /**
     * The no-arg form leaves id and name to the superclass defaults. The other fields stay null
     * until their setters run.
     */
    public ParameterGroupImpl() {
        super();
    }

    public ParameterGroupImpl(long id, String name) {
        super(id, name);
    }

    @Override
    public Accelerator getAccelerator() {
        return this.accelerator;
    }

    @Override
    public Date getCreateDate() {
        return this.createDate;
    }

    @Override
    public String getCreator() {
        return this.creator;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public void setAccelerator(Accelerator accelerator) {
        this.accelerator = accelerator;
    }

    /**
     * Stores the caller's Date instance itself, so later changes to that object are seen through
     * getCreateDate.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null name or accelerator prints as empty text. For example, name G1 with no
        // accelerator gives ParameterGroupImpl[name=G1, accelerator=]. Creator, date and
        // description are left out.
        builder.append("ParameterGroupImpl[").append("name=").append(this.getName() == null ? "" : this.getName());
        builder.append(", accelerator=").append(this.accelerator == null ? "" : this.accelerator).append(']');
        return builder.toString();
    }
}
