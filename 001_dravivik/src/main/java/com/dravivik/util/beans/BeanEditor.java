package com.dravivik.util.beans;

import com.dravivik.util.BeansToolkit;

import java.beans.beancontext.BeanContext;

/**
 * An editor (property editor or customizer) that edits a bean inside its
 * BeanContext with a given toolkit. Callers set the toolkit, the context and
 * the bean instead of calling {@code setValue} or {@code setObject}.
 */
public interface BeanEditor {

    /** Returns the edited bean. */
    Object getBean();

    /** Sets the bean to edit. */
    void setBean(Object bean);

    /** Returns the BeanContext of the edited bean (may be null). */
    BeanContext getBeanContextOfBean();

    /** Sets the BeanContext of the bean to edit. */
    void setBeanContextOfBean(BeanContext beanContext);

    /** Returns the toolkit used for editing. */
    BeansToolkit getBeansToolkit();

    /** Sets the toolkit used for editing. */
    void setBeansToolkit(BeansToolkit beansToolkit);
}
