package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.swing.AbstractCellRenderer;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Default implementation of a feature/property-header renderer.
 */
public class DefaultFeatureHeaderRenderer extends AbstractCellRenderer implements
		TableCellRenderer {

	/**
	 * Serialization version of this renderer; keep it fixed unless the serialized form is meant to
	 * change.
	 */
	private static final long serialVersionUID = -3614944282488128651L;

	/**
         * The FeatureLabelToolkit is responsible to handling the creation of
         * properly formatted FeatureLabels.
         * 
         * @see com.dravivik.util.beans.components.FeatureLabel
	 */
	private FeatureLabelToolkit featureLabelToolkit;

	/**
         * A BeansToolkit to be supplied to the FeatureLabelToolkit.
         * 
         * @see com.dravivik.util.BeansToolkit
	 */
	private BeansToolkit beansToolkit;

        /**
         * Swingish border to use for the column headers.
	 */
	private Border headerBorder;

	/**
	 * Help the programmer to catch errors.
	 * 
	 * @see java.util.logging.Logger
	 */
	private static final Logger logger = Logger
			.getLogger(DefaultFeatureHeaderRenderer.class.getName());

	/**
	 * Construct a default feature/column header renderer.
	 * 
         * @param newBeansToolkit
         *                A BeansToolkit instance to be handed over to the
         *                FeatureLabelToolkit instance of this DefaultFeatureHeaderRenderer.
         * 
         * @see #createFeatureLabelToolkit
	 */
	public DefaultFeatureHeaderRenderer(BeansToolkit newBeansToolkit) {

		// Remember the beans toolkit ..
		setBeansToolkit(newBeansToolkit);

		// Render as transparent
		setOpaque(false);

		// A one-row/one-column layout
		setLayout(new GridLayout(1, 1, 0, 0));

                // Default border is the specific header border.
                setHeaderBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

        /**
         * <p>
         * Create the FeatureLabelToolkit which is responsible for creating a
         * properly customized FeatureLabels.
         * </p>
         * <p>
         * By default, a new instance of FeatureLabelToolkit is returned.
         * Overwrite this method in order to supply your own FeatureLabelToolkit
         * variant.
         * </p>
         * 
         * @return A FeatureLabelToolkit instance to be used by
         *         getTableCellRendererComponent().
         * 
         * @see #getTableCellRendererComponent
         * @see #setFeatureLabelToolkit
         * 
         */
        protected FeatureLabelToolkit createFeatureLabelToolkit() {
                // Called lazily from getFeatureLabelToolkit on first use, never from the
                // constructor, so an override runs after a subclass's own constructor has
                // finished.
                return new FeatureLabelToolkit();
        }

        /**
         * Obtain a BeanDescriptor of a bean.
         * 
         * @param bean
         *                The bean (not propertyeditor) of which the bean's
         *                descriptor is to be returned.
         * 
         * @return The BeanDescriptor of the bean, or null if none can be obtained.
         * 
         * @see #getBeansToolkit
         */
        protected BeanDescriptor getBeanDescriptor(Object bean) {
                // Get our toolkit ..
                BeansToolkit btk = getBeansToolkit();

                // Try to get the descriptor
                try {
                        // Get the bean descriptor
                        BeanInfo info = btk.getBeanInfo(bean.getClass());

                        // If none ..
                        if (info == null)
                                return null;

                        // .. else give it away.
                        return info.getBeanDescriptor();
                }

                // One never knows :-(
                catch (Exception e) {
                        // A null bean or a null beans toolkit also ends here: the resulting
                        // NullPointerException is caught and null returned.
                        return null;
                }
        }

        /**
         * Feature/PropertyDescriptors usually belongs to a bean. In-order
         * to carry out a more sophisticated FeatureLabel creation you might
         * want to fall back onto a BeansToolkit instance, handed over
         * via the constructor.
         * 
         * @return A valid BeansToolkit instance or null when not initialized.
         */
	protected BeansToolkit getBeansToolkit() {
		// Null when the renderer was constructed with null; getBeanDescriptor then yields null
		// through its catch.
		return beansToolkit;
	}

        /**
         * <p>
         * Getter for featureLabelToolkit, which is responsible for creating
         * of properly configured FeatureLabel instances.
         * </p>
         * <p>
         * In no featureLabelToolkit has been initialized, a new instance will be
         * created by calling createFeatureLabelToolkit().
         * </p>
         * 
         * @return The featureLabelToolkit (child of FeatureLabelToolkit) to be used
         *         for creating of all FeatureLabel created by this instance of
         *         class DefaultFeatureHeaderRenderer.
         * 
         * @see com.dravivik.util.beans.components.FeatureLabelToolkit
         * @see com.dravivik.util.beans.components.FeatureLabel
         * @see #setFeatureLabelToolkit
         * @see #createFeatureLabelToolkit
         * 
         */
	public FeatureLabelToolkit getFeatureLabelToolkit() {
                // If none
		if (featureLabelToolkit == null)
                        setFeatureLabelToolkit(createFeatureLabelToolkit());
                // Going through the setter also installs the toolkit's label as this renderer's
                // only child, so the first call must happen before anything is shown.
                return featureLabelToolkit;
	}

	/**
	 * Overridden in order do deliver an appropriate component to display.
	 * 
	 * @see javax.swing.table.TableCellRenderer
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
                        final boolean hasFocus, final int row, final int column) {

		// Remember the selection and focus state for paint()
		setSelected(isSelected);
		setFocus(hasFocus);

                // It should be drawn like a real header :-)
                setBorder(headerBorder);

		// Guarantee NOT to jam the program when ambiguous features
		// might appear.
		try {

			// A null value fails the instanceof test and takes the bean branch, so the label
			// toolkit receives a null feature and a null bean.
			FeatureDescriptor feature = null;
                        Object bean = null;

			// Got a FeatureDescriptor assigned to the TableColumn?
			if (value instanceof FeatureDescriptor && value!=null) {
				feature = (FeatureDescriptor) value;
			}

                        // Otherwise try to get the descriptor of a supplied bean.
                        // HINT: The value might be null !
                        else {
                                // Any value that is not a descriptor is treated as the bean
                                // itself, and its BeanDescriptor becomes the displayed feature.
                                feature = getBeanDescriptor(value);
                                bean = value;
                        }

			// Draw the feature
			getFeatureLabelToolkit().getFeatureLabel(getBeansToolkit(), feature, bean);
		}

		// Guarantee catching of ALL exceptions ..
		catch (Throwable e) {
			// Catching Throwable keeps one bad column from breaking header painting; this renderer
			// is still returned, showing the child label installed when the toolkit was set.
			logger
					.log(Level.SEVERE, e.getMessage(), e);
		}

		// .. and give back the label for display ..
		return this;
	}

        /**
         * Forward request to the FeatureLabelToolkit.
         * 
         * @return Whatever the FeatureLabelToolkit's getToolTipText() stipulates.
         * 
         * @see com.dravivik.util.beans.components.FeatureLabelToolkit
         */
        @Override
        public String getToolTipText() {
                // May create the label toolkit on first call, and installs its label as a side
                // effect.
                return getFeatureLabelToolkit().getToolTipText();
        }

        /**
         * Forward request to getToolTipText().
         * 
         * @param event The cursor event which triggered this request.
         * @return Whatever getToolTipText() stipulates.
         *
         * @see java.awt.event.MouseEvent
         * @see #getToolTipText()
         */
        @Override
        public String getToolTipText(MouseEvent event) {
                // The mouse position is ignored, so the whole header cell shares one tooltip.
                return getToolTipText();
        }

	/**
	 * Install the FeatureLabel of the given toolkit as the only child of
	 * this renderer.
	 * 
	 * @param tk The FeatureLabelToolkit providing the FeatureLabel.
	 */
	protected void installFeatureLabel(FeatureLabelToolkit tk) {
                // Cleanup ..
                removeAll();

                // Do not forget to exit when no toolkit is available
                if (tk == null)
                        return;

                // Obtain the label-instance
                FeatureLabel label = tk.getFeatureLabel();

                // Give up when there is none
		if (label == null)
			return;

                // Add it to our header.
		add(label);
	}

	/**
	 * Remember the beansToolkit to be supplied to the FeatureLabelToolkit.
	 * 
	 * @param newBeansToolkit
	 *            The BeansToolkit to be remembered by this
	 *            DefaultFeatureHeaderRenderer.
	 * 
	 * @see #getBeansToolkit
	 * @see com.dravivik.util.BeansToolkit
	 */
	protected void setBeansToolkit(BeansToolkit newBeansToolkit) {
		// Only stored here; it is passed to the label toolkit on every render, so a new value
		// takes effect at the next paint.
		beansToolkit = newBeansToolkit;
	}

	/**
	 * Setter for featureLabelToolkit.
         * 
         * @param newFeatureLabelToolkit
         *         Any concrete or slightly modified instance of
         *         FeatureLabelToolkit, which will be used for creation of all
         *         future used/created FeatureLabel instances.
         * 
         * @see #getFeatureLabelToolkit
         * @see #createFeatureLabelToolkit
         * @see com.dravivik.util.beans.components.FeatureLabelToolkit
         * @see com.dravivik.util.beans.components.FeatureLabel
	 * 
	 */
	public void setFeatureLabelToolkit(FeatureLabelToolkit newFeatureLabelToolkit) {
		// The field is set before the label is installed; passing null removes the current label,
		// and the next getFeatureLabelToolkit call recreates a toolkit through
		// createFeatureLabelToolkit.
		featureLabelToolkit = newFeatureLabelToolkit;
		installFeatureLabel(newFeatureLabelToolkit);
	}

        /**
         * Getter for the header-border.
         * 
         * @return The border drawn around the header cells.
         *
         * @see #setHeaderBorder
         */
        public Border getHeaderBorder() {
                return headerBorder;
        }

        /**
         * <p>
         * Setter for the header-border.
         * </p>
         * <p>
         * The border is drawn around the header cells, like the border of a
         * real table header.
         * 
         * @param headerBorder
         *          Any swings Border.
         *
         * @see javax.swing.border.Border
         */
        public void setHeaderBorder(Border headerBorder) {
                // Applied at the next getTableCellRendererComponent call; null leaves the header
                // cells without a border.
                this.headerBorder = headerBorder;
        }

}
