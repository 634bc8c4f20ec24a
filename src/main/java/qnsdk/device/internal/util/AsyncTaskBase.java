/*
 * Runs runInBackground on a new thread for each execute call, then posts onFinished and
 * clearCallback, in that order, to the main looper.
 */
package qnsdk.device.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 在后台线程执行任务，结束后在主线程回调。只弱引用宿主，宿主被回收后不再回调
 *
 * @param <T> 宿主
 * @param <P> 参数
 * @param <R> 结果
 */
public abstract class AsyncTaskBase<T, P, R> {
    private final WeakReference<T> reference;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncTaskBase(T target) {
        reference = new WeakReference<>(target);
    }

    @SafeVarargs
    public final void execute(P... params) {
        new Thread(() -> {
            // If the host is already collected when the thread starts, no work runs and no
            // callback fires.
            T target = reference.get();
            if (target == null) {
                return;
            }
            R result = runInBackground(target, params);
            mainHandler.post(() -> {
                // Checked again on the main thread because the host can be collected during the
                // background work; the result is then dropped.
                T host = reference.get();
                if (host != null) {
                    onFinished(host);
                    clearCallback(host, result);
                }
            });
        }, "qn-sdk-task").start();
    }

    @SuppressWarnings("unchecked")
    protected abstract R runInBackground(T target, P... params);

    protected abstract void onFinished(T target);

    protected abstract void clearCallback(T target, R result);
}
