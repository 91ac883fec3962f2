// Stand-in for Fabric's AsyncTask: only its thread-pool executor, which is Android's own.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;

public final class AsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;

    private AsyncTask() {
    }
}
