/*
 * Runs submitted tasks on one background thread, one at a time, in the order they were submitted.
 */
package app.db;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor
{
    // 线程池，即 SingleThreadExecutor
    public static final ExecutorService executor;

    static
    {
        // UI线程消息队列
        new Handler(Looper.getMainLooper());
        // One thread and an unbounded queue: extra tasks wait instead of being rejected, and the
        // keep-alive does not retire the core thread.
        executor = new ThreadPoolExecutor(1,
                1,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
    }

    public static void execute(Runnable runnable)
    {
        executor.execute(runnable);
    }
}
