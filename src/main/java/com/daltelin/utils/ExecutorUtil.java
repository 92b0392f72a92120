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

	public static void executeCachedThreadPool(Runnable runnable){
		if(cachedThreadPool == null){
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		cachedThreadPool.execute(runnable);
	}

	/**
	 * The cached pool is shut down and cleared afterwards, which also ends the pool used by
	 * executeCachedThreadPool. Tasks already queued there still finish.
	 */
	public static void submitCachedThreadPool(Callable callable) {
		if(cachedThreadPool == null){
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		// Blocks the caller until the task completes. Failures and interruption are only printed.
		Future<String> f = cachedThreadPool.submit(callable);
		try {
			f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			// 关闭线程池，下次使用时重新创建
			cachedThreadPool.shutdown();
			cachedThreadPool = null;
		}
	}

	public static void executeFixedThreadPool(Runnable runnable, int threadCount){
		if(fixedThreadPool == null){
			// threadCount applies only when the pool is first created. Later values are ignored.
			fixedThreadPool = Executors.newFixedThreadPool(threadCount);
		}
		fixedThreadPool.execute(runnable);
	}

	public static void runScheduledThreadPool(Runnable runnable, int threadCount, long time){
		// Each call builds a new scheduler. time is in seconds.
		ScheduledExecutorService service = Executors.newScheduledThreadPool(threadCount);
		service.schedule(runnable, time, TimeUnit.SECONDS);
	}

	/**
	 * delayTime 为首次执行的延时时间，runTime 为定时执行的间隔时间。单位：秒
	 *
	 * @param runnable
	 * @param threadCount
	 * @param delayTime
	 * @param runTime
	 */
	public static void runScheduledThreadPool(Runnable runnable, int threadCount, long delayTime, long runTime){
		ScheduledExecutorService service = Executors.newScheduledThreadPool(threadCount);
		// For example, delayTime 5 and runTime 60 run first at 5 s, then every 60 s.
		service.scheduleAtFixedRate(runnable, delayTime, runTime, TimeUnit.SECONDS);
	}
}
