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
    public static void executeCachedThreadPool(Runnable command) {
        if (cachedThreadPool == null)
            cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(command);
    }

    //可缓存线程池提交 Callable
    public static void submitCachedThreadPool(Callable command) {
        if (cachedThreadPool == null)
            cachedThreadPool = Executors.newCachedThreadPool();
        Future future = cachedThreadPool.submit(command);
        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            cachedThreadPool.shutdown();
        }
    }

    //固定数量线程池提交 Runnable
    public static void executeFixedThreadPool(Runnable command, int nThreads) {
        if (fixedThreadPool == null)
            fixedThreadPool = Executors.newFixedThreadPool(nThreads);
        fixedThreadPool.execute(command);
    }

    /*周期性多任务请求*/

    public static void runScheduledThreadPool(Runnable command, int corePoolSize,
                                              long delay) {
        ScheduledExecutorService exe = Executors.newScheduledThreadPool(corePoolSize);
        //delay延时时间 后任务只运行一次
        exe.schedule(command, delay, TimeUnit.SECONDS);
    }

    //延迟多次
    public static void runScheduledThreadPool(Runnable command, int corePoolSize,
                                              long delay, long period) {
        ScheduledExecutorService exe = Executors.newScheduledThreadPool(corePoolSize);
        //延迟delay秒后间隔period运行一次
        exe.scheduleAtFixedRate(command, delay, period, TimeUnit.SECONDS);
    }
}
