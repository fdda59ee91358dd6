/*
 * Holds process-wide static configuration for storage objects and executors, plus small helpers
 * for tracing, long-to-int narrowing and animation timing. The storage fields must be assigned
 * before their getters are called, because the getters throw ConfigurationException rather than
 * creating defaults. getExecutor, by contrast, fills its field on first use.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.Executor;

import app.sort.PlatformUtil;
import app.concurrent.AppExecutors;
import errors.ConfigurationException;
import filter.WhitelistStorage;

public class RuntimeUtils {
    /**
     * Read by getWhitelistStorage, which throws while this field is still null.
     */
    public static WhitelistStorage whitelistStorage;
    public static Executor executor;
    public static app.model.BookmarkList subscriptionStorage;
    /**
     * The ad block code's executors, set once at start: main thread, one-at-a-time, and pool.
     */
    public static Executor mainExecutor;
    public static Executor serialExecutor;
    public static Executor poolExecutor;

    public static void beginTrace(String id) {
        // android.os.Trace exists from API 18. beginTrace and endTrace must be paired on the same
        // thread.
        if (PlatformUtil.sdkInt >= 18) {
            Trace.beginSection(id);
        }
    }

    public static void endTrace() {
        if (PlatformUtil.sdkInt >= 18) {
            Trace.endSection();
        }
    }

    /**
     * Falls back to AppExecutors.serial on first use, unless an executor was assigned earlier.
     */
    public static Executor getExecutor() {
        if (executor == null) {
            executor = AppExecutors.serial;
        }
        return executor;
    }

    public static app.model.BookmarkList getSubscriptionStorage() {
        if (subscriptionStorage == null) {
            throw new ConfigurationException("subscription storage not configured", 0);
        }
        return subscriptionStorage;
    }

    public static WhitelistStorage getWhitelistStorage() {
        if (whitelistStorage == null) {
            throw new ConfigurationException("whitelist storage not configured", 0);
        }
        return whitelistStorage;
    }

    public static int longToInt(long l) {
        // Values outside the int range throw instead of wrapping, so 2147483648L throws rather
        // than becoming -2147483648.
        if (l <= 2147483647L && l >= -2147483648L) {
            return (int) l;
        }
        throw new RuntimeException("A cast to int has gone wrong. Please contact the mp4parser discussion group (" + l + ")");
    }

    public static void playTogether(AnimatorSet animatorSet, List<Animator> list) {
        long totalDuration = 0;
        // The total is the latest end time among the children: (delay 100, duration 200) and
        // (delay 0, duration 250) give 300.
        for (int i = 0, count = list.size(); i < count; i++) {
            Animator animator = list.get(i);
            totalDuration =
                    Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }
        Animator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(totalDuration);
        // The list passed in is changed, because a value animator spanning the whole total is
        // added at index 0 before the set receives it.
        list.add(0, animator);
        animatorSet.playTogether(list);
    }
}
