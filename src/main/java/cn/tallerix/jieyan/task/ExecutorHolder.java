/*
 * Holds a five-thread fixed pool, reached through the static instance field, which is null until
 * something assigns it.
 */
package cn.tallerix.jieyan.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局唯一线程池
 * 
 *
 */
public final class ExecutorHolder
{
	public ExecutorService executor = Executors.newFixedThreadPool(5);
	
	public static ExecutorHolder instance;
}
