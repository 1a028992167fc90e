/*
 * Uses the Metal internal-frame look but replaces the title bar with a BeneInternalFrameTitlePane
 * built for the frame. createUI gives each frame its own UI and needs a JInternalFrame, or the
 * cast fails.
 */
package com.dravivik.plaf.bene;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * 
 * 内部窗口组件的皮肤
 *
 */
public class BeneInternalFrameUI extends MetalInternalFrameUI
{
	
	public BeneInternalFrameUI(JInternalFrame b)
	{		
		super(b);
	}

	
    public static ComponentUI createUI( JComponent c )
    {
    	return new BeneInternalFrameUI((JInternalFrame) c);
    }
    
    @Override
	public void installUI( JComponent c )
	{
		super.installUI( c );		
	}
    
    @Override
    protected JComponent createNorthPane(JInternalFrame w)
    {
		BeneInternalFrameTitlePane source = new BeneInternalFrameTitlePane(w);
		return source;
	}
      
}
