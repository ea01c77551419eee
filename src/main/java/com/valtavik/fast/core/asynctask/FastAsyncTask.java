/*
 * Wraps AsyncTask so that its steps come from callback objects set through a Builder instead of
 * from a subclass. The Builder creates one task up front, and each setter stores a callback in
 * that task's fields and returns the Builder for chaining. start then launches the task. AsyncTask
 * runs onPreExecute, then doInBackground on a worker thread, then either onPostExecute or
 * onCancelled(Result), and each of these forwards to its callback when one is set. Because a
 * Builder owns a single task and an AsyncTask runs only once, a second start on the same Builder
 * throws IllegalStateException.
 */
package com.valtavik.fast.core.asynctask;

import android.os.AsyncTask;
import android.os.Build;

import com.valtavik.fast.interfaces.asynctask.OnCancelled;
import com.valtavik.fast.interfaces.asynctask.OnDoInBackground;
import com.valtavik.fast.interfaces.asynctask.OnPostExecute;
import com.valtavik.fast.interfaces.asynctask.OnPreExecute;
import com.valtavik.fast.interfaces.asynctask.OnProgressUpdate;
import com.valtavik.fast.interfaces.asynctask.OnPublishProgress;

import java.util.concurrent.Executor;

/**
 * Description:异步处理，对AsyncTask的封装，使用建造者模式设置doInBackground及其它回调方法
 */
public class FastAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements OnPublishProgress<Progress> {
    /**
     * Written only by the Builder; a callback left null skips its step.
     */
    private OnPreExecute mPreExecute;
    private OnPostExecute<Result> mPostExecute;
    private OnProgressUpdate<Progress> mProgressUpdate;
    private OnDoInBackground<Params, Result> mDoInBackground;
    private OnCancelled mOnCancelled;

    public static <Params, Progress, Result> Builder<Params, Progress, Result> newBuilder() {
        return new Builder<>();
    }

    /**
     * Private, so tasks are obtained only through newBuilder.
     */
    private FastAsyncTask() {

    }

    @Override
    public Result doInBackground(Params... params) {
        // With no background callback the task finishes with a null result.
        return mDoInBackground != null ? mDoInBackground.doInBackground(params) : null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        if (mOnCancelled != null) mOnCancelled.onCancelled(result);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mPostExecute != null) mPostExecute.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mPreExecute != null) mPreExecute.onPreExecute();
    }

    @SafeVarargs
    @Override
    protected final void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (mProgressUpdate != null) mProgressUpdate.onProgressUpdate(values);
    }

    @Override
    public void onPublishProgress(Progress[] values) {
        publishProgress(values);
    }

    public static class Builder<Params, Progress, Result> {
        /**
         * The single task that every setter and control call of this Builder acts on.
         */
        private final FastAsyncTask<Params, Progress, Result> mAsyncTask = new FastAsyncTask<>();

        public void cancel(boolean mayInterruptIfRunning) {
            mAsyncTask.cancel(mayInterruptIfRunning);
        }

        public boolean isRunning() {
            // False before start and after the task has finished.
            return mAsyncTask.getStatus() == Status.RUNNING;

        }

        public Builder<Params, Progress, Result> setCancelled(OnCancelled<Result> onCancelled) {
            mAsyncTask.mOnCancelled = onCancelled;
            return this;
        }

        public Builder<Params, Progress, Result> setDoInBackground(OnDoInBackground<Params, Result> onDoInBackground) {
            mAsyncTask.mDoInBackground = onDoInBackground;
            return this;
        }

        public Builder<Params, Progress, Result> setPostExecute(OnPostExecute<Result> onPostExecute) {
            mAsyncTask.mPostExecute = onPostExecute;
            return this;
        }

        public Builder<Params, Progress, Result> setPreExecute(OnPreExecute onPreExecute) {
            mAsyncTask.mPreExecute = onPreExecute;
            return this;
        }

        public Builder<Params, Progress, Result> setProgressUpdate(OnProgressUpdate<Progress> onProgressUpdate) {
            mAsyncTask.mProgressUpdate = onProgressUpdate;
            return this;
        }

        @SafeVarargs
        public final AsyncTask<Params, Progress, Result> start(Params... params) {
            return mAsyncTask.start(params);
        }

        @SafeVarargs
        public final AsyncTask<Params, Progress, Result> start(Executor executor, Params... params) {
            return mAsyncTask.start(executor, params);
        }

    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> start(Params... params) {
        // From API level 11 on, runs on AsyncTask's shared thread pool rather than the serial
        // executor that execute uses there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        return execute(params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> start(Executor exec, Params... params) {
        // Runs on the caller's executor from API 11 on; below that, the executor argument is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return executeOnExecutor(exec, params);
        }
        return execute(params);
    }

}
