/*
 * Lists the extraction methods the command line can run, each bound by reflection to the
 * OutputAutomator method of the same name. A constant holds a description, the domain parameter
 * types of that method, and one or more alternative option sets. Each set is one accepted way of
 * supplying the parameters, with each option marked required or optional. The constructor appends
 * four output parameters and looks the method up, so a constant without a matching OutputAutomator
 * method makes the enum fail to initialise. getHelp renders usage and example lines from the
 * option sets, and getValues lists the constant names.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.client.service.internal.OutputAutomator;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;

import java.lang.reflect.Method;
import java.sql.Timestamp;

/**
 * Enum of service methods which may be run from the command line, their parameters
 * and help
 */
public enum CommandMethod {

	/**
	 * DS has four alternative sets: explicit variables or a named variable list (optionally
	 * filtered), each over either a t1/t2 window or a fill number with optional start and end beam
	 * modes and occurrences. Grouping by timestamp is optional in all four sets, and the declared
	 * parameter types are the same whichever set is used.
	 */
	DS("Gets timeseries data set between the time range defined.", new Class<?>[] {VariableSet.class,Timestamp.class,Timestamp.class,Boolean.class},
			  // Always Required Options
			  new RequiredOption[] { 
					  				new RequiredOption(CommandOption.variables, true),
									new RequiredOption(CommandOption.time1, true), 
									new RequiredOption(CommandOption.time2, true),
									new RequiredOption(CommandOption.groupByTimestamp, false)},

		      // Options for parameter list
		      new RequiredOption[] { 
					  				new RequiredOption(CommandOption.variablesList, true),
					  				new RequiredOption(CommandOption.variableFilterList, false),
					  				new RequiredOption(CommandOption.time1, true), 
									new RequiredOption(CommandOption.time2, true),
									new RequiredOption(CommandOption.groupByTimestamp, false)},
			  // Options for a fill
			  new RequiredOption[] {
					               	new RequiredOption(CommandOption.variables, true),
					               	new RequiredOption(CommandOption.fillNumber, true),
                                    new RequiredOption(CommandOption.beamMode1, false),
					                new RequiredOption(CommandOption.beamModeOccurence1, false),
					                new RequiredOption(CommandOption.beamMode2, false),
					                new RequiredOption(CommandOption.beamModeOccurence2, false),
					                new RequiredOption(CommandOption.groupByTimestamp, false)},
			// Options for a fill
				// Options for parameter list
			 	new RequiredOption[] {
				 							new RequiredOption(CommandOption.variablesList, true),
				 						    new RequiredOption(CommandOption.variableFilterList, false),
							               	new RequiredOption(CommandOption.fillNumber, true),
				                            new RequiredOption(CommandOption.beamMode1, false),
				                            new RequiredOption(CommandOption.beamModeOccurence1, false),
				                            new RequiredOption(CommandOption.beamMode2, false),
				                            new RequiredOption(CommandOption.beamModeOccurence2, false),
				                            new RequiredOption(CommandOption.groupByTimestamp, false)
				}

		  
	),
	/**
	 * LD has two sets, variables or a variable list, with the time and the data interval optional
	 * in both.
	 */
	LD("Gets the last data", new Class<?>[] {VariableSet.class,Timestamp.class, LoggingTimeInterval.class},
	  
			  new RequiredOption[] { 
					  				new RequiredOption(CommandOption.variables, true),
									new RequiredOption(CommandOption.time1, false),
									new RequiredOption(CommandOption.dataInterval, false)},
									
			  new RequiredOption[] {
									new RequiredOption(CommandOption.variablesList, true),
									new RequiredOption(CommandOption.time1, false),
									new RequiredOption(CommandOption.dataInterval, false)
			  }
			),
	
	/**
	 * The options are passed as one explicit two-dimensional array, which the varargs constructor
	 * accepts as it is. The only set requires just a fill number.
	 */
	FD("Gets the fill data", new Class<?>[] {LHCFill.class},
			  // Always Required Options
			  new RequiredOption[][] { 
					  				new RequiredOption[] {
					  						new RequiredOption(CommandOption.fillNumber, true)}
			}			
	);

	String description = "";

	/**
	 * Resolved once in the constructor and not null for any constant that was built, since a
	 * failed lookup throws instead.
	 */
	Method method = null;

	/**
	 * Holds the domain parameter types only, without the four output parameters added for the
	 * lookup.
	 */
	Class<?>[] parameterTypes;

	/**
	 * The outer index is the alternative set and the inner index the options in that set. getHelp
	 * prints one usage line and one example line per outer entry.
	 */
	RequiredOption[][] parameters;

	CommandMethod(String description, Class<?>[] parameterTypes, RequiredOption[]... options) {
		try {
			this.description = description;
			this.parameterTypes = parameterTypes;
			this.parameters = options;
			// Example: DS declares 4 domain types, so the lookup signature has 8 entries:
			// VariableSet, Timestamp, Timestamp, Boolean, String, OutputFileFormat, Boolean,
			// Boolean.
			Class<?>[] methodParameters = new Class<?>[parameterTypes.length + 4]; // Last 4 for file name, file format, stdout and meta data flags
			int index;
			for (index = 0; index < parameterTypes.length; index++) {
				methodParameters[index] = parameterTypes[index];
			}
			// The loop leaves index at parameterTypes.length, so these four fill the last slots.
			// Their order must match the OutputAutomator signature exactly or getDeclaredMethod
			// throws.
			methodParameters[index++] = String.class;
			methodParameters[index++] = OutputFileFormat.class;
			methodParameters[index++] = Boolean.class;
			methodParameters[index++] = Boolean.class;

			// getDeclaredMethod matches the name and the exact parameter classes. It finds
			// non-public methods declared on OutputAutomator itself, but not inherited ones.
			// name() is the constant name, such as DS.
			method = OutputAutomator.class.getDeclaredMethod(name(), methodParameters);
		} catch (SecurityException e) {
			 // Both failures are rethrown unchecked with only the message, so the enum cannot
			 // initialise and the original cause survives only in the printed stack trace.
			 e.printStackTrace();
			 throw new RuntimeException(e.getMessage());
		 } catch (NoSuchMethodException e) {
			  e.printStackTrace();
			  throw new RuntimeException(e.getMessage());
		  }
	}

	protected Method getMethod() {
		return  method;
	}

	protected Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * Builds one usage line per option set, with optional options in square brackets, then one
	 * example line per set using each option's example value. The four output options are appended
	 * to every line as optional because no set lists them.
	 */
	protected String getHelp() {
		StringBuilder sb = new StringBuilder();

		sb.append("----------------- HELP for method " + name()
				+ " --------------------------------\n");
		sb.append(name() + " description: " + description + "\n\n");
		sb.append("Usage:\n");

		for (RequiredOption[] cmdOptions : parameters) {
			for (RequiredOption cmdOpt : cmdOptions) {
				if (cmdOpt.required) {
					sb.append(" -" + cmdOpt.option.getAbbrev() + "("
							+ cmdOpt.option.name() + ")");
				} else {
					sb.append(" [-" + cmdOpt.option.getAbbrev() + "("
							+ cmdOpt.option.name() + ")" + "]");
				}
			}
			
			sb.append(" [-" + CommandOption.fileName.getAbbrev() + "("
					+ CommandOption.fileName.name() + ")" + "]");
			sb.append(" [-" + CommandOption.fileFormat.getAbbrev() + "("
					+ CommandOption.fileFormat.name() + ")" + "]");
			sb.append(" [-" + CommandOption.stdOut.getAbbrev() + "("
					+ CommandOption.stdOut.name() + ")" + "]");
			sb.append(" [-" + CommandOption.showMetaData.getAbbrev() + "("
					+ CommandOption.showMetaData.name() + ")" + "]");
			
			sb.append("\n\n");
		}

		sb.append("\nExamples:\n");
		for (RequiredOption[] cmdOptions : parameters) {
			for (RequiredOption cmdOpt : cmdOptions) {
				// Optional options are included here too, so each example line shows every option
				// of its set followed by a trailing space.
				sb.append("-" + cmdOpt.option.getAbbrev() + " " + cmdOpt.option.getExample() + " ");
			}
			sb.append("-" + CommandOption.fileName.getAbbrev() + " " + CommandOption.fileName.getExample());
			sb.append(" -" + CommandOption.fileFormat.getAbbrev() + " " + CommandOption.fileFormat.getExample());
			sb.append(" -" + CommandOption.stdOut.getAbbrev() + " " + CommandOption.stdOut.getExample());
			sb.append(" -" + CommandOption.showMetaData.getAbbrev() + " " + CommandOption.showMetaData.getExample());
			sb.append("\n\n");
		}

		return sb.toString();
	}

	/**
	 * Joins the constant names with commas, for example "DS,LD,FD". Cutting the last character
	 * drops the trailing comma, which needs at least one constant to exist.
	 */
	protected static String getValues() {
		StringBuilder s = new StringBuilder();
		for (CommandMethod o : values()) {
			s.append(o.name() + ",");
		}
		return s.substring(0, s.length() - 1);
	}
}
