/*
 * Extracts logged data and writes it to files or the console. Option setters switch on
 * timescaling, a driving variable, a last-data fallback, value filters, fundamentals filters and
 * multi-file splitting, and these settings stay on the instance until they are cleared. The DS
 * entry points work out a time window and can split it into consecutive sub-windows. Each window
 * goes through writeDataSet, which picks exactly one extraction strategy by a fixed priority,
 * fetches the data from an InternalTimeseriesDataService and passes it to a file writer. Progress
 * and finished files are reported to PropertyChangeListeners as DATA_EXTRACTION_STATUS and
 * FILE_WRITTEN events.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.commandline.CommandLineException;
import cern.accsoft.cals.extr.client.commandline.CommandMethod;
import cern.accsoft.cals.extr.client.commandline.FillDataFile;
import cern.accsoft.cals.extr.client.commandline.FundamentalFile;
import cern.accsoft.cals.extr.client.commandline.MultiColumnDataFile;
import cern.accsoft.cals.extr.client.commandline.OutputFileFormat;
import cern.accsoft.cals.extr.client.commandline.StatisticsFile;
import cern.accsoft.cals.extr.client.commandline.TimeseriesDataFile;
import cern.accsoft.cals.extr.client.config.ConfigProperties;
import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.BeamModeSet;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetMatrix;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FundamentalToFilterConverter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JTable;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * The option flags, the driving-data cache and a SimpleDateFormat are mutable instance state, and
 * no locking is done. One instance therefore carries its state from one call to the next and is
 * not meant for concurrent calls.
 */
public class OutputAutomator {

    /**
     * Event name fired with the written file name as the new value. The old value is always null,
     * so PropertyChangeSupport delivers the event every time.
     */
    public static final String FILE_WRITTEN = "FILE_WRITTEN";

    /**
     * Event name for progress messages that give how many values were found and for which variable
     * or variable count and time range.
     */
    public static final String DATA_EXTRACTION_STATUS = "DATA_EXTRACTION_STATUS";

    public static final char TSV_DELIMITER = '\t';

    /**
     * Derivation selection used by the four-argument constructor, paired with a null derivation
     * time.
     */
    private static final DerivationSelection DEFAULT_DERIVATION_SELECTION_TYPE = DerivationSelection.BEST_NOW;

    /**
     * Listener registry for both event names; this automator is the event source.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Builds the 14-digit sub-window start stamp in multi-file names. Only the ConfigProperties
     * constructor sets its zone to the logging time zone; the other constructors leave the JVM
     * default.
     */
    private final DateFormat fileNameFormatter = new SimpleDateFormat("yyyyMMddHHmmss");

    private final InternalTimeseriesDataService timeseriesDataService;

    /**
     * Zone used to format every timestamp in messages and files; its symbol is also appended to
     * multi-file names.
     */
    private final LoggingTimeZone timeZone;

    /**
     * When true, the fill-based DS prints the resolved window and printInfoOutput prints the
     * output target.
     */
    private boolean verbose = false;

    /**
     * Passed unchanged to every file writer created here.
     */
    private boolean timeUnixFormat;

    /** Attributes for fundamentals filtering **/
    private VariableSet fundamentals;

    /** Attributes for timescaling **/
    private TimescalingProperties timescaleProperties;

    /** Attributes for multi-file output **/
    private Integer noOfIntervals;

    /**
     * Unit of one multi-file slice; each sub-window spans noOfIntervals times this unit's
     * millisecond length.
     */
    private LoggingTimeInterval timeIntervalType;

    /** Attributes for When None get last data **/
    private boolean getLastDataWhenNone;

    /**
     * Look-back range given to the service when a variable has no sample inside the window; null
     * after disableGetLastDataWhenNone.
     */
    private LoggingTimeInterval lastDataSearchInterval;

    /***** Boolean attributes to identify the various options *****/
    private boolean multiFileOutput = false;

    /**
     * True only after setTimescalingProperties is called with non-null properties; it wins over
     * every other mode in writeDataSet.
     */
    private boolean timescaling = false;

    /**
     * True only when the fundamentals set is non-empty; it selects the filtered service calls and
     * is reported to the file writers.
     */
    private boolean fundamentalFiltered = false;

    /**
     * Read only on the last-data fallback path. The grouped variant passes it to the service; the
     * per-variable variant moves a lone early sample to the window start itself.
     */
    private boolean alignLastDataWithStartTime = false;

    /** Attributes for 'Driving variable' **/
    private Variable drivingVariable = null;

    /**
     * Cache key together with the end time and the driving variable's name. Consecutive driving
     * extractions of the same window therefore query the driving variable only once.
     */
    private Timestamp drivingStartTimeCache;

    /**
     * Set together with drivingStartTimeCache and drivingDataSetCache, so all three are null or
     * all three are non-null.
     */
    private Timestamp drivingEndTimeCache;

    /**
     * Raw data of the driving variable for the cached window; it is also written as that
     * variable's own column.
     */
    private TimeseriesDataSet drivingDataSetCache;

    /**
     * Set by setDrivingVariable and cleared by clearDrivingVariable; it selects the driving branch
     * when timescaling is off.
     */
    private boolean drivingDataSet = false;

    /**
     * Filters keyed by Variable. Any non-null map, even an empty one, turns value filtering on.
     */
    private Map<Variable, Filter> variableValueFilterMap = null;

    /**
     * Set by cancel and reset at the start of each explicit-window DS call; it is checked only
     * between multi-file sub-windows.
     */
    private boolean stop = false;

    /**
     * Static, so a delimiter set through setCSVDelimiter applies to every instance. It starts as
     * the CSV format's separator.
     */
    private static String CSVDelimiter = OutputFileFormat.CSV.getSeparator();

    /**
     * Builds the service with the given derivation selection and time; the file-name formatter
     * keeps its default zone here.
     */
    public OutputAutomator(LoggingTimeZone timeZone, RequestInfo info, MetaDataService metaDataService,
            LHCFillDataService lhcFillService, DerivationSelection derivationSelection, Timestamp derivationTime) {
        this.timeZone = timeZone;
        this.timeseriesDataService = createServiceFor(derivationSelection, derivationTime, info, metaDataService,
                lhcFillService);
    }

    /**
     * Delegates with BEST_NOW and a null derivation time.
     */
    public OutputAutomator(LoggingTimeZone timeZone, RequestInfo info, MetaDataService metaDataService,
            LHCFillDataService lhcFillService) {
        this(timeZone, info, metaDataService, lhcFillService, DEFAULT_DERIVATION_SELECTION_TYPE, null);
    }

    /**
     * Takes the zone, the request identity, the correction selection and the correction time from
     * the configuration. It aligns the file-name formatter to the logging zone so that names agree
     * with the zone symbol appended to them.
     */
    public OutputAutomator(ConfigProperties config, MetaDataService metaDataService, LHCFillDataService lhcFillService) {
        this.timeZone = config.getTimezone();
        this.fileNameFormatter.setTimeZone(this.timeZone.getTimeZone());
        RequestInfo info = new RequestInfo(config.getApplicationName(), config.getClientName(),
                config.getDatasourcePreferences());
        this.timeseriesDataService = createServiceFor(config.getCorrectionSelection(), config.getCorrectionTime(), info,
                metaDataService, lhcFillService);
    }

    /**
     * Creates a fresh service per automator and wires in the metadata and fill services it
     * queries.
     */
    private InternalTimeseriesDataService createServiceFor(DerivationSelection selection, Timestamp correctionTime,
            RequestInfo info, MetaDataService metaDataService, LHCFillDataService lhcFillService) {
        InternalTimeseriesDataServiceImpl service = new InternalTimeseriesDataServiceImpl(selection, correctionTime,
                info);
        service.setMetaDataService(metaDataService);
        service.setFillService(lhcFillService);

        return service;
    }

    /** Methods to add/remove listener to FILE_WRITTEN events **/
    public void addListener(PropertyChangeListener listener) {
        this.pcs.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener added through addListener from both event streams.
     */
    protected void removeListener(PropertyChangeListener listener) {
        this.pcs.removePropertyChangeListener(listener);
    }

    /**
     * Turns the last-data fallback off. The alignment flag keeps its value, but it is only read on
     * the fallback path.
     */
    protected void disableGetLastDataWhenNone() {
        this.lastDataSearchInterval = null;
        this.getLastDataWhenNone = false;
    }

    /**
     * Turns the fallback on; it takes effect only when neither timescaling nor a driving variable
     * is set, because writeDataSet checks those first.
     */
    public void enableGetLastDataWhenNone(LoggingTimeInterval lastDataSearchInterval,
            boolean alignLastDataWithStartTime) {
        this.lastDataSearchInterval = lastDataSearchInterval;
        this.getLastDataWhenNone = true;
        this.alignLastDataWithStartTime = alignLastDataWithStartTime;
    }

    /**
     * Writes data that was already extracted, one block per variable in the order of
     * getVariablesName. Timescaling and metadata settings shape the output, but no filtering is
     * applied. Returns the writer's result and fires no event.
     */
    public boolean dataSet(TimeseriesDataSetMatrix data, String fileName, OutputFileFormat output, boolean stdout,
            boolean showMetaData) throws DataAccessException {
        TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, timescaleProperties,
                fundamentalFiltered, timeUnixFormat);
        // add data without filtering (dataSet(...) command always get all the data
        // so only metadata and timescaling options are interesting here)
        Variable variable = null;
        String[] varNames = data.getVariablesName();
        for (int i = 0; i < varNames.length; i++) {
            variable = data.getVariable(varNames[i]);
            file.addVariableData(variable, data.getTimeSeriesDataSet(varNames[i]));
        }
        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Adds every statistics entry by index, applies the column visibility flags and writes in the
     * requested format. FILE_WRITTEN fires whatever the write did.
     */
    public void writeStatistics(VariableStatisticsSet data, String fileName, OutputFileFormat output, boolean stdout,
            ArrayList<Boolean> displayedColumns) throws DataAccessException {
        StatisticsFile file = new StatisticsFile(timeZone);
        for (int i = 0; i < data.size(); i++) {
            file.addStatistics(data.getVariableStatistics(i));
        }
        file.addColumnDisplay(displayedColumns);
        file.write(fileName, output, stdout);
        pcs.firePropertyChange(FILE_WRITTEN, null, fileName);
    }

    /**
     * Same as writeStatistics but writes a spreadsheet sheet; the output and stdout arguments are
     * not read.
     */
    public void writeStatisticsExcel(VariableStatisticsSet data, String fileName, String sheetName,
            OutputFileFormat output, boolean stdout, ArrayList<Boolean> displayedColumns) throws DataAccessException {
        StatisticsFile file = new StatisticsFile(timeZone);
        for (int i = 0; i < data.size(); i++) {
            file.addStatistics(data.getVariableStatistics(i));
        }
        file.addColumnDisplay(displayedColumns);
        file.writeExcel(fileName, sheetName);
        pcs.firePropertyChange(FILE_WRITTEN, null, fileName);
    }

    /**
     * Hands the table and the type string to a FundamentalFile for writing, then fires
     * FILE_WRITTEN without checking the outcome.
     */
    public void writeFundamental(String fileName, JTable table, String type, OutputFileFormat output,
            boolean stdout) throws DataAccessException {
        FundamentalFile file = new FundamentalFile(table, type, timeZone);
        file.write(fileName, output, stdout);
        pcs.firePropertyChange(FILE_WRITTEN, null, fileName);
    }

    /**
     * Spreadsheet counterpart of writeFundamental; the output and stdout arguments are not read.
     */
    public void writeFundamentalExcel(String fileName, JTable table, String type, String sheetName,
            OutputFileFormat output, boolean stdout) throws DataAccessException {
        FundamentalFile file = new FundamentalFile(table, type, timeZone);
        file.writeExcel(fileName, sheetName);
        pcs.firePropertyChange(FILE_WRITTEN, null, fileName);
    }

    /**
     * The window starts at the fill start, or at the start of the chosen occurrence of the first
     * beam mode. It ends at the fill end, or at the end of the chosen occurrence of the second
     * beam mode. Any RuntimeException, such as a missing mode or a bad occurrence, becomes a
     * CommandLineException for DS that carries its message. This path calls writeDataSet directly,
     * so multi-file splitting and the stop flag do not apply.
     */
    public void DS(VariableSet variables, LHCFill fill, BeamModeValue bMValue1, String bMOcc1, BeamModeValue bMValue2,
            String bMOcc2, Boolean groupByTimestamp, String fileName, OutputFileFormat output, Boolean stdout,
            Boolean showMetaData) throws DataAccessException, CommandLineException {
        try {
            // Example: if the fill holds mode X twice and bMOcc1 is "2", the window starts at the
            // start of the later-starting X.
            Timestamp startTime = bMValue1 == null ? fill.getStartTime()
                    : getTimeFor(getBeamModesFor(fill, bMValue1), bMOcc1, beamMode -> beamMode.getStartTime());
            Timestamp endTime = bMValue2 == null ? fill.getEndTime()
                    : getTimeFor(getBeamModesFor(fill, bMValue2), bMOcc2, beamMode -> beamMode.getEndTime());

            if (this.verbose) {
                System.out.println("Time Window: " + DateUtils.formatTimestamp(startTime, timeZone) + " -> "
                        + DateUtils.formatTimestamp(endTime, timeZone));
            }

            // A still-open fill or mode has no end; ending one second before now gives a fixed
            // upper bound for the query.
            if (endTime == null) {
                // No end time yet: extract up to one second before now
                writeDataSet(variables, startTime, new Timestamp(System.currentTimeMillis() - 1000), groupByTimestamp,
                        fileName, output, stdout, showMetaData);
            } else {
                writeDataSet(variables, startTime, endTime, groupByTimestamp, fileName, output, stdout, showMetaData);
            }
        } catch (RuntimeException e) {
            throw new CommandLineException(CommandMethod.DS, e.getMessage(), false);
        }

    }

    /**
     * An empty or absent set of modes fails here with the mode and the fill number in the message;
     * DS then wraps it as a CommandLineException.
     */
    private BeamModeSet getBeamModesFor(LHCFill fill, BeamModeValue value) {
        BeamModeSet beamModes = fill.getBeamModes(value);
        if (CollectionUtils.isEmpty(beamModes)) {
            throw new RuntimeException("There is no " + value + " for fill number " + fill.getFillNumber());
        }
        return beamModes;
    }

    /**
     * A single occurrence is used whatever the occurrence string holds. Otherwise an empty string
     * is rejected, "L" or "LAST" in any letter case picks the latest start, and any other text is
     * treated as a 1-based index.
     */
    private Timestamp getTimeFor(BeamModeSet beamModes, String occurrence, Function<BeamMode, Timestamp> extract) {
        if (beamModes.size() == 1) {
            return extract.apply(beamModes.stream().findFirst().get());
        }
        if (StringUtils.isEmpty(occurrence)) {
            throw new RuntimeException("The occurence must be specified for Beam Mode "
                    + beamModes.get(0).getBeamModeValue() + " because it appears " + beamModes.size() + " times");
        }
        if ("L".equalsIgnoreCase(occurrence) || "LAST".equalsIgnoreCase(occurrence)) {
            // Sorting by start time in descending order and taking the first element gives the
            // latest-starting occurrence.
            return extract
                    .apply(beamModes.stream().sorted(Comparator.comparing(BeamMode::getStartTime).reversed()).findFirst().get());
        }
        return getTimeForOccurrence(occurrence, beamModes, extract);

    }

    /**
     * Orders the modes by ascending start time and picks position occ - 1. For three modes, "3"
     * gives the last one and "4" fails with the count message. "0", negative numbers and
     * non-numbers all fall through to the generic range message.
     */
    private Timestamp getTimeForOccurrence(String occurrence, BeamModeSet beamModes, Function<BeamMode, Timestamp> f) {
        try {
            int occ = Integer.parseInt(occurrence);
            if (occ > 0) {
                if (occ > beamModes.size()) {
                    throw new RuntimeException("Occurence " + occurrence + " does not exist. There is only "
                            + beamModes.size() + " occurences");
                }
                return f.apply(beamModes.stream().sorted(Comparator.comparing(BeamMode::getStartTime))
                        .collect(Collectors.toList()).get(occ - 1));
            }
        } catch (NumberFormatException e) {
            // do nothing
        }

        // Reached for non-positive input and, because the NumberFormatException is swallowed, for
        // unparsable input too.
        throw new RuntimeException("The occurence must be within {1,2,3..,L} ");

    }

    /**
     * Without multi-file options the whole window goes to one file. With them, the window is cut
     * into consecutive slices of noOfIntervals units, each written to its own file. This goes on
     * until a slice reaches endTime or cancel is called.
     */
    public void DS(VariableSet variables, Timestamp startTime, Timestamp endTime, Boolean groupByTimestamp,
            String fileName, OutputFileFormat output, Boolean stdout, Boolean showMetaData) throws DataAccessException {
        // Clears an earlier cancel so that this extraction runs; a cancel during the loop stops it
        // after the current slice.
        this.stop = false;
        if (this.multiFileOutput) {
            // Copied because st is moved forward with setTime, which would otherwise change the
            // caller's startTime.
            Timestamp st = new Timestamp(startTime.getTime());
            Timestamp et = null;
            String fn = null;
            do {
                // create intervals according to given time-duration
                et = new Timestamp(st.getTime() + noOfIntervals * timeIntervalType.getTimeMs() - 1);
                // Case for last file: if the time interval is too long, take the original end time. - 1? To avoid
                // overlaps
                if (et.after(endTime) || et.getTime() == endTime.getTime() - 1) {
                    // Clamping makes the last slice end exactly at endTime. Example: start 0 ms,
                    // two one-hour units give et = 7,199,999. If endTime is 7,200,000, the second
                    // test matches and et becomes 7,200,000, so the loop ends instead of writing
                    // an extra 1 ms file.
                    et = endTime;
                }
                // Generate correct filename for each file and write
                if (output != null) {
                    // The name is fileName with the extension text removed, then "_", the slice
                    // start, the zone symbol and the extension. String.replace removes every
                    // occurrence of that text, not only the suffix. When output is null, fn stays
                    // null.
                    fn = fileName.replace(output.getExtension(), "") + "_"
                            + this.fileNameFormatter.format(st) + timeZone.getSymbol() + output.getExtension();
                }

                printInfoOutput(fn, output, stdout);
                writeDataSet(variables, st, et, groupByTimestamp, fn, output, stdout, showMetaData);
                // The next slice starts 1 ms after this one ends, so slices neither overlap nor
                // leave a gap at millisecond resolution.
                st.setTime(et.getTime() + 1);
            } while (et.before(endTime) && !this.stop);
        } else { // if just 1 file, write all the data
            // The single-file path uses the caller's file name as given.
            printInfoOutput(fileName, output, stdout);
            writeDataSet(variables, startTime, endTime, groupByTimestamp, fileName, output, stdout, showMetaData);
        }
    }

    /**
     * Writes the fill's own data through FillDataFile and fires FILE_WRITTEN only when the write
     * reports success. A null fill is rejected with a CommandLineException tagged DS.
     */
    public void FD(LHCFill lhcFill, String fileNameFullPath, OutputFileFormat fileFormat, Boolean stdout,
            Boolean showMetaData) throws DataAccessException, CommandLineException {
        if (lhcFill == null) {
            throw new CommandLineException(CommandMethod.DS, "The fill is not set properly", true);
        }
        printInfoOutput(fileNameFullPath, fileFormat, stdout);
        FillDataFile file = new FillDataFile(timeZone);
        file.setFill(lhcFill);
        if (file.write(fileNameFullPath, fileFormat, stdout)) {
            pcs.firePropertyChange(FILE_WRITTEN, null, fileNameFullPath);
        }
    }

    /**
     * For each variable, fetches its last data before either now or the given time. When the
     * interval argument is null, the DefaultInterval lookups are used; otherwise it is passed to
     * the UserInterval lookups. Data goes to one file when a format is given, and to the console
     * when there is no format or stdout is set.
     */
    public void LD(VariableSet variables, Timestamp time, LoggingTimeInterval dI, String fileName,
            OutputFileFormat output, Boolean stdout, Boolean showMetaData) throws DataAccessException {
        this.printInfoOutput(fileName, output, stdout);
        TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, null, false, timeUnixFormat);
        // read data for each variable
        for (Variable variable : variables) {
            TimeseriesDataSetImpl dataSet = new TimeseriesDataSetImpl();
            dataSet.setVariableName(variable.getVariableName());

            // The four null tests exclude one another, so exactly one lookup runs per variable.
            if (time == null && dI == null) {
                dataSet.addTimeSeriesData(
                        this.timeseriesDataService.getLastDataPriorToNowWithinDefaultInterval(variable));
            }
            if (time != null && dI == null) {
                dataSet.addTimeSeriesData(this.timeseriesDataService
                        .getLastDataPriorToTimestampWithinDefaultInterval(variable, time));
            }
            if (time == null && dI != null) {
                dataSet.addTimeSeriesData(
                        this.timeseriesDataService.getLastDataPriorToNowWithinUserInterval(variable, dI));
            }
            if (time != null && dI != null) {
                dataSet.addTimeSeriesData(this.timeseriesDataService
                        .getLastDataPriorToTimestampWithinUserInterval(variable, time, dI));
            }

            // add data to the TimeseriesDataFile if we are saving a file
            if (output != null) {
                // Collected only when a format is given; otherwise the data is just printed.
                file.addVariableData(variable, dataSet);
            }

            // print data to the console if no file or if stdout option has been activated
            if (output == null || stdout == true) {
                // check if we have data or not
                boolean hasValues = false;
                // Looks for a non-null element rather than checking the size, so a set holding
                // only null entries counts as empty.
                for (TimeseriesData ds : dataSet) {
                    if (ds != null) {
                        hasValues = true;
                        break;
                    }
                }

                if (hasValues) {
                    dataSet.print(timeZone);
                } else {
                    System.out.println("There were no values found in specified range");
                }
            }
        }

        // Written once after all variables are collected; FILE_WRITTEN fires only if the writer
        // reports that data was written.
        boolean wroteData = file.write(fileName, output, stdout);
        if (wroteData) {
            this.pcs.firePropertyChange(FILE_WRITTEN, null, fileName);
        }
    }

    /** Helping methods **/
    /*********************/

    private void writeDataSet(VariableSet variables, Timestamp startTime, Timestamp endTime, boolean groupByTimestamp,
            String fileName, OutputFileFormat output, boolean stdout, boolean showMetaData) throws DataAccessException {
        // Priority order: timescaling, then driving variable, then last-data fallback, then value
        // filters, then plain extraction. Each has a grouped-by-timestamp variant, which gives one
        // multi-column file, and a per-variable variant. Lower-priority options that are also set
        // are ignored. Fundamentals filters are applied by every branch except the driving branch,
        // which rejects them.
        boolean wroteData = false;
        if (isTimescaling()) {
            if (groupByTimestamp) {
                wroteData = dataSetTimescaledGroupedByTimestamp(variables, startTime, endTime, fileName, output, stdout,
                        showMetaData);
            } else {
                wroteData = dataSetTimescaled(variables, startTime, endTime, fileName, output, stdout, showMetaData);
            }
        } else if (isDrivingDataSet()) {
            // Fails before any data is fetched or written, so no file and no event come out of the
            // request.
            if (fundamentalFiltered) {
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT,
                        "Current Functionality does not allow to filter fundamentals when using a driving data set. "
                                + "Action: Remove fundamentals filtering or cancel data alignment to driving variable");
            }
            if (groupByTimestamp) {
                wroteData = dataSetDrivingGroupedByTimestamp(variables, startTime, endTime, fileName, output, stdout,
                        showMetaData);
            } else {
                wroteData = dataSetDriving(variables, startTime, endTime, fileName, output, stdout, showMetaData);
            }

        } else if (isGetLastDataWhenNone()) {
            if (groupByTimestamp) {
                wroteData = dataSetLastWhenNoneGroupByTimestamp(variables, startTime, endTime, fileName, output, stdout,
                        showMetaData);
            } else {
                wroteData = dataSetLastWhenNone(variables, startTime, endTime, fileName, output, stdout, showMetaData);
            }
        }
        // TODO: check cases when several values are true simultaneously!?!?? getDataInTimeWindowFiltered
        else if (isValueFiltered()) {
            if (groupByTimestamp) {
                wroteData = dataSetValueFilteredGroupByTimestamp(variables, startTime, endTime, fileName, output,
                        stdout, showMetaData, fundamentalFiltered ? fundamentals : null);
            } else {
                wroteData = dataSetValueFiltered(variables, startTime, endTime, fileName, output, stdout, showMetaData,
                        fundamentals);
            }
        } else if (groupByTimestamp) {
            wroteData = dataSetGroupByTimestamp(variables, startTime, endTime, fileName, output, stdout, showMetaData);
        } else {
            wroteData = dataSet(variables, startTime, endTime, fileName, output, stdout, showMetaData);
        }

        if (wroteData) {
            this.pcs.firePropertyChange(FILE_WRITTEN, null, fileName);
        }
    }

    /**
     * Fetches all variables at once in fixed intervals from timescaleProperties, using the
     * filtered call when fundamentals are set. It reports the total count and writes one
     * multi-column file.
     */
    private boolean dataSetTimescaledGroupedByTimestamp(VariableSet variables, Timestamp startTime, Timestamp endTime,
            String fileName, OutputFileFormat output, boolean stdout, boolean showMetaData) {
        final MultiColumnDataFile file = new MultiColumnDataFile(timeZone, showMetaData, timescaleProperties,
                fundamentalFiltered, timeUnixFormat);

        MultiColumnTimeseriesDataSet dataSet = null;
        if (!fundamentalFiltered) {
            dataSet = this.timeseriesDataService.getMultiColumnDataInFixedIntervals(variables, startTime, endTime,
                    timescaleProperties);
        } else {
            dataSet = this.timeseriesDataService.getMultiColumnDataInFixedIntervalsFiltered(variables, startTime,
                    endTime, timescaleProperties,
                    FundamentalToFilterConverter.buildFilterFromFundamentals(getFundamentalFilters()));
        }

        fireDataFoundEvent(variables, startTime, endTime, file, dataSet);
        file.setVariablesData(variables, dataSet);

        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Per-variable counterpart. The fundamentals filter is rebuilt for each variable, and a
     * progress event fires per variable before its block is added.
     */
    private boolean dataSetTimescaled(VariableSet variables, Timestamp startTime, Timestamp endTime, String fileName,
            OutputFileFormat output, boolean stdout, boolean showMetaData) throws DataAccessException {
        final TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, timescaleProperties,
                fundamentalFiltered, timeUnixFormat);
        TimeseriesDataSet dataSet = null;

        for (Variable variable : variables) {
            if (!fundamentalFiltered) {
                dataSet = this.timeseriesDataService.getDataInFixedIntervals(variable, startTime, endTime,
                        timescaleProperties);
            } else {
                dataSet = this.timeseriesDataService.getDataInFixedIntervalsFiltered(variable, startTime, endTime,
                        timescaleProperties,
                        FundamentalToFilterConverter.buildFilterFromFundamentals(getFundamentalFilters()));
            }
            fireDataFoundEvent(startTime, endTime, file, dataSet, variable);
            file.addVariableData(variable, dataSet);
        }
        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Gets the driving variable's raw data for the window from the cache or the service. It then
     * asks the service for all variables aligned to those timestamps and writes them as one
     * multi-column file. A non-null drivingVariable is required.
     */
    private boolean dataSetDrivingGroupedByTimestamp(VariableSet variables, Timestamp startTime, Timestamp endTime,
            String fileName, OutputFileFormat output, boolean stdout, boolean showMetaData)
            throws DataAccessException {
        final MultiColumnDataFile file = new MultiColumnDataFile(timeZone, showMetaData, timescaleProperties,
                fundamentalFiltered, timeUnixFormat);

        // The cache test reads the start and end keys only when the cached set is non-null. All
        // three are set together, so those keys are never null there.
        MultiColumnTimeseriesDataSet dataSet = null;
        // Get the correct driving signal data for our time window.
        if (drivingDataSetCache == null
                || !drivingDataSetCache.getVariableName().equals(this.drivingVariable.getVariableName())
                || !drivingStartTimeCache.equals(startTime)
                || !drivingEndTimeCache.equals(endTime)) {
            // If we don't have anything cached, or if the start time, end time or current variable has changed,
            // gather the data again
            drivingStartTimeCache = startTime;
            drivingEndTimeCache = endTime;
            drivingDataSetCache = this.timeseriesDataService.getDataInTimeWindow(drivingVariable, startTime, endTime);
        }
        // Get the filtered data for our time window with snapped timestamps (from drivingSignal).
        dataSet = this.timeseriesDataService.getMultiColumnDataAlignedToTimestamps(variables, drivingDataSetCache);

        fireDataFoundEvent(variables, startTime, endTime, file, dataSet);
        file.setVariablesData(variables, dataSet);

        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Per-variable driving mode: the driving variable itself gets its raw data and every other
     * variable is aligned to its timestamps. The cache test sits inside the loop, but after the
     * first variable it always hits, because the window and the driving variable stay fixed during
     * the loop.
     */
    private boolean dataSetDriving(VariableSet variables, Timestamp startTime, Timestamp endTime, String fileName,
            OutputFileFormat output, boolean stdout, boolean showMetaData) throws DataAccessException {
        TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, timescaleProperties,
                fundamentalFiltered, timeUnixFormat);

        TimeseriesDataSet dataSet = null;
        for (Variable variable : variables) {
            // Get the correct driving signal data for our time window.
            if (drivingDataSetCache == null
                    || !drivingDataSetCache.getVariableName().equals(this.drivingVariable.getVariableName())
                    || !drivingStartTimeCache.equals(startTime)
                    || !drivingEndTimeCache.equals(endTime)) {
                // If we don't have anything cached, or if the start time, end time or current variable has changed,
                // gather the data again
                drivingStartTimeCache = startTime;
                drivingEndTimeCache = endTime;
                drivingDataSetCache = this.timeseriesDataService.getDataInTimeWindow(drivingVariable, startTime,
                        endTime);
            }

            // Matched by name, so the driving variable's block is its raw data rather than an
            // alignment to itself.
            if (drivingVariable.getVariableName().equals(variable.getVariableName())) {
                // If it is the variable we want, add the driving signal.
                dataSet = drivingDataSetCache;
            } else {
                // Get the filtered data for our time window with snapped timestamps (from drivingSignal).
                dataSet = this.timeseriesDataService.getDataAlignedToTimestamps(variable, drivingDataSetCache);
            }

            fireDataFoundEvent(startTime, endTime, file, dataSet, variable);

            file.addVariableData(variable, dataSet);
        }

        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Writes one multi-column file of the data in the window. The service falls back to the last
     * value before the window within lastDataSearchInterval. Alignment to the start time is passed
     * to the service here, while the per-variable variant adjusts timestamps itself.
     */
    private boolean dataSetLastWhenNoneGroupByTimestamp(VariableSet variables, Timestamp startTime, Timestamp endTime,
            String fileName, OutputFileFormat output, boolean stdout, boolean showMetaData)
            throws DataAccessException {
        final MultiColumnDataFile file = new MultiColumnDataFile(timeZone, showMetaData, null, false, timeUnixFormat);

        MultiColumnTimeseriesDataSet dataSet = null;
        if (!fundamentalFiltered) {
            dataSet = this.timeseriesDataService.getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(
                    variables, startTime, endTime, lastDataSearchInterval, alignLastDataWithStartTime);
        } else {
            dataSet = this.timeseriesDataService
                    .getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(variables,
                            startTime, endTime, lastDataSearchInterval, alignLastDataWithStartTime,
                            FundamentalToFilterConverter.buildFilterFromFundamentals(getFundamentalFilters()));
        }
        fireDataFoundEvent(variables, startTime, endTime, file, dataSet);
        file.setVariablesData(variables, dataSet);

        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Per-variable fallback extraction, filtered by fundamentals when they are set. A progress
     * event fires per variable before its block is added.
     */
    private boolean dataSetLastWhenNone(VariableSet variables, Timestamp startTime, Timestamp endTime, String fileName,
            OutputFileFormat output, boolean stdout, boolean showMetaData) throws DataAccessException {
        TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, timescaleProperties,
                fundamentalFiltered, timeUnixFormat);

        TimeseriesDataSet dataSet = null;
        for (Variable variable : variables) {
            // find whether we are filtering and how
            if (!fundamentalFiltered) {
                dataSet = this.timeseriesDataService.getDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(
                        variable, startTime, endTime, lastDataSearchInterval);
            } else {
                dataSet = this.timeseriesDataService
                        .getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(variable, startTime,
                                endTime, lastDataSearchInterval,
                                FundamentalToFilterConverter.buildFilterFromFundamentals(getFundamentalFilters()));
            }

            // If the data has one sample and its timestamp is before the start time of the window, adjust timestamp.
            if (this.alignLastDataWithStartTime) {
                // Only a single-sample result is touched, and only when that sample lies before
                // the window start. Example: a window from 10:00:00 with its last prior sample at
                // 09:58:12 is written as 10:00:00. The Timestamp held in the data set is changed
                // in place.
                if (dataSet.size() == 1) {
                    Timestamp stamp = dataSet.getTimeSeriesData(0).getStamp();
                    if (stamp.before(startTime)) {
                        stamp.setTime(startTime.getTime());
                    }
                }
            }
            fireDataFoundEvent(startTime, endTime, file, dataSet, variable);
            file.addVariableData(variable, dataSet);
        }
        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Uses the combined fundamentals-and-values query when funds is non-null, and value filters
     * alone otherwise. writeDataSet passes null unless fundamentals filtering is on.
     */
    private boolean dataSetValueFilteredGroupByTimestamp(VariableSet variables, Timestamp startTime, Timestamp endTime,
            String fileName, OutputFileFormat output, boolean stdout, boolean showMetaData, VariableSet funds) {
        final MultiColumnDataFile file = new MultiColumnDataFile(timeZone, showMetaData, null, false, timeUnixFormat);

        // Get the data filtered by values, and by fundamentals when given
        MultiColumnTimeseriesDataSet dataSet = null;

        if (funds != null) {
            dataSet = this.timeseriesDataService.getMultiColumnDataInTimeWindowFilteredByFundamentalsAndValues(
                    variables, startTime, endTime, this.variableValueFilterMap, funds);
        } else {
            dataSet = this.timeseriesDataService.getMultiColumnDataFiltered(variables, startTime, endTime,
                    this.variableValueFilterMap);
        }

        fireDataFoundEvent(variables, startTime, endTime, file, dataSet);
        file.setVariablesData(variables, dataSet);

        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Plain multi-column extraction. It always passes a filter built from the fundamentals field,
     * whatever fundamentalFiltered says; a null or empty set is handled by the converter.
     */
    private boolean dataSetGroupByTimestamp(VariableSet variables, Timestamp startTime, Timestamp endTime,
            String fileName, OutputFileFormat output, boolean stdout, boolean showMetaData) {
        final MultiColumnDataFile file = new MultiColumnDataFile(timeZone, showMetaData, null, false, timeUnixFormat);

        MultiColumnTimeseriesDataSet dataSet = this.timeseriesDataService.getMultiColumnDataInTimeWindowFiltered(
                variables, startTime, endTime, FundamentalToFilterConverter.buildFilterFromFundamentals(fundamentals));

        fireDataFoundEvent(variables, startTime, endTime, file, dataSet);
        file.setVariablesData(variables, dataSet);

        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * Fetches each variable separately, passing the stored fundamentals set, possibly null, to the
     * service, and writes one block per variable.
     */
    private boolean dataSet(VariableSet variables, Timestamp startTime, Timestamp endTime, String fileName,
            OutputFileFormat output, boolean stdout, boolean showMetaData) {
        TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, null, false, timeUnixFormat);
        TimeseriesDataSet dataSet = null;
        // read data for each variable
        for (Variable variable : variables) {
            dataSet = this.timeseriesDataService.getDataInTimeWindowFilteredByFundamentals(variable, startTime, endTime,
                    getFundamentalFilters());

            fireDataFoundEvent(startTime, endTime, file, dataSet, variable);

            file.addVariableData(variable, dataSet);
        }
        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * For each variable, merges its value filter from the map with the fundamentals set into one
     * Filter. A variable with no map entry gets null, so lookups depend on Variable equality with
     * the iterated variables.
     */
    private boolean dataSetValueFiltered(VariableSet variables, Timestamp startTime, Timestamp endTime, String fileName,
            OutputFileFormat output, boolean stdout, boolean showMetaData, VariableSet funds) {
        // Create the file object.
        TimeseriesDataFile file = new TimeseriesDataFile(timeZone, showMetaData, null, true, timeUnixFormat);
        // read data for each variable
        TimeseriesDataSet dataSet = null;
        for (Variable variable : variables) {
            // we will find if we are filtering and how
            Filter filter = FundamentalToFilterConverter.mergeFundamentalsWithValueFilters(
                    this.variableValueFilterMap.get(variable), funds);
            dataSet = this.timeseriesDataService.getDataInTimeWindowFiltered(variable, startTime, endTime, filter);

            fireDataFoundEvent(startTime, endTime, file, dataSet, variable);

            file.addVariableData(variable, dataSet);
        }
        // write to file
        return file.write(fileName, output, stdout);
    }

    /**
     * clearFundamentalFilters() -> method to clear fundamentals filtering.
     */
    protected void clearFundamentalFilters() {
        fundamentals = null;
        fundamentalFiltered = false;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Afterwards DS writes the whole window to one file.
     */
    public void clearMultiFileOptions() {
        noOfIntervals = null;
        timeIntervalType = null;
        multiFileOutput = false;
    }

    /**
     * Afterwards writeDataSet falls through to the lower-priority modes.
     */
    protected void clearTimescalingOptions() {
        timescaleProperties = null;
        timescaling = false;
    }

    /**
     * clearDrivingVariable() -> method to clear driving variable.
     */
    protected void clearDrivingVariable() {
        // The driving cache is kept. A different driving variable set later fails the name check
        // and causes a fresh fetch.
        drivingVariable = null;
        drivingDataSet = false;
    }

    /**
     * Stops multi-file output after the file currently being created.
     */
    public void cancel() {
        // Has no effect on single-file or fill-based output. A cancel made before DS starts is
        // undone, because DS resets the flag.
        this.stop = true;
    }

    /********************/
    /**** GUI events ****/

    private void fireDataFoundEvent(Timestamp startTime, Timestamp endTime, TimeseriesDataFile file,
            TimeseriesDataSet dataSet, Variable variable) {
        // The count is 0 when the set is null. The message gives the variable name, the file's
        // additional description and both window ends, each in the logging zone and followed by
        // the zone's string form.
        pcs.firePropertyChange(DATA_EXTRACTION_STATUS, null, "Found "
                + ((dataSet != null) ? dataSet.size() : 0) + " values (for " + variable.getVariableName() + ") "
                + file.getAdditionalDescription() + " in range "
                + DateUtils.formatTimestamp(startTime, timeZone) + timeZone + " to "
                + DateUtils.formatTimestamp(endTime, timeZone) + timeZone);
    }

    private void fireDataFoundEvent(VariableSet variables, Timestamp startTime, Timestamp endTime,
            MultiColumnDataFile file, MultiColumnTimeseriesDataSet dataSet) {
        // Multi-column form: the count is the size of the combined set and the variable count
        // replaces the name.
        pcs.firePropertyChange(DATA_EXTRACTION_STATUS, null, "Found " + (dataSet != null ? dataSet.size() : 0)
                + " values (for " + variables.size() + " variables) " + file.getAdditionalDescription() + " in range "
                + DateUtils.formatTimestamp(startTime, timeZone) + timeZone + " to "
                + DateUtils.formatTimestamp(endTime, timeZone) + timeZone);
    }

    /**
     * Prints only in verbose mode and only when both a file name and a format are given; the
     * stdout flag just appends ", STDOUT".
     */
    private void printInfoOutput(String fileNameFullPath, OutputFileFormat fileFormat, boolean stdout) {
        if (fileNameFullPath != null && fileFormat != null) {
            if (this.verbose) {
                System.out.println(
                        "\nResult output: " + "File:" + fileNameFullPath + (stdout == true ? ", STDOUT\n" : "\n"));
            } else if (this.verbose) {
                System.out.println("\nResult output: " + "STDOUT\n");
            }
        }
    }

    /** helpers **/
    ////////////////

    private boolean isGetLastDataWhenNone() {
        return this.getLastDataWhenNone;
    }

    private boolean isTimescaling() {
        return timescaling;
    }

    private boolean isDrivingDataSet() {
        return drivingDataSet;
    }

    /**
     * Any non-null map counts, even an empty one.
     */
    private boolean isValueFiltered() {
        return (this.variableValueFilterMap != null);
    }

    private VariableSet getFundamentalFilters() {
        return this.fundamentals;
    }

    /** Methods to add/remove properties **/
    ///////////////////////////////////////

    public void setDrivingVariable(Variable drivingVariable) {
        // Turns driving mode on whatever the argument is. The driving branch dereferences the
        // variable, so it must be non-null before the next extraction.
        this.drivingVariable = drivingVariable;
        this.drivingDataSet = true;
    }

    public void setFundamentalFilters(VariableSet fundamentals) {
        this.fundamentals = fundamentals;
        // An empty set is stored but leaves filtering off. The plain branches still pass the
        // stored set to the service.
        this.fundamentalFiltered = (fundamentals != null && fundamentals.size() > 0);
    }

    public void setMultiFileOptions(Integer noOfIntervals, LoggingTimeInterval timeIntervalType) {
        this.noOfIntervals = noOfIntervals;
        this.timeIntervalType = timeIntervalType;
        // noOfIntervals is unboxed, so a null count with a non-null interval type throws
        // NullPointerException; a count of zero or less leaves multi-file output off. Example: 3
        // with a one-hour interval gives three-hour files.
        this.multiFileOutput = (timeIntervalType != null && noOfIntervals > 0);
    }

    public void setTimescalingProperties(TimescalingProperties timescaleProperties) {
        this.timescaleProperties = timescaleProperties;
        // Non-null properties turn timescaling on, and it then takes priority over every other
        // mode.
        this.timescaling = (timescaleProperties != null);
    }

    public void setTimeUnixFormat(boolean value) {
        this.timeUnixFormat = value;
    }

    public void setVariableValueFilterMap(Map<Variable, Filter> variableValueFilterMap) {
        // Stores the given reference; null turns value filtering off.
        this.variableValueFilterMap = variableValueFilterMap;
    }

    public static void setCSVDelimiter(String delimiter) {
        // Changes the shared delimiter for all instances.
        CSVDelimiter = delimiter;
    }

    public static String getCSVDelimiter() {
        return CSVDelimiter;
    }

}
