/*
 * A Swing panel that edits a paint with a JColorChooser plus a vertical alpha slider ranging from
 * 0 to 255. A change in either control calls apply, which combines the chooser's RGB with the
 * slider's alpha into a Color and passes it to setPaint. setPaint stores the value, calls refresh
 * to push it back into the controls, and forwards it to the linked ColorPropertyEditor. While
 * refresh is writing to the controls, the refreshing flag is set, so the change events those
 * writes trigger do not call apply again.
 */
package com.dravivik.util.beans.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the default implementation for a JavaBeans custom Paint property
 * editor.
 */
public class ColorCustomEditor extends JPanel {

    private static final long serialVersionUID = -5681905198672699819L;
    private JPanel jPanelColor = null;
    private JColorChooser jColorChooser = null;
    /**
     * This may hold a non-Color Paint from outside, but only Color values are shown in the
     * controls, and apply always produces a Color.
     */
    private Paint paint;
    private ColorPropertyEditor editor;
    /**
     * True only inside refresh. Both listeners check it so that writing the paint into the
     * controls does not loop back through apply and setPaint.
     */
    private boolean refreshing;
    private JPanel jPanelAlpha = null;
    private JLabel jLabel = null;
    private JSlider jSliderAlpha = null;

    /**
     * This method initializes this
     *
     */
    public ColorCustomEditor() {
        super();
        initialize();
        // This runs after initialize because it configures the chooser and slider through the same
        // lazily created instances that initialize placed in the layout.
        initPaintCustomEditor();
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.fill = GridBagConstraints.BOTH;
        gridBagConstraints21.weighty = 1.0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(526, 396));
        this.add(getJPanelColor(), gridBagConstraints21);
    }

    /**
     * This method initializes jPanelColor
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelColor() {
        if (jPanelColor == null) {
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            // Zero horizontal weight keeps the alpha column at its preferred width, so extra width
            // goes to the chooser.
            gridBagConstraints2.weightx = 0.0D;
            gridBagConstraints2.weighty = 1.0;
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            gridBagConstraints2.gridy = 0;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.gridy = 0;
            jPanelColor = new JPanel();
            jPanelColor.setLayout(new GridBagLayout());
            jPanelColor.add(getJColorChooser(), gridBagConstraints1);
            jPanelColor.add(getJPanelAlpha(), gridBagConstraints2);
        }
        return jPanelColor;
    }

    /**
     * This method initializes jColorChooser
     *
     * @return javax.swing.JColorChooser
     */
    private JColorChooser getJColorChooser() {
        if (jColorChooser == null) {
            jColorChooser = new JColorChooser();
            jColorChooser.setOpaque(false);

        }
        return jColorChooser;
    }
    // --------------------------------------------------------------------

    /**
     * @return the current Paint instance.
     */
    public Paint getPaint() {
        return paint;
    }

    // --------------------------------------------------------------------
    /**
     * Sets the Paint instance associated to the editor.
     */
    public synchronized void setPaint(Paint paint) {
        this.paint = paint;
        // When setPaint comes from apply, refreshing is false, so refresh writes the same color
        // back to the controls under the guard, and the listeners stay quiet.
        if (!refreshing) {
            refresh();
        }
        // Without a linked editor the paint is kept only here. With one, setValue on the
        // PropertyEditorSupport notifies that editor's listeners.
        if (editor != null) {
            editor.setValue(paint);
        }
    }

    // --------------------------------------------------------------------

    protected void initPaintCustomEditor() {
        getJColorChooser().getSelectionModel().addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (!refreshing) {
                    apply();
                }
            }
        });
        // Changing the slider model notifies the slider listener, and refreshing is false here. So
        // while no editor is linked, apply may already store the chooser's color with the slider's
        // alpha as paint during construction.
        getJSliderAlpha().setMinimum(0);
        getJSliderAlpha().setMaximum(255);
        getJSliderAlpha().setValue(255);
    }
    // --------------------------------------------------------------------

    /**
     * Refreshes the custom paint editor from the current Paint.
     */
    protected void refresh() {
        try {
            refreshing = true;
            Paint paint = this.paint;
            Color color = null;
            // For a non-Color paint, the chooser is handed null and the slider keeps its previous
            // alpha.
            if (paint != null && paint instanceof Color) {
                color = (Color)paint;
            }
            getJColorChooser().setColor(color);
            if (color != null) {
                int alpha = color.getAlpha();
                getJSliderAlpha().setValue(alpha);
            }
        } finally {
            // The finally block clears the flag even if setting a control throws, so later user
            // edits still reach apply.
            refreshing = false;
        }
    }

    public ColorPropertyEditor getEditor() {
        return editor;
    }

    public void setEditor(ColorPropertyEditor editor) {
        this.editor = editor;
    }

    /**
     * This method initializes jPanelAlpha
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelAlpha() {
        if (jPanelAlpha == null) {
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            // Vertical fill with both weights set lets the slider stretch down the full height of
            // the alpha column.
            gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.weightx = 1.0;
            gridBagConstraints4.weighty = 1.0;
            gridBagConstraints4.gridx = 0;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.insets = new Insets(4, 4, 4, 4);
            gridBagConstraints3.gridy = 0;
            jLabel = new JLabel();
            jLabel.setText("Alpha:");
            jLabel.setToolTipText("Transparency");
            jPanelAlpha = new JPanel();
            jPanelAlpha.setLayout(new GridBagLayout());
            jPanelAlpha.setOpaque(false);
            jPanelAlpha.add(jLabel, gridBagConstraints3);
            jPanelAlpha.add(getJSliderAlpha(), gridBagConstraints4);
        }
        return jPanelAlpha;
    }

    /**
     * This method initializes jSliderAlpha
     * 
     * @return javax.swing.JSlider
     */
    private JSlider getJSliderAlpha() {
        if (jSliderAlpha == null) {
            jSliderAlpha = new JSlider();
            jSliderAlpha.setOrientation(JSlider.VERTICAL);
            jSliderAlpha.setOpaque(false);
            jSliderAlpha.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    if (!refreshing) {
                        apply();
                    }
                }
            });
        }
        return jSliderAlpha;
    }

    protected void apply() {
        Color color = getJColorChooser().getColor();
        int alpha = getJSliderAlpha().getValue();
        // These clamps hold alpha to the 0 to 255 range that the Color constructor accepts, even
        // if the slider range were changed.
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        // A new Color is built only when the alpha differs. For example, chooser color
        // (10,20,30,255) with the slider at 128 becomes (10,20,30,128), while a slider at 255
        // reuses the chooser color unchanged.
        if (color.getAlpha() != alpha) {
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
        }
        setPaint(color);
    }

}
