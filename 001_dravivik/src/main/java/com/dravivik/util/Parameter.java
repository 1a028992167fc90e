/*
 * Declares a typed, readable and writable value holder.
 */
package com.dravivik.util;

public interface Parameter {

    Class getType ();

    Object getValue ();

    void setValue (Object obj);

}
