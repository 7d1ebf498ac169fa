/*
 * Gives each new thread a numbered name, Worker 1, Worker 2 and so on, counted per factory
 * instance.
 */
package hu.solmelia.net.httpd.sun;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the Frontend's pools.
 */
public class WorkerThreads implements ThreadFactory {
	AtomicInteger count=new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r,"Worker "+count.incrementAndGet());
	}
}
