// Stand-in for the support library's Loader: loads its data once, off the main thread through an
// AsyncTask, and hands it to its listener on the main thread.
package android.support.v4.content;

import android.os.AsyncTask;

public abstract class Loader<D> {

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private AsyncTask<Void, Void, D> task;

    protected abstract D loadInBackground();

    // Frees data this loader made once it is no longer shown (or never will be).
    public void release(D data) {
    }

    /**
     * Takes the listener here, whereas the library's Loader registers it through registerListener
     * and startLoading takes no arguments.
     */
    public void startLoading(final OnLoadCompleteListener<D> listener) {
        task = new AsyncTask<Void, Void, D>() {
            @Override
            protected D doInBackground(Void... params) {
                return loadInBackground();
            }

            @Override
            protected void onPostExecute(D data) {
                listener.onLoadComplete(Loader.this, data);
            }

            @Override
            protected void onCancelled(D data) {
                release(data);
            }
        };
        task.execute();
    }

    // A cancelled load never reaches its listener; its data, if any, is released.
    public void cancelLoad() {
        task.cancel(false);
    }
}
