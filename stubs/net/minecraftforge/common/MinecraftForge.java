// Stand-in for Forge's MinecraftForge: the event bus.
package net.minecraftforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    public static class EventBus {
        private record Listener(Object target, Method method) {
        }

        private final List<Listener> listeners = new ArrayList<>();

        /** 类：注册其静态 @SubscribeEvent 方法；对象：注册其实例方法 */
        public void register(Object target) {
            boolean isClass = target instanceof Class<?>;
            Class<?> type = isClass ? (Class<?>) target : target.getClass();
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class)
                        && Modifier.isStatic(method.getModifiers()) == isClass) {
                    listeners.add(new Listener(isClass ? null : target, method));
                }
            }
        }

        /** host: 调用参数类型接受该事件的每个监听方法 */
        public void post(Event event) {
            // Listeners run in registration order with no priority or cancellation in this stub,
            // whereas Forge's bus orders them by priority and withholds cancelled events from
            // listeners that do not receive them.
            for (Listener listener : List.copyOf(listeners)) {
                if (listener.method().getParameterTypes()[0].isInstance(event)) {
                    try {
                        listener.method().invoke(listener.target(), event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
