package cern.cmw.corba.admin.ConnectionAdminPackage;

import cern.cmw.corba.cmw.DataEntry;

/***************************************************************************
 * Data structure that contains the information about a client
 * application connected to the server.
 * <p>OVERVIEW
 * <br>The host, user and os attributes correspond to the physical system 
 * where the client process is executed.
 * <br>The pid and ctx attributes are specific to the client process.
 ***************************************************************************/
public final class ClientInformation
	implements org.omg.CORBA.portable.IDLEntity
{
	/***************************************************************************
	 * The operating system running on the client machine.
	 ***************************************************************************/
	public java.lang.String os = "";
	/***************************************************************************
	 * The host that run the client process.
	 ***************************************************************************/
	public java.lang.String host = "";
	/***************************************************************************
	 * The user-name of the owner of the client process.
	 ***************************************************************************/
	public java.lang.String user = "";
	/***************************************************************************
	 * The client application process-id.
	 ***************************************************************************/
	public int pid;
	/***************************************************************************
	 * The time of establishment of the connection between the client and the 
	 * server.
	 ***************************************************************************/
	public double connTime;
	/***************************************************************************
	 * This is a table of {@code DataEntry} describing the client context.
	 ***************************************************************************/
	public DataEntry[] ctx;
	/***************************************************************************
	 * Basic constructor to initialise the data members with blank for the 
	 * <em>String</em> fields and default values for the other fields.
	 ***************************************************************************/
	public ClientInformation()
	{
	}
	/***************************************************************************
	 * Basic constructor to initialise the data members.
	 ***************************************************************************/
	public ClientInformation(java.lang.String host, java.lang.String user, java.lang.String os, int pid, DataEntry[] ctx, double connTime)
	{
		// The constructor stores each argument as given, so null strings or a null ctx stay null
		// here and only fail later when the struct is written.
		this.host = host;
		this.user = user;
		this.os = os;
		this.pid = pid;
		// The ctx array is stored by reference, so later changes by the caller show through this
		// object.
		this.ctx = ctx;
		this.connTime = connTime;
	}
}
