package com.miretor.wings.utility;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs call() on a background executor and delivers onSuccess or onException, then onFinally,
 * on the main looper.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Daemon threads, so a pending task never keeps the process alive.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SafeAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FutureTask<Void> future;

    /**
     * Runs onPreExecute on the calling thread, then call() in the background.
     */
    public void execute() {
        execute(EXECUTOR);
    }

    /**
     * As execute(), with call() run by the given executor.
     */
    public void execute(Executor executor) {
        onPreExecute();
        future = new FutureTask<>(this::runInBackground);
        executor.execute(future);
    }

    public void start() {
        execute();
    }

    /**
     * A task cancelled before its call() started delivers no callbacks at all.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public boolean cancel() {
        return cancel(true);
    }

    private Void runInBackground() {
        try {
            final ResultT result = call();
            handler.post(() -> onSuccess(result));
        } catch (final InterruptedException e) {
            handler.post(() -> onInterrupted(e));
        } catch (final Exception e) {
            handler.post(() -> onException(e));
        } finally {
            handler.post(this::onFinally);
        }
        return null;
    }

    protected void onPreExecute() {
    }

    protected void onSuccess(ResultT result) {
    }

    protected void onInterrupted(Exception e) {
        onException(e);
    }

    protected void onException(Exception e) {
        Log.e("SafeAsyncTask", "Exception in background task", e);
    }

    protected void onFinally() {
    }
}
