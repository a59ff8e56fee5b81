package cern.accsoft.cals.extr.client.commandline;

/**
 * An exception raised by the CommandLine tool indicating that the inputs were not
 * right
 * 
 */
public class CommandLineException extends Exception {
 
	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = -2690543777305901764L;
	
	
	CommandMethod method = null;
	
	
	
	String message;
	
	Boolean needHelp;
  
	public CommandLineException(CommandMethod method, String message, boolean needHelp) {
		this.method = method;
		this.message = "\n!!!!!! ERROR - " + message + " !!!!!!\n\n";
		this.needHelp = needHelp;
	}
	
	
	@Override
	public String getMessage() {
		// Help text is appended only when a method is known and needHelp is set. Otherwise only
		// the framed error message built in the constructor is returned.
		return message+(method != null && needHelp ? method.getHelp() : ""); 
	}

	public CommandMethod getMethod() {
		return method;
	}

	
	
}
