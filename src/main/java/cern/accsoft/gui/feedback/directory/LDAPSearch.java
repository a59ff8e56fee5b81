package cern.accsoft.gui.feedback.directory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * <code>LDAPSearch</code> implement the query to check if a user exist.
 */
public class LDAPSearch implements UserDirectory {

	private static String LDAP_SEARCH_BASE = "OU=Users,OU=Organic Units,DC=cern,DC=ch";
	
	private static String INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static String PROVIDER_URL = "ldap://ldap.example:389";
	
	/**
	 * Holds a connection only between init() and close(), so checkUser() needs init() called
	 * first.
	 */
	private DirContext dc ;

	/**
	 * Initialize the LDAP context
	 * @throws NamingException 
	 */
	public void init() throws NamingException {
		// The JNDI environment needs both the context factory and the provider URL, and creating
		// the InitialDirContext opens the connection.
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, INITIAL_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, PROVIDER_URL);
        dc = new InitialDirContext(env);
	}
	
	/**
	 * Close the LDAP context.
	 * @throws NamingException 
	 */
	public void close() throws NamingException {
		dc.close();
	}
	

	/**
	 * Execute the LDAP search for the given user.
	 * 
	 * @param user
	 *            The user name to look for.
	 * @return boolean True if exist otherwise false.
	 * @throws UserDirectoryException
	 */
	@Override
	public boolean checkUser(String user) throws UserDirectoryException {
		SearchControls sc = new SearchControls();
		// the user name is passed as a filter argument so that it gets escaped
		String filter = "(&(cn={0}))";

	    try {
		    // Passing the name as a filter argument makes JNDI escape filter characters, and
		    // String.valueOf turns a null user into the text "null" instead of throwing.
		    NamingEnumeration<SearchResult> ne = dc.search(LDAP_SEARCH_BASE, filter, new Object[] { String.valueOf(user) }, sc);
			// If no more result, the user is not found.
		    if (!ne.hasMore()) {
			    return false;
		    }
		    return true;
		} catch (NamingException e) {
			// A NamingException is wrapped so callers depend only on the UserDirectory exception
			// type.
			throw new UserDirectoryException(e);
		}
	}
	
	
	/**
	 * Manual check that runs init, one lookup and close against the configured server.
	 */
	public static void main(String[] args) {
		try {
			LDAPSearch search = new LDAPSearch();
			search.init();
			System.out.println(search.checkUser("jdoe"));
			search.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
