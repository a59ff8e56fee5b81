/*
 * Stores JMX directory registrations in one registrations table over JDBC, either in a local
 * SQLite file or in an Oracle database, as chosen by the configured type. The constructor and the
 * public update(), insert() and get() methods call init() when no connection object exists. init()
 * opens the connection, creating the table when the SQLite file is new, and then
 * createStatements() prepares each statement once. The public methods bind parameters onto those
 * shared prepared statements and execute them, and SQL errors are logged rather than thrown. Rows
 * are matched on seven key columns, and recover() closes the connection, drops all statements and
 * runs init() again.
 */
package cern.accsoft.commons.jmxdirectory.server;

import cern.accsoft.commons.jmxdirectory.configuration.JmxDirectoryConfiguration;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxDirectoryDatabase {
  
  /**
   * Set once by the constructor; it decides whether init() calls initOracle() or initSqlite() each
   * time a connection is opened.
   */
  JmxDirectoryConfiguration.JmxDirectoryDatabaseType dbtype;
  
  // This is the specific query string we use for matching unique registrations in the database
  private final String SPECIFIC_REGISTRATION_QUERY_STRING =  "clientid = ? AND "+
        "jmxurl = ? AND "+
        "appname = ? AND "+
        "pid = ? AND "+
        "fromhost = ? AND "+
        "fromip = ? AND "+
        "processname = ?";
  
  /**
   * Static, so one connection is shared by every instance of this class; connected() only tests it
   * for null, so a closed but non-null connection still counts as connected.
   */
  private static Connection connection = null;

  /**
   * Created in createStatements() and kept until recover() clears them, because each is only
   * assigned while still null.
   */
  private PreparedStatement updatestatement = null;
  private PreparedStatement insertstatement = null;
  private PreparedStatement queryall = null;
  private PreparedStatement queryspecific = null;

  /**
   * Lookups chosen by prepareStatement(request); the host and application comparisons wrap both
   * sides in upper(), so they ignore case.
   */
  private PreparedStatement querybyhostname = null;
  private PreparedStatement querybyappname = null;
  private PreparedStatement querybyhostnameandappname = null;  
  private PreparedStatement querybyhostnameandappnameandpid = null;
  
  /**
   * cleanup deletes rows older than a bound cutoff timestamp, and dumpall deletes every row.
   */
  private PreparedStatement cleanup = null;
  private PreparedStatement dumpall = null;

  private Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryDatabase.class);
  /**
   * SQLite file path, taken from the JmxDirectoryDatabaseFile system property when it is set,
   * otherwise this default name resolved against the working directory.
   */
  private final String DB_SQLITE = System.getProperty("JmxDirectoryDatabaseFile", "JmxDirectoryRegistrations.db");
  
  /**
   * Connection URL that initOracle() passes unchanged to DriverManager.getConnection().
   */
  private final String DB_ORACLE = "jdbc:oracle:thin:db_user/<password>@"+
                                   "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db-host-1.example)(PORT=1574))"+
                                   "(ADDRESS=(PROTOCOL=TCP)(HOST=db-host-2.example)(PORT=1574))"+
                                   "(LOAD_BALANCE=off)(ENABLE=BROKEN)(CONNECT_DATA=(SERVER=DEDICATED)"+                      
                                   "(SERVICE_NAME=db-service.example)(FAILOVER_MODE=(TYPE=SELECT)(METHOD=BASIC))))";

  /**
   * A null type fails with a plain Exception before any connection is tried; otherwise the
   * constructor connects and prepares statements at once, so construction fails if the database
   * cannot be reached.
   */
  public JmxDirectoryDatabase(JmxDirectoryConfiguration.JmxDirectoryDatabaseType dbtype) throws Exception {
    LOGGER.trace("Initializing JmxDirectoryDatabase");
    
    if (dbtype == null) {
        throw new Exception("JmxDirectoryDatabase: No database type specified");
    }  
    
    this.dbtype = dbtype;

    // Init the selected type of DB
    init();
  }

  /**
   * Rewrites the timestamp, port, payload and library list of the row whose seven key fields
   * match, reconnecting first only if no connection object exists; when no row matches, the UPDATE
   * changes zero rows and raises no error.
   */
  public void update(JmxDirectoryRegistration registration) throws Exception {
    LOGGER.trace("Entering update()");

    // Set up the database connection
    if (!connected()) init();

    // Now do the actual update
    doUpdate(registration);
  }

  /**
   * Adds a new row without any duplicate check; exists() is the method that tells whether a row
   * with the same key fields is already stored.
   */
  public void insert(JmxDirectoryRegistration registration) throws Exception {
    LOGGER.trace("Entering insert()");

    // Set up the database connection
    if (!connected()) init();

    // Do the actual insert
    doInsert(registration);
  }

  /**
   * Parameters 1 to 4 fill the SET clause and 5 to 11 fill the key columns in the order of
   * SPECIFIC_REGISTRATION_QUERY_STRING; if either side is reordered, rows stop matching. An
   * SQLException is logged and swallowed, so update() reports no failure.
   */
  private void doUpdate(JmxDirectoryRegistration registration) {
    LOGGER.trace("Entering doUpdate()");
    
    // Do the actual update
    LOGGER.info("Updating registration from {} , id = {}",registration.getFromHost(),registration.getClientId());
    try {
      updatestatement.setLong(1, registration.getTimestamp());
      updatestatement.setString(2, registration.getFromPort());
      updatestatement.setString(3, registration.getPayload());
      updatestatement.setString(4, registration.getLibNames());
      // We also need the registration keys 
      updatestatement.setString(5, registration.getClientId());
      updatestatement.setString(6, registration.getJmxUrl());
      updatestatement.setString(7, registration.getAppName());
      updatestatement.setString(8, registration.getPid());
      updatestatement.setString(9, registration.getFromHost());
      updatestatement.setString(10, registration.getFromIp());
      updatestatement.setString(11, registration.getProcessName());
      
      // Execute the statement
      updatestatement.executeUpdate();

    } catch (SQLException ex) {
      LOGGER.error("JmxDirectoryDatabase.doUpdate - Error when updating: "+ex.getMessage());
    }
  }

  /**
   * Parameter positions follow the column list of insertstatement, which differs from the order
   * used by the update; an SQL error is logged and not rethrown.
   */
  private void doInsert(JmxDirectoryRegistration registration) {
    LOGGER.trace("Entering doInsert()");
    
    // Do the actual insert
    LOGGER.info("Adding registration from {} , id = {}",registration.getFromHost(),registration.getClientId());
    
    try {
      insertstatement.setLong(1, registration.getTimestamp());
      insertstatement.setString(2, registration.getClientId());
      insertstatement.setString(3, registration.getJmxUrl());
      insertstatement.setString(4, registration.getAppName());
      insertstatement.setString(5, registration.getLibNames());
      insertstatement.setString(6, registration.getPid());
      insertstatement.setString(7, registration.getFromHost());
      insertstatement.setString(8, registration.getFromIp());
      insertstatement.setString(9, registration.getFromPort());
      insertstatement.setString(10, registration.getProcessName());
      insertstatement.setString(11, registration.getPayload());

      // Execute the statement
      insertstatement.executeUpdate();

    } catch (SQLException ex) {
      LOGGER.error("JmxDirectoryDatabase - Error in insert: "+ex.getMessage());
    }
  }

  /**
   * Runs queryspecific with the seven key values and answers true if at least one row comes back;
   * any SQL error is logged and read as false, so a failed lookup looks the same as a missing
   * registration.
   */
  public boolean exists(JmxDirectoryRegistration registration) {
    LOGGER.trace("Entering exists()");
    
    try {
      queryspecific.setString(1, registration.getClientId());
      queryspecific.setString(2, registration.getJmxUrl());
      queryspecific.setString(3, registration.getAppName());
      queryspecific.setString(4, registration.getPid());
      queryspecific.setString(5, registration.getFromHost());
      queryspecific.setString(6, registration.getFromIp());
      queryspecific.setString(7, registration.getProcessName());
      
      ResultSet rs = queryspecific.executeQuery();

      if (rs == null) return false;

      if (!rs.next()) {
        rs.close();
        return false;
      }

      rs.close();
      return true;

    } catch (SQLException ex) {
      LOGGER.error("JmxDirectoryUrlDatabase.exists() - SQL error: "+ex.getMessage());
      return false;
    }
  }

  /**
   * Picks one of the five lookup statements for the request, runs it, and turns each row into a
   * registration through the constructor that takes a stored timestamp. It returns null, not an
   * empty array, both when nothing matches and on an SQL error.
   */
  public JmxDirectoryRegistration[] get(JmxDirectoryRequest request) throws Exception {
    LOGGER.trace("Entering get()");
    
    if (!connected()) init();

    ArrayList<JmxDirectoryRegistration> reslist = new ArrayList<JmxDirectoryRegistration>();
    // Only a typed seed for toArray(): a single result is stored in it and returned, while two or
    // more results make toArray() allocate a new array of the right size.
    JmxDirectoryRegistration[] resarr = new JmxDirectoryRegistration[1];    

    try {

      PreparedStatement statement = prepareStatement(request);
      ResultSet rs = statement.executeQuery();

      if (rs == null) return null;
      JmxDirectoryRegistration reg;
      
      while (rs.next()) {
          // These column names must match the CREATE TABLE in initSqlite(); the stored libname
          // string goes through setLibName(), which adds a trailing ':' if it is missing.
          reg = new JmxDirectoryRegistration(Long.valueOf(rs.getLong("timestamp")),
                                             rs.getString("clientid"),
                                             rs.getString("jmxurl"),
                                             rs.getString("appname"),
                                             rs.getString("libname"),
                                             rs.getString("pid"),
                                             rs.getString("fromhost"),
                                             rs.getString("fromip"),
                                             rs.getString("fromport"),
                                             rs.getString("processname"),
                                             rs.getString("payload"));
          reslist.add(reg);
      }
      rs.close();
      
    } catch (SQLException ex) {
      LOGGER.error("JmxDirectoryDatabase.get: SQL error:"+ex.getMessage());
      return null;
    }

    // An empty result becomes null, so callers must test for null rather than for length 0.
    if (reslist.isEmpty()) return null;

    return reslist.toArray(resarr);
  }

  /**
   * Deletes rows whose stored timestamp is older than now minus thresholdms; for example, at now =
   * 1,000,000 ms with thresholdms = 60,000, every row stamped before 940,000 is removed. Stored
   * timestamps must therefore be in the same milliseconds as System.currentTimeMillis().
   */
  public void removeOldRegistrations(long thresholdms) {
    LOGGER.trace("Entering removeOldRegistrations()");
    
    Long now = System.currentTimeMillis();
    try {
      cleanup.setLong(1, now - thresholdms);
      cleanup.execute();
    } catch (SQLException ex) {
      LOGGER.error("JmxDirectoryDatabase - Error when removing old registrations: "+ex.getMessage());
    }
  }

  /**
   * Empties the table through dumpall; a failure is only logged.
   */
  public void removeAllRegistrations() {
    LOGGER.trace("Entering removeAllRegistrations()");
    
    try {
      dumpall.execute();
    } catch (SQLException ex) {
      LOGGER.error("JmxDirectoryDatabase - Error when removing all registrations: "+ex.getMessage());
    }
  }

  /**
   * A positive pid takes precedence and matches host, application and pid together, and in that
   * case a "*" is bound as a literal value. Otherwise "*" works as a wildcard: with both names
   * concrete, both columns are matched; with one "*", that column is dropped; with both "*", every
   * row is returned. For example, host "host1" with app "*" and pid 0 binds querybyhostname. The
   * returned statement is shared, so its bound values hold only until the next call.
   */
  private PreparedStatement prepareStatement(JmxDirectoryRequest request) {
    LOGGER.trace("Entering prepareStatement()");
    
    String hostname = request.getHostname();
    String appname = request.getApplicationName();
    int pid = request.getPid();

    try {

      if (pid > 0) {
        querybyhostnameandappnameandpid.setString(1, hostname);
        querybyhostnameandappnameandpid.setString(2, appname);
        querybyhostnameandappnameandpid.setString(3, Integer.toString(pid));
        return querybyhostnameandappnameandpid;
      }
      
      if (!hostname.equals("*") && !appname.equals("*")) {
        querybyhostnameandappname.setString(1, hostname);
        querybyhostnameandappname.setString(2, appname);
        return querybyhostnameandappname;
      }

      if (!hostname.equals("*") && appname.equals("*")) {
        querybyhostname.setString(1, hostname);
        return querybyhostname;
      }

      if (hostname.equals("*") && !appname.equals("*")) {
        querybyappname.setString(1, appname);
        return querybyappname;
      }

      if (hostname.equals("*") && appname.equals("*")) return queryall;

      return null;

    } catch (SQLException e) {
      System.err.println("JmxDirectoryDatabase.prepareStatement: SQLException for "+
                         hostname+" and "+appname+": "+e.getMessage());
      return null;
    }

  }

  /**
   * Connects according to dbtype and then prepares the statements. SQLException and
   * ClassNotFoundException are rethrown as a plain Exception that carries only their message,
   * while an IllegalStateException for a null connection passes through unchanged.
   */
  private void init() throws Exception {
    LOGGER.trace("Entering init()");
    
    try {

      switch (dbtype){
          case ORACLE:
              initOracle();
              break;
          case SQLITE:
              initSqlite();
              break;      
      }      
      
    } catch (SQLException e) {
      throw new Exception("SQLException when initializing JmxDirectoryUrlDatabase: "+e.getMessage());
    } catch (ClassNotFoundException e) {
      throw new Exception("ClassNotFoundException when initializing JmxDirectoryUrlDatabase: "+e.getMessage());
    }

    // Now create all the prepared statements
    createStatements();
  }

  /**
   * True whenever the static connection is non-null; whether that connection is still open is not
   * checked.
   */
  private boolean connected() {
    LOGGER.trace("Entering connected()");
    
    if (connection == null) return false;
    return true;
  }

  private void initOracle() throws SQLException {
    LOGGER.trace("Entering initOracle()");
    
    connection = DriverManager.getConnection(DB_ORACLE);
    
    if (connection == null) throw new IllegalStateException("Unable to create database connection for "+DB_ORACLE);
  }

  /**
   * Checks for the file before connecting, because opening a jdbc:sqlite URL creates a missing
   * file; the registrations table is created only when the file did not exist beforehand.
   */
  private void initSqlite() throws ClassNotFoundException, SQLException {
    LOGGER.trace("Entering initSqlite()");
    
    boolean createTable = false;
    
    if (!new File(DB_SQLITE).exists()) createTable = true;
    
    // Loads the SQLite JDBC driver class so that DriverManager can resolve the jdbc:sqlite: URL; a
    // missing driver surfaces as ClassNotFoundException, which init() wraps.
    Class.forName("org.sqlite.JDBC");
    connection = DriverManager.getConnection("jdbc:sqlite:"+DB_SQLITE);

    if (connection == null) throw new IllegalStateException("Unable to create database connection for "+DB_SQLITE);

    if (createTable) { 
      Statement statement = connection.createStatement();   
      
      // The prepared statements and get() depend on these column names. The Oracle path creates no
      // table, so there the table must already exist for createStatements() to succeed.
      statement.execute("CREATE TABLE registrations (timestamp number, "+
                        "clientid VARCHAR(255), "+
                        "jmxurl VARCHAR(255), "+
                        "appname VARCHAR(128), "+
                        "libname VARCHAR(1024), "+                                   
                        "pid VARCHAR(64), "+
                        "fromhost VARCHAR(64), "+
                        "fromip VARCHAR(32), "+
                        "fromport VARCHAR(32), "+        
                        "processname VARCHAR(128), "+  
                        "payload VARCHAR(512)) ");
      statement.close();
    }
  }

  /**
   * Statements already prepared on an earlier connection are not recreated after init(), so they
   * stay bound to the connection they were made on; recover() clears them first.
   */
  private void createStatements() throws SQLException {
    LOGGER.trace("Entering createStatements()");
    
    // Update statement includes the registration keys
    if (updatestatement == null) updatestatement = connection.prepareStatement("UPDATE registrations SET timestamp = ?, fromport = ?, payload = ?, libname = ? WHERE "+                                                                              SPECIFIC_REGISTRATION_QUERY_STRING);
                                                                
    // The column order here sets the parameter positions that doInsert() binds.
    if (insertstatement == null) insertstatement = connection.prepareStatement("INSERT INTO registrations (timestamp,clientid,jmxurl,appname,libname,"+
                                                                               "pid,fromhost,fromip,fromport,"+
                                                                               "processname,payload) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
    
    if (queryall == null) queryall = connection.prepareStatement("SELECT * from registrations");    
    
    if (queryspecific == null) queryspecific = connection.prepareStatement("SELECT * from registrations WHERE "+
                                                                           SPECIFIC_REGISTRATION_QUERY_STRING); 
    
    // The upper() on both sides makes "Host1" match a stored "HOST1"; pid and the key columns in
    // queryspecific are compared exactly.
    if (querybyhostname == null) querybyhostname = connection.prepareStatement("SELECT * from registrations WHERE upper(fromhost) = upper(?)");
    
    if (querybyappname == null) querybyappname = connection.prepareStatement("SELECT * from registrations WHERE upper(appname) = upper(?)");
    
    if (querybyhostnameandappname == null) querybyhostnameandappname = connection.prepareStatement("SELECT * from registrations WHERE upper(fromhost) = upper(?) AND upper(appname) = upper(?)");                                                                               

    if (querybyhostnameandappnameandpid == null) 
    		querybyhostnameandappnameandpid = connection.prepareStatement("SELECT * from registrations WHERE upper(fromhost) = upper(?) AND "+
    		                                                              "upper(appname) = upper(?) AND pid = ?");
    
    // The comparison is strict, so a row whose timestamp equals the cutoff is kept.
    if (cleanup == null) cleanup = connection.prepareStatement("DELETE from registrations WHERE timestamp < ?");
    
    if (dumpall == null) dumpall = connection.prepareStatement("DELETE from registrations");
  }

  /**
   * Closes the current connection and ignores any error from closing it. It then clears all ten
   * statement fields so that createStatements() prepares fresh ones on the new connection, and
   * reconnects through init(), throwing whatever init() throws.
   */
  public void recover() throws Exception {
    LOGGER.trace("Entering recover()");
    
    // This will try to close current connection if any and then try to recover.

    if (connection != null) {
        try {
          connection.close();
        } catch (Exception e) {
        }
    }

    updatestatement = insertstatement = queryall = queryspecific = querybyhostname = querybyappname =
        querybyhostnameandappname = querybyhostnameandappnameandpid = cleanup = dumpall = null;

    init();
  }
}
