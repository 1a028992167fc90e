package com.dravivik.util.beans.customizers;

import java.util.Collection;

public interface BeanSelectable {
    public Object getBeanAt(int index);
    public int getBeanCount();
    public void getSelectedBeans(Collection dst);
    public int[] getSelectedIndices();
    public boolean isSelectedIndex(int beanIndex);
}
