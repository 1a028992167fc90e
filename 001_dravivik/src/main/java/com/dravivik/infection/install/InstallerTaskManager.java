package com.dravivik.infection.install;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InstallerTaskManager
	implements
		Runnable
{
	private static final Logger logger =
		Logger.getLogger(InstallerTaskManager.class.getName());
	
	/**
	 * Guards activeWorkers; workerCompleted wakes any waiters on it.
	 */
	private final Object lock = new Object();
	private List workers;
	private int activeWorkers;
	private List tasks;
	private List todo;
	private List errors;
	private InstallerTaskListener listener;
	
	public class TaskWorker
		implements Runnable
	{
		@Override
		public synchronized void run()
		{
			InstallerTask job;
			InstallerTaskListener listener;
			
			try
			{
				for (;;)
				{
					// Stops the first time the queue is empty; tasks added after that are not
					// taken by this worker.
					job = nextTask();
					
					if (job == null)
					{
						break;
					}
					
					listener = getListener();
					
					// taskCompleted fires even when execute throws. The exception is only printed
					// and the worker moves on to the next task.
					try
					{
						if (listener != null)
						{
							listener.taskStarted(job);
						}
						
						job.execute();
					}
					catch (Exception e)
					{
						e.printStackTrace(System.out);
					}
					finally
					{
						if (listener != null)
						{
							listener.taskCompleted(job);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
			
			// Reached however the loop ends, so every started worker lowers the count.
			workerCompleted(this);
		}
	}
	
	public InstallerTaskManager(int numThreads)
	{
		workers = new ArrayList();
		activeWorkers = 0;
		tasks = new ArrayList();
		todo = new LinkedList();
		errors = new ArrayList();
		
		// A count below one is raised to one.
		if (numThreads < 1)
		{
			numThreads = 1;
		}
		
		for (int c = 0; c < numThreads; c++)
		{
			TaskWorker worker;
			
			worker = new TaskWorker();
			workers.add(worker);
		}
	}
	
	protected int getActiveWorkers()
	{
		return(activeWorkers);
	}
	
	public synchronized void addTask(InstallerTask job)
	{
		if (job == null)
		{
			throw(new NullPointerException("job is null"));
		}
		
		tasks.add(job);
		todo.add(job);
	}
	
	public synchronized int getTaskCount()
	{
		return(tasks.size());
	}
	
	public synchronized InstallerTask getTaskAt(int index)
	{
		return((InstallerTask)(tasks.get(index)));
	}
	
	/**
	 * Hands out tasks in the order added; synchronized so two workers never receive the same task.
	 */
	protected synchronized InstallerTask nextTask()
	{
		InstallerTask job;

		if (todo.isEmpty())
		{
			job = null;
		}
		else
		{
			job = (InstallerTask)(todo.remove(0));
		}
		
		return(job);
	}
	
	protected void workerCompleted(TaskWorker worker)
	{
		synchronized (lock)
		{
			activeWorkers--;
			lock.notifyAll();
		}
	}
	
	@Override
	public void run()
	{
		int num;
		TaskWorker worker;
		ArrayList threads;
		Thread thread;
		Iterator i;
		
		num = workers.size();
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("TaskManager: worker threads: " + num);
		}
		
		threads = new ArrayList();
		
		for (int c = 0; c < num; c++)
		{
			worker = (TaskWorker)(workers.get(c));
			
			// Counted before start, so a worker that finishes at once cannot drive the count below
			// zero.
			synchronized (lock)
			{
				activeWorkers++;				
			}
			
			thread = new Thread(worker);
			threads.add(thread);
			thread.start();
		}
		
		i = threads.iterator();
		
		for (;;)
		{
			if (!i.hasNext())
			{
				break;
			}
			
			thread = (Thread)(i.next());
			
			// An interrupt is printed and the join moves to the next thread, so run may return
			// before this one ends.
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("TaskManager: completed.");
		}
	}
	
	/**
	 * Calls cancel on every task ever added, newest first, including running and finished ones.
	 * Holding the monitor blocks addTask and nextTask meanwhile.
	 */
	public void cancel()
	{
		synchronized (this)
		{
			int num = getTaskCount();
			
			for (int i = num -1; i >= 0; i--)
			{
				InstallerTask task = getTaskAt(i);
				task.cancel();
			}
		}
	}
	
	protected void addError(Exception e)
	{
		errors.add(e);
	}
	
	protected InstallerTaskListener getListener()
	{
		return(listener);
	}
	
	public void setListener(InstallerTaskListener listener)
	{
		this.listener = listener;
	}
}
