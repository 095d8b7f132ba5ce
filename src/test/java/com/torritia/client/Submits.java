/*
 * A dynamic proxy stands in for a frame's SubmitNodeCollector: every submit call adds its method
 * name to calls, and any RenderType argument to types, so tests can check what a renderer or layer
 * drew.
 */
package com.torritia.client;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

/** A frame's submit collector that keeps what was submitted: the call and its render type, if any. */
final class Submits {
    final List<String> calls = new ArrayList<>();
    final List<RenderType> types = new ArrayList<>();
    final SubmitNodeCollector collector = (SubmitNodeCollector) Proxy.newProxyInstance(
            Submits.class.getClassLoader(), new Class<?>[]{SubmitNodeCollector.class}, (proxy, method, args) -> {
                // "order" returns the proxy itself, so submits chained after it are still
                // recorded.
                if (method.getName().equals("order")) return proxy;
                // Methods declared on Object are not recorded: equals compares by identity, and
                // any other returns 0.
                if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
                calls.add(method.getName());
                // Methods without parameters receive null as args, which is read here as an empty
                // array.
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof RenderType type) types.add(type);
                }
                // All recorded calls return null.
                return null;
            });
}
