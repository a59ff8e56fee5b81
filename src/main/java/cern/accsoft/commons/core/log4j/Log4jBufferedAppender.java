package cern.accsoft.commons.core.log4j;

import java.io.CharArrayWriter;

import org.apache.log4j.WriterAppender;

/**
 * The {@link Log4jBufferedAppender} is responsible for capturing log messages into a memory buffer.
 *
 */
public class Log4jBufferedAppender extends WriterAppender {

	/**
	 * The buffer size
	 */
	private final static int BUFFER_SIZE = 10000;

	/**
	 * {@link CharArrayWriter} object
	 */
	private final CharArrayWriter writer = new CharArrayWriter(BUFFER_SIZE);

	/**
	 * The default constructor
	 *
	 */
	public Log4jBufferedAppender() {
		// Every appended event accumulates in memory. The buffer size is only the initial
		// capacity, and the buffer grows without limit.
		setWriter(writer);

	}

	/**
	 * @return the buffer contents.
	 */
	public String getBuffer() {
		return writer.toString();
	}

}
