/*
 * Holds the progress and status of one download as an Observable that subclasses drive through
 * doWork and isResumable. The constructor builds workerThread but does not start it. When run, the
 * thread either fails the task and notifies observers if downloads are unavailable, or lowers its
 * priority and calls doWork. Status changes go through setStateWithCode, which writes them to the
 * store together with any byte counts whose saved flag was cleared.
 */
package app.download;

import android.os.Process;
import android.os.SystemClock;

import java.util.Observable;

import valnonix.apps.libcommon.http.HttpRequest;

import app.db.DaoProvider;
import app.log.LogUtil;
import app.download.store.DownloadStore;
import app.tutorial.DownloadInterfaceUtils;

public abstract class DownloadTask extends Observable {

	public HttpRequest request;
	public String name;
	public long id;

	/**
	 * -1 means the size is not known yet, and isUnknownSize tests for exactly that value.
	 */
	public long totalBytes;
	public long downloadedBytes;

	/**
	 * Byte count at the last speed sample; computeSpeed measures progress from here.
	 */
	public long baselineBytes;

	/**
	 * Written to the store as aux progress on the next state change while progressSaved is false.
	 */
	public long savedBytes;

	public int state;
	public int errorCode;
	public long startTime;
	public long lastSampleTime;
	public long lastUpdateTime;

	public static final String TAG = DownloadTask.class.getSimpleName();

	public Thread workerThread;

	/**
	 * False means a newer value has not reached the store yet; setStateWithCode writes it and sets
	 * the flag back to true.
	 */
	public boolean stateSaved;
	public boolean progressSaved;

	public DownloadStore store;

	public DownloadTask(long id, HttpRequest request, String name) {
		totalBytes = -1;
		downloadedBytes = 0;
		baselineBytes = 0;
		savedBytes = 0;
		state = 0;
		errorCode = 0;
		startTime = SystemClock.elapsedRealtime();
		lastSampleTime = SystemClock.elapsedRealtime();
		lastUpdateTime = SystemClock.elapsedRealtime();
		// Both flags start true, so the first state change writes only the status.
		stateSaved = true;
		progressSaved = true;
		store = DaoProvider.getDownloadDao();

		// Only created here, so building a task starts no work.
		workerThread = new WorkerThread();

		this.id = id;
		this.request = request;
		this.name = name;
	}

	public class WorkerThread extends Thread {
		@Override
		public void run() {
			boolean downloadAvailable = DownloadInterfaceUtils.isDownloadAvailable();
			if (!downloadAvailable) {
				fail(2004);
				notifyUpdate();
				return;

			}
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			doWork();
		}
	}

	public abstract void doWork();
	public abstract boolean isResumable();

	synchronized public String getName() {
		return name;
	}

	synchronized public HttpRequest getRequest() {
		return request;
	}

	synchronized public long getTotalBytes() {
		return totalBytes;
	}

	// bytes per second since the last sample
	public final long computeSpeed(long nowSample) {
		long downSinceLast = downloadedBytes - baselineBytes;
		long timeSinceLast = nowSample - lastSampleTime;
		long rate = 0;
		// Example: 150000 downloaded with a baseline of 50000 and 2000 ms since lastSampleTime
		// gives 100000 / 2000 * 1000 = 50000. A zero or negative interval returns 0 instead of
		// dividing.
		if (timeSinceLast > 0) {
			rate = (long)(((double)downSinceLast / (double)timeSinceLast) * 1000.);
		}
		return rate;
	}

	synchronized public int getState() {
		return state;
	}

	synchronized public long getDownloadedBytes() {
		return downloadedBytes;
	}

	synchronized public long getId() {
		return id;
	}

	/**
	 * Stops what the task runs besides its workers, such as a merge; the pause and stop threads
	 * call it before interrupting the worker thread.
	 */
	public void abort() {}

	synchronized public boolean isUnknownSize() {
		return totalBytes == -1;
	}

	synchronized public void notifyUpdate() {
		String clazz = TAG;
		long id = getId();
		String name = getName();
		String msg = LogUtil.prefix + clazz;
		setChanged();
		notifyObservers();
	}

	synchronized public void setName(String name) {
		this.name = name;
		store.setPath(id, name);
	}

	synchronized public void setState(int n) {
		setStateWithCode(n, 0);
	}

	synchronized public void setStateWithCode(int n, int code) {
		state = n;
		errorCode = code;
		// The status is written first, and pending byte counts go out in the same call, so they
		// reach the store no later than the new state.
		store.setStatusAndSubStatus(id, n, code);
		if (!stateSaved) {
			store.setDownloaded(id, downloadedBytes);
			stateSaved = true;
		}
		if (!progressSaved) {
			store.setAuxProgress(id, savedBytes);
			progressSaved = true;
		}
	}

	// state 4: failed
	synchronized public void fail(int code) {
		// Once the task has failed, later failures keep the first error code and skip the store
		// write.
		if (state != 4) {
			setStateWithCode(4,
				code);
		}
	}

	// state 2: done
	synchronized public void failUnlessDone(int code) {
		if (getState() != 2) {
			fail(code);
		}
	}
}
