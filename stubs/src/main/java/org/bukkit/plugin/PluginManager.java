/* Stand-in for the Bukkit server API: holds the listeners and hands each event to their handlers. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Calls annotated handlers in registration order.
 */
public class PluginManager {
    private record Handler(Listener listener, Method method, boolean ignoreCancelled) {
    }

    /** In registration order. */
    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                handlers.add(new Handler(listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    public void callEvent(PlayerEvent event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)
                    || h.ignoreCancelled && event instanceof AsyncPlayerChatEvent chat && chat.isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                // A handler's exception stops the dispatch and reaches the caller, while Bukkit
                // logs it and goes on to the next handler.
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
