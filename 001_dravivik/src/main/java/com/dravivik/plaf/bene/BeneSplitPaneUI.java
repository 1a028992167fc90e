package com.dravivik.plaf.bene;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.metal.MetalSplitPaneUI;

/**
 * 
 * 分隔面板的皮肤
 *
 */
public class BeneSplitPaneUI extends MetalSplitPaneUI
{
	/**
	 * A divider that paints the divider area.
	 */
	public class BeneSplitPaneDivider extends BasicSplitPaneDivider
	{
		private static final long serialVersionUID = 2713592446351786342L;

		public BeneSplitPaneDivider(BasicSplitPaneUI ui)
		{
			super( ui );
		}

		@Override
		public void paint(Graphics g)
		{
			if ( areaDivider != null )
				areaDivider.paintArea( this, g, 0, 0, getWidth(), getHeight() );

			super.paint( g );
		}
	}


	private BeneArea areaDivider = (BeneArea) UIManager.get("SplitPaneUI.beneAreaDivider");

	/**
	 * Creates a delegate for one split pane.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BeneSplitPaneUI();
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider()
	{
		return new BeneSplitPaneDivider( this );
	}
}
