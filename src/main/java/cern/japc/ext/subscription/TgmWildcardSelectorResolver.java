package cern.japc.ext.subscription;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ext.tgm.TgmUtil;
import cern.japc.spi.SelectorImpl;
import cern.japc.spi.subscription.WildcardSelectorResolver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Support of wildcards in the last part of the PLS condition (LINE).
 *
 */
@SuppressWarnings( {"deprecation"})
public class TgmWildcardSelectorResolver implements WildcardSelectorResolver {

    private final static Log LOGGER = LogFactory.getLog(TgmWildcardSelectorResolver.class);

    // Anything that is not a synchronous USER-group selector ending in "*" is returned unchanged
    // as a single-element array, as is one whose machine is not valid for the TGM network or whose
    // prefix matches no line.
    public Selector[] resolve (Selector wildcardSelector) {

        if (!isSelectorSyntaxValid(wildcardSelector)) {
            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("Selector [" + wildcardSelector + "] has invalid syntax, is not a wildcard, is asynchronic, or not uses USER as a group.");
            }
            return new Selector[] { wildcardSelector };
        }

        String selectorText = wildcardSelector.getId();
        ParameterValue dataFilter = wildcardSelector.getDataFilter();
        boolean onChange = wildcardSelector.isOnChange();

        String wildcardMachine = TgmUtil.getPlsConditionMachine(selectorText);
        String wildcardLine = TgmUtil.getPlsConditionLine(selectorText);

        // remove wildcard
        wildcardLine = wildcardLine.substring(0, wildcardLine.length() - 1);

        if (!TgmUtil.isMachineValidForTgmNetwork(wildcardMachine)) {
            if(LOGGER.isWarnEnabled()){
                LOGGER.warn("Invalid machine [" + wildcardMachine + "]");
            }
            return new Selector[] { wildcardSelector };
        }

        String[] validLines = TgmUtil.getLinesforMachineGroup(wildcardMachine,
                "USER",
                false);

        List<Selector> ret = new ArrayList<Selector>(validLines.length);
        // we skip the element 0
        for (int i = 1; i < validLines.length; i++) {

            if (validLines[i].startsWith(wildcardLine)) {

                // Expanded selectors always use the USER group, the only group the syntax check
                // accepts.
                SelectorImpl selector = new SelectorImpl(wildcardMachine + ".USER."
                        + validLines[i]);

                // copy filter and on-change flag from the wildcard selector
                selector.setDataFilter(dataFilter);
                selector.setOnChange(onChange);

                ret.add(selector);
            }
        }

        if (ret.size() == 0) {
            if(LOGGER.isDebugEnabled()){
                LOGGER.debug("No selectors matched the given wildcard [" + selectorText + "]");
            }
            return new Selector[] { wildcardSelector };
        }

        if(LOGGER.isDebugEnabled()){
            LOGGER.debug("Wildcard [" + selectorText + "] matched the selectors [" + ret + "]");
        }

        return ret.toArray(new Selector[0]);

    }

    // Throws on a null selector, so resolve also rejects null; the remaining checks only return
    // false.
    private boolean isSelectorSyntaxValid (Selector sel) {

        if (sel == null) {
            throw new IllegalArgumentException("Selector cannot be null");
        }

        String plsCondition = sel.getId();

        // valid machine names are not null
        if (plsCondition == null || plsCondition.equals("")) {
            return false;
        }

        // a condition does not contain a wildcard if it composed only of machine
        // and group, but no line
        if (plsCondition.indexOf(".") == -1) {
            return false;
        }

        // wildcards are only supported in the line and not in the machine or
        // group
        String subString = plsCondition.substring(plsCondition.indexOf("."));

        // this means it has no line part
        if (subString.indexOf(".") == -1) {
            return false;
        }

        // at this point do not allow asynchronic selectors
        if (TgmUtil.isAsyncPLS(plsCondition)) {
            return false;
        }

        String wildcardGroup = TgmUtil.getPlsConditionGroup(plsCondition);

        // allow only the USER group
        if (!"USER".equalsIgnoreCase(wildcardGroup)) {
            return false;
        }

        // now make sure that it ends with *
        if (!plsCondition.endsWith("*")) {
            return false;
        }

        return true;

    }
}
