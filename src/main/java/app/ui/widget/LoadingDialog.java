/*
 * Holds off showing a non-cancelable progress dialog for 500 ms and, once it is visible, keeps it
 * up for at least 500 ms. show() and dismiss() post or cancel showRunnable and dismissRunnable on
 * a main-looper Handler. startTime, showPending, dismissPending and dismissed track where the
 * dialog sits in that cycle, and a startTime of -1 means not yet visible.
 */
package app.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 加载对话框类
 * 继承自ProgressDialog，提供加载状态的显示和管理
 * 支持延迟显示和最小显示时间控制
 */
public class LoadingDialog extends ProgressDialog {

    // 对话框开始显示的时间戳
    public long     startTime;

    // 是否有挂起的显示请求
    public boolean  showPending;

    // 是否有挂起的关闭请求
    public boolean  dismissPending;

    // 对话框是否已被关闭
    public boolean  dismissed;

    // 用于在主线程执行显示/隐藏操作的Handler
    public Handler  handler;

    // 显示对话框的Runnable
    public final Runnable showRunnable;

    // 隐藏对话框的Runnable
    public final Runnable dismissRunnable;

    /**
     * 构造函数
     * 创建加载对话框实例
     *
     * @param context 上下文对象
     * @param message 要显示的消息
     */
    public LoadingDialog(Context context, String message) {
        super(context);
        // 设置对话框不可取消
        setCancelable(false);
        // 设置对话框外部触摸不关闭
        setCanceledOnTouchOutside(false);

        // 如果有消息，设置消息内容
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }

        // 初始化状态变量
        startTime = -1;
        showPending = false;
        dismissPending = false;
        dismissed = false;
        // 创建主线程Handler
        handler = new Handler(Looper.getMainLooper());

        // 初始化显示Runnable
        showRunnable = () -> {
            // 重置显示请求状态
            showPending = false;
            // 记录开始显示的时间
            startTime = System.currentTimeMillis();
            // 如果没有被关闭，执行显示操作
            if (!dismissed) {
                // super.show() is skipped while dismissed is set, so a dismiss() that won the race
                // leaves nothing on screen, although startTime is still recorded.
                super.show();
            }
        };

        // 初始化隐藏Runnable
        dismissRunnable = () -> {
            // 重置关闭请求状态
            dismissPending = false;
            // 重置开始时间
            startTime = -1;
            // 执行关闭操作
            super.dismiss();
        };
    }

    /**
     * 关闭对话框
     * 实现了最小显示时间控制，确保对话框显示足够的时间供用户看到
     */
    @Override
    public void dismiss() {
        // 标记为已关闭
        dismissed = true;
        // 移除挂起的显示任务
        handler.removeCallbacks(showRunnable);
        // If dismiss() comes before the delayed show fires, startTime is still -1. The else branch
        // then dismisses at once, and the cancelled show never appears.
        showPending = false;
        // 获取当前时间
        long now = System.currentTimeMillis();
        // 计算对话框显示的持续时间
        long delta = now - startTime;
        // 如果显示时间不足500ms且对话框已显示
        if (delta < 500 && startTime != -1) {
            // 延迟关闭
            if (!dismissPending) {
                // For example, shown at startTime 10000 and dismissed at 10200 gives a delta of
                // 200, so dismissRunnable fires 300 ms later for 500 ms on screen. Further
                // dismiss() calls meanwhile post nothing more.
                handler.postDelayed(dismissRunnable, 500 - delta);
                dismissPending = true;
            }
        } else {
            // 立即关闭
            super.dismiss();
        }
    }

    /**
     * 显示对话框
     * 实现了延迟显示机制，避免短暂加载时频繁显示对话框
     */
    @Override
    public void show() {
        // 重置开始时间
        startTime = -1;
        // 重置关闭标记
        dismissed = false;
        // 移除挂起的关闭任务
        handler.removeCallbacks(dismissRunnable);
        dismissPending = false;
        // 延迟显示
        // 延迟500ms显示，避免加载速度快时频繁弹出
        if (!showPending) {
            // Repeated show() calls within the delay keep a single pending post. Calling show()
            // also cancels a pending delayed dismiss, so a dialog that is being closed stays open.
            handler.postDelayed(showRunnable, 500);
            showPending = true;
        }
    }
}
