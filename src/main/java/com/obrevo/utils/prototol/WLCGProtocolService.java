/*
 * One static map, keyed by type, holds every service. getService looks one up by its exact key,
 * and the fan-out getters walk all the values for instances of an interface. So a service counts
 * for an interface even when it is registered under another key, and it is listed once even when
 * it is registered under several.
 */
package com.obrevo.utils.prototol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's service locator: each service is registered under the type its users look it up by. The fan-out
 * getters give, in registration order and once each, every registered service of a kind.
 */
public class WLCGProtocolService {

    /**
     * LinkedHashMap keeps registration order for the fan-out; every access goes through
     * synchronized static methods.
     */
    private static final Map<Class<?>, Object> SERVICES = new LinkedHashMap<>();

    public static synchronized void registerService(Class<?> type, Object service) {
        // Registering a type again replaces its service but keeps that type's first position in
        // the order.
        SERVICES.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        // The lookup uses the exact key, not subtypes: a service registered only under its class
        // is not found by its interface. The cast is unchecked, so a mismatched registration fails
        // where the caller uses the result.
        return (T) SERVICES.get(type);
    }

    public static List<IGameLife> getIGameLifeProtocols() {
        return servicesOf(IGameLife.class);
    }

    public static List<GameStateProtocol> getGameStateProtocols() {
        return servicesOf(GameStateProtocol.class);
    }

    public static List<GameDataChannelProtocol> getProxyGamePlatformDataServices() {
        return servicesOf(GameDataChannelProtocol.class);
    }

    public static List<GameActivityLifeCycleProtocol> getLifecycleProtocols() {
        return servicesOf(GameActivityLifeCycleProtocol.class);
    }

    private static synchronized <T> List<T> servicesOf(Class<T> kind) {
        List<T> list = new ArrayList<>();
        for (Object service : SERVICES.values()) {
            // A new list is built on every call, so a caller can iterate it while services are
            // being registered.
            if (kind.isInstance(service) && !containsSame(list, service)) list.add(kind.cast(service));
        }
        return list;
    }

    private static boolean containsSame(List<?> list, Object service) {
        for (Object o : list) {
            // Sameness is by identity, not equals, so two equal but distinct services are both
            // listed.
            if (o == service) return true;
        }
        return false;
    }
}
