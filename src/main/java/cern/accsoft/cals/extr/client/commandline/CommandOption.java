/*
 * Defines every command line option: its short form, whether it takes an argument, its help text,
 * and an example value that CommandMethod.getHelp prints. Some descriptions embed the allowed
 * values of ScaleAlgorithm, LoggingTimeInterval or OutputFileFormat through their getValues. Those
 * lists are therefore built when this enum initialises and follow those enums. Every flag has an
 * empty example, as do a few options that take an argument.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;

/**
 * Command Options
 */
public enum CommandOption {

	help("h", false, "Call this HELP menu", ""),

	method(
			"M",
			true,
			"Fetch method type {DS,LD, FD, APV}. If nothing is specified DS method is used.\n" +
			"DS - Gets data set (Default)\n" +
			"LD - Gets last data\n" +
			"FD - Gets fill data\n" +
			"APV - Gets AcquiredParameterValues in time window\n" +
			"SN - Gets data for conditions defined in snapshot\n",
			"DS"),

	variables("vs", true, "The variables of interest (if more than one, they should be separated by comma)",
			"SYS.ALL.SUMMARY:REQ_CNT,SPS.BCTDC.31832:INT"),
			
	japcParameters("pr", true, "Fullly qualified JAPC parameter name", "Device1/Parameter"),
	
	variablesList("vl", true, "The variable list", "DEMO_VARIABLE_LIST"),
	
	variableFilterList("vfl", true, "Filters the variable defined in the list vl (accepts wildcards *)", "*LHC*"),
	
	fundamentals("fs", true, "The fundamental variables",
			"SPS:2CNGS-LHCFAST-CNGS_V1.CNGS_PDOT_REF08.C0:CNGS1"),

	/**
	 * The example keeps its quotes because the timestamp contains a space and must reach the
	 * program as a single shell argument.
	 */
	time1("t1", true, "The time 1 (Usually the start time)", "\"2008-11-01 00:00:00.000\""),

	time2("t2", true, "The time 2 (Usually the end time)", "\"2008-11-01 23:59:59.999\""),
	
	fillNumber("fn", true, "The fill Number", "1120"),

	beamMode1("bm1", true, "The Beam Mode 1 (If not specified takes the begining of the fill)", BeamModeValue.RAMP.name()),	
	
	/**
	 * The occurrence is a 1-based count or L for the last one. Paired with the bm1 example, "1"
	 * selects the first RAMP of the fill.
	 */
	beamModeOccurence1("bmo1", true, "The occurence for Beam Mode 1 (1,2,3..,L). L corresponds to the last occurence. " 
		 				      + "This option must be specified if the beam mode appears more than once in the fill." , "1"),
	
	beamMode2("bm2", true, "The Beam Mode 2 (If not specified takes the end of the fill)", BeamModeValue.RAMP.name()),
	
	beamModeOccurence2("bmo2", true, "The occurence for Beam Mode 2 (1,2,3..,L). L corresponds to the last occurence. " 
			 				      + "This option must be specified if the beam mode appears more than once in the fill." , "L"),
	
	/**
	 * The allowed values are read from ScaleAlgorithm when this enum initialises, so this text
	 * changes whenever that enum does.
	 */
	scaleAlgorithm("sa", true, "The Time Scale Algorithm {" + ScaleAlgorithm.getValues() + "}", "SUM"),

	scaleSize("ss", true, "The Time Scale Size ", "5"),

	scaleInterval("si", true, "The Time Scale Interval {" + LoggingTimeInterval.getValues() + "}", "HOUR"),

	dataInterval("di", true, "The DataInterval for LD {" + LoggingTimeInterval.getValues() + "}", "HOUR"),
	
	/**
	 * fileName, fileFormat, stdOut and showMetaData are appended to every CommandMethod usage and
	 * example line rather than listed in any option set.
	 */
	fileName("N", true, "The file name", "demo_file"),

	fileFormat("F", true, "The OutputFileFormat {" + OutputFileFormat.getValues() + "}", "CSV"),
	
	/**
	 * A flag with an empty example, so the generated example line shows just "-O" followed by a
	 * space.
	 */
	stdOut("O",false, "If specified the result is printed to stdout", ""),
	
	showMetaData("MD", false, "If specified the meta data is printed as well", ""),
	
	/**
	 * The help text pairs it with intervalType. The examples "1" and "HOUR" together describe
	 * one-hour windows between t1 and t2.
	 */
	noOfIntervals("NI",true, "The no of intervals (combine with intervalType) to determine the intemediate time windows between t1 and t2 for which to extract data into multiple files.", "1"),
	
	intervalType("IT",true, "The interval type (combine with noOfIntervals) to determine the intemediate time windows between t1 and t2 for which to extract data into multiple files {" + LoggingTimeInterval.getValues() + "}", LoggingTimeInterval.HOUR.name()),
	
	configuration("C",true, "Specifies a configuration file. The default file is \"configuration.properties\"", ""),
	
	groupByTimestamp("G", false, "Group by timestamp", ""),
	
	version("v", false, "Prints the products version", ""),
	
	prettyPrint("pp", false, "Uses pretty printing when exporting to JSON format", ""),
	
	snapshotName("sn", true, "Export data defined in snapshot with the given name", ""),	

	snapshotOwner("so", true, "Export data defined in snapshot with the given owner", "");		

	

	private String abbrev;

	/**
	 * False marks a flag, whose presence alone carries the meaning, as the "If specified"
	 * descriptions show.
	 */
	private boolean withArg;

	private String description;

	private String example;

	CommandOption(String abbrev, boolean withArg, String description, String example) {
		this.abbrev = abbrev;
		this.withArg = withArg;
		this.description = description;
		this.example = example;
	}

	public String getExample() {
		return example;
	}

	public String getAbbrev() {
		return abbrev;
	}

	public boolean isWithArg() {
		return withArg;
	}

	public String getDescription() {
		return description;
	}
}
