/*
 * Holds public static, non-final settings that any caller can change at run time; TIMEZONE is the
 * zone TimeTools uses for local-to-GMT conversion.
 */
package cern.accsoft.steering.logging.extractor.commons;

import java.util.TimeZone;

public class Parameter {
	
	public static String USERNAME = "YOUR_USERNAME";
	public static String APPNAME = "YOUR_APP_NAME";

	public static int MAX_REQUEST_LENGTH = 700;
	
	public static TimeZone TIMEZONE = TimeZone.getTimeZone("Europe/Zurich");
	
    public static int TI_BCT_EXTRACTIONS= 100;
    public static long TI_EXTRACTION_TOLERANCE = 10;
  
	
}
