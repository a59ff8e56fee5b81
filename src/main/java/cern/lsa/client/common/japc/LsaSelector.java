package cern.lsa.client.common.japc;

import cern.japc.Selector;
import cern.lsa.domain.settings.SettingPartEnum;

/**
 * Similar to a JAPC {@link Selector}, but allows to subscribe to parameters in case of a trim action.
 * <p>
 * Apart from the trim event subscription, a LSA selector handles a setting part, to allow parameters subscription only
 * on a given setting part. A typical usage for this is to set the {@link SettingPartEnum#TARGET} setting part, to
 * include parameters that were trimmed in a TARGET-only trim.
 * <p>
 * when building a LsaSelector, it is possible to set a trim description which enables to subscribe to one specific trim action.
 */
public interface LsaSelector extends Selector {
    /**
     * Setting part the subscription is restricted to; may be null when never set on the builder.
     */
    SettingPartEnum getSettingPart();

    /**
     * Trim description to match; the builder defaults it to an empty string.
     */
    String getTrimDescription();
}
