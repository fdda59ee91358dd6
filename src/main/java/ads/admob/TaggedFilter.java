package ads.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Base of the filters keyed by an ad tag: two filters of one class and tag are equal, so a
 * chain holds each once.
 */
public abstract class TaggedFilter extends AdListener {
    public final String adTag;

    protected TaggedFilter(String adTag) {
        this.adTag = adTag;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
                && (adTag == null ? ((TaggedFilter) o).adTag == null : adTag.equals(((TaggedFilter) o).adTag));
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + (adTag == null ? 0 : adTag.hashCode());
    }
}
