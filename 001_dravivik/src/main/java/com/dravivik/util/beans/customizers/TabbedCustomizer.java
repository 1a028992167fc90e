/*
 * Hosts several customizers as tabs of a JTabbedPane, each tab a TabbedPage that holds a
 * customizer class and, while its tab is selected, an instance of it. Tabs are added with only a
 * class; instances come from the BeansToolkit in refreshCustomizers. That method runs on every
 * setObject and on every selection change of the tab model. It creates the selected page's
 * customizer if it is missing, hands over the toolkit, bean context and object, and discards the
 * customizers of all other pages. So at most the selected tab holds a live customizer, and nothing
 * appears while getBeansToolkit returns null.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.BeanEditor;
import com.dravivik.util.beans.FeatureDescriptorFilter;

import java.awt.Component;
import java.awt.GridLayout;
import java.beans.Customizer;
import java.beans.beancontext.BeanContext;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

public class TabbedCustomizer extends AbstractCustomizer implements BeanEditor
{
	private static final long serialVersionUID = 6293344651108071492L;

	/**
	 * A transparent single-cell panel that shows at most one customizer.
	 */
	public class TabbedPage extends JPanel
	{
		private static final long serialVersionUID = -2727536094938488473L;

		private Class customizerClass;
		private Customizer customizer;

		public TabbedPage()
		{
			setLayout(new GridLayout());
			setOpaque(false);
		}

		public Class getCustomizerClass()
		{
			return customizerClass;
		}

		public void setCustomizerClass(Class customizerClass)
		{
			this.customizerClass = customizerClass;
		}

		public Customizer getCustomizer()
		{
			return customizer;
		}

		public void setCustomizer(Customizer customizer)
		{
			// Children are removed first, so passing null empties the page. A customizer that is
			// not a Component is stored but not displayed.
			removeAll();

			this.customizer = customizer;

			if (customizer != null)
			{
				if (customizer instanceof Component)
				{
					if (customizer instanceof JComponent)
						((JComponent) customizer).setOpaque(false);

					add((Component) customizer);
				}
			}
		}
	}

	private JTabbedPane jTabbedPane1 = null;

	/**
	 * The edited object; getBean and setBean also go through it.
	 */
	private Object object;

	private com.dravivik.util.BeansToolkit beansToolkit;

	private javax.swing.JPanel jPanel = null;

	private BeanContext beanContextOfBean;

	private static final Logger logger = Logger
			.getLogger(TabbedCustomizer.class.getName());

	/**
	 * Constructor for TabbedCustomizer.
	 */
	public TabbedCustomizer()
	{
		super();

		initialize();

		tabbedCustomizer_Initialize();
	}

	/**
	 * initialize this panel
	 */
	private void initialize()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);

		this.setLayout(gridLayout);
		this.setSize(new java.awt.Dimension(376, 234));
		this.add(getJPanel(), null);
	}

	/**
	 * Method action_Tab_Selected.
	 */
	private void action_Tab_Selected()
	{
		refreshCustomizers();
	}

	public void addCustomizer(
			Class customizerClass,
			String title,
			Icon icon,
			String tip)
	{
		// Appends: inserting at the current tab count puts the tab last.
		insertCustomizerAt(customizerClass, getCustomizerCount(), title, icon,
				tip);
	}

	/**
	 * Returns the edited object
	 */
	public Object getBean()
	{
		return getObject();
	}

	/**
	 * Returns the beanContextOfBean field
	 */
	public java.beans.beancontext.BeanContext getBeanContextOfBean()
	{
		return beanContextOfBean;
	}

	/**
	 * No bean selection context is used; always returns null.
	 */
	public BeanSelectionContext getBeanSelectionContext()
	{
		return null;
	}

	/**
	 * Returns the beansToolkit field
	 */
	public com.dravivik.util.BeansToolkit getBeansToolkit()
	{
		if(beansToolkit == null)
		{
			return super.getBeansToolkit();
		}
		return beansToolkit;
	}

	public Class getCustomizerAt(int tabIndex)
	{
		return getTabbedPageAt(tabIndex).getCustomizerClass();
	}

	public int getCustomizerCount()
	{
		return getJTabbedPane1().getTabCount();
	}

	public FeatureDescriptorFilter getFeatureDescriptorFilter()
	{
		return null;
	}

	/**
	 * Loads the resource relative to this object's class; any exception is logged and null is
	 * returned.
	 */
	protected Icon getIcon(String resource)
	{
		try
		{
			return new ImageIcon(getClass().getResource(resource));
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);

			return null;
		}
	}

	/**
	 * Returns the jTabbedPane1 field
	 */
	private JTabbedPane getJTabbedPane1()
	{
		if (jTabbedPane1 == null)
		{
			jTabbedPane1 = new JTabbedPane();
			jTabbedPane1.setName("JTabbedPane1");
		}
		return jTabbedPane1;
	}

	/**
	 * No list selection listener is used; always returns null.
	 */
	public javax.swing.event.ListSelectionListener getListSelectionListener()
	{
		return null;
	}

	protected Object getObject()
	{
		return object;
	}

	protected TabbedPage getTabbedPageAt(int tabIndex)
	{
		// tabIndex must lie between 0 and getCustomizerCount() minus 1.
		return (TabbedPage) getJTabbedPane1().getComponentAt(tabIndex);
	}

	void handleException(Throwable exception)
	{
		handleCustomizerException(exception);
	}

	public void insertCustomizerAt(
			Class customizerClass,
			int tabIndex,
			String title,
			Icon icon,
			String tip)
	{
		TabbedPage page = new TabbedPage();
		page.setCustomizerClass(customizerClass);

		getJTabbedPane1().insertTab(title, icon, page, tip, tabIndex);
	}

	/**
	 * Method refreshCustomizers.
	 */
	protected void refreshCustomizers()
	{
		BeansToolkit btk = getBeansToolkit();
		TabbedPage selectedPage = (TabbedPage) getJTabbedPane1()
				.getSelectedComponent();

		logger.fine("" + this.getClass().getName() + " >> btk=" + btk);

		if (btk == null)
		{
			// Without a toolkit, no page is created or discarded and nothing is updated.
			return;
		}

		int count = getJTabbedPane1().getTabCount();
		for (int index = 0; index < count; index++)
		{
			TabbedPage page = (TabbedPage) getJTabbedPane1().getComponent(
					index);
			try
			{

				if (page == selectedPage)
				{
					// A page gets its instance on the first refresh while it is selected; the
					// toolkit is passed again on every refresh.
					Customizer custom = page.getCustomizer();
					if (custom == null)
					{
						Class customClass = page.getCustomizerClass();
						if (customClass != null)
						{
							custom = btk.getCustomizer(customClass);
						}

						page.setCustomizer(custom);
					}

					if (custom != null)
					{
						if (custom instanceof AbstractCustomizer)
						{
							AbstractCustomizer abstr = (AbstractCustomizer) custom;
							abstr.setBeansToolkit(getBeansToolkit());
						}

						// BeanEditors get the bean context before the bean; other customizers only
						// get setObject.
						if (custom instanceof BeanEditor)
						{
							logger.fine("" + this + " >>>> " + custom
									+ ".setBean: " + getBean());

							BeanEditor be = (BeanEditor) custom;
							be.setBeanContextOfBean(getBeanContextOfBean());
							be.setBean(getBean());
						}
						else
						{
							logger.fine("" + this + " >>>> " + custom
									+ ".setObject: " + getObject());

							custom.setObject(getObject());
						}
					}
					page.validate();
					page.repaint();
				}
				else
				{
					page.getCustomizer();
					// A page that is not selected drops its instance, so the customizer is built
					// again from its class when the tab is next selected.
					page.setCustomizer(null);
				}
			}
			catch (Exception e)
			{
				// A failure on one page is handled and the loop goes on with the remaining pages.
				handleCustomizerException(e);
			}
		}
	}

	public void removeCustomizerAt(int tabIndex)
	{
		getJTabbedPane1().removeTabAt(tabIndex);
	}

	/**
	 * Sets the edited object
	 */
	public void setBean(Object newBean)
	{
		setObject(newBean);
	}

	/**
	 * Sets the beanContextOfBean field
	 */
	public void setBeanContextOfBean(java.beans.beancontext.BeanContext newBeanContextOfBean)
	{
		this.beanContextOfBean = newBeanContextOfBean;
	}

	public void setBeanSelectionContext(BeanSelectionContext ctx)
	{
	}

	/**
	 * Sets the beansToolkit field
	 */
	public void setBeansToolkit(com.dravivik.util.BeansToolkit newBeansToolkit)
	{
		this.beansToolkit = newBeansToolkit;
	}

	public void setCustomizerAt(
			Class customizerClass,
			int tabIndex,
			String title,
			Icon icon,
			String tip)
	{
		// Replaces the class and discards any instance; no refresh is triggered, so a selected tab
		// stays empty until the next refresh.
		TabbedPage page = getTabbedPageAt(tabIndex);

		page.setCustomizerClass(customizerClass);
		page.setCustomizer(null);

		page.setToolTipText(tip);
		getJTabbedPane1().setIconAt(tabIndex, icon);
		getJTabbedPane1().setTitleAt(tabIndex, title);
	}

	public void setFeatureDescriptorFilter(FeatureDescriptorFilter filter)
	{
	}

	public void setListSelectionListener(ListSelectionListener selectionListener)
	{
	}

	public void setObject(Object newObject)
	{
		this.object = newObject;
		// Every new object refreshes the selected customizer at once.
		refreshCustomizers();
	}

	/**
	 * Method tabbedCustomizer_Initialize.
	 */
	protected void tabbedCustomizer_Initialize()
	{
		setOpaque(false);
		getJTabbedPane1().setOpaque(false);

		// Listens on the selection model, so every change of selected tab refreshes the pages.
		getJTabbedPane1().getModel().addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				action_Tab_Selected();
			}
		});

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Shows the edited object's text, or "null" when there is none.
		return String.valueOf(object);
	}

	/**
	 * Return the JPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJPanel()
	{
		// An opaque one-row panel holding the tabbed pane; both the outer panel and the tabbed
		// pane are set transparent.
		if (jPanel == null)
		{
			GridLayout gridLayout1 = new GridLayout();
			gridLayout1.setRows(1);
			jPanel = new javax.swing.JPanel();
			jPanel.setOpaque(true);
			jPanel.setLayout(gridLayout1);
			jPanel.add(getJTabbedPane1(), null);
		}
		return jPanel;
	}
}
