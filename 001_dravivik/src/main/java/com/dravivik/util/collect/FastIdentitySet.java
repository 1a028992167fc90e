/*
 * FastSet variant that matches entries by reference: it hashes with System.identityHashCode and
 * compares with ==, so distinct but equal objects stay separate members.
 */
package com.dravivik.util.collect;

public class FastIdentitySet<T> extends FastSet<T> {

    public FastIdentitySet(Class<T> type) { super(type); }

    public FastIdentitySet(Class<T> type,int initCapacity) { super(type,initCapacity); }

    protected FastIdentitySet(Class<T> type,T[] arr) { super(type,arr); }

    @Override
    protected int pos(T o) { return (System.identityHashCode(o)&0x7fffffff)%len; }

    @Override
    protected boolean eq(T first,T second) { return first == second; }

}
