/*
 * Builds the plan for a snapshot export request. One step fetches the snapshot's timeseries data
 * sets and binds them to TIMESERIES_LIST. The final step reads that binding and writes the data to
 * a file, to STDOUT, or both. Output format, the STDOUT choice and metadata display come from
 * optional command-line options.
 */
package cern.accsoft.cals.extr.client.export.steps.factory;

import cern.accsoft.cals.extr.client.commandline.CommandOption;
import cern.accsoft.cals.extr.client.commandline.OutputFileFormat;
import cern.accsoft.cals.extr.client.commandline.TimeseriesDataFileProperties;
import cern.accsoft.cals.extr.client.export.steps.ExecutionPlan;

import org.apache.commons.cli.CommandLine;

/**
 * {@link ExecutionPlan}s for Snapshot.
 * 
 */
final class SnapshotExecutionPlanFactory extends AbstractExecutionPlanFactory {

	private static final CommandOption[] REQUIRED_PARAMETERS = { CommandOption.snapshotName,
			CommandOption.snapshotOwner };
	/**
	 * If any of these options is present, fromCommandLine throws IllegalArgumentException before
	 * getConcreteExecutionPlan runs, so time, fundamental, variable and scaling options never
	 * reach this plan.
	 */
	private static final CommandOption[] REDUNDANT_SNAPSHOT_CLI_ATTRIBUTES = { CommandOption.beamMode1,
			CommandOption.beamMode2, CommandOption.beamModeOccurence1, CommandOption.beamModeOccurence2,
			CommandOption.dataInterval, CommandOption.fillNumber, CommandOption.fundamentals,
			CommandOption.groupByTimestamp, CommandOption.intervalType, CommandOption.noOfIntervals,
			CommandOption.scaleAlgorithm, CommandOption.scaleSize, CommandOption.scaleInterval,
			CommandOption.time1, CommandOption.time2, CommandOption.variableFilterList,
			CommandOption.variablesList, CommandOption.variables };

	@Override
	protected ExecutionPlan getConcreteExecutionPlan(final CommandLine commandLine) {
		ExecutionPlan executionPlan = new ExecutionPlan();
		// step 1
		String snapshotName = commandLine.getOptionValue(CommandOption.snapshotName.getAbbrev());
		String snapshotOwner = commandLine.getOptionValue(CommandOption.snapshotOwner.getAbbrev());
		executionPlan.addExecutionStep(getFactory().getSnapshotDefinedDataSet(snapshotName, snapshotOwner));

		// step 2
		String fileName = commandLine.getOptionValue(CommandOption.fileName.getAbbrev());
		OutputFileFormat fileFormat = null;
		if (commandLine.hasOption(CommandOption.fileFormat.getAbbrev())) {
			// valueOf needs the exact constant name and throws IllegalArgumentException for any
			// other text.
			fileFormat = OutputFileFormat
					.valueOf(commandLine.getOptionValue(CommandOption.fileFormat.getAbbrev()));
		} else {
			// CSV is the format used when no fileFormat option is given.
			fileFormat = OutputFileFormat.CSV;
		}
		boolean stdout;
		if (!commandLine.hasOption(CommandOption.fileName.getAbbrev())
				&& !commandLine.hasOption(CommandOption.fileFormat.getAbbrev())) {
			// With neither fileName nor fileFormat given, output always goes to STDOUT. For
			// example, a request with only fileName set writes to STDOUT only if the stdOut flag
			// is also present.
			stdout = true;
		} else {
			stdout = commandLine.hasOption(CommandOption.stdOut.getAbbrev());
		}
		boolean showMetaData = commandLine.hasOption(CommandOption.showMetaData.getAbbrev());
		TimeseriesDataFileProperties fileProperties = new TimeseriesDataFileProperties(createFilePath(
				getConfigFile().getFileDirectory(), fileName), fileFormat, showMetaData, null, false);
		// Reads the TIMESERIES_LIST binding from step 1; if the list is empty, it only logs that
		// there was no data.
		executionPlan.addFinalStep(getFactory().flushTimeseriesDataToFile(fileProperties, stdout));
		return executionPlan;
	}

	@Override
	protected CommandOption[] getRequiredOptions() {
		return REQUIRED_PARAMETERS;
	}

	@Override
	protected CommandOption[] getRedundantOptions() {
		return REDUNDANT_SNAPSHOT_CLI_ATTRIBUTES;
	}
}
