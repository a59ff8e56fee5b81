package cern.accsoft.cals.extr.domain.core.snapshot;

/**
 * The properties a snapshot stores, named after the getters of {@link SnapshotProperties} that
 * read them. The declaration order is the order in which snapshot variables are listed.
 */
public enum SnapshotPropertyName {
    getSelectedVariables,
    getFundamentalFilters,
    getDrivingVariable,
    getXAxisVariable,
    getStartTime,
    getEndTime,
    getTime,
    getDynamicDuration,
    isEndTimeDynamic,
    getPriorTime,
    getTimeZone,
    getDataLocationPreferences,
    getDerivationSelection,
    getDerivationTime,
    getSelectionOutput,
    getFileFormat,
    getChartType,
    getTimescalingProperties,
    isSelectableTimestampsIncluded,
    isDistributionChartIncluded,
    isMetaDataIncluded,
    isLastValueAligned,
    isLastValueSearchedIfNoDataFound,
    isGroupByTimestamp,
    isMultiFilesActivated,
    getNoOfIntervalsForMultiFiles,
    getTimeIntervalTypeForMultiFiles,
    getCorrelationSettingScale,
    getCorrelationSettingFreq,
    isAlignToWindow,
    isAlignToStart,
    isAlignToEnd,
    getFillsFiltersBeamModes,
    getSelectedBeamModes,
    getDeviceName,
    getPropertyName;

    /**
     * The name without its get/is prefix, split into words, e.g. "Selected Variables" for
     * getSelectedVariables.
     */
    public String getDisplayName() {
        // Every constant must start with "get" or "is". Any other name would lose its first three
        // characters here.
        final String bare = name().startsWith("is") ? name().substring(2) : name().substring(3);
        // Only a lowercase letter followed by an uppercase one is split, so getXAxisVariable gives
        // "XAxis Variable" and getNoOfIntervalsForMultiFiles gives "No Of Intervals For Multi
        // Files".
        return bare.replaceAll("([a-z])([A-Z])", "$1 $2");
    }
}
