package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.swing.AbstractCellRenderer;

import java.awt.Component;
import java.awt.GridLayout;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders a bean as its feature label: the bean's icon and its text, with the
 * selected and focus states. The list may be null.
 */
public class BeanListCellRenderer extends AbstractCellRenderer implements ListCellRenderer {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(BeanListCellRenderer.class.getName());

    private final BeansToolkit beansToolkit;
    private final FeatureLabelToolkit featureLabelToolkit;

    public BeanListCellRenderer(BeansToolkit beansToolkit, FeatureLabelToolkit featureLabelToolkit) {
        this.beansToolkit = beansToolkit;
        this.featureLabelToolkit = featureLabelToolkit;
        setOpaque(false);
        setLayout(new GridLayout(1, 1));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setSelected(isSelected);
        setFocus(cellHasFocus);
        BeanDescriptor feature = null;
        if (value != null) {
            try {
                BeanInfo info = beansToolkit == null ? null : beansToolkit.getBeanInfo(value.getClass());
                feature = info == null ? null : info.getBeanDescriptor();
            } catch (Exception e) {
                logger.log(Level.FINE, e.getMessage(), e);
            }
            if (feature == null) feature = new BeanDescriptor(value.getClass());
        }
        FeatureLabel label = featureLabelToolkit.getFeatureLabel(beansToolkit, feature, value);
        removeAll();
        add(label);
        setToolTipText(label.getToolTipText());
        return this;
    }
}
