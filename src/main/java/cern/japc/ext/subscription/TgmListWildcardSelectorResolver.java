package cern.japc.ext.subscription;

import cern.japc.Selector;
import cern.japc.spi.subscription.ListSelectorResolver;
import cern.japc.spi.subscription.WildcardSelectorResolver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Support of wildcards in case some are present into the list. Other a regular ListSelectorResolver is invoked first
 * to resolve list. Then for each selector of the list (which is not a wildcard), TgmWildcardSelectorResolver is 
 * invoked to resolve the wildcard. 
 */
public class TgmListWildcardSelectorResolver implements WildcardSelectorResolver {

    private static final ListSelectorResolver listResolver = new ListSelectorResolver();

    private static final TgmWildcardSelectorResolver wildcardResolver = new TgmWildcardSelectorResolver();

    /**
     * Expands the list first, then each entry through the TGM wildcard resolver; non-wildcard
     * entries come back unchanged. Results go into a set, so duplicates across entries collapse
     * and the output order is not defined.
     */
    public Selector[] resolve (Selector wildcardSelector) {

        Selector[] listedSelectors = listResolver.resolve(wildcardSelector);

        Set<Selector> finalSet = new HashSet<Selector>();

        for (Selector sel : listedSelectors) {

            Selector[] wcSelectords = wildcardResolver.resolve(sel);
            finalSet.addAll(Arrays.asList(wcSelectords));
        }

        return finalSet.toArray(new Selector[finalSet.size()]);
    }

}
