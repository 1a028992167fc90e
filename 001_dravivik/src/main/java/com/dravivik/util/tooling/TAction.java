package com.dravivik.util.tooling;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * A tool that runs a command: it makes a menu item when a menu item is asked
 * for and a button otherwise, and calls {@link #invoke(Object)} with the
 * instance when it is triggered.
 * <p>
 * An action is enabled when its <code>enabled</code> property is true and,
 * if an <code>enabledPropertyName</code> is set, the boolean property of that
 * name of the instance's tool context is not false. Instances follow changes
 * of that property when the context is an {@link AbstractToolContext}.
 */
public abstract class TAction extends AbstractTool {

	private static final Logger logger = Logger.getLogger(TAction.class
			.getName());

	private Icon pressedIcon;

	private Icon rolloverIcon;

	private boolean enabled = true;

	private String enabledPropertyName;

	private final Map listenedContexts = new WeakHashMap();

	/**
	 * Creates the action; the properties are set afterwards.
	 */
	public TAction() {
	}

	/**
	 * Runs the command.
	 * 
	 * @param instance
	 *            the menu item or button that triggered it.
	 */
	public abstract void invoke(Object instance);

	/**
	 * Creates a menu item if <code>type</code> is a menu item type, a button
	 * otherwise.
	 */
	public Object createInstance(ToolContext context, Class type) {
		AbstractButton button = createButton(type);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				invoke(e.getSource());
			}
		});
		registerInstance(button, context);
		listenTo(context);
		refreshInstance(button);
		return button;
	}

	/**
	 * Refreshes the instances when the enabling property of the context
	 * changes; one listener per context.
	 */
	private void listenTo(ToolContext context) {
		if (enabledPropertyName == null
				|| !(context instanceof AbstractToolContext))
			return;
		synchronized (listenedContexts) {
			if (listenedContexts.containsKey(context))
				return;
			listenedContexts.put(context, Boolean.TRUE);
		}
		((AbstractToolContext) context).addPropertyChangeListener(
				enabledPropertyName, new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						refresh();
					}
				});
	}

	/**
	 * Creates the empty button of an instance.
	 * 
	 * @param type
	 *            the kind of instance asked for.
	 * @return a JMenuItem for menu types, a JButton otherwise.
	 */
	protected AbstractButton createButton(Class type) {
		if (isMenuType(type))
			return new JMenuItem();
		return new JButton();
	}

	/**
	 * @return true if <code>type</code> asks for a menu item.
	 */
	protected static boolean isMenuType(Class type) {
		return type != null && JMenuItem.class.isAssignableFrom(type);
	}

	/**
	 * Applies text, icons, tooltip and enabled state to the instance. Buttons
	 * outside menus show their text only if the action is preferred or has no
	 * icon.
	 */
	protected void refreshInstance(Object instance) {
		if (!(instance instanceof AbstractButton))
			return;
		AbstractButton button = (AbstractButton) instance;
		Icon icon = getIcon();
		boolean showText = button instanceof JMenuItem || icon == null
				|| isPreferred();
		button.setText(showText ? getText() : null);
		button.setIcon(icon);
		if (rolloverIcon != null)
			button.setRolloverIcon(rolloverIcon);
		if (pressedIcon != null)
			button.setPressedIcon(pressedIcon);
		button.setToolTipText(getTooltip());
		button.setEnabled(isEnabled(instance));
	}

	/**
	 * Tells whether an instance is enabled: the action is enabled and the
	 * context property named by <code>enabledPropertyName</code>, if any, is
	 * not false.
	 * 
	 * @param instance
	 *            an instance of this action.
	 */
	public boolean isEnabled(Object instance) {
		if (!enabled)
			return false;
		if (enabledPropertyName == null)
			return true;
		Object value = getContextProperty(getToolContext(instance),
				enabledPropertyName);
		return !Boolean.FALSE.equals(value);
	}

	/**
	 * Reads a bean property of a context.
	 * 
	 * @return the value or null if there is no such readable property.
	 */
	protected Object getContextProperty(ToolContext context, String property) {
		if (context == null)
			return null;
		try {
			BeanInfo info = Introspector.getBeanInfo(context.getClass());
			PropertyDescriptor[] pds = info.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (!property.equals(pds[i].getName()))
					continue;
				Method m = pds[i].getReadMethod();
				if (m == null)
					return null;
				m.setAccessible(true);
				return m.invoke(context);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * @return whether the action is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enables or disables the action and all its instances.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refresh();
	}

	/**
	 * Sets the name of the boolean context property that enables the action.
	 */
	public void setEnabledPropertyName(String enabledPropertyName) {
		this.enabledPropertyName = enabledPropertyName;
		refresh();
	}

	/**
	 * @return the icon shown while pressed.
	 */
	public Icon getPressedIcon() {
		return pressedIcon;
	}

	/**
	 * Sets the icon shown while pressed.
	 */
	public void setPressedIcon(Icon pressedIcon) {
		this.pressedIcon = pressedIcon;
		refresh();
	}

	/**
	 * Sets the icon shown under the mouse.
	 */
	public void setRolloverIcon(Icon rolloverIcon) {
		this.rolloverIcon = rolloverIcon;
		refresh();
	}

}
