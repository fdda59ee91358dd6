package app.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A background result that runs listeners once it is done.
 */
public interface ListenableTask<V> extends ListenableFuture<V> {
}
