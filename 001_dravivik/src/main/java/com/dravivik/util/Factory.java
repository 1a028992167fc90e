/*
 * Declares object creation from a class. The nested DefaultFactory delegates to Tools.newInstance,
 * and DEFAULT holds one shared instance of it.
 */
package com.dravivik.util;

import java.lang.reflect.InvocationTargetException;

public interface Factory {
    Object create (Class clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    final class DefaultFactory implements Factory {
        public Object create (Class clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            return Tools.newInstance(clazz);
        }

    }

    DefaultFactory DEFAULT = new DefaultFactory();
}
