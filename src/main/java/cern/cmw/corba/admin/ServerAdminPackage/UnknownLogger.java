/*
 * Exception that carries the name of a logger in its logger field. Every constructor passes the
 * repository id to UserException as the message text.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

import org.omg.CORBA.UserException;

/**
 *	Generated from IDL exception "UnknownLogger".
 */

public final class UnknownLogger 
	extends UserException
{
	public UnknownLogger ()
	{
		super(UnknownLoggerHelper.id());
	}
	
	;

	
	public String	logger=""
	// fields
	;

	/**
	 * With reason "x", the message becomes the repository id followed by a space and "x".
	 */
	public UnknownLogger (String $reason ,String	logger)
	{
		super(UnknownLoggerHelper.id() + " " + $reason);
		this.logger = logger;
	}

   public UnknownLogger (String	logger)
   {
      super(UnknownLoggerHelper.id());
      this.logger = logger;
   }


};
