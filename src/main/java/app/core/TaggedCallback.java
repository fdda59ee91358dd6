package app.core;

import android.util.Log;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Logs how a task ended, under a tag and at a log priority (android.util.Log.VERBOSE = 2 ...).
 */
public class TaggedCallback implements FutureCallback<Object> {
    public final String tag;
    public final int priority;

    public TaggedCallback(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    @Override
    public void onSuccess(Object result) {
        Log.println(priority, tag, "done: " + result);
    }

    @Override
    public void onFailure(Throwable t) {
        Log.println(priority, tag, "failed: " + Log.getStackTraceString(t));
    }
}
