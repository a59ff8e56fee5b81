/*
 * Extends TgmLine with an invalidate call and setters for name, comment and line number, each able
 * to throw TgmIllegalParameterException.
 */
package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmLine;

public interface TgmLineSI extends TgmLine {
	/**
	 * returns line name
	 * @return line name
	 */
	String getLName();

	public void setName( String name ) throws TgmIllegalParameterException;

	public void setComment( String comment ) throws TgmIllegalParameterException;

	/**
	 * The parameter is a byte, so line numbers must fit in -128 to 127.
	 */
	public void setLineNumber( byte lineNumber ) throws TgmIllegalParameterException;
	
	public void invalidate();
}
