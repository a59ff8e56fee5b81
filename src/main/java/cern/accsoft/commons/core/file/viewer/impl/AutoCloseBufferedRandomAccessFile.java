/*
 * Gives line-numbered read access to one text file, with lines counted from 1. A persistent reader
 * acts as a forward cursor for getNextLines and setLineNumber. getLine, getLines, grep and
 * getLineCount each open a fresh reader, scan from the first line and close it, so they neither
 * move nor depend on the cursor. The timed constructor closes the cursor reader after the given
 * delay and marks the object closed, and isOpen reports that state to callers.
 */
package cern.accsoft.commons.core.file.viewer.impl;

import cern.accsoft.commons.core.file.FileGrepMode;
import cern.accsoft.commons.core.file.LineNumberRandomAccessFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AutoCloseBufferedRandomAccessFile implements LineNumberRandomAccessFile {

	private static final Logger LOGGER = LoggerFactory.getLogger(AutoCloseBufferedRandomAccessFile.class);

	/**
	 * Number of the line the next getNextLines call will return; only getNextLines and
	 * setLineNumber move it.
	 */
	private long currentLineNumber = 1;
	private final File file;
	/**
	 * Set by the timed constructor and cleared by close; the one-argument constructor leaves it
	 * false.
	 */
	private boolean isOpen;
	private BufferedReader reader;

	private ScheduledExecutorService timer;

	private int maxBufferSize;

	public AutoCloseBufferedRandomAccessFile(File file, long time, TimeUnit timeUnit) {
		this(file);
		this.timer = Executors.newSingleThreadScheduledExecutor();
		// The scheduled close takes this object's lock, so it waits for any read in progress.
		// Calling shutdown right after still lets this already-delayed task run, and the
		// executor's thread ends once it has.
		this.timer.schedule(() -> close(), time, timeUnit);
		this.timer.shutdown();
		this.isOpen = true;
	}

	public AutoCloseBufferedRandomAccessFile(File file) {
		this.file = file;
		try {
			this.reader = new BufferedReader(new FileReader(this.file));
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("File [" + file.getPath() + "] not found", e);
		}
		this.currentLineNumber = 1;
	}

	@Override
	public synchronized void close() {
		this.isOpen = false;
		// Only the cursor reader is closed. Methods that open their own reader keep working after
		// this, while getNextLines then fails with IllegalStateException, because reading a closed
		// BufferedReader throws IOException.
		closeQuietly(this.reader);
	}

	@Override
	public synchronized String getLine(long lineNbr) {
		checkLineNumber(lineNbr);
		BufferedReader tmpReader = null;
		try {
			tmpReader = new BufferedReader(new FileReader(this.file));
			long currentLineNr = 1;
			String line;
			while ((line = tmpReader.readLine()) != null) {
				if (lineNbr == currentLineNr) {
					return line;
				}
				currentLineNr++;
			}
			// Reached only when the file has fewer than lineNbr lines, so line is null here and
			// null is returned.
			return line;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			closeQuietly(tmpReader);
		}

	}

	private void closeQuietly(BufferedReader bufferedReader) {
		if (bufferedReader != null) {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("Exception while closing reader", e);
				}
			}
		}
	}

	@Override
	public synchronized long getLineNumber() {
		return this.currentLineNumber;
	}

	@Override
	public synchronized SortedMap<Long, String> getLines(long startLineNumber, long howMany) {
		checkLineNumber(startLineNumber);
		long beginLine = startLineNumber;

		if (howMany < 0) {
			beginLine += howMany + 1;
			howMany = -howMany;
			if (beginLine <= 0) {
				howMany = howMany + beginLine - 1;
				beginLine = 1;
			}
		}
		// stopLine is exclusive; the loop ends when it is reached or when the file runs out, so
		// fewer than howMany lines may come back.
		long stopLine = beginLine + howMany;

		SortedMap<Long, String> ret = new TreeMap<>();
		BufferedReader tmpReader = null;
		try {
			tmpReader = new BufferedReader(new FileReader(this.file));
			setToLine(beginLine, tmpReader);
			String line;
			while ((line = tmpReader.readLine()) != null) {
				if (beginLine == stopLine) {
					return ret;
				}
				ret.put(beginLine++, line);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			closeQuietly(tmpReader);
		}

		return ret;
	}

	/**
	 * Consumes beginLine - 1 lines so the reader's next readLine yields line beginLine, and
	 * returns that number, or a smaller one when the file ends first.
	 */
	private long setToLine(long beginLine, BufferedReader tmpReader) throws IOException {
		long current = 1;
		while (current < beginLine && tmpReader.readLine() != null) {
			current++;
		}
		return current;
	}

	@Override
	public SortedMap<Long, String> getAdjacentLines(long startLineNumber, long howMany) {
		checkLineNumber(startLineNumber);
		// The sign of howMany is ignored here; it is the count taken on each side of
		// startLineNumber.
		howMany = Math.abs(howMany);

		/* we need the lines before and after, including the line itself */
		long beginLine = startLineNumber - howMany;
		if (beginLine <= 0) {
			howMany = howMany + howMany + beginLine;
			beginLine = 1;
		} else {
			howMany = 2 * howMany + 1;
		}

		return getLines(beginLine, howMany);
	}

	@Override
	public synchronized SortedMap<Long, String> getNextLines(long nbOfLines) {
		try {
			SortedMap<Long, String> lines = new TreeMap<>();
			// Stops early at end of file, so the map may hold fewer than nbOfLines entries;
			// currentLineNumber advances only for lines actually read.
			for (int i = 0; i < nbOfLines; i++) {
				String line = this.reader.readLine();
				if (line == null) {
					return lines;
				}
				lines.put(this.currentLineNumber, line);
				this.currentLineNumber++;
			}
			return lines;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized SortedMap<Long, String> grep(String regexp, FileGrepMode mode) {
		SortedMap<Long, String> matchingLines = new TreeMap<>();
		// The pattern is compiled once, before the try, so an invalid regexp throws
		// PatternSyntaxException directly rather than wrapped in IllegalStateException.
		Pattern pattern = mode == FileGrepMode.REGEXP ? Pattern.compile(regexp) : null;
		long lineNbr = 1;
		BufferedReader tmpReader = null;
		try {
			tmpReader = new BufferedReader(new FileReader(this.file));
			String line;
			while ((line = tmpReader.readLine()) != null) {
				switch (mode) {
				case SIMPLE:
					// SIMPLE mode does a plain substring test on the raw text, so regex
					// metacharacters match literally. The pattern is compiled only in REGEXP mode,
					// so text such as "f(x" is searched for as it is.
					if (line.contains(regexp)) {
						matchingLines.put(lineNbr, line);
					}
					break;
				case REGEXP:
					Matcher matcher = pattern.matcher(line);
					// matches requires the whole line to fit the pattern, so "abc" matches "a.c"
					// but not "b".
					if (matcher.matches()) {
						matchingLines.put(lineNbr, line);
					}
					break;
				case CAMEL:
					throw new UnsupportedOperationException("Not implemented yet");
				default:
					break;
				}
				lineNbr++;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			closeQuietly(tmpReader);
		}

		return matchingLines;
	}

	@Override
	public synchronized boolean isOpen() {
		return this.isOpen;
	}

	@Override
	public synchronized void setLineNumber(long lineNumber) {
		checkLineNumber(lineNumber);
		closeQuietly(this.reader);
		try {
			this.reader = new BufferedReader(new FileReader(this.file));
			// The cursor restarts from a new reader at the top. If the file is shorter than
			// lineNumber, currentLineNumber ends one past the last line, e.g. 3 for a two-line
			// file.
			this.currentLineNumber = setToLine(lineNumber, this.reader);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized long getLineCount() {
		BufferedReader tmpReader = null;
		try {
			tmpReader = new BufferedReader(new FileReader(this.file));
			long currentLineNr = 0;
			while (tmpReader.readLine() != null) {
				currentLineNr++;
			}
			return currentLineNr;
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		} finally {
			closeQuietly(tmpReader);
		}
	}

	private void checkLineNumber(long lineNr) {
		// Zero and negative numbers are rejected, since numbering starts at 1.
		if (lineNr <= 0) {
			throw new IllegalArgumentException("Line number must be greater or equal 0. Given: " + lineNr);
		}
	}

}
