/*
 * Keeps logging callers apart from a slower wrapped handler by buffering records in two fixed-size
 * queues that one background thread, started by the constructor, publishes. Callers add to the
 * current queue under qlock. The Publisher swaps the queues under the same lock, then drains the
 * swapped-out one without holding it, so callers can keep adding during output. It sleeps on its
 * own monitor when nothing is queued; callers wake it on the first record into an empty queue or
 * when the queue is full. flush waits on qwait until both queues are empty, and close flushes,
 * stops the thread and closes the wrapped handler.
 */
package com.dravivik.infection.log;

import java.io.UnsupportedEncodingException;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 采用单独线程异步处理
 *  本类是一个包装类，实际的输出工作由被包装的记录器完成
 *  本类管理的日志记录项是异步线程的
 *
 * 由于日志一般处理是调用系统接口耗时的操作，
 *  为了避免日志记录对业务线程造成不必要的影响，
 *  使用异步输出。
 *
 */
public class LogAsyncHandler extends Handler {

	public static final int DEFAULT_QUEUE_SIZE = 1024;
	
	private final Handler handler;     // 真实处理日志输出
	
	/**
	 * queue takes new records and queue2 is the one being drained; each holds queueSize, so up to
	 * twice that many records can be pending.
	 */
	private Queue queue, queue2;
	/**
	 * qlock guards the queue references and every add; qwait is notified on every swap so flush
	 * can check again.
	 */
	private Object qlock;
	private Object qwait;
	
	private Publisher publisher;

	// 统计信息
	private long statQueueWait = 0L;      // 队列写等待的次数
	private long statMaxQueueWait = 0L;   // 队列写等待的最长时间 (毫秒)

	private boolean doInferCaller = true; // 是否做source推断 (即类名和方法名已存在, 不需再获取)

	
	/**
	 * 内部队列缓存
	 *
	 * 每条待写入的日志记录都会存放于队列中
	 * 针对一个主线程与一个输出线程的使用场景
	 * 未对队列做是否为空的判断
	 *
	 */
	protected 
	static class Queue {
		
		private LogRecord arr[];
		private int len;
		private int size;
		
		public Queue(int len) {
			this.len = len;
			this.size = 0;
			this.arr = new LogRecord[len];
		}
		
		public int size() {
			return this.size;
		}
		
		public boolean isEmpty() {
			return (this.size == 0);
		}
		
		public void clear() {
			if (this.size < 1) return;
			int i, num = this.size;
			for (i=0; i<num; i++) {
				this.arr[i] = null;
			}
			this.size = 0;
		}
		
		public LogRecord get(int i) {
			return this.arr[i];
		}
		
		public boolean add(LogRecord rec) {
			if (this.size < this.len) {
				this.arr[this.size++] = rec;
				return true;
			}
			return false;
		}

	}
	
	/**
	 * 输出线程
	 *
	 * 等待存放于队列中的日志记录顺序输出到目标
	 *
	 */
	protected 
	class Publisher implements Runnable {

		private volatile boolean active = true;
		
		public void run() {
			try {
				while (active) {
					while (true) {
						Queue swap;
						// 交换两个队列
						swap = queue2;
						synchronized (qlock) {
							queue2 = queue;
							queue = swap;
						}	
						// 通知其它线程有一个交换操作开始
						synchronized (qwait) {
							qwait.notifyAll();
						}	
						int i, n = queue2.size();
						if (n < 1) {
							// 队列毫无数据, 等待通知
							try {
								synchronized (qwait) {
									qwait.notifyAll();
								}
								synchronized (this) {
									// The check runs inside the Publisher monitor that callers
									// notify under, so a record added before it skips the wait and
									// one added after wakes it; afterwards the outer loop checks
									// active again.
									if (active && queue.isEmpty()) wait();
								}
							} 
							catch (InterruptedException e) {
								// breakout while
								break;
							}
							// 回到外层循环, 重新检查是否仍处于活动状态
							break;
						}
						else {
							for (i=0; i<n; i++) {
								try {
									// A RuntimeException from one record is reported and the rest
									// of the batch is still published.
									handler.publish(queue2.get(i));
								}
								catch (RuntimeException e) {
									ErrorManager errMan = getErrorManager();
									if (errMan != null) errMan.error(e.getMessage(), e, ErrorManager.GENERIC_FAILURE);
								}
							}
							// One flush per batch; the drained queue is then emptied to become the
							// receiving queue after the next swap.
							handler.flush();
							queue2.clear();
						}
					}
				}
			} 
			catch (Exception e) {
				ErrorManager errMan = getErrorManager();
				if (errMan != null) errMan.error(e.getMessage(), e, ErrorManager.GENERIC_FAILURE);
			}
		}
		
		protected void stop() {
			active = false;
		}
		
	}
	
	
	/**
	 * 异步处理
	 *
	 * @param hd 真实处理日志输出的记录器
	 *
	 */
	public LogAsyncHandler(Handler hd) {
		this(hd, DEFAULT_QUEUE_SIZE);
	}
	
	public LogAsyncHandler(Handler hd, int queueSize) {
		this.handler = hd;
		this.qlock = new Object();
		this.qwait = new Object();
		this.queue = new Queue(queueSize);
		this.queue2 = new Queue(queueSize);
		initInfectionLogHandler();
	}
	
	// 初始化输出线程
	protected void initInfectionLogHandler() {
		this.publisher = new Publisher();
		Thread thread = new Thread(this.publisher);
		thread.start();
	}
	
	protected final Handler getHandler() {
		return this.handler;
	}

	
	public void publish(LogRecord record) {
		if (!this.handler.isLoggable(record)) return;
		
		if (doInferCaller) {
			// 此处推断本次调用的类名和方法名
			// 方便后面输出的日志有准备的类名和方法名
			// 由于本操作比较耗时, 可设置一次消耗
			record.getSourceMethodName();
		}
		
		// 日志压入队列
		while (true) {
			boolean wait = true;
			int qsize;
			synchronized (qlock) {
				Queue q = queue;
				qsize = q.size();
				// qsize is the size before this add, so 0 means the queue was empty.
				if (q.add(record)) 
					wait = false;
			}
			
			if (wait) {
				// 队列已满, 等待他人取队列
				this.statQueueWait++;
				synchronized (publisher) {
					publisher.notify();
				}
				Thread.yield();
			}
			else {
				// 队列中添加元素
				if (qsize < 1) { // 重要, 否则全异步(状态机制)有可能会使另外一个线程waiting
					synchronized (publisher) {
						publisher.notify();
					}
				}
				break; //while
			}
		}
	}

	public void flush() {
		while (true) {
			synchronized (qlock) {
				// queue2 is cleared only after its records are written, so both must be empty.
				if (queue.isEmpty() && queue2.isEmpty()) {
					break; // 队列都已为空
				}
			}
			try {
				synchronized (qwait) {
					synchronized (publisher) {
						publisher.notify();
					}
					// Wakes the publisher, then waits up to one second for a swap's notify before
					// checking again; interrupts are ignored.
					qwait.wait(1000L);
				}
			}
			catch (InterruptedException e) {
				// ignore
			}
		}
		this.handler.flush();
	}

	
	public void close() throws SecurityException {
		flush();
		// Under the Publisher monitor, so a waiting publisher wakes, finds active false and exits.
		synchronized (publisher) {
			publisher.stop();
			publisher.notify();
		}
		this.handler.close();
	}

	
	public String getEncoding() {
		return handler.getEncoding();
	}

	public ErrorManager getErrorManager() {
		return handler.getErrorManager();
	}

	public Filter getFilter() {
		return handler.getFilter();
	}

	public Formatter getFormatter() {
		return handler.getFormatter();
	}

	public synchronized Level getLevel() { // same handler.getLevel()
		return handler.getLevel();
	}

	public boolean isLoggable(LogRecord record) {
		return handler.isLoggable(record);
	}

	public void setEncoding(String encoding) throws SecurityException,
			UnsupportedEncodingException {
		super.setEncoding(encoding);
		handler.setEncoding(encoding);
	}

	public void setErrorManager(ErrorManager em) {
		super.setErrorManager(em);
		handler.setErrorManager(em);
	}

	public void setFilter(Filter newFilter) throws SecurityException {
		super.setFilter(newFilter);
		handler.setFilter(newFilter);
	}

	public void setFormatter(Formatter newFormatter) throws SecurityException {
		super.setFormatter(newFormatter);
		handler.setFormatter(newFormatter);
		this.doInferCaller = true;
	}

	public void setLevel(Level newLevel) throws SecurityException {
		super.setLevel(newLevel);
		handler.setLevel(newLevel);
	}

	
	/**
	 * 获取队列最大等待时长
	 *
	 * 队列满的情况下存放日志记录的等待时长
	 *
	 * 队列满时表示输出线程已经成为系统瓶颈
	 *
	 * @return 最大等待时长
	 *
	 */
	public long getStatMaxQueueWait() {
		return this.statMaxQueueWait;
	}
	
	/**
	 * 获取队列等待的次数
	 *
	 * 队列中因为队列满而等待的次数
	 *
	 * @return 总的等待次数
	 *
	 */
	public long getStatQueueWait() {
		return this.statQueueWait;
	}	
	
	
	public String toString() {
		return super.toString() + "[" + this.handler + "]";
	}
	

}
