package cern.accsoft.commons.core.file.viewer;

/**
 * <p>
 * Information about a file, such as name, size and last modified date.
 * </p>
 *
 */
public interface FileInfo {

    String getName();

    /**
     * Size in bytes; the browser table shows it in binary units.
     */
    long getSize();

    /**
     *
     * @return last modification date in milliseconds since epoch
     */
    long getLastModified();

}
