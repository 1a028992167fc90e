package com.dravivik.util.beans;

import java.beans.beancontext.BeanContextServicesSupport;

/**
 * The toolkit's general BeanContext: a BeanContext with services whose
 * {@code add} subclasses may override, e.g. to act as drop target.
 */
public class DefaultBeanContext extends BeanContextServicesSupport {

    private static final long serialVersionUID = 1L;
}
