/*
 * Serves as an abstract context base that adds a mutable start time and a user string to
 * ContextImpl; the copy constructor copies both after the parent copy runs.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.SubContext;

public abstract class SubContextImpl extends ContextImpl implements SubContext {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until set; the cycle intersection code reads it, and for beam processes a
     * negative value means the process starts before its cycle.
     */
    private int startTime;

    private String user;

    protected SubContextImpl(long id, String name) {
        super(id, name);
    }

    protected SubContextImpl(SubContextImpl ctx) {
        super(ctx);
        setStartTime(ctx.getStartTime());
        setUser(ctx.getUser());
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

}
