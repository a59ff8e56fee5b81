package cern.accsoft.cals.extr.client.export.steps;

import cern.accsoft.cals.extr.client.commandline.TimeseriesDataFile;
import cern.accsoft.cals.extr.client.commandline.TimeseriesDataFileProperties;
import cern.accsoft.cals.extr.client.config.ConfigProperties;
import cern.accsoft.cals.extr.client.service.AcquiredParameterValuesService;
import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.ServiceBuilder;
import cern.accsoft.cals.extr.client.service.TimeseriesDataService;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.json.jackson.JacksonAcquiredParameterValueWriter;

import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link ExecutionStepsFactory} provides a set of {@link ExecutionStep}s, usable to build {@link ExecutionPlan}s.
 * 
 */
public class ExecutionStepsFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionStepsFactory.class);
	private MetaDataService metaDataService;
	private AcquiredParameterValuesService acquiredParameterValuesService;
	private final ConfigProperties config;
	private TimeseriesDataService timeseriesDataService;

	/**
	 * Creates a new {@link ExecutionStepsFactory}.
	 * 
	 * @param config
	 *            - the user/system definition to be used.
	 */
	public ExecutionStepsFactory(final ConfigProperties config) {
		Objects.requireNonNull(config, "ConfigProperties can't be null");
		this.config = config;
		// The services start on DataLocationPreferences.LDB_PRO until setDataLocationPreferences
		// replaces all three.
		ServiceBuilder builder = ServiceBuilder.getInstance(config.getApplicationName(), config.getClientName(),
				DataLocationPreferences.LDB_PRO);
		this.metaDataService = builder.createMetaService();
		this.acquiredParameterValuesService = builder.createAcquiredParameterService();
		this.timeseriesDataService = builder.createTimeseriesService();
	}

	/**
	 * For every extracting step in this factory, the passed {@link DataLocationPreferences} will be used per default.
	 * 
	 * @param dataLocationPreferences
	 *            - the datasource to be used in the created {@link ExecutionStep} of this factory.
	 */
	public void setDataLocationPreferences(final DataLocationPreferences dataLocationPreferences) {
		// Steps created earlier still call the service fields through this factory at execution
		// time, so they also use the new preference if it is set before the plan runs.
		ServiceBuilder builder = ServiceBuilder.getInstance(config.getApplicationName(),
				config.getClientName(), dataLocationPreferences);
		this.acquiredParameterValuesService = builder.createAcquiredParameterService();
		this.timeseriesDataService = builder.createTimeseriesService();
		this.metaDataService = builder.createMetaService();
	}

	/**
	 * The created {@link ExecutionStep} by this method returns a {@link JapcParameterDefinition} related to the passed
	 * qualified name of the parameter. The return object is bound to {@link Binding#JAPC_PARAMETER_DEFINITION}.
	 * 
	 * @param qualifiedParamName
	 *            - the device property paire to obtain.
	 * @return the {@link JapcParameterDefinition} related to the passed {@link String}.
	 */
	public ExecutionStep<JapcParameterDefinition> getJapcParameterDefinition(final String qualifiedParamName) {
		return new ExecutionStep<JapcParameterDefinition>() {

			@Override
			public JapcParameterDefinition execute(final ExecutionSource source) {
				// Validation happens when the step runs, not when it is created, so a bad name
				// only fails during ExecutionPlan.execute.
				Assert.hasText(qualifiedParamName, "Parameter name can't be empty");
				// Exactly one slash is needed, e.g. "DEV/PROP" gives "DEV" and "PROP"; "A/B/C" or
				// a name without a slash fails the next check.
				String[] split = qualifiedParamName.split("/");
				Assert.state(split.length == 2,
						"Parameter name has to conform to patern: DeviceName/ParameterName");
				return ExecutionStepsFactory.this.metaDataService
						.getJapcParameterDefinitionForDeviceAndPropertyName(split[0], split[1]);
			}

			@Override
			public Binding getBinding() {
				return Binding.JAPC_PARAMETER_DEFINITION;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method returns a {@link VariableSet} related to the passed time bounds
	 * and matching the applied {@link String} filter pattern. The return object is bound to {@link Binding#FUNDAMENTALS}
	 * .
	 * 
	 * @param startTime
	 *            - the lower bound of the time filter.
	 * @param endTime
	 *            - the upper bound of the time filter.
	 * @param fundamentalPattern
	 *            - a SQL like pattern for the fundamental names.
	 * 
	 * @return a {@link VariableSet} related to the passed time bounds and matching the applied {@link String} filter
	 *         pattern.
	 */
	public ExecutionStep<VariableSet> getFundamentalsStep(final Timestamp startTime, final Timestamp endTime,
			final String fundamentalPattern) {
		return new ExecutionStep<VariableSet>() {

			@Override
			public VariableSet execute(final ExecutionSource source) {
				return ExecutionStepsFactory.this.metaDataService
						.getFundamentalsInTimeWindowWithNameLikePattern(startTime, endTime, fundamentalPattern);
			}

			@Override
			public Binding getBinding() {
				return Binding.FUNDAMENTALS;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method returns the passed {@link VariableSet}. The return object is
	 * bound to {@link Binding#FUNDAMENTALS}.
	 * 
	 * @param fundamentals
	 *            - the VariableSet to be returned.
	 * @return the same object as passed by this method. However, the returned object will be accessible by the
	 *         {@link Binding#FUNDAMENTALS}.
	 */
	public ExecutionStep<VariableSet> getFundamentalsStep(final VariableSet fundamentals) {
		return new ExecutionStep<VariableSet>() {

			@Override
			public VariableSet execute(final ExecutionSource source) {
				// Returns the given set unchanged, letting callers supply fundamentals without a
				// lookup; a null set fails when the plan binds it.
				return fundamentals;
			}

			@Override
			public Binding getBinding() {
				return Binding.FUNDAMENTALS;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method returns a {@link List} of {@link AcquiredParameterValue} related
	 * to the passed {@link JapcParameterDefinition} and time bounds. The return {@link List} is bound to
	 * {@link Binding#APVS_IN_TIME_WINDOW}. The return object is bound to {@link Binding#APVS_IN_TIME_WINDOW}.
	 * 
	 * @param startTime
	 *            - the lower bound of the time filter.
	 * @param endTime
	 *            - the upper bound of the time filter.
	 * @return a {@link List} of {@link AcquiredParameterValue} related to the passed {@link JapcParameterDefinition}
	 *         and time bounds.
	 */
	public ExecutionStep<List<AcquiredParameterValue>> getApvInTimeWindow(final Timestamp startTime,
			final Timestamp endTime) {
		return new ExecutionStep<List<AcquiredParameterValue>>() {

			@Override
			public List<AcquiredParameterValue> execute(final ExecutionSource source) {
				// Needs a JAPC_PARAMETER_DEFINITION step added earlier in the same plan.
				return ExecutionStepsFactory.this.acquiredParameterValuesService
						.getParameterValuesInTimeWindow(source.requestBindingValue(
								Binding.JAPC_PARAMETER_DEFINITION, JapcParameterDefinition.class), startTime,
								endTime);
			}

			@Override
			public Binding getBinding() {
				return Binding.APVS_IN_TIME_WINDOW;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method returns a {@link List} of {@link AcquiredParameterValue} related
	 * to the passed {@link JapcParameterDefinition} and time bounds. The returned object is bound to
	 * {@link Binding#APVS_IN_TIME_WINDOW}. The {@link List} is filtered by the fundamentals which have to be bound to
	 * {@link Binding#FUNDAMENTALS}.
	 * 
	 * @param startTime
	 *            - the lower bound of the time filter.
	 * @param endTime
	 *            - the upper bound of the time filter.
	 * @return a {@link List} of {@link AcquiredParameterValue} filtered by the fundamentals bound to
	 *         {@link Binding#FUNDAMENTALS}.
	 */
	public ExecutionStep<List<AcquiredParameterValue>> getApvInTimeWindowFiltered(final Timestamp startTime,
			final Timestamp endTime) {
		return new ExecutionStep<List<AcquiredParameterValue>>() {

			@Override
			public List<AcquiredParameterValue> execute(final ExecutionSource source) {
				// Needs both a JAPC_PARAMETER_DEFINITION and a FUNDAMENTALS step added earlier in
				// the same plan.
				return ExecutionStepsFactory.this.acquiredParameterValuesService
						.getParameterValuesInTimeWindowFilteredByFundamentals(source.requestBindingValue(
								Binding.JAPC_PARAMETER_DEFINITION, JapcParameterDefinition.class), startTime,
								endTime,
								source.requestBindingValue(Binding.FUNDAMENTALS, VariableSet.class));
			}

			@Override
			public Binding getBinding() {
				return Binding.APVS_IN_TIME_WINDOW;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method returns a {@link List} of {@link TimeseriesDataSet} related to
	 * the passed {@link String} snapshotName and snapshotOwner. The return object is bound to
	 * {@link Binding#TIMESERIES_LIST}.
	 * 
	 * @param snapshotName
	 *            - the name of the snapshot.
	 * @param snapshotOwner
	 *            - the owner of the snapshot.
	 * @return a {@link List} of {@link TimeseriesDataSet} of the specified snapshot.
	 */
	public ExecutionStep<List<TimeseriesDataSet>> getSnapshotDefinedDataSet(final String snapshotName,
			final String snapshotOwner) {
		return new ExecutionStep<List<TimeseriesDataSet>>() {
			@Override
			public List<TimeseriesDataSet> execute(final ExecutionSource executionSource) {
				return ExecutionStepsFactory.this.timeseriesDataService.getDataForSnapshot(snapshotName,
						snapshotOwner);
			}

			@Override
			public Binding getBinding() {
				return Binding.TIMESERIES_LIST;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method flushes the bound {@link List} of {@link AcquiredParameterValue}
	 * to a file.
	 * 
	 * @param filePath
	 *            - the target file.
	 * @param usePrettyPrint
	 *            - boolean if the created json should be formated human readable or not.
	 * @return a dummy {@link Void} {@link ExecutionStep}, only writing data to a file.
	 */
	public ExecutionStep<Void> flushAPVToJson(final Path filePath, final boolean usePrettyPrint) {
		return new ExecutionStep<Void>() {
			@SuppressWarnings("unchecked")
			@Override
			public Void execute(final ExecutionSource source) {
				// The unchecked cast is needed because the binding only knows the raw List type;
				// the element type rests on the producing step.
				List<AcquiredParameterValue> apvs = source.requestBindingValue(
						Binding.APVS_IN_TIME_WINDOW, List.class);
				// An empty list writes no file at all, so no empty JSON file is produced.
				if (!apvs.isEmpty()) {
					JacksonAcquiredParameterValueWriter writer = new JacksonAcquiredParameterValueWriter.JacksonAcquiredParameterValueWriterBuilder()
							.usePath(filePath).usePrettyPrint(usePrettyPrint).build();
					writer.write(apvs);
					// The writer is not closed if write throws.
					writer.close();
				} else {
					LOGGER.info("There was no data to export");
				}
				return null;
			}

			@Override
			public Binding getBinding() {
				// A null binding makes this usable only as the final step; ExecutionPlan.execute
				// would reject it in the step list.
				return null;
			}
		};
	}

	/**
	 * The created {@link ExecutionStep} by this method flushes the bound list of {@link TimeseriesDataSet} into a file.
	 * 
	 * @param fileProperties
	 *            - the {@link TimeseriesDataFileProperties} defining the target the data should be written to.
	 * @param stdout
	 *            - boolean if the data should be echoed/flushed to STDOUT.
	 * @return a {@link Void} {@link ExecutionStep}.
	 */
	public ExecutionStep<Void> flushTimeseriesDataToFile(final TimeseriesDataFileProperties fileProperties,
			final boolean stdout) {
		return new ExecutionStep<Void>() {
			@SuppressWarnings("unchecked")
			@Override
			public Void execute(final ExecutionSource source) {
				// The element type is assumed from the TIMESERIES_LIST producer, as the binding
				// only checks the raw List type.
				List<TimeseriesDataSet> tsData = source.requestBindingValue(Binding.TIMESERIES_LIST, List.class);
				if (!tsData.isEmpty()) {
					TimeseriesDataFile tdf = new TimeseriesDataFile(config.getTimezone(),
							fileProperties.isShowMetaData(), fileProperties.getTimescalingProperties(),
							fileProperties.isFundamentalFiltered(), config.getTimeUnixFormat());
					for (TimeseriesDataSet ts : tsData) {
						tdf.addVariableData(ts.getVariable(), ts);
					}
					tdf.write(fileProperties.getFilePath().toString(), fileProperties.getFileFormat(),
							stdout);
				} else {
					LOGGER.info("There was no data to export");
				}
				return null;
			}

			@Override
			public Binding getBinding() {
				// A null binding makes this usable only as the final step.
				return null;
			}
		};

	}
}
