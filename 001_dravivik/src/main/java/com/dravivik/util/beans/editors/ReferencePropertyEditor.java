package com.dravivik.util.beans.editors;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Platform;
import com.dravivik.util.beans.BeanEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Reference property editor.
 */
// TODO implement !
public class ReferencePropertyEditor
        extends AbstractPropertyFeatureEditor
        implements BeanEditor
{
    /**
     * The current value.
     */
    private Object bean;
    
    /**
     * The bean context.
     */
    private BeanContext beanContextOfBean;
    
    /**
     * Utility toolkit.
     */
    private BeansToolkit beansToolkit;

    /**
     * Gets the value as text.
     */
    @Override
    public String getAsText()
    {
        Object value = getValue();
        // A null value gives the text "null".
        return String.valueOf(value);
    }
    
    /**
     * Gets the current reference value.
     */
    public Object getBean()
    {
        return bean;
    }
    
    /**
     * Gets the bean context.
     */
    public BeanContext getBeanContextOfBean()
    {
        return beanContextOfBean;
    }

    /**
     * Gets the custom editor.<br>
     * TODO: implement !
     */
    @Override
    public Component getCustomEditor()
    {
        return new JLabel("TODO: "+getClass().getName());
    }

    /**
     * Gets the Java code initialization value.
     */
    @Override
    public String getJavaInitializationString()
    {
        Object value = getValue();
        Class refType = getReferenceType();
        // Returns "null" when there is no value or when the feature descriptor is not a
        // PropertyDescriptor.
        if (refType == null || value == null)
        {
            return "null";
        }
        return "reference to ("+refType.getName()+")"+value+" {<not currently supported>}";
    }
    
    /**
     * Gets the reference type according to feature descriptor.
     */
    protected Class getReferenceType()
    {
        FeatureDescriptor feature = getFeatureDescriptor();
        // Only a PropertyDescriptor carries a type; other descriptors give null.
        if (feature != null && feature instanceof PropertyDescriptor)
        {
            PropertyDescriptor property = (PropertyDescriptor) feature;
            return property.getPropertyType();
        }
        return null;
    }

    /**
     * Cannot set the text value.
     */
    @Override
    public void setAsText(String text)
            throws IllegalArgumentException
    {
        if (text == null)
        {
            setValue(null);
            return;
        }
        // Only null is accepted. Any text, even an empty one, is rejected because a reference
        // cannot be parsed from text.
        throw new IllegalArgumentException("Cannot get reference from text: "+text);
    }

    /**
     * Sets the bean.
     */
    @Override
    public void setBean(Object newBean)
    {
        this.bean = newBean;
    }

    /**
     * Sets the bean context.
     */
    @Override
    public void setBeanContextOfBean(BeanContext newBeanContextOfBean)
    {
        this.beanContextOfBean = newBeanContextOfBean;
    }

    /**
     * Has custom editor.
     */
    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }
    
    /**
     * Is paintable, reference editor
     * paint the reference :)
     */
    @Override
    public boolean isPaintable()
    {
        return true;
    }
    
    /**
     * Paint the reference.
     */
    @Override
    public void paintValue(Graphics gfx, Rectangle box)
    {
        // Paint the reference value
        BeansToolkit btk = getBeansToolkit();
        String text = null;
        Icon icon = null;
        {
            Object bean = this.bean;
            if (bean == null)
            {
                // A null bean paints an empty string with no icon.
                text = "";
                icon = null;
            }
            else
            {
                text = String.valueOf(bean);
                // Icon lookup goes through the toolkit, which getBeansToolkit fetches from
                // Platform on first use.
                icon = btk.getIcon(bean);
            }
        }
        int x = box.x;
        int y = box.y;
        if (icon != null)
        {
            icon.paintIcon(null, gfx, x, y);
            // Text starts 5 pixels after the icon, so a 16-pixel icon puts it at box.x + 21.
            x += icon.getIconWidth()+5;
        }
        // Placing the baseline at box.y plus the ascent puts the top of the text at the top of the
        // box. Drawing it white, then black one pixel lower and to the right, keeps it legible on
        // light or dark backgrounds.
        int asc = gfx.getFontMetrics().getAscent();
        gfx.setColor(Color.WHITE);
        gfx.drawString(text, x, y+asc);
        gfx.setColor(Color.BLACK);
        gfx.drawString(text, x+1, y+asc+1);
    }

    /**
     * Gets the utility toolkit.
     */
    @Override
    public BeansToolkit getBeansToolkit()
    {
        // Taken from the Platform instance on first use, unless setBeansToolkit supplied one
        // earlier.
        if (beansToolkit == null)
        {
            setBeansToolkit(Platform.getInstance().getBeansToolkit());
        }
        return beansToolkit;
    }

    /**
     * Sets the utility toolkit.
     */
    @Override
    public void setBeansToolkit(BeansToolkit beansToolkit)
    {
        this.beansToolkit = beansToolkit;
    }

    /**
     * Gets the reference value.
     */
    @Override
    public Object getValue()
    {
        // Value and bean are one field, so setValue and setBean are interchangeable.
        return bean;
    }

    /**
     * Sets the current reference value.
     */
    @Override
    public void setValue(Object value)
    {
        // Does not call super.setValue, so no property change event is fired.
        bean = value;
    }
}
