/*
 * Bundles the output path, format, metadata flag, timescaling properties and fundamental-filter
 * flag into one immutable object that can be passed as a unit. Every field is set once in the
 * constructor and exposed only through getters.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;

import java.nio.file.Path;

/**
 * Helper class to forward the different file options
 */
public class TimeseriesDataFileProperties {
    private final Path filePath;
    private final boolean showMetaData;
    private final boolean isFundamentalFiltered;
    private final TimescalingProperties timescalingProperties;
    private final OutputFileFormat fileFormat ;
    

    /**
     * Stores every argument as given, without checks, so null values pass straight through to the
     * getters.
     */
    public TimeseriesDataFileProperties(Path createFilePath, OutputFileFormat fileFormat, boolean showMetaData, TimescalingProperties timescalingProperties, boolean isFundamentalFiltered ) {
        this.filePath = createFilePath;
        this.fileFormat = fileFormat;
        this.showMetaData = showMetaData;
        this.timescalingProperties = timescalingProperties;
        this.isFundamentalFiltered = isFundamentalFiltered;
    }

    public boolean isShowMetaData() {
        return showMetaData;
    }

    public TimescalingProperties getTimescalingProperties() {
        return timescalingProperties;
    }

    public boolean isFundamentalFiltered() {
        return isFundamentalFiltered;
    }

    public Path getFilePath() {
        return this.filePath;
    }

    public OutputFileFormat getFileFormat() {
        return fileFormat;
    }
    
}
