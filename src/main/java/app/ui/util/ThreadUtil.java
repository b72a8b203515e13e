/*
 * Runs Callable work on a fixed pool sized to the processor count, then delivers the result or the
 * failure to callbacks on the main thread. submit only wraps the callable, and nothing runs until
 * start() hands the future to the pool. Callers therefore assign resultCallback and errorCallback
 * before start, because done() reads them once the task finishes. done() then goes through
 * runOnMain, which runs inline on the main looper and otherwise posts to mainHandler.
 */
package app.ui.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 线程工具类
 * 提供线程管理、任务执行和主线程调用功能
 * 支持异步任务执行和结果回调处理
 */
public class ThreadUtil {

    // 主线程Handler，用于在主线程中执行任务
    public final static Handler              mainHandler         = new Handler(Looper.getMainLooper());

    // 后台线程池，用于执行异步任务
    public final static ExecutorService      backgroundExecutor  = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());


    /**
     * 提交异步任务
     * 创建一个异步任务Future对象，用于执行任务并处理结果
     *
     * @param callable 要执行的任务
     * @param <V> 任务结果类型
     * @return 异步任务Future对象
     */
    public static <V> AsyncTaskFuture<V> submit(Callable<V> callable) {
        return new AsyncTaskFuture<>(callable);
    }

    /**
     * 结果回调接口
     * 用于在异步任务完成后处理结果
     *
     * @param <V> 结果类型
     */
    public interface ResultCallback<V> {
        /**
         * 处理异步任务结果
         *
         * @param result 任务执行结果
         */
        void onResult(V result);
    }

    /**
     * 错误回调接口
     * 用于在异步任务执行出错时处理错误
     */
    public interface ErrorCallback {
        /**
         * 处理异步任务错误
         *
         * @param error 异常对象
         */
        void onError(Throwable error);
    }

    /**
     * 异步任务Future类
     * 扩展FutureTask，添加结果和错误回调功能
     *
     * @param <V> 任务结果类型
     */
    public static class AsyncTaskFuture<V> extends FutureTask<V> {

        // 结果回调处理器
        public ResultCallback<V> resultCallback;

        // 错误回调处理器
        public ErrorCallback     errorCallback;

        /**
         * 构造函数
         * 创建异步任务Future对象
         *
         * @param callable 要执行的任务
         */
        public AsyncTaskFuture(Callable<V> callable) {
            super(callable);
        }

        /**
         * 启动异步任务
         * 将任务提交到线程池执行
         */
        public void start() {
            backgroundExecutor.submit(this);
        }

        /**
         * 任务完成后的处理
         * 在主线程中调用相应的回调函数
         */
        @Override
        public void done() {
            // done() runs only after completion, so get() returns at once. A throwing callable
            // surfaces here as an ExecutionException, and errorCallback receives that wrapper with
            // the original exception as its cause.
            try {
                // 获取任务结果
                V result = this.get();
                
                // 在主线程中调用结果回调
                if (this.resultCallback != null) {
                    // The result is captured as a local so that the posted lambda delivers the
                    // value the worker computed.
                    ThreadUtil.runOnMain(() -> resultCallback.onResult(result));
                }
            } catch (InterruptedException | ExecutionException e) {
                // 打印异常堆栈
                e.printStackTrace();
                
                // 在主线程中调用错误回调
                if (errorCallback != null) {
                    ThreadUtil.runOnMain(() -> errorCallback.onError(e));
                }
            }
        }
    }

    /**
     * 在主线程中执行任务
     * 如果当前已在主线程中，直接执行；否则通过Handler发送到主线程执行
     *
     * @param task 要在主线程执行的任务
     */
    public static void runOnMain(Runnable task) {
        // 检查当前是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // From the main thread the task finishes before runOnMain returns; from any other
            // thread it runs later, in the main looper's queue order.
            task.run();
        } else {
            // 不在主线程则通过Handler发送到主线程
            mainHandler.post(task);
        }
    }

}
