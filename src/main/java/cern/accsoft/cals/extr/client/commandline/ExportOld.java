/*
 * Turns a parsed command line into one data export. execute reads the output options and the
 * configuration file name first, loads the configuration, and resolves the method (DS, LD or FD).
 * It then builds the metadata, fill and snapshot services and validates the options in a fixed
 * order, because later steps read fields set by earlier ones. Finally it hands the collected
 * fields to one OutputAutomator call. Each validation failure, and each DataAccessException from
 * the services, leaves as a CommandLineException.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.client.config.ConfigFileUtils;
import cern.accsoft.cals.extr.client.config.ConfigProperties;
import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.QuerySnapshotDataService;
import cern.accsoft.cals.extr.client.service.internal.OutputAutomator;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;

/**
 * Commandline export. Reads the command line options and runs the chosen method (DS, LD or FD)
 * through the OutputAutomator.
 */
class ExportOld {
    private final CommandLine line;

    /**
     * Default configuration file name; readOutputParameters replaces it with the value of the
     * configuration option before either configuration loader reads it.
     */
    private String configurationfile = "configuration.properties";
    private VariableSet variables = null;
    private VariableSet fundamentals = null;
    private Timestamp time1 = null;
    private Timestamp time2 = null;
    private TimescalingProperties timescalingProperties = null;
    private LoggingTimeInterval dataInterval = null;
    private boolean groupByTimestamp = false;
    /**
     * Set only together with timeIntervalType (setEnums rejects one without the other); both stay
     * null when multi-file output was not requested.
     */
    private Integer noOfIntervals = null;
    private LoggingTimeInterval timeIntervalType = null;
    private OutputFileFormat fileFormat = null;
    private String filename = null;
    private boolean stdout = false;
    private boolean showMetaData = false;
    /**
     * Stays empty unless a file name was given; readPropertyFiles then prefixes it with the
     * configured file directory.
     */
    private String fileNameFullPath = "";
    /**
     * Raw method option value, DS when the option is absent; execute upper-cases it and resolves
     * it into cmd.
     */
    private String methodName = CommandMethod.DS.name();
    /**
     * Null until execute resolves methodName, so any error raised before that point carries a null
     * method.
     */
    private CommandMethod cmd = null;

    private MetaDataService metaDataService = null;
    private QuerySnapshotDataService querySnapshotDataService = null;
    private LHCFillDataService lhcFillService = null;
    private OutputAutomator outputAutomator;
    private LHCFill lhcFill;
    private BeamModeValue beamMode1 = null;
    private BeamModeValue beamMode2 = null;
    /**
     * An empty string means the occurrence option was not given; execute checks for "" before
     * printing the occurrence.
     */
    private String beamModeOccurence1 = "";
    private String beamModeOccurence2 = "";
    /**
     * Loaded by readPropertyFiles; setTimestamps, setFundamentals and execute read the timezone
     * and verbose flag from it, so it must be loaded before they run.
     */
    private ConfigProperties configProperties;

    ExportOld(final CommandLine line) {
        this.line = line;
    }

    private void initControllers() {
        // Loads its own ConfigProperties for building the services, separate from
        // configProperties; it falls back to the default lookup only when the configuration option
        // gave no value.
        ConfigProperties config = (configurationfile != null) ? ConfigFileUtils
                .getConfigurations(configurationfile) : ConfigFileUtils
                .getConfigurations();
        metaDataService = CommandLineServiceBuilder.createMetaService(config);

        lhcFillService = CommandLineServiceBuilder.createLHCFillService(config);
        querySnapshotDataService = CommandLineServiceBuilder
                .createQuerySnapshotService(config);

        // The automator receives the metadata and fill services built just above, so this must
        // stay the last step.
        outputAutomator = new OutputAutomator(config, metaDataService,
                lhcFillService);
    }

    /**
     * Throws a CommandLineException for the current method with the given message.
     */
    private void raiseError(String message, boolean needHelp) throws CommandLineException {
        // Always throws, so no statement after a raiseError call in the same branch runs.
        throw new CommandLineException(cmd, message, needHelp);
    }

    private void setVariables() throws CommandLineException, DataAccessException {

        // A variable set and a variable list are mutually exclusive sources; giving neither leaves
        // variables null with no error here.
        if (line.hasOption(CommandOption.variables.getAbbrev()) && line.hasOption(CommandOption.variablesList.getAbbrev())) {
            raiseError("You must give either a variable set or a variable list, you can't give both!", true);
        } else
            if (line.hasOption(CommandOption.variables.getAbbrev())) {
                String vs = line.getOptionValue(CommandOption.variables.getAbbrev());
                List<String> variableNames = new ArrayList<String>();
                // The value is split on commas; StringTokenizer drops empty tokens, so "ABC,,DEF"
                // yields the two names ABC and DEF.
                StringTokenizer st = new StringTokenizer(vs, ",");
                while (st.hasMoreTokens()) {
                    String varName = st.nextToken();
                    // A name shorter than 3 characters ends the whole call through raiseError, so
                    // the following continue is never reached and no lookup happens.
                    if (varName.length() < 3) {
                        raiseError("The variables name must be at least 3 characters long", false);
                        continue;
                    }
                    variableNames.add(varName);
                }
                variables = metaDataService
                        .getVariablesWithNameInListofStrings(variableNames);
            } else
                if (line.hasOption(CommandOption.variablesList.getAbbrev())) {
                    String vlName = line.getOptionValue(CommandOption.variablesList.getAbbrev());
                    VariableList vl = querySnapshotDataService.getVariableListWithName(vlName);

                    // raiseError throws, so the lookups below never run with a null list.
                    if (vl == null) {
                        raiseError("The list " + vlName + " was not found", false);
                    }
                    if (line.hasOption(CommandOption.variableFilterList.getAbbrev())) {
                        String variableName = line.getOptionValue(CommandOption.variableFilterList.getAbbrev());
                        // The user-facing '*' wildcard becomes '%' for the like-pattern lookup,
                        // e.g. "BPM*" becomes "BPM%".
                        variableName = variableName.replace("*", "%");
                        variables = metaDataService
                                .getVariablesOfDataTypeWithNameLikePatternInVariableList(
                                        vl, variableName, VariableDataType.ALL);
                    } else {
                        variables = metaDataService.getVariablesOfDataTypeInVariableList(vl, VariableDataType.ALL);
                    }
                }

        // showMetaData is set earlier by readOutputParameters; only then are the element names of
        // vector numeric variables fetched and attached to each variable.
        if (showMetaData && variables != null && variables.size() > 0) {
            for (Variable variable : variables.getVectorNumericVariables()) {
                if (variable.hasVectornumericElementNames()) {
                    variable.setVectornumericElements(metaDataService
                            .getVectorElements(variable));
                }
            }
        }

        // The empty-result check applies only when one of the variable options was given, so
        // methods that need no variables, such as FD, pass through.
        if ((line.hasOption(CommandOption.variables.getAbbrev()) || line
                .hasOption(CommandOption.variablesList.getAbbrev())) &&
                (variables == null || variables.size() == 0)) {
            raiseError("No variables found", false);
        }
    }

    private void setFundamentals() throws CommandLineException, DataAccessException {
        if (line.hasOption(CommandOption.fundamentals.getAbbrev())) {
            String fs = line.getOptionValue(CommandOption.fundamentals.getAbbrev());
            // Every '%' is removed before splitting, e.g. "AB%C,DEF" gives the names "ABC" and
            // "DEF", so fundamentals are matched on the names as typed.
            fs = fs.replace("%", "");
            List<String> fundamentalNames = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(fs, ",");
            while (st.hasMoreTokens()) {
                fundamentalNames.add(st.nextToken());
            }

            fundamentals = new VariableSet();
            for (final String fundamental : fundamentalNames) {
                if (fundamental == null || fundamental.equals("")) {
                    raiseError("fundamental is not set", true);
                }

                if (fundamental.length() < 3) {
                    raiseError("The fundamental name must be at least 3 characters long", false);
                }

                // The fundamental lookup needs a time window, so fundamentals combined with a fill
                // number and no times fail here; setTimestamps must already have run.
                if (time1 == null) {
                    raiseError("time1 is not set", true);
                }
                if (time2 == null) {
                    raiseError("time2 is not set", true);
                }

                VariableSet vars = metaDataService
                        .getFundamentalsInTimeWindowWithNameLikePattern(time1, time2, fundamental);
                // Exactly one match is accepted per name; zero matches, two or more, or a null
                // result all raise the error below.
                if (vars != null && vars.size() == 1) {
                    for (final Variable fund : vars) {
                        fundamentals.addVariable(fund);
                    }
                } else {
                    // Formats the window with the configured timezone, which readPropertyFiles
                    // must already have loaded.
                    raiseError("Fundamental variable " + fundamental
                            + " not found between " +
                            DateUtils.getFormattedStamp(time1, configProperties.getTimezone()) + " and " +
                            DateUtils.getFormattedStamp(time2, configProperties.getTimezone())
                            + " Action: Select a new time window or remove the fundamentals", false);
                }
            }
        }
    }

    private void setLHCFill() throws CommandLineException, DataAccessException {
        if (line.hasOption(CommandOption.fillNumber.getAbbrev())) {
            int fillNumber = 0;
            try {
                // A non-numeric value such as "12a" becomes a CommandLineException that asks for
                // help output.
                fillNumber = Integer.parseInt(line.getOptionValue(CommandOption.fillNumber.getAbbrev()));
            } catch (NumberFormatException e) {
                throw new CommandLineException(cmd, "Fill Number is not valid for " +
                        line.getOptionValue(CommandOption.fillNumber.getAbbrev()), true);
            }
            // The fill is loaded together with its beam modes; execute later passes it to DS or
            // FD.
            lhcFill = lhcFillService.getLHCFillAndBeamModesByFillNumber(fillNumber);

            if (lhcFill == null) {
                throw new CommandLineException(cmd, "Fill Number " + fillNumber + " not found", false);
            }
        }
    }

    private void setEnums() throws CommandLineException {
        // Scale size and scale algorithm each require the other two scaling options; a scale
        // interval given on its own passes these checks and is ignored below.
        if (line.hasOption(CommandOption.scaleSize.getAbbrev())) {
            if (!line.hasOption(CommandOption.scaleAlgorithm.getAbbrev()) ||
                    !line.hasOption(CommandOption.scaleInterval.getAbbrev())) {
                raiseError("ScaleSize needs a ScaleAlgorithm (sa) and a ScaleInterval (si)", true);
            }
        }

        if (line.hasOption(CommandOption.scaleAlgorithm.getAbbrev())) {
            if (!line.hasOption(CommandOption.scaleSize.getAbbrev()) ||
                    !line.hasOption(CommandOption.scaleInterval.getAbbrev())) {
                raiseError("ScaleAlgorithm needs a ScaleSize (ss) and a ScaleInterval (si)", true);
            }
        }

        if (line.hasOption(CommandOption.scaleSize.getAbbrev())) {
            try {
                // NumberFormatException from parseShort is a subclass of IllegalArgumentException,
                // so a bad size is reported by the same catch as a bad enum name.
                short scaleSize = Short.parseShort(
                        line.getOptionValue(CommandOption.scaleSize.getAbbrev()).toUpperCase());
                // Algorithm and interval values are upper-cased before valueOf, so the user may
                // type them in any case.
                ScaleAlgorithm algorithm = ScaleAlgorithm.valueOf(
                        line.getOptionValue(CommandOption.scaleAlgorithm.getAbbrev()).toUpperCase());
                LoggingTimeInterval timeInterval = LoggingTimeInterval.valueOf(
                        line.getOptionValue(CommandOption.scaleInterval.getAbbrev()).toUpperCase());

                timescalingProperties = TimescalingProperties.getTimeScaleProperties(algorithm, scaleSize, timeInterval);
            } catch (IllegalArgumentException e) {
                raiseError("Timescaling properties are not correct", true);
            }
        }

        // intervalType and noOfIntervals must be given together; either one alone raises an error
        // before any value is parsed.
        if (line.hasOption(CommandOption.intervalType.getAbbrev()) && (!line.hasOption(CommandOption.noOfIntervals.getAbbrev()))) {
            raiseError("intervalType needs a value for noOfIntervals", true);
        }

        if (line.hasOption(CommandOption.noOfIntervals.getAbbrev()) && (!line.hasOption(CommandOption.intervalType.getAbbrev()))) {
            raiseError("noOfIntervals needs a value for intervalType", true);
        }

        if (line.hasOption(CommandOption.intervalType.getAbbrev())) {
            String value = line.getOptionValue(CommandOption.intervalType.getAbbrev());
            try {
                // Unlike the other enum options, this value is not upper-cased, so it must match
                // the constant name's case exactly.
                timeIntervalType = LoggingTimeInterval
                        .valueOf(value);
            } catch (IllegalArgumentException e) {
                raiseError("IntervalType value (" + value + ") not found in: {" + LoggingTimeInterval.getValues() + "}", false);
            }
        }

        if (line.hasOption(CommandOption.noOfIntervals.getAbbrev())) {
            String value = line.getOptionValue(CommandOption.noOfIntervals.getAbbrev()).toUpperCase();
            try {
                // The value was upper-cased above, which leaves digits unchanged; a value such as
                // "ten" is rejected here.
                noOfIntervals = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                raiseError("noOfIntervals value (" + value + ") is not an Integer", true);
            }
        }

        if (line.hasOption(CommandOption.dataInterval.getAbbrev())) {
            String value = null;
            try {
                // The value is assigned before valueOf so that the error message can show the
                // upper-cased input that failed.
                value = line.getOptionValue(CommandOption.dataInterval.getAbbrev()).toUpperCase();
                dataInterval = LoggingTimeInterval
                        .valueOf(value);
            } catch (IllegalArgumentException e) {
                raiseError("DataInterval value (" + value + ") not found in: {" + LoggingTimeInterval.getValues() + "}", false);
            }
        }

        if (line.hasOption(CommandOption.beamMode1.getAbbrev())) {
            String value = null;
            try {
                value = line.getOptionValue(CommandOption.beamMode1.getAbbrev()).toUpperCase();
                beamMode1 = BeamModeValue
                        .valueOf(value);
            } catch (IllegalArgumentException e) {
                raiseError("BeamMode1 value (" + value + ") not found in: {" + BeamModeValue.getValues() + "}", false);
            }
        }
        if (line.hasOption(CommandOption.beamMode2.getAbbrev())) {
            String value = null;
            try {
                value = line.getOptionValue(CommandOption.beamMode2.getAbbrev()).toUpperCase();
                beamMode2 = BeamModeValue
                        .valueOf(value);
            } catch (IllegalArgumentException e) {
                raiseError("BeamMode2 value (" + value + ") not found in: {" + BeamModeValue.getValues() + "}", false);
            }
        }

        // An occurrence is only meaningful with its beam mode; it is stored upper-cased and passed
        // unchecked to the DS call.
        if (line.hasOption(CommandOption.beamModeOccurence1.getAbbrev())) {
            if (!line.hasOption(CommandOption.beamMode1.getAbbrev())) {
                raiseError("If Beam Mode Occurence 1 is defined, Beam Mode 1 must be defined", true);
            }
            beamModeOccurence1 = line.getOptionValue(CommandOption.beamModeOccurence1.getAbbrev()).toUpperCase();
        }

        if (line.hasOption(CommandOption.beamModeOccurence2.getAbbrev())) {
            if (!line.hasOption(CommandOption.beamMode2.getAbbrev())) {
                raiseError("If Beam Mode Occurence 2 is defined, Beam Mode 2 must be defined", true);
            }
            beamModeOccurence2 = line.getOptionValue(CommandOption.beamModeOccurence2.getAbbrev()).toUpperCase();
        }
    }

    private void setTimestamps() throws CommandLineException {
        // Relies on setLHCFill having run first: a fill and either time are mutually exclusive.
        if (lhcFill != null && (line.hasOption(CommandOption.time1.getAbbrev()) || line
                .hasOption(CommandOption.time2.getAbbrev()))) {
            throw new CommandLineException(cmd, "Times can not be mixed with fill numbers, please choose or a fill number or a time window. Not both.",
                    true);
        }
        if (line.hasOption(CommandOption.time1.getAbbrev())) {
            // Times are parsed in the configured timezone, so readPropertyFiles must run first.
            time1 = TimestampFactory.parseTimestamp(line.getOptionValue(CommandOption.time1.getAbbrev()), configProperties.getTimezone());
        }
        if (line.hasOption(CommandOption.time2.getAbbrev())) {
            time2 = TimestampFactory.parseTimestamp(line.getOptionValue(CommandOption.time2.getAbbrev()), configProperties.getTimezone());
        }
    }

    private void readOutputParameters() throws CommandLineException {
        if (line.hasOption(CommandOption.method.getAbbrev())) {
            // Only the raw value is stored; upper-casing and the check against CommandMethod
            // happen in execute.
            methodName = line.getOptionValue(CommandOption.method.getAbbrev().toUpperCase());
        }

        groupByTimestamp = line.hasOption(CommandOption.groupByTimestamp
                .getAbbrev());

        // A file format without a file name is rejected; this also means the later else branch of
        // the stdout choice always has a file name.
        if (!line.hasOption(CommandOption.fileName.getAbbrev()) && line.hasOption(CommandOption.fileFormat
                .getAbbrev())) {
            raiseError("You must give a file name for the format " + line.getOptionValue(CommandOption.fileFormat
                    .getAbbrev()), true);
        }

        if (line.hasOption(CommandOption.fileName.getAbbrev())) {
            filename = line.getOptionValue(CommandOption.fileName.getAbbrev());
        }

        if (line.hasOption(CommandOption.fileFormat.getAbbrev())) {
            try {
                // valueOf here is case-sensitive, so the format must be typed exactly as the
                // constant name.
                fileFormat = OutputFileFormat
                        .valueOf(line
                                .getOptionValue(CommandOption.fileFormat.getAbbrev()));
            } catch (IllegalArgumentException e) {
                raiseError("OutputFileFormat value (" + line.getOptionValue(CommandOption.fileFormat.getAbbrev()) + ") not found in: {" + OutputFileFormat.getValues() + "}", false);
            }
        }

        if (filename != null) {
            if (fileFormat == null) {
                // With no explicit format, it is inferred from the extension regardless of case,
                // e.g. "out.csv" gives CSV; any other extension raises an error.
                if (filename.toUpperCase().endsWith(".CSV")) {
                    fileFormat = OutputFileFormat.CSV;
                } else if (filename.toUpperCase().endsWith(".TSV")) {
                    fileFormat = OutputFileFormat.TSV;
                } else if (filename.toUpperCase().endsWith(".XLS")) {
                    fileFormat = OutputFileFormat.XLS;
                } else {
                    raiseError("You must specify the fileFormat for the file " + filename, true);
                }
            } else {
                // The condition is true unless the extension matches the given format, so
                // "data.csv" with CSV is kept, while "data.txt" with TSV becomes "data.txt.TSV"
                // and "data.csv" with XLS becomes "data.csv.XLS".
                if ((!filename.toUpperCase().endsWith(".CSV") || !fileFormat
                        .equals(OutputFileFormat.CSV))
                        && (!filename.toUpperCase().endsWith(".TSV") || !fileFormat
                        .equals(OutputFileFormat.TSV))
                        && (!filename.toUpperCase().endsWith(".XLS") || !fileFormat
                        .equals(OutputFileFormat.XLS))) {
                    filename = filename + "." + fileFormat.name();
                }
            }
        }

        // With neither a file name nor a format the output goes to stdout; when a file is written,
        // stdout is used as well only if the stdOut option is present.
        if (!line.hasOption(CommandOption.fileName.getAbbrev())
                && !line.hasOption(CommandOption.fileFormat.getAbbrev())) {
            stdout = true;
        } else {
            stdout = line.hasOption(CommandOption.stdOut.getAbbrev());
        }

        showMetaData = line.hasOption(CommandOption.showMetaData
                .getAbbrev());

        // Read here because execute calls readPropertyFiles right after this method and needs the
        // final file name.
        if (line.hasOption(CommandOption.configuration.getAbbrev())) {
            configurationfile = line
                    .getOptionValue(CommandOption.configuration.getAbbrev());
        }
    }

    /**
     * check for nullity of the object and raise an error if it's needed
     */
    private Object checkForNullity(Object o, String message) throws CommandLineException {
        // Returns the argument unchanged so the check can sit inside a print expression, as the DS
        // and LD branches do.
        if (o == null) {
            raiseError(message, false);
        }
        return o;
    }

    private void printInfoProducts() {
        if (configProperties.isVerbose()) {
            StringBuilder s = new StringBuilder();
            s.append("domain:");
            // Fully qualified because the unqualified Product below resolves to another class with
            // the same simple name, the client one.
            s.append(cern.accsoft.cals.extr.domain.core.Product.getDomainVersion());
            s.append(";");
            s.append("client:");
            s.append(Product.getClientVersion());
            System.out.println(" - Products version: " + s.toString());
        }
    }

    void execute() throws CommandLineException {
        try {
            // Must run before readPropertyFiles, which needs configurationfile and filename, and
            // before setVariables, which reads showMetaData.
            readOutputParameters();
            readPropertyFiles();
            try {
                cmd = CommandMethod.valueOf(methodName.toUpperCase());
            } catch (IllegalArgumentException e) {
                // cmd is still null here, so this error carries no method.
                raiseError(methodName.toUpperCase() + " not found in: {" + CommandMethod.getValues() + "}", false);
            }

            initControllers();

            // The setters run in dependency order: fill before timestamps (mix check), timestamps
            // before fundamentals (time window), and all after configProperties is loaded.
            setEnums();

            setLHCFill();

            setTimestamps();

            setVariables();

            setFundamentals();

            // prints out the domain and client versions
            if (line.hasOption(CommandOption.version.getAbbrev())) {
                printInfoProducts();
            }

            if (configProperties.isVerbose()) {
                System.out.println("\n----------------------------- Parameters ----------------------------");
            }

            // The elapsed time printed at the end covers only the export call, not the option
            // parsing or the service setup.
            long startTime = System.currentTimeMillis();

            switch (cmd) {
                case DS:
                    if (configProperties.isVerbose()) {
                        System.out.println(" - Variables: " + checkForNullity(variables, "Variables not set!"));
                    }
                    // Without a fill, DS needs both times; checkForNullity raises an error for a
                    // missing one before the automator is called.
                    if (lhcFill == null) {
                        checkForNullity(time1, "Time 1 is not set");
                        if (configProperties.isVerbose()) {
                            System.out.println(" - Time1: " + DateUtils.formatTimestamp(time1, configProperties.getTimezone()));
                        }
                        checkForNullity(time2, "Time 2 is not set");
                        if (configProperties.isVerbose()) {
                            System.out.println(" - Time2: " + DateUtils.formatTimestamp(time2, configProperties.getTimezone()));
                        }
                    } else {
                        if (configProperties.isVerbose()) {
                            System.out.println(" - Fill Number: " + lhcFill.getFillNumber());
                        }
                        if (beamMode1 != null && configProperties.isVerbose()) {
                            System.out.println(" - Beam Mode 1: " + beamMode1.name());
                        }
                        if (!beamModeOccurence1.equals("") && configProperties.isVerbose()) {
                            System.out.println(" - Beam Mode 1 Occurence : " + beamModeOccurence1);
                        }
                        if (beamMode2 != null && configProperties.isVerbose()) {
                            System.out.println(" - Beam Mode 2: " + beamMode2.name());
                        }
                        if (!beamModeOccurence2.equals("") && configProperties.isVerbose()) {
                            System.out.println(" - Beam Mode 2 Occurence: " + beamModeOccurence2);
                        }
                    }

                    if (timeIntervalType != null && configProperties.isVerbose()) {
                        System.out.println(" - Multiple-Files in " + noOfIntervals + " " + timeIntervalType + " intervals");
                    }

                    if (fundamentals != null && configProperties.isVerbose()) {
                        System.out.println(" - Fundamentals: " + fundamentals);
                    }
                    if (timescalingProperties != null && configProperties.isVerbose()) {
                        System.out.println(" - TimescalingProperties: " + timescalingProperties);
                    }
                    if (groupByTimestamp && configProperties.isVerbose()) {
                        System.out.println(" - Grouped By Timestamp");
                    }
                    // The automator is configured before the DS call; fundamentals, interval
                    // options and timescaling may each still be null when not requested.
                    outputAutomator.setFundamentalFilters(fundamentals);
                    outputAutomator.setMultiFileOptions(noOfIntervals, timeIntervalType);
                    outputAutomator.setTimescalingProperties(timescalingProperties);
                    outputAutomator.setTimeUnixFormat(configProperties.getTimeUnixFormat());
                    outputAutomator.setVerbose(configProperties.isVerbose());
                    if (lhcFill == null) {
                        outputAutomator.DS(variables, time1, time2,
                                groupByTimestamp, fileNameFullPath, fileFormat,
                                stdout, showMetaData);
                    } else {

                        if (configProperties.isVerbose()) {
                            System.out.println("\n****************************** FILL INFO *****************************");
                        }
                        // With a fill, the fill details are printed in the configured timezone and
                        // the fill, beam modes and occurrences replace the time window in the DS
                        // call.
                        lhcFill.print(configProperties.getTimezone());
                        outputAutomator.DS(variables, lhcFill, beamMode1, beamModeOccurence1, beamMode2, beamModeOccurence2,
                                groupByTimestamp, fileNameFullPath, fileFormat,
                                stdout, showMetaData);
                    }
                    break;
                case LD:
                    if (configProperties.isVerbose()) {
                        System.out.println(" - Variables: " + checkForNullity(variables, "Variables not set!"));
                    }
                    if (time1 != null && configProperties.isVerbose()) {
                        System.out.println(" - Time1: " + time1);
                    }
                    if (dataInterval != null && configProperties.isVerbose()) {
                        System.out.println(" - DataInterval: " + dataInterval);
                    }
                    // time1 and dataInterval may be null here; they are passed through as they
                    // are.
                    outputAutomator.LD(variables, time1, dataInterval,
                            fileNameFullPath, fileFormat, stdout, showMetaData);
                    break;
                case FD:
                    // FD needs only the fill; any variables or times already read are not passed
                    // on.
                    checkForNullity(lhcFill, "Fill not set");
                    outputAutomator.FD(lhcFill, fileNameFullPath, fileFormat, stdout,
                            showMetaData);
                    break;
                default:
                    break;
            }

            if (configProperties.isVerbose()) {
                System.out.println("\nCommand " + cmd.name() + " (" + cmd.getMethod().getName() + ") completed succesfully in " +
                        (System.currentTimeMillis() - startTime) + " ms");
            }
        } catch (DataAccessException e) {
            // Service failures are reported as a CommandLineException with the service's message
            // and no help output.
            raiseError(e.getMessage(), false);
        }
    }

    private void readPropertyFiles() throws DataAccessException {
        // Stored in configProperties, which the later setters and the verbose checks in execute
        // read.
        configProperties = ConfigFileUtils
                .getConfigurations(configurationfile);

        if (configProperties.isVerbose()) {
            System.out.println("Reading configurations from " + configurationfile + " ....\n");
            System.out.println("************************* Configurations ***************************");
            System.out.println(" - Datasource Preferences: " + configProperties.getDatasourcePreferences());
            System.out.println(" - Timezone: " + configProperties.getTimezone());
            if (configProperties.getTimeUnixFormat()) {
                System.out.println(" - UNIX time output: TRUE");
            }
            System.out.println(" - FileDirectory: " + configProperties.getFileDirectory());
        }

        if (filename != null) {
            // The directory and file name are joined with no separator added, e.g. directory
            // "out/" and "a.csv" give "out/a.csv"; with no file name the path stays empty.
            fileNameFullPath = configProperties.getFileDirectory() + filename;
        }
    }
}
