/*
 * An LsaSelector that passes the JAPC Selector calls on to a wrapped selector and adds a setting
 * part and a trim description. Its fields are final and set only in the constructor. When the
 * wrapped selector is null, the calls give defaults: a null id and filter, a period of 0, and
 * false for on-change and periodic.
 */
package cern.lsa.client.common.spi.japc;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.lsa.client.common.japc.LsaSelector;
import cern.lsa.domain.settings.SettingPartEnum;

public class LsaSelectorImpl implements LsaSelector {

    private static final long serialVersionUID = 1L;

    private final Selector selector;

    private final SettingPartEnum settingPart;

    private final String trimDescription;

    /**
     * No argument is checked, since the builder can pass a null selector, setting part or
     * description.
     */
    public LsaSelectorImpl(Selector selector, SettingPartEnum settingPart, String trimDescription) {
        this.selector = selector;
        this.settingPart = settingPart;
        this.trimDescription = trimDescription;
    }

    @Override
    public ParameterValue getDataFilter() {
        return selector == null ? null : selector.getDataFilter();
    }

    @Override
    public String getId() {
        return selector == null ? null : selector.getId();
    }

    @Override
    public int getPeriod() {
        return selector == null ? 0 : selector.getPeriod();
    }

    @Override
    public boolean isOnChange() {
        return selector == null ? false : selector.isOnChange();
    }

    @Override
    public boolean isPeriodic() {
        return selector == null ? false : selector.isPeriodic();
    }

    @Override
    public SettingPartEnum getSettingPart() {
        return settingPart;
    }

    @Override
    public String getTrimDescription() {
        return trimDescription;
    }
}
