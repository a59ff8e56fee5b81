/*
 * Sends connections whose URI contains a fixed host fragment through a SOCKS proxy on localhost,
 * and hands every other URI to the selector it wraps. The port is read once in the constructor
 * from the loggingSocksProxyPort system property, or is 12421 when that property is unset.
 */
package cern.accsoft.cals.extr.client.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Proxy selector for the primary logging service address
 *
 */
public class SocksProxySelector extends ProxySelector {

    private static final Log LOGGER = LogFactory.getLog(SocksProxySelector.class);
	
    /**
     * Default value for logging SOCKS proxy port
     */
    private static final int DEFAULT_LOGGINGSOCKSPROXYPORT = 12421;
    
    private final ProxySelector defaultProxySelector;

    private ArrayList<Proxy> socksProxyList = new ArrayList<Proxy>();
    
    private int socksPort;

    public SocksProxySelector(final ProxySelector defaultSelector) {
        this.defaultProxySelector = defaultSelector;
        
        // A non-numeric property value makes Integer.valueOf throw NumberFormatException, so
        // construction fails.
        this.socksPort = System.getProperty("loggingSocksProxyPort") == null ? 
        		DEFAULT_LOGGINGSOCKSPROXYPORT : Integer.valueOf(System.getProperty("loggingSocksProxyPort"));

        Proxy socksProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("localhost", this.socksPort));
        socksProxyList.add(socksProxy);
        LOGGER.info("Creating socks proxy in port " + this.socksPort);
    }

    /**
     * Matching hosts go through the local SOCKS proxy, all others through the default selector.
     */
    @Override
    public List<Proxy> select(final URI uri) {
        // This is a case-insensitive substring test on the whole URI string, so the fragment
        // matches in the path or query as well as in the host.
        if (uri.toString().toLowerCase().contains("lab.example")) {
            LOGGER.debug("Using socks proxy for " + uri);
            // Every match returns the same one-element list built in the constructor.
            return socksProxyList;
        }
        LOGGER.debug("Using default proxy selector for " + uri);
        return defaultProxySelector.select(uri);
    }

    /**
     * Failed connections are not reported to the wrapped selector.
     */
    @Override
    public void connectFailed(final URI uri, final SocketAddress sa, final IOException ioe) {

    }

	public int getSocksPort() {
		return this.socksPort;
	}
}
