/*
 * Provides static helpers that map logging variables to their logging names, resolve CALS metadata
 * variables and mode indices to local enums, and check TI BCT readings against a threshold.
 */
package cern.accsoft.steering.logging.extractor.commons;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariablesList;
import cern.accsoft.steering.logging.extractor.data.SingleTimeMultiTimeseriesData;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UnknownVariableException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tools {
	
	private static final Logger logger = LoggerFactory.getLogger(Tools.class);

	
	/**
	 * Keeps the input order, so the i-th name belongs to the i-th variable; an empty list gives an
	 * empty list.
	 */
	public static List<String> convertVariableListtoVariableNamesList(List<? extends LoggingVariable> variableList){
		List<String> nameList = new ArrayList<>();
		for(LoggingVariable variable: variableList){
			nameList.add(variable.getLoggingName());
		}
		return nameList;
	}
	public static List<String> convertVariableListtoVariableNamesList(LoggingVariable variable){
		List<String> nameList = new ArrayList<>();
		nameList.add(variable.getLoggingName());
		return nameList;
	}	

	/**
	 * Get the LhcVariables Enum for the corresponding Metadata Variable
	 * @throws UnknownVariableException
	 */
	public static LoggingVariable getVariablesEnumfromVariable(Variable variable) throws UnknownVariableException{
		// Searches only LhcVariables, so a name that belongs to another LoggingVariable type is
		// reported as unknown, and the match is exact and case-sensitive.
		for(LhcVariables thisVariable: LhcVariables.values()){
			if(variable.getVariableName().equals(thisVariable.getLoggingName())){
				return thisVariable;
			}
		}
		throw new UnknownVariableException("Unknown variable");
	}
	
	/**
	 * Searches linearly by logging index, like the BeamMode lookup; index 0 and any unmatched
	 * index both give UNKNOWN, the latter with a warning.
	 */
	public static Enums.AcceleratorMode getAcceleratorMode(int modeIndex){
		for(Enums.AcceleratorMode mode: Enums.AcceleratorMode.values()){
			if(mode.getloggingIndex() == modeIndex){
				return mode;
			}
		}
		logger.warn("Accelerator mode unknown");
		return Enums.AcceleratorMode.UNKNOWN;
	}
	
	/**
	 * Check if TI extraction is valid
	 */
	public static boolean isTiExtractionValid(SingleTimeMultiTimeseriesData singleTimeMultiTimeseriesData, TiBctVariablesList bctVariablesList, double bctThreshold) throws DataExtractionFailedException{
		// Starts valid and turns invalid at the first BCT variable that has no data or a value
		// below bctThreshold, while a value equal to the threshold passes. For example, with
		// threshold 5, readings 7 then 3 give false, and the loop stops at 3.
		boolean extractionIsValid = true;
		for(LoggingVariable variable: bctVariablesList.getVariableList()){
			TimeseriesData thisTimeseriesData = singleTimeMultiTimeseriesData.getTimeseriesData(variable);
			try {
				// Not valid if any of the BCTs has no data or a value below the threshold
				if(thisTimeseriesData == null 
						|| thisTimeseriesData.getDoubleValue() < bctThreshold){					
					extractionIsValid = false;
					break;	// stop, extraction is not valid			
				}
			} catch (NoSuchMethodException e) {
				throw new DataExtractionFailedException("An expected method does not exist.", e);
			}			
		}
		return extractionIsValid;
	}

}
