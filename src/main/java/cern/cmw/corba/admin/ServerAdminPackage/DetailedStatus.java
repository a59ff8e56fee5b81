/*
 * One status report: what it concerns, a Status code and a message. The strings start empty and
 * stat starts null.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class DetailedStatus
	implements org.omg.CORBA.portable.IDLEntity
{
	public java.lang.String what = "";
	public Status stat;
	public java.lang.String message = "";
	public DetailedStatus()
	{
	}
	public DetailedStatus(java.lang.String what, Status stat, java.lang.String message)
	{
		this.what = what;
		this.stat = stat;
		this.message = message;
	}
}
