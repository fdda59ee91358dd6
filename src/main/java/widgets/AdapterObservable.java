package widgets;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The observers of a list adapter, as the ad block screens reach them through the adapter's
 * field a: registerObserver adds one, b() tells them that the whole list changed.
 */
public class AdapterObservable {
    public final RecyclerView.Adapter<?> adapter;

    public AdapterObservable(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void registerObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }

    public void b() {
        adapter.notifyDataSetChanged();
    }
}
