/*
 * Supplies a Handler bound to the main Looper and a helper that runs a task on the UI thread,
 * inline when the caller is already there.
 */
package app.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 方法描述：线程操作相关的类
 */
public final class ThreadUtils {

    /**
     * 主线程 Handler
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * ThreadGroup
     */
    private static final HashMap<String, ThreadGroup> GROUP_MAP = new HashMap<String, ThreadGroup>();

    /**
     * 可并发执行 Threads
     */
    private static final ConcurrentHashMap<String, Thread> THREADS = new ConcurrentHashMap<String, Thread>();

    /**
     * 可用处理器数量
     */
    private static final int PROCESSORS = Runtime.getRuntime().availableProcessors();

    /**
     * 计时器
     */
    private static final Timer TIMER = new Timer();

    /**
     * 切换到主线程执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task finishes before this call returns; from any other thread it
        // is queued and this call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

}
