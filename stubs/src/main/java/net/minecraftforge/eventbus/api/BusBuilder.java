// Stand-in for Forge 47 (not the real Forge): own code, only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

// Builds the event buses: listeners chosen by the event's type (and generic type), run by priority.
public final class BusBuilder {
	public static IEventBus build() {
		return new Bus();
	}

	private record Listener(Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
	}

	private static final class Bus implements IEventBus {
		private final List<Listener> listeners = new ArrayList<>();

		@Override
		public void register(Object target) {
			boolean statics = target instanceof Class<?>;
			Class<?> cls = statics ? (Class<?>) target : target.getClass();
			for (Method m : cls.getDeclaredMethods()) {
				SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
				if (sub == null || Modifier.isStatic(m.getModifiers()) != statics)
					continue;
				if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
					throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
				m.setAccessible(true);
				Type param = m.getGenericParameterTypes()[0];
				// A wildcard or nested generic argument is kept as is, so here it never equals an
				// event's generic type; Forge treats a plain <?> as no filter and compares a
				// nested generic by its raw class.
				Type generic = param instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
				Object receiver = statics ? null : target;
				add(new Listener(m.getParameterTypes()[0], generic, sub.priority(), sub.receiveCanceled(), e -> {
					try {
						m.invoke(receiver, e);
					} catch (ReflectiveOperationException ex) {
						Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
						if (cause instanceof RuntimeException re)
							throw re;
						if (cause instanceof Error err)
							throw err;
						throw new RuntimeException(cause);
					}
				}));
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
			add(new Listener(eventType, null, priority, receiveCancelled, e -> consumer.accept((T) e)));
		}

		private void add(Listener listener) {
			listeners.add(listener);
			listeners.sort(Comparator.comparing(Listener::priority));
		}

		@Override
		public boolean post(Event event) {
			for (Listener l : List.copyOf(listeners)) {
				if (!l.type().isInstance(event))
					continue;
				if (l.generic() != null && (!(event instanceof GenericEvent<?> g) || !l.generic().equals(g.getGenericType())))
					continue;
				if (event.isCanceled() && !l.receiveCanceled())
					continue;
				l.call().accept(event);
			}
			return event.isCanceled();
		}
	}
}
