/*
 * Shared fixed-size thread pool, created once when the class loads and sized from the processor
 * count. Tasks go straight to the executor. The shutdown helper is reached only while the pool is
 * first being built.
 */
package com.nordanor.livetvsingle.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPoolService
 */

public class ThreadPoolService {


    public static final long DEFAULT_TASK_TIMEOUT = 10 * 1000;// 10秒

    // cpu数量
    private static int corePoolSize = Runtime.getRuntime().availableProcessors();

    // 默认池大小
    private static final int DEFAULT_POOL_SIZE = (int) (corePoolSize * 1.5 + 0.5);

    private static ThreadPoolService instance = new ThreadPoolService(DEFAULT_POOL_SIZE);

    // 线程池
    private ExecutorService executorService;
    // 池的大小
    private int poolSize = DEFAULT_POOL_SIZE;

    private ThreadPoolService(int poolSize) {
        setPoolSize(poolSize);
    }

    /**
     * 获取实例
     */
    public static ThreadPoolService getInstance() {
        if (instance == null) {
            instance = new ThreadPoolService(DEFAULT_POOL_SIZE);
        }
        return instance;
    }

    /**
     * 添加任务
     */
    public void addTask(Runnable task) {

        // Runs on a pool thread. When all threads are busy, the task waits in the executor's
        // unbounded queue.
        executorService.execute(task);
    }

    /**
     * 终止线程
     */
    private void shutdown(long timeout) {
        if (executorService != null && !executorService.isShutdown()) {
            try {
                executorService.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            executorService.shutdown();
        }
    }

    /**
     * 设置池大小
     */
    private void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
        createExecutorService();
    }

    /**
     * threadPool
     */
    private void createExecutorService() {
        // On the first call executorService is still null, so this does nothing before the pool
        // exists.
        shutdown(1000);
        executorService = Executors.newFixedThreadPool(poolSize);
    }
}
