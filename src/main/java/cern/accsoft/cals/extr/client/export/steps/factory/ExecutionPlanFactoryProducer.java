package cern.accsoft.cals.extr.client.export.steps.factory;

import cern.accsoft.cals.extr.client.commandline.CommandOption;

import org.apache.commons.cli.CommandLine;

/**
 * Utility class associating the correct {@link AbstractExecutionPlanFactory} to the identified program cathegory. To
 * differentiate the program type, the extraction type is used.
 * 
 */
public final class ExecutionPlanFactoryProducer {

	private ExecutionPlanFactoryProducer() {
		throw new UnsupportedOperationException("Class " + getClass() + " cannot be initialized");
	}

	/**
	 * The specific subclass to be used to handle the user request represented by the {@link CommandLine}.
	 * 
	 * @param commandLine
	 *            - the passed user request.
	 * @return the specific {@link AbstractExecutionPlanFactory} of the task.
	 */
	public static AbstractExecutionPlanFactory getFactory(final CommandLine commandLine) {
		// A missing method option yields null, and switching on a null String throws a
		// NullPointerException.
		String method = commandLine.getOptionValue(CommandOption.method.getAbbrev());
		switch (method) {
		// Matching is exact and case-sensitive, so "apv" is rejected.
		case "APV":
			return new APVExecutionPlanFactory();
		case "SN":
			return new SnapshotExecutionPlanFactory();
		default:
			// The message has no space before "is".
			throw new IllegalArgumentException("Method " + method + "is not supported.");
		}
	}

}
