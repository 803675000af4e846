/*
 * Lets fragments run work off the main thread with a progress indicator, and show simple alerts.
 * startTask wraps a TaskListener in the inner Task, an AsyncTask. Its onPreExecute shows progress
 * and doInBackground runs execute. onPostExecute then hides progress and calls updateView or
 * onError. When the fragment is no longer attached, onPostExecute calls only onCancelled.
 */
package veltaren.lib.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import veltaren.lib.task.TaskListener;
import veltaren.lib.utils.AlertUtils;

/**
 * Runs TaskListeners in the background and shows alerts.
 */
public class BaseFragment extends Fragment {

    protected void startTask(String cod, TaskListener listener) {
        // Passes 0 as progressId; showProgress does nothing when no view is found for the id.
        startTask(cod, listener, 0);
    }

    /**
     * Runs listener.execute() off the main thread, then updateView or onError on it. The view
     * progressId shows progress meanwhile: a SwipeRefreshLayout spins, any other view shows.
     */
    protected void startTask(String cod, TaskListener listener, int progressId) {
        new Task(cod, listener, progressId).execute();
    }

    protected void alert(int resId) {
        // getString needs the fragment to be attached to its activity, so this form must not be
        // called after the fragment is detached.
        alert(getString(resId));
    }

    protected void alert(String msg) {
        AlertUtils.alert(getActivity(), msg);
    }

    private void showProgress(int progressId, boolean show) {
        // getView() is null before the fragment's view is created and after it is destroyed, and
        // then nothing is shown or hidden.
        View view = getView() != null ? getView().findViewById(progressId) : null;
        if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setRefreshing(show);
        } else if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private class Task extends AsyncTask<Void, Void, Object> {
        private final String cod;
        private final TaskListener listener;
        private final int progressId;
        /**
         * Holds the failure raised on the background thread; onPostExecute reads it later on the
         * main thread, and AsyncTask makes the value written in doInBackground visible there.
         */
        private Exception exception;

        Task(String cod, TaskListener listener, int progressId) {
            this.cod = cod;
            this.listener = listener;
            this.progressId = progressId;
        }

        @Override
        protected void onPreExecute() {
            showProgress(progressId, true);
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return listener.execute();
            } catch (Exception e) {
                // The exception is kept instead of thrown, because a throw here would never reach
                // the main thread. A null result therefore means failure only when exception is
                // set.
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The fragment may have been closed while the task ran.
            if (!isAdded()) {
                // updateView would touch a view that no longer exists. So the listener is told
                // through cod instead, and the progress view is left as it is.
                listener.onCancelled(cod);
                return;
            }
            showProgress(progressId, false);
            if (exception != null) {
                listener.onError(exception);
            } else {
                listener.updateView(result);
            }
        }
    }
}
