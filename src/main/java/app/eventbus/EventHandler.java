/*
 * Wraps a target object and a reflective method so an event object can be passed to that method,
 * with equality tied to the pair.
 */
package app.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EventHandler {

	public final Object target;
	public final Method method;

	public final int cachedHash;

	public EventHandler(Object target, Method method) {
		if (method == null)
			throw new NullPointerException("EventHandler method cannot be null.");

		this.target = target;
		this.method = method;
		method.setAccessible(true);

		int tempHash = 31 * (method.hashCode() + 31);
		// Both fields are final, so the hash is computed once; a null target throws
		// NullPointerException here.
		this.cachedHash = tempHash + target.hashCode();
	}

	public void dispatch(Object event) throws InvocationTargetException {
		try {
			method.invoke(target, event);

		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
			
		} catch (InvocationTargetException e) {
			// Errors thrown by the handler are rethrown unwrapped; other exceptions stay inside
			// InvocationTargetException for the caller.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			
			throw e;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (EventHandler.class != obj.getClass())
			return false;
		
		EventHandler that = (EventHandler) obj;
		// Targets compare by identity, so equal but distinct objects count as different handlers.
		return method.equals(that.method) && target == that.target;
	}

	@Override
	public int hashCode() {
		return cachedHash;
	}

	@Override
	public String toString() {
		return "[EventHandler " + method + "]";
	}

}
