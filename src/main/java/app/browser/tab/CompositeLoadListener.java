/*
 * Fans out thumbnail-loader start and stop events to two groups of listeners: strongly held ones
 * and weakly referenced ones that the garbage collector may clear. Every event first drops cleared
 * weak references, then notifies strong listeners in list order, then the live weak ones.
 */
package app.browser.tab;

import app.autocomplete.ThumbnailLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompositeLoadListener implements ThumbnailLoader.ChangeListener {
   public List<ThumbnailLoader.ChangeListener> listeners = new ArrayList<>(4);
   public List<WeakReference<ThumbnailLoader.ChangeListener>> weakListeners = new ArrayList<>(4);

   @Override
   public void onStart() {
      this.pruneWeakRefs();
      for (ThumbnailLoader.ChangeListener listener : this.listeners) {
         listener.onStart();
      }

      // A referent can still be cleared after pruning, so each reference is checked again before
      // dispatch.
      for (WeakReference<ThumbnailLoader.ChangeListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onStart();
         }
      }

   }

   @Override
   public void onStop() {
      this.pruneWeakRefs();
      for (ThumbnailLoader.ChangeListener listener : this.listeners) {
         listener.onStop();
      }

      for (WeakReference<ThumbnailLoader.ChangeListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onStop();
         }
      }

   }

   public final void pruneWeakRefs() {
      // Rebuilds into a fresh list and swaps it in, so the field is replaced rather than mutated
      // in place.
      ArrayList<WeakReference<ThumbnailLoader.ChangeListener>> alive = new ArrayList<>(this.weakListeners.size());
      for (WeakReference<ThumbnailLoader.ChangeListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            alive.add(reference);
         }
      }

      this.weakListeners = alive;
   }
}
