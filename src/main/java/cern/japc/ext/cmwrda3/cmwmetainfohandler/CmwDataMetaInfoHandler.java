/*
 * Picks, for one meta-info field tag, the first handler in a fixed list whose suffix test accepts
 * it and lets that handler copy the field onto the main field's value in the map. When no suffix
 * matches, a handler that does nothing is used.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The SingleCmwDataMetaInfoHandler implements logic for all meta-info fields.
 * This class is a wrapper around all of them.
 */
public class CmwDataMetaInfoHandler {

    /**
     * Order matters because the first match wins: a tag such as "pos_x_min" also ends with "_min",
     * so each x-axis handler must come before its plain counterpart.
     */
    private static final List<SingleCmwDataMetaInfoHandler> AFFIX_HANDLERS = Arrays.asList(
            new XMinSuffixHandler(), new XMaxSuffixHandler(), new XUnitSuffixHandler(),
            new MaxSuffixHandler(), new MinSuffixHandler(),
            new StatusSuffixHandler(), new UnitsSuffixHandler()
    );

    private static final NoOpHandler NO_OP_HANDLER = new NoOpHandler();

    public void addMetaInfoToValue(String tag,
            Map<String, SimpleParameterValue> values,
            Data dataEntry,
            SimpleDescriptor descriptor) {

        SingleCmwDataMetaInfoHandler affixHandlers = AFFIX_HANDLERS
                .stream()
                .filter(handler -> handler.canHandle(tag))
                .findFirst()
                .orElse(NO_OP_HANDLER);

        affixHandlers.handle(tag, values, dataEntry, descriptor);
    }
}
