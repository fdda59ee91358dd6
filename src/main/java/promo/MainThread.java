package promo;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

	/**
	 * Posts run on the main thread whichever thread posts them.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The same main-thread handler under the name the activity posts to.
	 */
	public static Handler handler = mainHandler;

	public static boolean isOnMainThread() {
		// Compares thread identity, so it is true only on the main Looper's thread.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

}
