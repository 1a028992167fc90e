package com.dravivik.plaf.bene;

import java.awt.Component;
import java.awt.Graphics;

/**
 * 
 * 方法接口
 *
 */
public interface BeneArea
{
   
    /**
     * 绘制
     * @param c
     * @param g
     * @param x
     * @param y
     * @param w
     * @param h
     */
	public void paintArea(Component c, Graphics g, int x, int y, int w, int h);

}
