/*
 * Declares creation of an injection from a URL, class loader and parent.
 */
package com.dravivik.util;

import java.net.URL;

public interface InjectionFactory {
    Injection createInjection (URL url, ClassLoader cl, Injection parent) throws InjectionException;
}
