/*
 * Queues Runnable tasks in one shared FIFO list and runs them in order on a single background
 * thread.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

/**
 * 串行执行任务队列
 * 
 */
public final class b {

	private static b a = new b();
	
	Thread b = null;
	
	LinkedList<Runnable> c = new LinkedList<Runnable>(); 
	
	public static b a() {
        return a;
    }
	
    /**
     * 执行任务，进入队列等待
     *
     * @param t 要执行的任务
     */
    public final synchronized void a(Runnable t) {
        c.add(t);
        // Starts a worker only when none is running.
        if (b == null) {
            b = new Thread(new c(this));
            b.start();
        }
    }
}
