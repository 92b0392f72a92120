/*
 * Wraps java.util.concurrent pools in static helpers: a lazily made cached pool for
 * fire-and-forget or blocking submission, a lazily made fixed pool, and a new scheduled pool for
 * each delayed or periodic call. The cached pool is static state guarded by the class lock. A
 * blocking submit shuts that pool down and clears it afterwards, so the next call to either cached
 * helper makes a fresh pool.
 */
package com.landalia.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ExecutorUtil {

    //适用于执行很多短期异步任务的小程序，或者是负载较轻的服务器
    public static ExecutorService cachedThreadPool = null;
    //可重用固定线程数的线程池
    public static ExecutorService fixedThreadPool = null;


    /*提交一下请求*/

    //可缓存线程池提交 Runnable
    public static synchronized void executeCachedThreadPool(Runnable command) {
        if (cachedThreadPool == null)
            cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(command);
    }

    //可缓存线程池提交 Callable，任务失败或等待被中断时返回 false
    public static boolean submitCachedThreadPool(Callable command) {
        Future future;
        // The lock is held only to create the pool and submit, not while waiting, so other threads
        // can use the pool during the wait.
        synchronized (ExecutorUtil.class) {
            if (cachedThreadPool == null)
                cachedThreadPool = Executors.newCachedThreadPool();
            future = cachedThreadPool.submit(command);
        }
        try {
            future.get();
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            //关闭线程池，下次使用时重新创建
            synchronized (ExecutorUtil.class) {
                if (cachedThreadPool != null)
                    cachedThreadPool.shutdown();
                cachedThreadPool = null;
            }
        }
        return false;
    }

    //固定数量线程池提交 Runnable
    public static void executeFixedThreadPool(Runnable command, int nThreads) {
        // nThreads counts only on the first call, when the pool is created; later calls reuse that
        // pool whatever value they pass.
        if (fixedThreadPool == null)
            fixedThreadPool = Executors.newFixedThreadPool(nThreads);
        fixedThreadPool.execute(command);
    }

    /*周期性多任务请求*/

    public static void runScheduledThreadPool(Runnable command, int corePoolSize,
                                              long delay) {
        // Calling shutdown right after schedule still lets the delayed task run once, because a
        // scheduled executor by default keeps delayed tasks after shutdown. Its threads end after
        // that run.
        ScheduledExecutorService exe = Executors.newScheduledThreadPool(corePoolSize);
        //delay延时时间 后任务只运行一次，运行后线程池结束
        exe.schedule(command, delay, TimeUnit.SECONDS);
        exe.shutdown();
    }

    //延迟多次，返回的线程池由调用者 shutdown 以停止任务
    public static ScheduledExecutorService runScheduledThreadPool(Runnable command, int corePoolSize,
                                              long delay, long period) {
        // Example: delay 2 and period 5 run the task at about 2, 7 and 12 seconds. A run that
        // takes longer than the period delays the next run instead of overlapping it, and a run
        // that throws stops all later runs.
        ScheduledExecutorService exe = Executors.newScheduledThreadPool(corePoolSize);
        //延迟delay秒后间隔period运行一次
        exe.scheduleAtFixedRate(command, delay, period, TimeUnit.SECONDS);
        return exe;
    }
}
