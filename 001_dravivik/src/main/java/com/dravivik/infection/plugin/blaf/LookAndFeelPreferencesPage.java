/*
 * Provides a preferences page for choosing the application's look and feel and storing that choice
 * in the "platform.look-and-feel" preferences group. refreshPreferences reads the stored type and
 * style names, looks them up among the types known to the LookAndFeelManager and selects the match
 * in the chooser. savePreferences applies the chooser's look and feel and writes both names back.
 * Both methods cast the view's component to LookAndFeelChooser, as created by createComponent.
 */
package com.dravivik.infection.plugin.blaf;

import com.dravivik.infection.platform.InfectionPreferencesConstants;
import com.dravivik.util.Platform;
import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;
import com.dravivik.util.swing.LookAndFeelChooser;
import com.dravivik.util.swing.LookAndFeelManager;
import com.dravivik.util.swing.LookAndFeelStyle;
import com.dravivik.util.swing.LookAndFeelType;
import com.dravivik.util.workbench.AbstractPreferencesPage;
import com.dravivik.util.workbench.View;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;

public class LookAndFeelPreferencesPage extends AbstractPreferencesPage implements InfectionPreferencesConstants
{
	/**
	 * Filled lazily from the platform by getRegistry; setRegistry can supply a different registry.
	 */
	private PreferencesRegistry registry;


	private static final Logger logger=Logger.getLogger(LookAndFeelPreferencesPage.class.getName());


	public LookAndFeelPreferencesPage()
	{
	}


	public Component createComponent()
	{
		LookAndFeelChooser lafChooser=new LookAndFeelChooser();
		return lafChooser;
	}


	public void refreshPreferences(View view) throws Exception
	{
		Component comp=view.getComponent();
		// A view without a component has nothing to show, so no preferences are read.
		if(comp==null)
		{
			return;
		}

		LookAndFeelChooser lafChooser=(LookAndFeelChooser)comp;

		String lafType=null;
		String lafStyle=null;

		Preferences prefs=this.getPreferences();
		if(prefs!=null)
		{
			lafType=(String)prefs.getObject("laf.type");
			lafStyle=(String)prefs.getObject("laf.style");
		}

		LookAndFeelManager lafManager=LookAndFeelManager.getInstance();
		LookAndFeelType[] lafTypes=lafManager.getLookAndFeelTypes();

		LookAndFeelType type=null;
		LookAndFeelStyle style=null;
		// Matching is by name and the first hit wins. An unknown type leaves both type and style
		// null. A known type with a missing or unknown style leaves only the style null. For
		// example, a stored pair ("Bene", "wood089") selects that style of the Bene type.
		if(lafType!=null)
		{
			for(int c=0;c<lafTypes.length;c++)
			{
				if(lafType.equals(lafTypes[c].getName()))
				{
					type=lafTypes[c];
					if(lafStyle!=null)
					{
						int numStyles=type.getStyleCount();
						for(int s=0;s<numStyles;s++)
						{
							LookAndFeelStyle st=type.getStyleAt(s);
							if(lafStyle.equals(st.getName()))
							{
								style=st;
								break;
							}
						}
					}
					break;
				}
			}
		}
		// Null type or style values are passed on unchanged to the chooser.
		lafChooser.setSelectedLookAndFeel(type, style);
	}


	public void resetPreferences(View view)
	{
	}


	public void savePreferences(View view) throws Exception
	{
		Component comp=view.getComponent();
		if(comp==null)
		{
			return;
		}
		LookAndFeelChooser lafChooser=(LookAndFeelChooser)comp;
		LookAndFeel laf=lafChooser.getLookAndFeel();

		logger.fine("Applying LookAndFeel: " + laf);

		// When no look and feel is chosen, nothing is applied and the stored names stay as they
		// were.
		if(laf==null)
		{
			return;
		}

		// The look and feel is applied before the names are written, so it stays applied even if
		// saving to the registry fails.
		LookAndFeelManager.getInstance().setLookAndFeel(laf);

		Preferences prefs=this.getPreferences();

		// On the first save the group does not exist yet, so it is created in the registry.
		if(prefs==null)
		{
			prefs=this.getRegistry().createPreferences("platform.look-and-feel");
		}

		LookAndFeelType lafType=lafChooser.getSelectedLookAndFeelType();
		LookAndFeelStyle lafStyle=lafChooser.getSelectedLookAndFeelStyle();

		String lafTypeName=lafType==null ? null : lafType.getName();
		String lafStyleName=lafStyle==null ? null : lafStyle.getName();

		// A null name is stored as null rather than being left at its previous value.
		prefs.setObject("laf.type", lafTypeName);
		prefs.setObject("laf.style", lafStyleName);

		this.getRegistry().savePreferences(prefs);
	}


	protected PreferencesRegistry createRegistry()
	{
		return Platform.getInstance().getPreferencesRegistry();
	}


	/**
	 * Asks createRegistry only while no registry is held, then reuses the result.
	 */
	protected PreferencesRegistry getRegistry()
	{
		if(registry==null)
		{
			this.setRegistry(this.createRegistry());
		}
		return registry;
	}


	protected void setRegistry(PreferencesRegistry registry)
	{
		this.registry=registry;
	}


	protected Preferences getPreferences() throws Exception
	{
		return this.getRegistry().getPreferences("platform.look-and-feel");
	}
}
