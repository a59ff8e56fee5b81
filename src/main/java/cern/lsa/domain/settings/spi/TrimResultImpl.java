/*
 * Records what a trim produced: the request that started it, the resulting context settings, a
 * list of warnings that each pair a string with a throwable, and free-form serializable
 * attributes. getContext is read from the request, not from the stored context settings.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.TrimRequest;
import cern.lsa.domain.settings.TrimResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements {@link TrimResult}
 */
public class TrimResultImpl implements TrimResult, Serializable {

    private static final long serialVersionUID = 1L;

    private final TrimRequest trimRequest;

    private final ContextSettings contextSettings;

    private final List<Pair<String, Throwable>> warnings;

    private final Map<String, Serializable> attributesMap = new HashMap<>();

    public TrimResultImpl(TrimRequest trimRequest, ContextSettings contextSettings) {
        // Starts with an empty, mutable LinkedList so warnings can be appended later through the
        // list that getWarnings returns.
        this(trimRequest, contextSettings, new LinkedList<Pair<String, Throwable>>());
    }

    public TrimResultImpl(TrimRequest trimRequest, ContextSettings contextSettings,
            List<Pair<String, Throwable>> warnings) {
        // Only the request is checked. contextSettings and warnings may be null, and the warnings
        // list is kept by reference, not copied.
        Assert.notNull(trimRequest, "TrimRequest must not be null");
        this.trimRequest = trimRequest;
        this.contextSettings = contextSettings;
        this.warnings = warnings;
    }

    @Override
    public TrimRequest getTrimRequest() {
        return trimRequest;
    }

    @Override
    public StandAloneContext getContext() {
        return getTrimRequest().getContext();
    }

    @Override
    public ContextSettings getContextSettings() {
        return contextSettings;
    }

    @Override
    public List<Pair<String, Throwable>> getWarnings() {
        // Returns the live list, so anything a caller adds to it becomes part of this result.
        return warnings;
    }

    @Override
    public Serializable getAttribute(String attrName) {
        return attributesMap.get(attrName);
    }

    public void putAttributes(Map<String, Serializable> attrs) {
        // A null map is ignored; entries in attrs overwrite existing attributes that have the same
        // key.
        if (attrs != null) {
            attributesMap.putAll(attrs);
        }
    }

    public void setAttribute(String attrName, Serializable attrValue) {
        attributesMap.put(attrName, attrValue);
    }
}
