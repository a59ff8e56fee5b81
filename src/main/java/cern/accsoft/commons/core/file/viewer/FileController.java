package cern.accsoft.commons.core.file.viewer;

import cern.accsoft.commons.core.file.FileGrepMode;

import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

/**
 * <p> An interface for reading files from different sources. The purpose is to read logs etc. from remote or local
 * machines. Files will be lines based (characters separated by new line byte). File names can be related to a physical
 * file name on local machine or a whole html reference for remote machine etc. The controller represents one "host".
 * For example, by using the file controller on a local machine "localhost" name is expected.
 * </p>
 *
 */
public interface FileController {

    /**
     * Sorted, so FileInfo implementations must be comparable or a comparator must be supplied.
     */
    SortedSet<FileInfo> getFileList();

    /**
     * Open file and return id for use in calls to other methods. The file must exist. Controller should check if
     * duplicate files exist and throw exceptions if they do.
     *
     * @param fileName
     * @return the file id.
     */
    int openFile(String fileName, long timeout, TimeUnit timeUnit);

    /**
     * Returns the file ids keyed by file name for every file that matches the pattern.
     */
    Map<String, Integer> openFiles(String pattern, long timeout, TimeUnit timeUnit);

    /**
     * Obtain from file-pointer new lines up to certain number.
     *
     * @param n
     *            number of lines to obtain
     * @param fileId
     * @return map of lines and their line numbers
     */
    SortedMap<Long, String> getNextLines(int fileId, int n);

    /**
     * Obtain lines from the file between the two line numbers specified.
     *
     * @param fileId
     * @param from
     *            line number (inclusive)
     * @param to
     *            line number (exclusive)
     * @return the file(s).
     */
    SortedMap<Long, String> getLines(int fileId, long from, long to);

    /**
     * Obtain chunk of lines around of the lines. The returned data depends on the line number specified. If there are
     * not enough lines up from the line then up the stream lines will be provided to meet the requested number. We need
     * a line because we cannot request line # if it is not loaded.
     *
     * @param fileId
     * @param line
     * @param n
     * @return the lines
     */
    SortedMap<Long, String> getAdjacentLines(int fileId, long line, long n);

    /**
     * Perform grep on the file. Records the line number too. Should return same data as grepFiles(query, mode, fileId) but using the optimised
     * implementation.
     *
     * @param query
     * @param mode
     * @return the map of relevant line numbers and lines
     */
    SortedMap<Long, String> grep(int fileId, String query, FileGrepMode mode);

    /**
     * Result maps each file id to its own grep result, as a per-file grep would give.
     */
    Map<Integer, SortedMap<Long, String>> grepFiles(String query, FileGrepMode mode, int... fileIds);

    /**
     * Close(s) file.
     * @param fileId
     */
    void closeFiles(int... fileId);

    /**
     *
     * @return number of lines in the file (in case the file is still being appended to, this is not the final
     *         value because it can keep on rising).
     */
    long getLineCount(int fileId);
}
