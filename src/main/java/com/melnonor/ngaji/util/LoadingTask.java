/*
 * Wraps AsyncTask so that callers supply the work through a TaskListener. onPreExecute shows the
 * optional dialog and then calls onStart; doInBackground calls onBackground; onPostExecute hides
 * the dialog and then calls onFinish. setListener must be called before execute, because every
 * callback uses the listener without a null check. A cancelled task hides the dialog but never
 * reaches onFinish.
 */
package com.melnonor.ngaji.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a listener's work in the background, with a progress dialog showing the message while it
 * runs when showDialog is true.
 */
public class LoadingTask extends AsyncTask<Void, Void, Void> {

    public interface TaskListener {
        /** On the UI thread, before the background work. */
        void onStart(LoadingTask task);

        /** On a background thread. */
        void onBackground(LoadingTask task);

        /**
         * Called through onProgressUpdate, which AsyncTask runs on the UI thread after each
         * publishProgress on this task.
         */
        void onProgress(LoadingTask task);

        /** On the UI thread, after the background work. */
        void onFinish(LoadingTask task);
    }

    private TaskListener listener;
    /**
     * Null when showDialog was false; every use checks for that.
     */
    private ProgressDialog dialog;

    public LoadingTask(Context context, boolean showDialog, String message) {
        if (showDialog) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            // Not cancelable, so the back button cannot dismiss the dialog while the work is still
            // running.
            dialog.setCancelable(false);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
        listener.onStart(this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        listener.onBackground(this);
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onProgress(this);
    }

    @Override
    protected void onPostExecute(Void result) {
        dismissDialog();
        listener.onFinish(this);
    }

    @Override
    protected void onCancelled() {
        // The listener is not told about cancellation; only the dialog is cleared.
        dismissDialog();
    }

    private void dismissDialog() {
        // isShowing keeps dismiss from running on a dialog that was never shown or is already
        // gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
