package app.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The event bus: post hands the event to every method of a registered object that takes exactly
 * the event's class. The subscriber passed in is told of each register and post.
 */
public class Bus {

	public final EventSubscriber enforcer;
	public final ArrayList<Object> targets = new ArrayList<>();

	public Bus(EventSubscriber enforcer) {
		this.enforcer = enforcer;
	}

	public void register(Object target) {
		enforcer.onEvent(this);
		targets.add(target);
	}

	public void unregister(Object target) {
		targets.remove(target);
	}

	public void post(Object event) {
		enforcer.onEvent(this);
		for (Object target : targets) {
			for (Method method : target.getClass().getDeclaredMethods()) {
				if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == event.getClass()) {
					try {
						new EventHandler(target, method).dispatch(event);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					}
				}
			}
		}
	}
}
