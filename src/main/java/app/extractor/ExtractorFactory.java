/*
 * Each call for extractors returns a new one-element array holding a new wt instance; the
 * constructor argument and both listener callbacks do nothing.
 */
package app.extractor;

import app.core.ExtractorsSource;

import com.google.android.gms.internal.ads.ot;
import com.google.android.gms.internal.ads.wt;

public class ExtractorFactory implements SessionListener, app.network.ResponseListener, ExtractorsSource, callbacks.Completable {

    public ExtractorFactory(int kind) {
    }

    @Override
    public ot[] createExtractors() {
        return new ot[]{new wt()};
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onResult(Object response) {
    }
}
