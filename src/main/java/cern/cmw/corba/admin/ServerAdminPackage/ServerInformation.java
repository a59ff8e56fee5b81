package cern.cmw.corba.admin.ServerAdminPackage;

/***************************************************************************
 * Data Structure containing four Strings, a double and an int telling about
 * the Server.
 ***************************************************************************/
public final class ServerInformation
	implements org.omg.CORBA.portable.IDLEntity
{
	/***************************************************************************
	 * The server name.
	 ***************************************************************************/
	public java.lang.String name = "";
	/***************************************************************************
	 * The name of the machine where the server program runs.
	 ***************************************************************************/
	public java.lang.String host = "";
	/***************************************************************************
	 * The operating system running on the server machine.
	 ***************************************************************************/
	public java.lang.String os = "";
	/***************************************************************************
	 * The user name running the server program.
	 ***************************************************************************/
	public java.lang.String user = "";
	/***************************************************************************
	 * The time of the server start-up.
	 ***************************************************************************/
	public double startTime;
	/***************************************************************************
	 * The pid of the server program under it's operating system.
	 ***************************************************************************/
	public int pid;
	/***************************************************************************
	 * Empty constructor
	 ***************************************************************************/
	public ServerInformation()
	{
	}
	/**
	 * Arguments are stored as given; null strings are not replaced by blanks, unlike with the
	 * empty constructor.
	 */
	public ServerInformation(java.lang.String name, java.lang.String host, java.lang.String os, java.lang.String user, double startTime, int pid)
	{
		this.name = name;
		this.host = host;
		this.os = os;
		this.user = user;
		this.startTime = startTime;
		this.pid = pid;
	}
}
