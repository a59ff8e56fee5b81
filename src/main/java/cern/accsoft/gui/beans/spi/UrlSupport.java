package cern.accsoft.gui.beans.spi;

/**
 * Interface to be implemented by beans that requires url support. In practice these beans can retrieve data from an URL
 * rather than being set directly.
 * 
 */
public interface UrlSupport {

	/**
	 * The URL from which the bean retrieves its data.
	 */
	public String getUrl();

	/**
	 * Sets the URL the bean uses to retrieve its data instead of having the data set directly.
	 */
	public void setUrl(String url);

}
