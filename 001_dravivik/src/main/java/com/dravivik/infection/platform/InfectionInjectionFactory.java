/*
 * Subclass of DefaultInjectionFactory whose registerInjectionFactory override only delegates to
 * the superclass, so registration works as in the default factory.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.InjectionFactory;
import com.dravivik.util.platform.DefaultInjectionFactory;

public class InfectionInjectionFactory extends DefaultInjectionFactory {

    public InfectionInjectionFactory() {
    }

    @Override
    protected void registerInjectionFactory(InjectionFactory injectionFactory) {
        super.registerInjectionFactory(injectionFactory);
    }

}
