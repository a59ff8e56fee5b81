/*
 * Builds the plan for an APV export request. It first adds a step that looks up the parameter
 * definition. It then adds either a fundamentals step followed by a filtered APV step, or a single
 * unfiltered APV step. A final step writes the values as JSON. The plan runs steps in the order
 * they were added, and each APV step reads the bindings stored by earlier steps, so this order
 * must be kept.
 */
package cern.accsoft.cals.extr.client.export.steps.factory;

import cern.accsoft.cals.extr.client.commandline.CommandOption;
import cern.accsoft.cals.extr.client.export.steps.ExecutionPlan;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;

import java.sql.Timestamp;

import org.apache.commons.cli.CommandLine;

/**
 * {@link ExecutionPlan}s for APV.
 * 
 */
final class APVExecutionPlanFactory extends AbstractExecutionPlanFactory {

	private static final CommandOption[] EMPTY_ARRAY = {};
	/**
	 * The base class checks these options in fromCommandLine before building the plan, so a
	 * missing one fails there; fundamentals and prettyPrint stay optional.
	 */
	private static final CommandOption[] REQUIRED_OPTIONS = { CommandOption.japcParameters, CommandOption.time1,
			CommandOption.time2, CommandOption.fileName };

	@Override
	protected ExecutionPlan getConcreteExecutionPlan(final CommandLine commandLine) {
		ExecutionPlan executionPlan = new ExecutionPlan();
		// step 1
		String paramName = commandLine.getOptionValue(CommandOption.japcParameters.getAbbrev());
		// Added first because both APV steps request the JAPC_PARAMETER_DEFINITION binding from
		// the source when they execute.
		executionPlan.addExecutionStep(getFactory().getJapcParameterDefinition(paramName));
		// time1 and time2 are in the required options, so both are present for
		// parseTimestamp.
		Timestamp start = TimestampFactory.parseTimestamp(commandLine.getOptionValue(CommandOption.time1
				.getAbbrev()), getConfigFile().getTimezone());
		Timestamp end = TimestampFactory.parseTimestamp(commandLine.getOptionValue(CommandOption.time2
				.getAbbrev()), getConfigFile().getTimezone());
		// step 2
		if (commandLine.hasOption(CommandOption.fundamentals.getAbbrev())) {
			// step 2.1
			executionPlan.addExecutionStep(getFactory().getFundamentalsStep(start, end,
					commandLine.getOptionValue(CommandOption.fundamentals.getAbbrev())));
			// step 2.2
			executionPlan.addExecutionStep(getFactory().getApvInTimeWindowFiltered(start, end));
		} else {
			// Both branches bind APVS_IN_TIME_WINDOW, and the final JSON step reads that binding.
			executionPlan.addExecutionStep(getFactory().getApvInTimeWindow(start, end));
		}
		// step 3
		String fileName = commandLine.getOptionValue(CommandOption.fileName.getAbbrev());
		// The option is a flag: its presence alone turns on formatted JSON, and any value given to
		// it is ignored.
		boolean prettyPrint = commandLine.hasOption(CommandOption.prettyPrint.getAbbrev());
		// fileName is in the required options, so createFilePath is given a name.
		executionPlan.addFinalStep(getFactory().flushAPVToJson(
				createFilePath(getConfigFile().getFileDirectory(), fileName), prettyPrint));
		return executionPlan;
	}

	@Override
	protected CommandOption[] getRequiredOptions() {
		return REQUIRED_OPTIONS;
	}

	@Override
	protected CommandOption[] getRedundantOptions() {
		return EMPTY_ARRAY;
	}

}
