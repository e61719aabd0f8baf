/*
 * Holds a target object and reflective method; equality requires the same method and the very same
 * target instance.
 */
package app.eventbus;

import java.lang.reflect.Method;

public class EventProducer {

	public final Object target;
	public final Method method;

	public final int cachedHash;

	public EventProducer(Object target, Method method) {
		if (method == null)
			throw new NullPointerException("EventProducer method cannot be null.");

		this.target = target;
		this.method = method;
		method.setAccessible(true);

		int tempHash = 31 * (method.hashCode() + 31);
		// Computed once since both inputs are final; a null target throws NullPointerException
		// here.
		this.cachedHash = tempHash + target.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (EventProducer.class != obj.getClass())
			return false;
		
		EventProducer that = (EventProducer) obj;
		// Identity comparison stays consistent with the hash, because one instance always yields
		// one hashCode.
		return method.equals(that.method) && target == that.target;
	}

	@Override
	public int hashCode() {
		return cachedHash;
	}

	@Override
	public String toString() {
		return "[EventProducer " + method + "]";
	}

}
