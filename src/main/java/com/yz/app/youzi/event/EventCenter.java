/*
 * Keeps a list of handler objects and, on post, calls each public onEvent method whose single
 * parameter type accepts the event, on the posting thread. Handlers register through
 * SimpleEventHandler, and bindContainerAndHandler ties unregistering to a container's onDestroy.
 * The list is guarded by the instance lock, while dispatch runs over a copy, so handlers may
 * register or unregister during a post.
 */
package com.yz.app.youzi.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;

/**
 * 事件总线：post的事件在发送线程里同步交给每个已注册处理者的onEvent(参数类型匹配的)方法。
 */
public class EventCenter {
	private static EventCenter _instance = null;

	/**
	 * register keeps duplicates out by equals.
	 */
	private final List<SimpleEventHandler> mHandlers = new ArrayList<SimpleEventHandler>();

	public static synchronized EventCenter getInstance() {
		if (_instance == null) {
			_instance = new EventCenter();
		}
		return _instance;
	}

	synchronized void register(SimpleEventHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	synchronized void unregister(SimpleEventHandler handler) {
		mHandlers.remove(handler);
	}

	public void post(Object event) {
		List<SimpleEventHandler> handlers;
		synchronized (this) {
			// The snapshot is taken under the lock so dispatch runs without holding it; a handler
			// removed mid-post still receives this event.
			handlers = new ArrayList<SimpleEventHandler>(mHandlers);
		}
		for (SimpleEventHandler handler : handlers) {
			// getMethods lists only public methods, inherited ones included. One event can reach
			// several methods of the same handler: an ErrorMessageDataEvent fires both
			// onEvent(Object) and onEvent(ErrorMessageDataEvent).
			for (Method method : handler.getClass().getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (method.getName().equals("onEvent") && types.length == 1
						&& types[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(handler, event);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						// An exception thrown inside onEvent reaches the poster unchecked and
						// stops delivery to the remaining handlers.
						throw new RuntimeException(e.getCause());
					}
				}
			}
		}
	}

	/**
	 * 容器（界面）销毁时注销该处理者。返回处理者本身，以便接着调用tryToRegisterIfNot。
	 */
	public static SimpleEventHandler bindContainerAndHandler(Object container,
			final SimpleEventHandler handler) {
		// For any other container nothing is bound, so the caller must unregister the handler
		// itself.
		if (container instanceof IComponentContainer) {
			((IComponentContainer) container).addComponent(new LifeCycleComponent() {
				@Override
				public void onBecomesPartiallyInvisible() {
				}

				@Override
				public void onBecomesVisible() {
				}

				@Override
				public void onBecomesTotallyInvisible() {
				}

				@Override
				public void onBecomesVisibleFromTotallyInvisible() {
				}

				@Override
				public void onDestroy() {
					handler.tryToUnregister();
				}
			});
		}
		return handler;
	}
}
