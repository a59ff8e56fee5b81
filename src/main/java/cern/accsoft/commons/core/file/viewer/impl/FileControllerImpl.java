/*
 * Serves the regular files of one base directory to callers by integer id. openFile checks that
 * the path stays inside the base directory, creates a self-closing reader object for it and
 * registers it under its hash code; the read and grep methods look that object up and delegate to
 * it. The map of open files is guarded by this object's lock, which every public method and the
 * background cleanup take. Entries leave the map through closeFiles, through a lookup that finds
 * the file already closed, or through the once-a-second sweep after a file's timer has closed it.
 */
package cern.accsoft.commons.core.file.viewer.impl;

import cern.accsoft.commons.core.file.FileGrepMode;
import cern.accsoft.commons.core.file.viewer.FileController;
import cern.accsoft.commons.core.file.viewer.FileInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FileControllerImpl implements FileController {

	private final File basePath;

	/**
	 * Keyed by the id returned from openFile, and only touched under this object's lock.
	 */
	private final Map<Integer, AutoCloseBufferedRandomAccessFile> filesOpened;

	private final ScheduledExecutorService timer;

	public FileControllerImpl(String path) {
		this.basePath = new File(path);
		checkFile(this.basePath, true);
		this.filesOpened = new HashMap<>();
		// A daemon thread, so the sweep never keeps the JVM running on its own.
		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		this.timer = executor;
		// The task reaches the controller only through this weak reference instead of capturing
		// this, so the scheduled task alone does not keep the controller reachable.
		WeakReference<FileControllerImpl> self = new WeakReference<>(this);
		// Once a second, entries whose file has closed itself are dropped. This runs under the
		// same lock as the public methods. The scheduler stops once this controller is unreachable.
		executor.scheduleAtFixedRate(() -> {
			FileControllerImpl controller = self.get();
			if (controller == null) {
				executor.shutdown();
			} else {
				controller.cleanupClosedFiles();
			}
		}, 100, 1000, TimeUnit.MILLISECONDS);
	}

	private synchronized void cleanupClosedFiles() {
		this.filesOpened.entrySet().removeIf(entry -> !entry.getValue().isOpen());
	}

	@Override
	public synchronized void closeFiles(int... fileIds) {
		for (int fileId : fileIds) {
			AutoCloseBufferedRandomAccessFile fDesc = this.filesOpened.get(fileId);
			// Unknown or already removed ids are skipped without error.
			if (fDesc != null) {
				this.filesOpened.remove(fileId);
				fDesc.close();
			}
		}
	}

	@Override
	public synchronized SortedSet<FileInfo> getFileList() {
		TreeSet<FileInfo> ret = new TreeSet<>();
		// Only regular, non-hidden files directly in the base directory are listed; the TreeSet
		// orders them by name through FileInfoImpl.compareTo.
		for (String file : this.basePath.list()) {
			File f = new File(this.basePath, file);
			if (f.isFile() && !f.isHidden()) {
				ret.add(new FileInfoImpl(f.getName(), f.length(), f.lastModified()));
			}
		}
		return ret;
	}

	@Override
	public synchronized SortedMap<Long, String> getNextLines(int fileId, int nbOfLines) {
		AutoCloseBufferedRandomAccessFile fDesc = getFileDescriptor(fileId);
		return fDesc.getNextLines(nbOfLines);
	}

	private AutoCloseBufferedRandomAccessFile getFileDescriptor(int fileId) {
		AutoCloseBufferedRandomAccessFile fDesc = this.filesOpened.get(fileId);
		// A file whose timer has fired is dropped here at once instead of waiting for the sweep,
		// and the caller gets IllegalArgumentException either way.
		if (null != fDesc && fDesc.isOpen()) {
			return fDesc;
		}
		this.filesOpened.remove(fileId);
		throw new IllegalArgumentException("File id [" + fileId + "] is not opened.");
	}

	@Override
	public synchronized SortedMap<Long, String> grep(int fileId, String regexp, FileGrepMode mode) {
		AutoCloseBufferedRandomAccessFile fDesc = getFileDescriptor(fileId);
		return fDesc.grep(regexp, mode);
	}

	@Override
	public synchronized Map<Integer, SortedMap<Long, String>> grepFiles(String patternRegexp, FileGrepMode mode,
			int... fileIds) {
		Map<Integer, SortedMap<Long, String>> ret = new HashMap<>();
		// Each id goes through grep, so one unknown or closed id throws and no partial map is
		// returned.
		for (int id : fileIds) {
			ret.put(id, grep(id, patternRegexp, mode));
		}
		return ret;
	}

	@Override
	public synchronized int openFile(String fileName, long time, TimeUnit timeUnit) {
		// A name such as "../other.log" resolves outside basePath after normalizing and is
		// rejected below.
		File file = new File(this.basePath, fileName);
		// only files inside the base directory may be opened
		if (!file.toPath().toAbsolutePath().normalize()
				.startsWith(this.basePath.toPath().toAbsolutePath().normalize())) {
			throw new IllegalArgumentException("Path [" + file.getPath() + "] is outside the base directory.");
		}
		// Only existence is checked here; a directory passes, and the reader's constructor then
		// fails with IllegalArgumentException because FileReader cannot open it.
		checkFile(file, false);
		AutoCloseBufferedRandomAccessFile fDesc = new AutoCloseBufferedRandomAccessFile(file, time, timeUnit);
		this.filesOpened.put(fDesc.hashCode(), fDesc);
		// The id is the descriptor's hash code, which the caller passes back to every other
		// method.
		return fDesc.hashCode();
	}

	private void checkFile(File file, boolean mustBeDir) {
		if (!file.exists()) {
			throw new IllegalArgumentException("Path [" + file.getPath() + "] does not exist.");
		}
		if (mustBeDir && !file.isDirectory()) {
			throw new IllegalArgumentException("Path [" + file.getPath() + "] is not a directory.");
		}
	}

	@Override
	public synchronized Map<String, Integer> openFiles(String fileRegexp, long time, TimeUnit timeUnit) {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	@Override
	public synchronized SortedMap<Long, String> getLines(int fileId, long startLineNumber, long howMany) {
		AutoCloseBufferedRandomAccessFile fDesc = getFileDescriptor(fileId);
		return fDesc.getLines(startLineNumber, howMany);
	}

	@Override
	public synchronized SortedMap<Long, String> getAdjacentLines(int fileId, long startLineNumber, long howMany) {
		AutoCloseBufferedRandomAccessFile fDesc = getFileDescriptor(fileId);
		return fDesc.getAdjacentLines(startLineNumber, howMany);
	}

	@Override
	public synchronized long getLineCount(int fileId) {
		AutoCloseBufferedRandomAccessFile fDesc = getFileDescriptor(fileId);
		return fDesc.getLineCount();
	}

}
