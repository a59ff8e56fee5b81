package cern.accsoft.commons.core.file;

import java.util.SortedMap;

/**
 * A view on a file which can access lines and their line numbers. The file may not be a physical file. It can be any
 * kind of text from-which data can be read in lines. 
 *
 */
public interface LineNumberRandomAccessFile {

    /**
     * Line numbers are long so that files with more lines than an int can hold still work.
     */
    long getLineNumber();

    void setLineNumber(long line);

    SortedMap<Long, String> getNextLines(long n);

    long getLineCount();

    String getLine(long line);

    SortedMap<Long, String> getLines(long from, long to);

    SortedMap<Long, String> getAdjacentLines(long line, long count);

    /**
     * Result maps line number to matching line, ordered by line number.
     */
    SortedMap<Long, String> grep(String query, FileGrepMode mode);

    void close();

    boolean isOpen();
}
