package com.dravivik.util.beans;

import java.util.ArrayList;

/**
 * A list that stands for several beans at once (e.g. a multi-selection):
 * customizers edit each element instead of the list itself.
 */
public class BeanArrayList extends ArrayList {

    private static final long serialVersionUID = 1L;
}
