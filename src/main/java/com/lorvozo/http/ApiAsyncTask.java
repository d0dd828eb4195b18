package com.lorvozo.http;

/**
 * 异步请求任务
 * 
 */
public abstract class ApiAsyncTask extends Thread {

	/**
	 * 取消异步请求任务
	 */
	public abstract void cancel(boolean stop);

	/**
	 * 启动异步请求任务
	 */
	public abstract void run();

}
