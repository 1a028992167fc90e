package com.dravivik.util.beans;

/**
 * Marks a view that shows or observes beans, so that actions (e.g. Run) can
 * work against the last focused one.
 */
public interface BeanObserver {
}
