// Stand-in for the TMSDK ad and coin SDK (com.tmsdk): one manager of each kind per process.
package com.tmsdk;

import java.util.HashMap;
import java.util.Map;

public final class ManagerCreator {
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = managers.get(type);
        if (manager == null) {
            try {
                manager = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
            managers.put(type, manager);
        }
        return type.cast(manager);
    }
}
