/*
 * A fluent builder for an LsaSelectorImpl, built from an optional JAPC selector, an optional LSA
 * context, a setting part and a trim description. The setters can be called in any order, and
 * build combines what was set.
 */
package cern.lsa.client.common.japc;

import cern.accsoft.commons.util.Assert;
import cern.japc.Selector;
import cern.japc.factory.SelectorFactory;
import cern.lsa.client.common.spi.japc.LsaSelectorImpl;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.SettingPartEnum;

public class LsaSelectorBuilder {

    private Selector delegate;
    private String contextSelector;

    /**
     * The description defaults to an empty string, while the setting part defaults to null.
     */
    private String trimDescription = "";

    private SettingPartEnum settingPart;

    private LsaSelectorBuilder() {
    }

    public static LsaSelectorBuilder newInstance() {
        return new LsaSelectorBuilder();
    }

    public LsaSelectorBuilder setSelector(Selector selector) {
        this.delegate = selector;
        return this;
    }

    public LsaSelectorBuilder setLsaContext(DrivableContext ctx) {
        Assert.argNotNull(ctx, "context");
        // Every family other than BEAMPROCESS becomes CYCLE. For example, a BEAMPROCESS context
        // named X on accelerator A gives "A.BEAMPROCESS.X".
        ContextFamily ctxFamily = (ctx.getContextFamily() == ContextFamily.BEAMPROCESS) ? ContextFamily.BEAMPROCESS : ContextFamily.CYCLE;
        this.contextSelector = ctx.getAccelerator() + "." + ctxFamily.name() + "." + ctx.getName();
        return this;
    }

    public LsaSelectorBuilder setSettingPart(SettingPartEnum settingPart) {
        this.settingPart = settingPart;
        return this;
    }

    public LsaSelectorBuilder setTrimDescription(String trimDescription){
        this.trimDescription = trimDescription;
        return this;
    }

    public LsaSelector build() {
        Selector selector = delegate;
        // When a context was set, the selector is rebuilt from its string and keeps only the
        // delegate's data filter. Otherwise the delegate is passed on as it is, and it may be
        // null.
        if (contextSelector != null) {
            selector = SelectorFactory.newSelector(contextSelector, delegate == null ? null : delegate.getDataFilter());
        }

        return new LsaSelectorImpl(selector, settingPart, trimDescription);
    }
}
