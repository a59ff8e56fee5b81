/*
 * Holds one log message with its type, optional throwable and creation time, and renders it as
 * text according to a Settings object. Both print and printXML clear the cell's own buffer, then
 * append an optional timestamp, the message and the throwable chain, counting characters in length
 * as they go. print passes the built text through the subclass's processLogMessage before adding
 * it to the output, while printXML escapes it and wraps it in a tag chosen by type. isEnabled and
 * getXMLTag accept only types 0 to 3 and throw for any other.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.util.Settings;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class AbstractMessageCell implements MessageCell {
		
    /**
     * The pattern kk counts hours 1 to 24, so five past midnight prints as "24:05:07 ". The
     * trailing space in both patterns separates them from what follows.
     */
    private static DateFormat DEFAULT_TIME_FORMAT = new SimpleDateFormat("kk:mm:ss ", new DateFormatSymbols(Locale.US));
	private static DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("dd/MM ", new DateFormatSymbols(Locale.US));
	
	/**
	 * Counts only what appendString and appendNewLine add since the last reset, so after a print
	 * it equals the length of the text just built.
	 */
	private int length = 0;
	private final StringBuilder buffer;
	private final int type; // type of this cell
	private String msg;
	private final Throwable throwable;
	private final long time;

	/**
	 * Sets the message, type and throwable of this message cell
	 */
	AbstractMessageCell(int type, Object message, Throwable t) {
		this.type = type;
		this.throwable = t;
		if (message != null) {
			msg = message.toString();	
		}
		else {			
			// A null message becomes the text "null", so msg is never null after construction.
			msg = "null";
		}
		time = System.currentTimeMillis();
		buffer = new StringBuilder();
	}
		
	public int getLength() {
		return length;
	}

	/**
	 * Both print paths call this first, so printing the same cell again rebuilds the text instead
	 * of adding to the previous run.
	 */
	private void reset() {
		buffer.delete(0,buffer.length());
		this.length = 0;
	}
	
	private void appendString(String text) {		
		if (text != null) {
			buffer.append(text);
			this.length += text.length();
		}
	}
	
	private void appendNewLine() {
		buffer.append('\n');
		this.length += 1;
	}
	
	public boolean print(StringBuffer output, Settings settings) {	
		
		// reset the line entry
		reset();
			
		// add the timestamp - if enabled
		appendTimeStamp(settings);
		
		// add the actual message
		appendString(msg);
		
		// Adds a line break only when the message is non-empty and lacks one: "done" becomes
		// "done\n", "done\n" stays as is, and an empty message gets none.
		if (msg != null && msg.length()>0 && msg.charAt(msg.length()-1) != '\n') {
			appendNewLine();
		}
		
		appendThrowable(throwable,settings);

		// append the line to the background buffer
		output.append(processLogMessage(buffer.toString(), type));
		return true;		
	}
	
	protected abstract String processLogMessage(String msgToBeLogged, int type);
	
	public void printXML(StringBuffer output, Settings settings) {
		reset();
		
		output.append(getXMLTag(true)); 		
		appendTimeStamp(settings);
		appendString(msg);
		appendThrowable(throwable,settings);
		// Escaping runs on the whole built text, so the timestamp and stack frames are escaped
		// too. No newline is added after the message here; the closing tag supplies it.
		output.append(escapeXML(buffer.toString())); 
		output.append(getXMLTag(false));
	}

	private static String escapeXML(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * appends the timestamp (if it is enabled in the settings)
	 * @param settings
	 */
	private void appendTimeStamp(Settings settings) {		
		
		boolean dateTimeEnabled = false;
		
		// a custom timestamp format replaces the default date and time formats
		Object timestampFormatObject = settings.getSetting("timeStampFormat");
		
		// A custom timeStampFormat value must be a SimpleDateFormat, or the cast below throws.
		// With both defaults enabled the prefix reads like "03/07  14:02:11 - ", with two spaces
		// because the date ends in one.
		if(timestampFormatObject == null) {
		    				
			// if date enabled
			if(settings.getBoolean("dateEnabled", false)) {
				appendString(DEFAULT_DATE_FORMAT.format(Long.valueOf(time)));
				dateTimeEnabled = true;
			}
			
			// if time enabled
			if (settings.getBoolean("timeStampEnabled")) {
				if (dateTimeEnabled) {
					appendString(" ");
				}
				
				// append format string and actual time
				appendString(DEFAULT_TIME_FORMAT.format(Long.valueOf(time)));
				dateTimeEnabled = true;
			}			
		}
		else { 
		    appendString(((SimpleDateFormat) timestampFormatObject).format(Long.valueOf(time)));
			dateTimeEnabled = true;
		}
		
		if (dateTimeEnabled) {
			appendString("- ");
		}		
	}

	private void appendThrowable(Throwable t, Settings settings) {
		if (t==null) {
			return;
		}
		appendString(t.toString());
		appendNewLine();
		StackTraceElement[] ste = t.getStackTrace();
		
		// check setting if stack trace length set
		int maxDepth = settings.getInt("stackTraceDepth", 1);
		
		// -1 (or less) means unlimited length
		int depth = ste.length;
		// stackTraceDepth defaults to 1. With 10 frames: the default prints 1, 0 prints none, and
		// -1 prints all 10.
		if (maxDepth>-1) {
			depth = Math.min(depth, maxDepth);
		}
		
		for (int i=0;i<depth;i++) {
		    appendString("   at ");
			appendString(ste[i].toString());
			appendNewLine();
		}
		
		// process cause (recursive)
		if (t.getCause() != null) {
			appendString(" Caused by: \n");
			// Each cause in the chain gets its own frame limit, so depth 1 with one cause prints
			// two frames in total.
			appendThrowable(t.getCause(), settings);
		}
	}
	
	/**
	 * Each type is shown only while its matching settings flag is true.
	 */
	public boolean isEnabled(Settings settings) { 
		switch (type) {
			case 0 : return settings.getBoolean("debugEnabled"); 
			case 1 : return settings.getBoolean("infoEnabled");
			case 2 : return settings.getBoolean("warningEnabled"); 
			case 3 : return settings.getBoolean("errorEnabled");
		}
		throw new IllegalArgumentException("The message type specified ["+type+"] is incorrect!");
	}
	
	
	public String getXMLTag(boolean opening) {		
		switch (type) {
			case 0 : return opening ? "   <debug>" : "</debug>\n"; 
			case 1 : return opening ? "   <info>" : "</info>\n";
			case 2 : return opening ? "   <warning>" : "</warning>\n"; 
			case 3 : return opening ? "   <error>" : "</error>\n";
		}
		throw new IllegalArgumentException("The message type specified ["+type+"] is incorrect!");
	}
	
	
	public int getType() {
		return type;
	}
	
	public String toString() {
		return "MessageCell [length=" + buffer.length() +", msg="+ buffer.toString() +"]";
	}
}
