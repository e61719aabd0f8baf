/*
 * Callback receiving a Bus on each event; NONE ignores every call.
 */
package app.eventbus;

public interface EventSubscriber {
	
	public static final EventSubscriber NONE = new EventSubscriber() {
		@Override
		public void onEvent(Bus bus) {
			// no-op
		}
	};
	
	public void onEvent(Bus bus);
	
}
