/*
 * Holds one directory registration: the key fields that identify it, a timestamp in milliseconds,
 * a port, a colon-terminated library list and a payload flattened into a string. Each field starts
 * as an empty string or zero, and the constructors fill them through the setters, so the library
 * and payload formatting applies there as well. The Map constructor stamps the current time and
 * flattens the map into "key:value," pairs. The timestamp constructor takes stored values as they
 * are, which is how the database's get() rebuilds rows. The class is Serializable, and
 * validateState() defines when the required fields count as present.
 */
package cern.accsoft.commons.jmxdirectory.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JmxDirectoryRegistration implements Serializable {

  private static final long serialVersionUID = 263735623463L;

  /**
   * Separator and terminator of the libnames list: every stored name is followed by it, so
   * libraries a and b are held as "a:b:".
   */
  private static final String libnameDelimiter = ":";

  /**
   * Not set by any constructor and not stored by the database; only setRegistered() changes it.
   */
  private Boolean isRegistered = false;
  /**
   * Milliseconds since the epoch; the initial 0 fails validateState().
   */
  private Long timestamp = 0L;
  private String clientid = "";    
  private String jmxurl = "";
  private String appname = "";
  private String libnames = "";
  private String pid = "";
  private String fromhost = "";
  private String fromip = "";
  private String fromport = "";
  private String processname = "";
  private String payload = "";
  
  /**
   * Leaves every text field empty and stamps the current time.
   */
  public JmxDirectoryRegistration() {
    setTimestamp();
  }

  /**
   * Stamps the current time instead of taking one; a null or empty libname leaves libnames empty,
   * and the payload map is flattened by setPayload(Map).
   */
  public JmxDirectoryRegistration(String clientid, String jmxurl, String appname, String libname, String pid, 
                                  String fromhost, String fromip, String fromport, String processname,
                                  Map<String,String> payload) {

    setTimestamp();
    setClientId(clientid);
    setJmxUrl(jmxurl);
    setAppName(appname);
    setLibName(libname);
    setPid(pid);
    setFromHost(fromhost);
    setFromIp(fromip);
    setFromPort(fromport);
    setProcessName(processname);
    setPayload(payload);
  }

  // Constructor that requires the timestamp
  public JmxDirectoryRegistration(Long timestamp,
                                  String clientid, 
                                  String jmxurl,
                                  String appname,
                                  String libname, 
                                  String pid, 
                                  String fromhost,
                                  String fromip,
                                  String fromport,
                                  String processname,
                                  String payload) {

    // The Long is unboxed here, so a null timestamp throws NullPointerException.
    setTimestamp(timestamp.longValue());
    setClientId(clientid);
    setJmxUrl(jmxurl);
    setAppName(appname);
    setLibName(libname);
    setPid(pid);
    setFromHost(fromhost);
    setFromIp(fromip);
    setFromPort(fromport);
    setProcessName(processname);
    setPayload(payload);
  }

  public void setRegistered(Boolean flag) {
    this.isRegistered = flag;
  }

  public void setClientId(String s) {
    this.clientid = s;
  }

  public void setJmxUrl(String s) {
    this.jmxurl = s;
  }

  public void setAppName(String s) {
    this.appname = s;
  }    

  /**
   * Appends libname plus ':' unless that terminated form already occurs in the list, and ignores
   * null or empty names. For example, adding "b" to "a:" gives "a:b:", and adding "a" again leaves
   * the list unchanged.
   */
  public void addLibrary(String libname)
  {
     if ((libname == null) || (libname.isEmpty())) return;
     
     String s = libname+libnameDelimiter;
     
     if ((libnames == null) || (libnames.isEmpty())) {
       libnames = s;
     } else {
       if (!libnames.contains(s)) libnames = libnames+s;
     }
  }  
  
  /**
   * Replaces the whole list and adds the trailing ':' when it is missing, so "a:b" becomes "a:b:";
   * a null or empty argument keeps the current list instead of clearing it.
   */
  public void setLibName(String s) {
     if ((s == null) || (s.isEmpty())) return;
     
     // In order to work properly as a list, we always want a trailing delimiter
     if (s.endsWith(libnameDelimiter))
       libnames = s;
     else
       libnames = s+libnameDelimiter;
  }

  public void setPid(String s) {
    this.pid = s;
  }

  public void setFromHost(String s) {
    this.fromhost = s;
  }

  public void setFromIp(String s) {
    this.fromip = s;
  }

  public void setFromPort(String s) {
    this.fromport = s;
  }

  public void setProcessName(String s) {
    this.processname = s;
  }    

  public void setTimestamp() {
    this.timestamp = System.currentTimeMillis();
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Resets payload to "" and then appends "key:value," for each entry in the map's iteration
   * order, keeping the trailing comma; for example, {a=1} gives "a:1,". A null or empty map leaves
   * "".
   */
  public void setPayload(Map<String,String> map) {
    payload = new String("");

    if ((map == null) || (map.isEmpty())) return;

    String key;
    Set<String> keys = map.keySet();
    Iterator<String> i = keys.iterator();

    while (i.hasNext()) {
      key = i.next();
      payload = payload+key+":"+map.get(key)+",";
    }
  }

  /**
   * Stores the string exactly as given; the database's get() restores payloads this way through
   * the timestamp constructor.
   */
  public void setPayload(String payload) {
    this.payload = payload;
  }

  /**
   * True only when the timestamp is positive, the seven fields clientid, jmxurl, appname, pid,
   * fromhost, fromip and processname are non-null and non-empty, and payload is non-null, though
   * it may be empty; libnames and fromport are not checked.
   */
  public boolean validateState() {
    if ((timestamp > 0) &&
        (clientid != null) && (!clientid.isEmpty()) &&
        (jmxurl != null) && (!jmxurl.isEmpty()) &&
        (appname != null) && (!appname.isEmpty()) &&
        (pid != null) && (!pid.isEmpty()) &&
        (fromhost != null) && (!fromhost.isEmpty()) &&
        (fromip != null) && (!fromip.isEmpty()) &&
        (processname != null) && (!processname.isEmpty()) &&
        (payload != null)) {
        return true;
    } else {
      return false;
    }
  }

  public String getError() {
    String msg = "The following fields are missing: ";
    String fields = "";

    return msg+fields;        
  }

  /**
   * Returns six labelled lines describing the sender, leaving out jmxurl, port, libraries and
   * payload.
   */
  public String[] getRegistratorInfo() {
    String res[] = new String[6];

    res[0] = "Client Id: "+clientid;
    res[1] = "Application name: "+appname;
    res[2] = "Pid: "+pid;
    res[3] = "Host: "+fromhost;
    res[4] = "Ip: "+fromip;
    res[5] = "Process name: "+processname;
    return res;
  }    

  public Boolean getRegistered() {
    return isRegistered;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getClientId() {
    return clientid;
  }

  public String getJmxUrl() {
    return jmxurl;
  }

  public String getAppName() {
    return appname;
  }

  public String getLibNames() {
    return libnames;
  }

  /**
   * Splits the list on ':', and String.split drops the trailing empty piece, so "a:b:" gives
   * {"a","b"}; it returns null rather than an empty array when no library is set.
   */
  public String[] getLibraryNames() {
    if ((libnames == null) || (libnames.isEmpty())) return null;
    
    return libnames.split(libnameDelimiter);
  }
  
  public String getPid() {
    return pid;
  }

  public String getFromHost() {
    return fromhost;
  }

  public String getFromIp() {
    return fromip;
  }

  public String getFromPort() {
    return fromport;
  }    

  public String getProcessName() {
    return processname;
  }

  public String getPayload() {
    return payload;
  }

  @Override
  public String toString() {

    String str = "JMX directory registration:\n"+
                 "  timestamp = \""+getTimestamp()+"\"\n"+
                 "  clientid = \""+getClientId()+"\"\n"+
                 "  jmxurl = \""+getJmxUrl()+"\"\n"+
                 "  appname = \""+getAppName()+"\"\n"+
                 "  libnames = \""+getLibNames()+"\"\n"+                
                 "  pid = \""+getPid()+"\"\n"+
                 "  fromhost = \""+getFromHost()+"\"\n"+
                 "  fromip = \""+getFromIp()+"\"\n"+
                 "  fromport = \""+getFromPort()+"\"\n"+
                 "  processname = \""+getProcessName()+"\"\n"+
                 "  payload = \""+getPayload()+"\"\n";    
    return str;
  }

  /**
   * Same fields and labels as toString(), joined on one line.
   */
  public String toFlatString() {

    String str = "JMX directory registration:   "+
                 "timestamp = \""+getTimestamp()+"\",  "+
                 "clientid = \""+getClientId()+"\",  "+
                 "jmxurl = \""+getJmxUrl()+"\",  "+
                 "appname = \""+getAppName()+"\",  "+
                 "libnames = \""+getLibNames()+"\",  "+                
                 "pid = \""+getPid()+"\",  "+
                 "fromhost = \""+getFromHost()+"\",  "+
                 "fromip = \""+getFromIp()+"\",  "+
                 "fromport = \""+getFromPort()+"\",  "+
                 "processname = \""+getProcessName()+"\",  "+
                 "payload = \""+getPayload()+"\"";    
    return str;
  }

  private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
    //always perform the default de-serialization first
    aInputStream.defaultReadObject();

    //check the object's invariants; the result is not acted upon
    validateState();
  }

  /**
   * Writes every instance field, isRegistered included, since none of them is transient.
   */
  private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
    //perform the default serialization for all non-transient, non-static fields
    aOutputStream.defaultWriteObject();
  }

}
