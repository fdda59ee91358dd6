/*
 * Provides a shared handler that posts to the main looper, plus a check of whether the calling
 * thread is the main looper's thread.
 */
package promo;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

	public static Handler handler = new Handler(Looper.getMainLooper());

	public static boolean isOnMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

}
