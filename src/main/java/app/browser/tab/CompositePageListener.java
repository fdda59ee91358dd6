/*
 * Fans out tab open, close and select events to strongly held listeners and to weakly referenced
 * ones, so a registered object can be garbage-collected without being unregistered. Each event
 * prunes cleared weak references, then calls strong listeners in list order, then the surviving
 * weak ones.
 */
package app.browser.tab;

import app.browser.BrowserTabManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompositePageListener implements BrowserTabManager.TabEventListener {
   public List<BrowserTabManager.TabEventListener> listeners = new ArrayList<>(4);
   /**
    * Public and appended to directly by callers; entries whose referent is cleared stay until the
    * next event prunes them.
    */
   public List<WeakReference<BrowserTabManager.TabEventListener>> weakListeners = new ArrayList<>(4);

   @Override
   public void onOpen() {
      this.pruneWeakRefs();
      for (BrowserTabManager.TabEventListener listener : this.listeners) {
         listener.onOpen();
      }

      // A referent can still be cleared after pruning, so each reference is checked again before
      // dispatch.
      for (WeakReference<BrowserTabManager.TabEventListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onOpen();
         }
      }

   }

   @Override
   public void onClose() {
      this.pruneWeakRefs();
      for (BrowserTabManager.TabEventListener listener : this.listeners) {
         listener.onClose();
      }

      for (WeakReference<BrowserTabManager.TabEventListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onClose();
         }
      }

   }

   @Override
   public void onSelect() {
      this.pruneWeakRefs();
      for (BrowserTabManager.TabEventListener listener : this.listeners) {
         listener.onSelect();
      }

      for (WeakReference<BrowserTabManager.TabEventListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            reference.get().onSelect();
         }
      }

   }

   public final void pruneWeakRefs() {
      // Presized to the current count, since the result holds at most that many references.
      ArrayList<WeakReference<BrowserTabManager.TabEventListener>> alive = new ArrayList<>(this.weakListeners.size());
      for (WeakReference<BrowserTabManager.TabEventListener> reference : this.weakListeners) {
         if (reference.get() != null) {
            alive.add(reference);
         }
      }

      this.weakListeners = alive;
   }
}
