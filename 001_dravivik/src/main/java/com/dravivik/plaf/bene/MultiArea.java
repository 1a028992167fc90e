package com.dravivik.plaf.bene;

import java.awt.Component;
import java.awt.Graphics;

/**
 * This class is a composite of several <code>BeneArea</code> implementations.
 *
 */
public class MultiArea implements BeneArea {
	private BeneArea[] areas;
	
	/**
	 * Constructs a new <code>MultiArea</code> instance with the specified individual
	 * <code>BeneArea</code> components.
	 * @param areas individual <code>BeneArea</code> components
	 */
	public MultiArea(BeneArea[] areas) {
		// The caller's array is kept by reference, so later changes to it change what gets
		// painted.
		this.areas = areas;
	}
	
	/* (non-Javadoc)
	 * @see com.dravivik.plaf.bene.BeneArea#paintArea(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintArea(Component comp, Graphics g, int x, int y, int w, int h) {
		int count = areas.length;
		
		// Areas paint in array order onto the same rectangle, so later entries draw over earlier
		// ones. Null entries are skipped; a null array throws.
		for(int c=0;c<count;c++) {
			BeneArea area = areas[c];
			if(area != null) area.paintArea(comp,g,x,y,w,h);
		}
	}

}
