/*
 * Implements AdRenderer in two setups picked by the constructor: the AdAssembler constructor sets
 * variant 0 and the TaskGraph constructor sets variant 1, and both canHandle and render switch on
 * that value. Both variants accept a response only when its r and r.a are non-null. Variant 1 also
 * needs a non-null source. For variant 1, render builds a RenderResultListener and a p7_2 future,
 * runs an AdMessenger step after the CUSTOM_RENDER_SYN stage, advances to CUSTOM_RENDER_ACK and
 * returns the future that chain completes.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

import ads.bridge.AdMessenger;

/**
 * Renders ads whose response carries custom render info. Variant 0 renders directly on the
 * given executor; variant 1 runs a SYN/ACK exchange through the task graph.
 */
public final class CustomRenderer implements AdRenderer<RenderedAd> {

    /**
     * Field meaning depends on variant. In variant 1 the names do not match the types: client
     * holds the TaskGraph, context the Executor, source the r_2 and executor the RenderFactory.
     */
    public final int variant;
    /**
     * In variant 0 this holds the AdAssembler given to the first constructor.
     */
    public final Object source;

    /**
     * In variant 0, render casts this to Executor and runs the CustomRenderStep on it.
     */
    public final Object executor;

    /**
     * In variant 0 this is the Android Context. In variant 1, render casts it to the Executor that
     * runs the messenger step.
     */
    public final Object context;

    /**
     * In variant 0 this is the mb_2. In variant 1, its begin call opens the SYN stage.
     */
    public final Object client;

    /** The custom render delegate (the r_2 of variant 1) that AdMessenger kind 13 sends through. */
    public Object delegate;

    /**
     * Leaves delegate null, so only variant 1 starts with a delegate.
     */
    public CustomRenderer(AdAssembler source, Context context, Executor executor, com.google.android.gms.internal.ads.mb_2 client) {
        variant = 0;
        this.context = context;
        this.source = source;
        this.executor = executor;
        this.client = client;
    }

    public CustomRenderer(TaskGraph client, Executor context, com.google.android.gms.internal.ads.r_2 source, RenderFactory executor) {
        variant = 1;
        this.client = client;
        this.context = context;
        this.source = source;
        // delegate starts out as the same object as source but is not final, so it can be replaced
        // later while source stays fixed.
        this.delegate = source;
        this.executor = executor;
    }

    @Override
    public final boolean canHandle(AdTransaction request, com.google.android.gms.internal.ads.ze response) {
        switch (variant) {
            case 0:
                return response.r != null && response.r.a != null;
            default:
                // Variant 1 also refuses when it was built with a null r_2, even if the response
                // carries render info.
                return source != null && response.r != null && response.r.a != null;
        }
    }


    @Override
    public final AdFuture render(AdTransaction request, com.google.android.gms.internal.ads.ze response) {
        switch (variant) {
            case 0:
                // Passes gi.h(null), a CustomRenderStep holding this renderer, the request and the
                // response, and the executor field to gi.j, and returns gi.j's result directly.
                return com.google.android.gms.internal.ads.gi.j(com.google.android.gms.internal.ads.gi.h(null),
                        new CustomRenderStep(this, request, response), (Executor) executor);
            default: {
                final com.google.android.gms.internal.ads.p7_2 future = new com.google.android.gms.internal.ads.p7_2<>();
                final com.google.android.gms.internal.ads.gd_2 holder = new com.google.android.gms.internal.ads.gd_2();
                RenderResultListener listener = new RenderResultListener(this, future, request, response, holder);
                // The listener is stored in holder under holder's lock before renderRequest is
                // built around holder, so it is already in place when the messenger step runs.
                synchronized (holder) {
                    holder.a = listener;
                }

                com.google.android.gms.internal.ads.df renderInfo = response.r;
                com.google.android.gms.internal.ads.p_2 renderRequest = new com.google.android.gms.internal.ads.p_2(holder,
                        renderInfo.b, renderInfo.a);
                TaskStage stage = ((TaskGraph) client).begin(com.google.android.gms.internal.ads.sf.CUSTOM_RENDER_SYN);
                AdMessenger messenger = new AdMessenger(this, renderRequest);
                Executor renderExecutor = (Executor) context;

                TaskChain chain = stage.then(new TaskFunction(messenger), renderExecutor);
                com.google.android.gms.internal.ads.sf ack = com.google.android.gms.internal.ads.sf.CUSTOM_RENDER_ACK;
                com.google.android.gms.internal.ads.rf result = chain.currentResult();
                // Moves the chain to the ACK stage with the current result, then links it to the
                // same p7_2 that was handed to the listener and returns that as an AdFuture.
                return ((TaskGraphRunner) chain.graph).advance(ack, result).completeWith(future).toFuture();
            }
        }
    }

}
