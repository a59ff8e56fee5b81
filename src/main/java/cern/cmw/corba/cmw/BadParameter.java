/*
 * Exception that reports a rejected parameter through its message field. Every constructor gives
 * UserException the repository id as its text, and one appends a reason after a space.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.UserException;

/**
 *	Generated from IDL exception "BadParameter".
 */

public final class BadParameter 
	extends UserException
{
	public BadParameter ()
	{
		super(BadParameterHelper.id());
	}
	
	;

	
	public String	message=""
	// fields
	;

	/**
	 * For reason "r", the exception text becomes the repository id, a space, then "r".
	 */
	public BadParameter (String $reason ,String	message)
	{
		super(BadParameterHelper.id() + " " + $reason);
		this.message = message;
	}

   public BadParameter (String	message)
   {
      super(BadParameterHelper.id());
      this.message = message;
   }


};
