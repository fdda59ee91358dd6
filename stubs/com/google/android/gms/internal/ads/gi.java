package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal futures helper (h: immediate future, j: transform on an executor) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public final class gi {
    private gi() {
    }

    public static app.core.AdFuture h(Object value) {
        return app.core.AdFuture.immediate(value);
    }

    public static app.core.AdFuture j(final app.core.AdFuture input, final app.core.AdFuture.Function function,
                                      java.util.concurrent.Executor executor) {
        final app.core.AdFuture out = new app.core.AdFuture();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.set(function.apply(input.value));
                } catch (Exception e) {
                    out.setException(e);
                }
            }
        });
        return out;
    }
}
