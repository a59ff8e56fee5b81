package cern.accsoft.cals.extr.client.export.steps.factory;

import cern.accsoft.cals.extr.client.commandline.CommandOption;
import cern.accsoft.cals.extr.client.config.ConfigFileUtils;
import cern.accsoft.cals.extr.client.config.ConfigProperties;
import cern.accsoft.cals.extr.client.export.steps.ExecutionPlan;
import cern.accsoft.cals.extr.client.export.steps.ExecutionStepsFactory;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.cli.CommandLine;

/**
 * Abstract {@link ExecutionPlan} factory, implementing the necessary assertions performed on the passed user request
 * represented by {@link CommandLine}. Subclasses translate the user request into the respective
 * {@link ExecutionPlan}, built from the steps provided by an {@link ExecutionStepsFactory}.
 * 
 */
public abstract class AbstractExecutionPlanFactory {

	private ConfigProperties configFile;
	private ExecutionStepsFactory factory;

	/**
	 * Builds the returning {@link ExecutionPlan} seperated into it's specific needs with specific execution steps
	 * for every used progamm sub task.
	 * 
	 * @param commandLine
	 *            - the {@link CommandLine} of the user request.
	 * @return the specific/minimal {@link ExecutionPlan}.
	 */
	protected abstract ExecutionPlan getConcreteExecutionPlan(CommandLine commandLine);

	/**
	 * @return an array of all {@link CommandOption}s which <strong>have to</strong> be part of the user request for
	 *         the specific subclass.
	 */
	protected abstract CommandOption[] getRequiredOptions();

	/**
	 * @return an array of all {@link CommandOption}s which <strong>must not</strong> be part of the user request for
	 *         the specific subclass.
	 */
	protected abstract CommandOption[] getRedundantOptions();

	/**
	 * Checks the user request represented by {@link CommandLine} against the required and redundant options of the
	 * subclass. After the user request has been approved, the corresponding concrete {@link ExecutionPlan} containing
	 * the respective execution steps gets returned.
	 * 
	 * @param commandLine
	 *            - the {@link CommandLine} representing the user request.
	 * @return the logical interpretation and execution sequence of the execution steps lead back to the user
	 *         request.
	 */
	public final ExecutionPlan fromCommandLine(final CommandLine commandLine) {
		// Options are checked before the configuration is loaded, so a bad request fails without
		// reading any config file.
		assertOptions(getRequiredOptions(), commandLine);
		assertRedundantOptions(getRedundantOptions(), commandLine);
		// The config and step factory are set only here, so getConfigFile and getFactory return
		// null until fromCommandLine runs.
		this.configFile = getConfigFile(commandLine);
		// Each call builds a fresh step factory and its services from the current configuration.
		this.factory = new ExecutionStepsFactory(this.configFile);
		return getConcreteExecutionPlan(commandLine);
	}

	/**
	 * Creates the file of {@link Path} combining the directory, with the passed file name.
	 * 
	 * @param fileDirectory
	 *            - the directory to be used as basement.
	 * @param fileName
	 *            - the file name to be used appended by the {@link Path} base.
	 * @return the file path as an {@link Path} to be read or written at.
	 */
	protected Path createFilePath(final String fileDirectory, final String fileName) {
		// A null fileName makes Paths.get throw a NullPointerException.
		return Paths.get(fileDirectory, fileName);
	}

	/**
	 * @return the {@link ConfigProperties} bound by this factorys life cycle.
	 */
	protected ConfigProperties getConfigFile() {
		return this.configFile;
	}

	/**
	 * @return the {@link ExecutionStepsFactory} of the current request.
	 */
	protected ExecutionStepsFactory getFactory() {
		return this.factory;
	}

	/**
	 * Iterates the required attribute definitions. If there is an option missing, an {@link IllegalArgumentException}
	 * will be thrown.
	 * 
	 * @param commandOptions
	 *            - the attributes which are required to be part of the user request.
	 * @param commandLine
	 *            - the parsed user request.
	 */
	private void assertOptions(final CommandOption[] commandOptions, final CommandLine commandLine) {
		for (CommandOption commandOption : commandOptions) {
			if (!commandLine.hasOption(commandOption.getAbbrev())) {
				throw new IllegalArgumentException(
						"Option '" + commandOption.getAbbrev() + "' is missing");
			}
		}
	}

	/**
	 * Iterates the redundant attribute definitions. If there is an option present, an {@link IllegalArgumentException}
	 * will be thrown.
	 * 
	 * @param commandOptions
	 *            - the attributes which are not supposed to be part of the user request.
	 * @param commandLine
	 *            - the parsed user request.
	 */
	private void assertRedundantOptions(final CommandOption[] commandOptions, final CommandLine commandLine) {
		for (CommandOption commandOption : commandOptions) {
			if (commandLine.hasOption(commandOption.getAbbrev())) {
				throw new IllegalArgumentException(
						"Option '" + commandOption.getAbbrev() + "' is not supported");
			}
		}
	}

	/**
	 * Returns a {@link ConfigProperties} of the configuration given by the user or the default one if no file has been
	 * passed.
	 * 
	 * @param commandLine
	 *            - the user request.
	 * @return the identified {@link ConfigProperties}.
	 */
	private ConfigProperties getConfigFile(final CommandLine commandLine) {
		if (commandLine.hasOption(CommandOption.configuration.getAbbrev())) {
			return ConfigFileUtils
					.getConfigurations(commandLine.getOptionValue(CommandOption.configuration.getAbbrev()));
		}
		// Falls back to the default configuration when no configuration option was passed.
		return ConfigFileUtils.getConfigurations();
	}

}
