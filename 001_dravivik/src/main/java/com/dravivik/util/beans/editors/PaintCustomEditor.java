/*
 * Swing panel for picking a Paint: a tabbed pane whose Color tab pairs a JColorChooser with a
 * vertical 0–255 alpha slider, while the Gradient and Texture tabs hold empty panels. Edits in the
 * chooser or slider call apply, which merges the slider's alpha into the chosen color and hands it
 * to setPaint. setPaint stores the value, pushes it back into the widgets through refresh, and
 * forwards it to the attached PaintPropertyEditor. The refreshing flag is the state shared by
 * these paths: it stops the listeners from calling apply while refresh is writing to the widgets.
 */
package com.dravivik.util.beans.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Paint custom editor.
 */
public class PaintCustomEditor
        extends JPanel
{
    private static final long   serialVersionUID = 6296858767324511666L;
    
    /**
     * Current edited value. Only a Color is shown in the widgets, and apply only ever stores a
     * Color here.
     */
    private Paint paint;
    /**
     * Optional back-reference. When it is set, every setPaint call pushes the value into it with
     * setValue.
     */
    private PaintPropertyEditor editor;
    /**
     * True only while refresh runs, so that widget change events caused by refresh do not call
     * apply again.
     */
    private boolean refreshing;
    
    private JTabbedPane jTabbedPane = null;
    private JPanel      jPanelColor = null;
    private JColorChooser jColorChooser = null;
    private JPanel        jPanelGradient = null;
    private JPanel        jPanelTexture = null;
    private JPanel    jPanelAlpha = null;
    private JLabel    jLabel = null;
    private JSlider       jSliderAlpha = null;

    /**
     * Creates a new <code>PaintCustomEditor</code>.
     */
    public PaintCustomEditor()
    {
        // Components must exist before initPaintCustomEditor attaches listeners and sets the
        // slider range on them.
        initialize();
        initPaintCustomEditor();
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize()
    {
        GridBagConstraints consts = new GridBagConstraints();
        // A single cell at 0,0 with both weights set to 1 and BOTH fill lets the tabbed pane take
        // all of the panel's space.
        consts.fill = GridBagConstraints.BOTH;
        consts.gridy = 0;
        consts.weightx = 1.0;
        consts.weighty = 1.0;
        consts.gridx = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(526, 396));
        this.add(getJTabbedPane(), consts);
    }

    /**
     * This method initializes jTabbedPane
     * 
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getJTabbedPane()
    {
        if (jTabbedPane == null)
        {
            jTabbedPane = new JTabbedPane();
            // getResource resolves the icon path from the classpath root because the path begins
            // with a slash.
            jTabbedPane.addTab("Color", 
                    new ImageIcon(
                            getClass()
                            .getResource("/com/dravivik/util/beans/editors/icons/color_icon.gif")), 
                            getJPanelColor(), null);
            jTabbedPane.addTab("Gradient", 
                    new ImageIcon(
                            getClass()
                            .getResource("/com/dravivik/util/beans/editors/icons/gradient_icon16.jpg")), 
                            getJPanelGradient(), null);
            jTabbedPane.addTab("Texture",
                    new ImageIcon(
                            getClass()
                            .getResource("/com/dravivik/util/beans/editors/icons/texture_icon16.jpg")), 
                            getJPanelTexture(), null);
        }
        return jTabbedPane;
    }

    /**
     * This method initializes jPanelColor
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelColor()
    {
        if (jPanelColor == null)
        {
            GridBagConstraints consts2 = new GridBagConstraints();
            // Column 1 has weightx 0, so the alpha panel keeps its preferred width and the chooser
            // in column 0 takes any extra width.
            consts2.gridx = 1;
            consts2.weightx = 0.0D;
            consts2.weighty = 1.0;
            consts2.fill = GridBagConstraints.BOTH;
            consts2.gridy = 0;
            GridBagConstraints consts1 = new GridBagConstraints();
            consts1.gridx = 0;
            consts1.fill = GridBagConstraints.BOTH;
            consts1.weightx = 1.0;
            consts1.weighty = 1.0;
            consts1.gridy = 0;
            jPanelColor = new JPanel();
            jPanelColor.setLayout(new GridBagLayout());
            jPanelColor.add(getJColorChooser(), consts1);
            jPanelColor.add(getJPanelAlpha(), consts2);
        }
        return jPanelColor;
    }

    /**
     * This method initializes jColorChooser
     * 
     * @return javax.swing.JColorChooser
     */
    private JColorChooser getJColorChooser()
    {
        if (jColorChooser == null)
        {
            jColorChooser = new JColorChooser();
            jColorChooser.setOpaque(false);
        }
        return jColorChooser;
    }

    /**
     * Gets the current edited paint value, if any.
     * 
     * @return The current paint, if any (<b>NULL</b> if not).
     */
    public Paint getPaint()
    {
        return paint;
    }

    /**
     * Sets the paint being edited.
     * 
     * @param paint new paint value.
     */
    public synchronized void setPaint(Paint paint)
    {
        // The value is stored before refresh runs, because refresh reads this.paint rather than
        // the argument.
        this.paint = paint;
        // When apply calls this method, refreshing is false, so refresh still runs. Its own
        // setColor and setValue calls then fire listeners that see refreshing as true and return,
        // which ends the loop.
        if (!refreshing) 
        {
            refresh();
        }
        if (editor != null)
        {
            editor.setValue(paint);
        }
    }

    protected void initPaintCustomEditor()
    {
        getJColorChooser().getSelectionModel().addChangeListener(
                new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent e)
                    {
                        // Ignores selection changes made by refresh, because calling apply here
                        // would recurse through setPaint.
                        if (!refreshing)
                        {
                            apply();
                        }
                    }
                    
                });
        // The slider listener is already attached, so setting the value from its default to 255
        // fires apply once, before any editor is set. paint then starts as the chooser's current
        // color with its alpha set to 255.
        getJSliderAlpha().setMinimum(0);
        getJSliderAlpha().setMaximum(255);
        getJSliderAlpha().setValue(255);
    }

    protected void refresh()
    {
        try 
        {
            // Set inside the try so that the finally block always clears it, even when a widget
            // call throws.
            refreshing = true;
            
            Paint paint;
            Color color;
            paint = this.paint;
            color = null;
            // A non-Color Paint is treated as null, so the chooser is given null and the slider
            // keeps its last value.
            if (paint != null && paint instanceof Color)
            {
                color = (Color) paint;
            }
            getJColorChooser().setColor(color);
            
            if (color != null)
            {
                int alpha = color.getAlpha();
                getJSliderAlpha().setValue(alpha);
            }
        }
        finally 
        {
            // Clearing the flag re-enables apply from both listeners.
            refreshing = false;
        }
    }

    /**
     * Gets the custom property editor, if any.
     * @return The custom editor ('NULL' if none).
     */
    public PaintPropertyEditor getEditor()
    {
        return editor;
    }
    
    /**
     * Sets the custom property editor.
     * @param editor The custom editor to set.
     */
    public void setEditor(PaintPropertyEditor editor)
    {
        this.editor = editor;
    }

    /**
     * This method initializes jPanelGradient
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelGradient()
    {
        if (jPanelGradient == null)
        {
            jPanelGradient = new JPanel();
            jPanelGradient.setLayout(new GridBagLayout());
        }
        return jPanelGradient;
    }

    /**
     * This method initializes jPanelTexture
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelTexture()
    {
        if (jPanelTexture == null)
        {
            jPanelTexture = new JPanel();
            jPanelTexture.setLayout(new GridBagLayout());
        }
        return jPanelTexture;
    }

    /**
     * This method initializes jPanelAlpha
     * 
     * @return javax.swing.JPanel    
     */
    private JPanel getJPanelAlpha()
    {
        if (jPanelAlpha == null)
        {
            GridBagConstraints consts2 = new GridBagConstraints();
            // Row 0 holds the label with 4-pixel insets. Row 1 holds the slider, which stretches
            // only vertically and takes the spare height.
            consts2.fill = GridBagConstraints.VERTICAL;
            consts2.gridy = 1;
            consts2.weightx = 1.0;
            consts2.weighty = 1.0;
            consts2.gridx = 0;
            GridBagConstraints consts1 = new GridBagConstraints();
            consts1.gridx = 0;
            consts1.insets = new Insets(4, 4, 4, 4); 
            consts1.gridy = 0;
            jLabel = new JLabel();
            jLabel.setText("Alpha:");
            jLabel.setToolTipText("Transparency");
            jPanelAlpha = new JPanel();
            jPanelAlpha.setLayout(new GridBagLayout());
            // Non-opaque so the Color tab's background shows through behind the label and slider.
            jPanelAlpha.setOpaque(false);
            jPanelAlpha.add(jLabel, consts1);
            jPanelAlpha.add(getJSliderAlpha(), consts2);
        }
        return jPanelAlpha;
    }

    /**
     * This method initializes jSliderAlpha  
     *  
     * @return javax.swing.JSlider  
     */
    private JSlider getJSliderAlpha()
    {
        if (jSliderAlpha == null)
        {
            jSliderAlpha = new JSlider();
            // Vertical so the slider sits beside the chooser and fills the column height.
            jSliderAlpha.setOrientation(JSlider.VERTICAL);
            jSliderAlpha.setOpaque(false);
            jSliderAlpha.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Same guard as the chooser listener, so that refresh setting the slider to a
                    // color's alpha does not re-enter apply.
                    if (!refreshing)
                    {
                        apply();
                    }
                }
                
            });
        }
        return jSliderAlpha;
    }

    protected void apply()
    {
        Color color = getJColorChooser().getColor();
        int alpha = getJSliderAlpha().getValue();
        // Alpha is clamped to the 0–255 range that the Color constructor accepts.
        if (alpha < 0)
        {
            alpha = 0;
        }
        if (alpha > 255)
        {
            alpha = 255;
        }
        // A new Color is built only when the alpha differs. For example, a chosen color
        // (10,20,30,255) with the slider at 128 becomes (10,20,30,128). If the alpha already
        // matches, the chooser's Color object is passed through unchanged.
        if (color.getAlpha() != alpha)
        {
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
        }
        // Going through setPaint stores the color, resyncs the widgets under the refreshing guard,
        // and notifies the editor.
        setPaint(color);
    }

}
