/*
 * Makes combo boxes see-through by setting the editor, arrow button and popup list to non-opaque.
 * Rows are drawn by BeneListCellRenderer, which fills its own translucent background. installUI
 * keeps whatever opacity the combo box had before the UI was installed, and each combo box gets
 * its own UI instance.
 */
package com.dravivik.plaf.bene;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxEditor;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class BeneComboBoxUI extends MetalComboBoxUI
{
	public class BeneComboPopup extends BasicComboPopup
	{
		private static final long serialVersionUID = -5578704228608970606L;

		public BeneComboPopup(BeneComboBoxUI ui,JComboBox comboBox)
		{
			super( comboBox );
		}

		@Override
		protected void configureList()
		{
			super.configureList();

			// With the list non-opaque, the popup behind it shows through the cells that the
			// renderer paints translucently.
			list.setOpaque(false);
		}
	}


	protected JComponent editorComponent = null;


	@Override
	public void configureEditor()
	{
		super.configureEditor();
		if( editor != null )
			if( editor instanceof JComponent )
				((JComponent) editor).setOpaque(false);
	}

	@Override
	protected JButton createArrowButton()
	{
		JButton b = super.createArrowButton();
		b.setOpaque(false);

		return b;
	}

	@Override
	protected ComboBoxEditor createEditor()
	{
		MetalComboBoxEditor rc = new MetalComboBoxEditor();
		return rc;
	}


	@Override
	protected ComboPopup createPopup()
	{
		return new BeneComboPopup( this, comboBox );
	}

	@Override
	protected ListCellRenderer createRenderer()
	{
		return new BeneListCellRenderer();
	}


	public static ComponentUI createUI( JComponent c)
	{
		BeneComboBoxUI ui = new BeneComboBoxUI();
		return ui;
	}

	@Override
	public void installUI( JComponent c )
	{
		if( c == null)
			return;

		// super.installUI may set a default opacity, so the saved flag is put back. For example, a
		// combo box made non-opaque before installation stays non-opaque.
		boolean oldOpaque = c.isOpaque();

		super.installUI( c );

		c.setOpaque( oldOpaque );
	}

}
