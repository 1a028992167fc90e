package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.Property;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form with one row per {@link Property}: a label with the property's name
 * and a {@link PropertyField} that edits it with the page's toolkit.
 */
public class PropertyPage extends JPanel {

    private static final long serialVersionUID = 1L;

    private BeansToolkit beansToolkit;
    private final List fields = new ArrayList();

    public PropertyPage() {
        setLayout(new GridBagLayout());
        setOpaque(false);
    }

    /** Sets the toolkit of the property fields. */
    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
        for (int i = 0; i < fields.size(); i++) ((PropertyField) fields.get(i)).setBeansToolkit(beansToolkit);
    }

    /** Rebuilds the form for the properties (null: empty). */
    public void setProperties(Property[] properties) {
        removeAll();
        fields.clear();
        int n = properties == null ? 0 : properties.length;
        for (int i = 0; i < n; i++) {
            PropertyDescriptor pd = properties[i].getDescriptor();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridy = i;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(2, 4, 2, 4);
            add(new JLabel(pd == null ? "" : pd.getDisplayName()), gbc);

            PropertyField field = new PropertyField();
            if (beansToolkit != null) field.setBeansToolkit(beansToolkit);
            field.setProperty(properties[i]);
            fields.add(field);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = i;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 0, 2, 4);
            add(field, gbc);
        }
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = n;
        filler.weighty = 1.0;
        add(new JLabel(), filler);
        revalidate();
        repaint();
    }
}
