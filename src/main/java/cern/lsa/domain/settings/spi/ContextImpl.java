/*
 * Abstract Context that adds a parent context and a type name to ContextBase. isStandAlone is
 * decided by the concrete class rather than by a stored flag.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.StandAloneContext;

public abstract class ContextImpl extends ContextBase<Context> implements Context {
    private static final long serialVersionUID = 1L;
    private Context parentContext;
    private String typeName;

    protected ContextImpl() {
    }

    protected ContextImpl(long id, String name) {
        super(id, name);
    }

    /**
     * The parent is shared by reference, not copied.
     */
    protected ContextImpl(ContextImpl ctx) {
        super(ctx);
        this.setTypeName(ctx.getTypeName());
        this.setParent(ctx.getParent());
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDescription() {
        // The ContextBase result already substitutes the name when no description is set.
        final String desc = super.getDescription();
        return (desc == null) ? this.getName() : desc;
    }

    @Override
    public Context getParent() {
        return parentContext;
    }

    public void setParent(Context parentContext) {
        this.parentContext = parentContext;
    }

    @Override
    public boolean isStandAlone() {
        // True only when the runtime class implements StandAloneContext.
        return (this instanceof StandAloneContext);
    }
}
