/*
 * Fans out tab show and hide events to strongly held listeners and to weakly referenced ones. Each
 * event first prunes weak references whose referent was collected, then notifies strong listeners
 * in list order followed by the live weak ones.
 */
package app.browser.tab;

import app.browser.BrowserTabManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompositeProgressListener implements BrowserTabManager.TabVisibilityListener {
   public List<BrowserTabManager.TabVisibilityListener> listeners = new ArrayList<>(4);
   /**
    * Weak entries let a listener be collected without unregistering; cleared entries linger until
    * the next show or hide event.
    */
   public List<WeakReference<BrowserTabManager.TabVisibilityListener>> weakListeners = new ArrayList<>(4);

   @Override
   public void onShow() {
      this.pruneWeakRefs();
      for (BrowserTabManager.TabVisibilityListener listener : this.listeners) {
         listener.onShow();
      }

      for (WeakReference<BrowserTabManager.TabVisibilityListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onShow();
         }
      }

   }

   @Override
   public void onHide() {
      this.pruneWeakRefs();
      for (BrowserTabManager.TabVisibilityListener listener : this.listeners) {
         listener.onHide();
      }

      for (WeakReference<BrowserTabManager.TabVisibilityListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onHide();
         }
      }

   }

   public final void pruneWeakRefs() {
      // Keeps only references whose referent is still reachable and replaces the list wholesale.
      ArrayList<WeakReference<BrowserTabManager.TabVisibilityListener>> alive = new ArrayList<>(this.weakListeners.size());
      for (WeakReference<BrowserTabManager.TabVisibilityListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            alive.add(reference);
         }
      }

      this.weakListeners = alive;
   }
}
