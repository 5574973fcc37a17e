// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.config;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.enums.ErrorStateEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A method running in the background (or one that already ran): whether it is done, its result and the
 * exception it failed with. Waiting for the result rethrows that exception. A background control is also
 * found by its task id (getTask) until its result has been read.
 */
public class ApiAsyncControl {

	/** Background controls by task id, kept until their result has been read. */
	private static final Map<String, ApiAsyncControl> TASKS = new ConcurrentHashMap<String, ApiAsyncControl>();
	private static final AtomicLong NEXT_ID = new AtomicLong();

	private final FutureTask<RallarelApiMethodReturnObject> task;
	private final String taskId;

	/** A control for a method that already ran and answered the given result. */
	public ApiAsyncControl(RallarelApiMethodReturnObject result) {
		task = new FutureTask<RallarelApiMethodReturnObject>(() -> result);
		taskId = "task-" + NEXT_ID.incrementAndGet();
		task.run();
	}

	/** A control for a method that already ran and returned the given value (an object, array, list or scalar). */
	public ApiAsyncControl(Object result) {
		this(toReturnObject(result));
	}

	/** Runs the work on a thread of its own (named after the method) and reports on it. */
	public ApiAsyncControl(Callable<RallarelApiMethodReturnObject> work, String name) {
		task = new FutureTask<RallarelApiMethodReturnObject>(work);
		taskId = "task-" + NEXT_ID.incrementAndGet();
		TASKS.put(taskId, this);
		Thread thread = new Thread(task, "ApiAsync-" + name);
		thread.setDaemon(true);
		thread.start();
	}

	private static RallarelApiMethodReturnObject toReturnObject(Object result) {
		if (result instanceof RallarelApiMethodReturnObject) {
			return (RallarelApiMethodReturnObject) result;
		}
		RallarelApiMethodReturnObject ret = new RallarelApiMethodReturnObject();
		Collection<?> items = null;
		if (result instanceof RallarelApiObject) {
			ret.setObjectReturnObj((RallarelApiObject) result);
		} else if (result instanceof RallarelApiObject[]) {
			items = Arrays.asList((RallarelApiObject[]) result);
		} else if (result instanceof Collection) {
			items = (Collection<?>) result;
		} else {
			ret.setValue(result);
		}
		if (items != null) {
			List<RallarelApiObject> list = new ArrayList<RallarelApiObject>();
			for (Object o : items) {
				if (o instanceof RallarelApiObject) {
					list.add((RallarelApiObject) o);
				}
			}
			ret.setObjectArrayReturnObj(list);
		}
		return ret;
	}

	/** The id under which getTask finds this control. */
	public String getTaskId() {
		return taskId;
	}

	/** The background control with the id, until its result has been read; null when there is none. */
	public static ApiAsyncControl getTask(String taskId) {
		return taskId == null ? null : TASKS.get(taskId);
	}

	public boolean isDone() {
		return task.isDone();
	}

	/** 0 while the method runs (the host reports no steps), 100 once done. */
	public int getPercentComplete() {
		return task.isDone() ? 100 : 0;
	}

	/** The text of the current step; null, as the host reports no steps. */
	public String getStatusMessage() {
		return null;
	}

	/** Waits for the method and returns its result; its failure is rethrown. */
	public RallarelApiMethodReturnObject getReturnObject() throws RallarelApiMethodException {
		try {
			RallarelApiMethodReturnObject result = task.get();
			TASKS.remove(taskId);
			return result;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RallarelApiMethodException("Interrupted while waiting for the method", ErrorStateEnum.MethodError, "Interrupted while waiting for the method", e);
		} catch (ExecutionException e) {
			TASKS.remove(taskId);
			throw toMethodException(e.getCause());
		}
	}

	/**
	 * Waits at most the given time; the result when the method finished by then (its failure rethrown),
	 * else null.
	 */
	public RallarelApiMethodReturnObject waitForResult(long timeoutMillis) throws RallarelApiMethodException {
		try {
			task.get(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			// rethrown below
		}
		return getReturnObject();
	}

	private static RallarelApiMethodException toMethodException(Throwable t) {
		if (t instanceof RallarelApiMethodException) {
			return (RallarelApiMethodException) t;
		}
		String message = t == null ? "The method failed" : (t.getMessage() != null ? t.getMessage() : t.toString());
		String local = t == null ? message : (t.getLocalizedMessage() != null ? t.getLocalizedMessage() : message);
		return new RallarelApiMethodException(local, ErrorStateEnum.MethodError, message, t);
	}
}
