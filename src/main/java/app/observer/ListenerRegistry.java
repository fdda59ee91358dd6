/*
 * Holds one-shot listeners for an owner and fires them on dispatch, but only while the owner's
 * fragment is attached; a skipped dispatch keeps them queued.
 */
package app.observer;

import app.fileview.FileViewContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public static interface Listener {
        void onEvent();
    }

    public static interface Owner {

    }

    public List<Listener> listeners = new ArrayList<>(4);

    public Owner owner;

    public ListenerRegistry(Owner owner) {
        this.owner = owner;
    }

    public void dispatch() {
        // The owner must be a FileViewContainerFragment.NavigationListener, else this cast throws
        // ClassCastException.
        boolean attached = ((FileViewContainerFragment.NavigationListener) owner)
            .fragment.isAttached();
        if (!attached) {
            // dispatch when owner is attached only
            return;
        }

        for (Listener l : listeners) {
            l.onEvent();
        }
        // Cleared after firing, so each registration runs once.
        listeners.clear();
    }
}
