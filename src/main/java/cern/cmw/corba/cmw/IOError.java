/*
 * Exception that describes an I/O failure through a category, a message, an integer code and a
 * detail sequence of DataEntry records. Every constructor gives UserException the repository id as
 * its text, and one appends a reason after a space.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.UserException;

/**
 *	Generated from IDL exception "IOError".
 */

public final class IOError 
	extends UserException
{
	public IOError ()
	{
		super(IOErrorHelper.id());
	}
	
	;

	
	public String	category=""
	// fields
	;
	public String	message=""
	// fields
	;
	/**
	 * Starts at 0 when the no-argument constructor is used.
	 */
	public int	code
	// fields
	;
	/**
	 * Starts null; IOErrorHelper.write needs an array here, even an empty one.
	 */
	public DataEntry detail[]
	// fields
	;

	/**
	 * For reason "disk", the exception text becomes the repository id followed by " disk".
	 */
	public IOError (String $reason ,String	category,String	message,int	code,DataEntry detail[])
	{
		super(IOErrorHelper.id() + " " + $reason);
		this.category = category;
		this.message = message;
		this.code = code;
		this.detail = detail;
	}

   public IOError (String	category,String	message,int	code,DataEntry detail[])
   {
      super(IOErrorHelper.id());
      this.category = category;
      this.message = message;
      this.code = code;
      this.detail = detail;
   }


};
