// Stand-in for the support library's LoaderManager: one loader per id, its results handed to the
// callbacks on the main thread.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

/**
 * Concrete and built directly here, while the library's LoaderManager is abstract and obtained
 * from an activity or fragment; there initLoader and restartLoader also return the Loader, while
 * these return void.
 */
public class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final SparseArray<Slot<?>> slots = new SparseArray<Slot<?>>();

    // Starts the loader with this id, or reuses it: a result it already has is delivered again.
    @SuppressWarnings("unchecked")
    public <D> void initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        Slot<D> slot = (Slot<D>) slots.get(id);
        if (slot == null) {
            restartLoader(id, args, callbacks);
            return;
        }
        slot.callbacks = callbacks;
        if (slot.hasData) {
            callbacks.onLoadFinished(slot.loader, slot.data);
        }
    }

    // Drops any pending load of this id and starts a new loader; the shown data stays until the new arrives.
    @SuppressWarnings("unchecked")
    public <D> void restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        Slot<D> slot = (Slot<D>) slots.get(id);
        if (slot == null) {
            slot = new Slot<D>();
            slots.put(id, slot);
        } else {
            slot.loader.cancelLoad();
        }
        slot.callbacks = callbacks;
        slot.loader = callbacks.onCreateLoader(id, args);
        slot.loader.startLoading(slot);
    }

    // Called by AppCompatActivity.onDestroy.
    public void destroy() {
        for (int i = 0; i < slots.size(); i++) {
            slots.valueAt(i).destroy();
        }
        slots.clear();
    }

    private static class Slot<D> implements Loader.OnLoadCompleteListener<D> {
        LoaderCallbacks<D> callbacks;
        Loader<D> loader;
        D data;
        boolean hasData;

        @Override
        public void onLoadComplete(Loader<D> from, D newData) {
            D old = data;
            boolean hadData = hasData;
            data = newData;
            hasData = true;
            callbacks.onLoadFinished(from, newData);
            if (hadData && old != newData) {
                from.release(old);
            }
        }

        void destroy() {
            loader.cancelLoad();
            if (hasData) {
                callbacks.onLoaderReset(loader);
                loader.release(data);
            }
        }
    }
}
