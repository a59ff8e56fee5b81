/*
 * Abstract base holding the descriptive data shared by contexts: accelerator, length, description,
 * category, creation and modification dates, and creator and modifier names. The id and name come
 * from AbstractIdentifiedNamedEntity. The copy constructor duplicates only part of these fields
 * from another context. getDescription and toString fall back to the name.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.settings.ContextCategory;

import java.util.Date;

/**
 * The type parameter C, bounded by Named and IdentifiedEntity, is only passed on to the
 * superclass.
 */
public abstract class ContextBase<C extends Named & IdentifiedEntity> extends AbstractIdentifiedNamedEntity<C> {
    private static final long serialVersionUID = 1L;
    private Accelerator accelerator;
    private int length;
    private String description;
    private Date dateCreated;
    private Date dateModified;
    private String creatorName;
    private String modifierName;
    private ContextCategory contextCategory;

    protected ContextBase() {
    }

    protected ContextBase(long id, String name) {
        super(id, name);
    }

    /**
     * The id, name, accelerator, length, description and category are copied by reference.
     * Modification date, creator and modifier names are not copied and stay null. Because
     * getDescription is used, a source with no description gives the copy its name as an explicit
     * description.
     */
    protected ContextBase(ContextBase<?> ctx) {
        setId(ctx.getId());
        setName(ctx.getName());
        setAccelerator(ctx.getAccelerator());
        setLength(ctx.getLength());
        setDescription(ctx.getDescription());
        setContextCategory(ctx.getContextCategory());
        Date date = ctx.getCreationDate();
        // The creation date gets a new Date, so later mutation of the source's Date object does
        // not change the copy. A null date stays null.
        setCreationDate(date == null ? null : new Date(date.getTime()));
    }

    public Accelerator getAccelerator() {
        return accelerator;
    }

    public void setAccelerator(Accelerator accelerator) {
        this.accelerator = accelerator;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Parses decimal text, so "12" gives a length of 12. Non-numeric or null text throws
     * NumberFormatException and leaves the old length in place.
     */
    public void setLength(String len) {
        this.length = Integer.parseInt(len);
    }

    public int getLength() {
        return length;
    }

    /**
     * Returns the name when no description is set, so the result is null only if the name is null
     * too.
     */
    public String getDescription() {
        if (this.description == null) {
            return getName();
        }
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreationDate() {
        return dateCreated;
    }

    public void setCreationDate(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getModificationDate() {
        return dateModified;
    }

    public void setModificationDate(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public ContextCategory getContextCategory() {
        return contextCategory;
    }

    public void setContextCategory(ContextCategory contextCategory) {
        this.contextCategory = contextCategory;
    }

    /**
     * Prints only the name, not the id or the other fields.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
