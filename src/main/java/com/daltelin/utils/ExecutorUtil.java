package com.daltelin.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
	public static ExecutorService fixedThreadPool ;
	public static ExecutorService cachedThreadPool ;

	public static synchronized void executeCachedThreadPool(Runnable runnable){
		if(cachedThreadPool == null){
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		cachedThreadPool.execute(runnable);
	}

	/**
	 * The cached pool is shut down and cleared afterwards, which also ends the pool used by
	 * executeCachedThreadPool. Tasks already queued there still finish.
	 */
	public static boolean submitCachedThreadPool(Callable callable) {
		Future<String> f;
		synchronized (ExecutorUtil.class) {
			if(cachedThreadPool == null){
				cachedThreadPool = Executors.newCachedThreadPool();
			}
			// Blocks the caller until the task completes. Returns false when the task failed or
			// the wait was interrupted (the interrupt flag is kept).
			f = cachedThreadPool.submit(callable);
		}
		try {
			f.get();
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			// 关闭线程池，下次使用时重新创建
			synchronized (ExecutorUtil.class) {
				if(cachedThreadPool != null){
					cachedThreadPool.shutdown();
				}
				cachedThreadPool = null;
			}
		}
		return false;
	}

	public static void executeFixedThreadPool(Runnable runnable, int threadCount){
		if(fixedThreadPool == null){
			// threadCount applies only when the pool is first created. Later values are ignored.
			fixedThreadPool = Executors.newFixedThreadPool(threadCount);
		}
		fixedThreadPool.execute(runnable);
	}

	public static void runScheduledThreadPool(Runnable runnable, int threadCount, long time){
		// Each call builds a new scheduler, which ends once the task has run. time is in seconds.
		ScheduledExecutorService service = Executors.newScheduledThreadPool(threadCount);
		service.schedule(runnable, time, TimeUnit.SECONDS);
		service.shutdown();
	}

	/**
	 * delayTime 为首次执行的延时时间，runTime 为定时执行的间隔时间。单位：秒
	 *
	 * @param runnable
	 * @param threadCount
	 * @param delayTime
	 * @param runTime
	 * @return the scheduler; shutting it down stops the task
	 */
	public static ScheduledExecutorService runScheduledThreadPool(Runnable runnable, int threadCount, long delayTime, long runTime){
		ScheduledExecutorService service = Executors.newScheduledThreadPool(threadCount);
		// For example, delayTime 5 and runTime 60 run first at 5 s, then every 60 s.
		service.scheduleAtFixedRate(runnable, delayTime, runTime, TimeUnit.SECONDS);
		return service;
	}
}
