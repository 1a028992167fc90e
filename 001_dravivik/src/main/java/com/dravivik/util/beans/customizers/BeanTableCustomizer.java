/*
 * Shows a bean table model in a scrolling BeanTable and lets callers read and set which beans are
 * selected. Setting a bean asks getTableModel for a model and stores it as the "model" property.
 * That property change makes the inner handler install the model's column model and then the model
 * on the table. The public "table" property and the table's selection model are mirrored into
 * private copies by guarded sync methods, so the shared handler's listeners follow whichever table
 * and selection model are current. Selection changes are reissued to a single listener with this
 * customizer as the source, and popup-trigger releases show a menu from the bean selection
 * context.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.FeatureDescriptorFilter;
import com.dravivik.util.beans.components.BeanTable;
import com.dravivik.util.beans.model.AbstractBeanTableModel;
import com.dravivik.util.beans.model.DefaultBeanTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.beancontext.BeanContext;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BeanTableCustomizer extends AbstractTableCustomizer implements BeanSelectable
{
  private static final long serialVersionUID = -6504584861164155700L;
  /**
   * When null, getBeansToolkit falls back to the inherited toolkit.
   */
  private BeansToolkit              beansToolkit;
  private FeatureDescriptorFilter   featureDescriptorFilter;
  private JScrollPane               ivjJScrollPane1                           = null;
  private ListSelectionListener     listSelectionListener;
  /**
   * One handler serves the scroll pane, the table, this component's property changes and the
   * selection model; it dispatches on event source and property name.
   */
  IvjEventHandler                   ivjEventHandler                           = new IvjEventHandler();
  private BeanSelectionContext      beanSelectionContext;
  /**
   * The table that listeners are attached to and that all table reads go through;
   * connPtoP3SetTarget keeps it equal to fieldTable.
   */
  private BeanTable                 ivjtable1                                 = null;
  /**
   * Public "table" property; initConnections copies this initial table into ivjtable1 before
   * tableCustomizer_Initialize uses it.
   */
  private BeanTable                 fieldTable                                = new BeanTable(null);
  /**
   * Set while connPtoP3SetTarget runs, so the "table" event that settable1 fires cannot start a
   * second sync.
   */
  private boolean                   ivjConnPtoP3Aligning                      = false;
  /**
   * Set while either selection-model sync runs, so a sync cannot re-enter the other direction.
   */
  private boolean                   ivjConnPtoP1Aligning                      = false;
  private ListSelectionModel        ivjselectionModel1                        = null;
  private Object                    bean;
  private BeanContext               beanContextOfBean;
  /**
   * Public "model" property; changing it through setModel is what puts a new model on the table.
   */
  private AbstractBeanTableModel    fieldModel                                = null;
  private static final Logger       logger                                    = Logger
                                                                                  .getLogger(BeanTableCustomizer.class
                                                                                      .getName());

  class IvjEventHandler implements MouseListener, PropertyChangeListener, ListSelectionListener
  {
    
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
      // Releases on the table and on the scroll pane's empty area are handled separately, because
      // only the table path selects the row under the pointer.
      if (e.getSource() == BeanTableCustomizer.this.gettable1())
      {
        connEtoC3(e);
      }
      ;
      if (e.getSource() == BeanTableCustomizer.this.getJScrollPane1())
      {
        connEtoC4(e);
      }
      ;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
      // Fired by setTable, and by settable1 after a sync; the P3 flag absorbs the second one.
      if (evt.getSource() == BeanTableCustomizer.this && (evt.getPropertyName().equals("table")))
      {
        connPtoP3SetTarget();
      }
      ;
      if (evt.getSource() == BeanTableCustomizer.this.gettable1()
          && (evt.getPropertyName().equals("selectionModel")))
      {
        connPtoP1SetTarget();
      }
      ;
      // Reacts only to this component's own "model" event from setModel, not to a table's model
      // event.
      if (evt.getSource() == BeanTableCustomizer.this && (evt.getPropertyName().equals("model")))
      {
        connEtoC5(evt);
      }
      ;
    }

    public void valueChanged(ListSelectionEvent e)
    {
      if (e.getSource() == BeanTableCustomizer.this.getselectionModel1())
      {
        connEtoC2(e);
      }
      ;
    }
  }

  public BeanTableCustomizer()
  {
    super();
    initialize();
  }

  private void beanTableCustomizer_Model(AbstractBeanTableModel model)
  {
    logger.fine("-> TableModel: " + model);
    // A null model is ignored, so the table keeps showing its previous model.
    if (model != null)
    {
      try
      {
        // Column model goes in before the model because tableCustomizer_Initialize turns off
        // automatic column creation, so the table would not rebuild columns for the new model.
        gettable1().setColumnModel(model.createTableColumnModel(getBeanContextOfBean()));
        gettable1().setModel(model);
      }
      catch (Exception e)
      {
        // Failures here are logged only, not passed to the customizer's exception handler.
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }

  /**
   * Each connEtoC method wraps one step so that any Throwable goes to handleException instead of
   * escaping the caller or event dispatch.
   */
  private void connEtoC1()
  {
    try
    {
      this.tableCustomizer_Initialize();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  private void connEtoC2(ListSelectionEvent arg1)
  {
    try
    {
      this.selectionModel1_ValueChanged(arg1);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  private void connEtoC3(java.awt.event.MouseEvent arg1)
  {
    try
    {
      this.jTable1_MouseReleased(arg1);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  private void connEtoC4(java.awt.event.MouseEvent arg1)
  {
    try
    {
      this.jScrollPane1_MouseReleased(arg1);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  private void connEtoC5(PropertyChangeEvent evt)
  {
    try
    {
      this.beanTableCustomizer_Model(getModel());
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  private void connPtoP1SetSource()
  {
    try
    {
      // Skipped when connPtoP1SetTarget is the caller, so a model just read from the table is not
      // written back into it.
      if (ivjConnPtoP1Aligning == false)
      {
        ivjConnPtoP1Aligning = true;
        if (gettable1() != null)
          if (getselectionModel1() != null)
            gettable1().setSelectionModel(getselectionModel1());
        ivjConnPtoP1Aligning = false;
      }
    }
    catch (Throwable ivjExc)
    {
      // The flag is reset on failure too, otherwise every later selection sync would be skipped.
      ivjConnPtoP1Aligning = false;
      handleException(ivjExc);
    }
  }

  private void connPtoP1SetTarget()
  {
    try
    {
      if (ivjConnPtoP1Aligning == false)
      {
        ivjConnPtoP1Aligning = true;
        // Through setselectionModel1 this moves the handler's selection listener onto the table's
        // current model; the held flag stops setselectionModel1 from pushing it back via
        // connPtoP1SetSource.
        setselectionModel1(gettable1().getSelectionModel());
        ivjConnPtoP1Aligning = false;
      }
    }
    catch (Throwable ivjExc)
    {
      ivjConnPtoP1Aligning = false;
      handleException(ivjExc);
    }
  }

  private void connPtoP3SetTarget()
  {
    try
    {
      if (ivjConnPtoP3Aligning == false)
      {
        ivjConnPtoP3Aligning = true;
        // Copies the public table into the private one; settable1 then moves the listeners and
        // re-syncs the selection model.
        this.settable1(this.getTable());
        ivjConnPtoP3Aligning = false;
      }
    }
    catch (Throwable ivjExc)
    {
      ivjConnPtoP3Aligning = false;
      handleException(ivjExc);
    }
  }

  protected AbstractBeanTableModel createTableModel()
  {
    // Built with getBeansToolkit, so an explicitly set toolkit wins over the inherited one.
    return (AbstractBeanTableModel) new DefaultBeanTableModel(getBeansToolkit());
  }

  public Object getBean()
  {
    return bean;
  }

  public Object getBeanAt(int index)
  {
    // Assumes the table holds an AbstractBeanTableModel; any other model type makes the cast
    // throw.
    AbstractBeanTableModel model = (AbstractBeanTableModel) gettable1().getModel();
    return model.getBeanAt(index);
  }

  public BeanContext getBeanContextOfBean()
  {
    return beanContextOfBean;
  }

  /**
   * Every bean gets the single stored context; the argument is not consulted.
   */
  protected BeanContext getBeanContextOfBean(Object bean)
  {
    return getBeanContextOfBean();
  }

  public int getBeanCount()
  {
    AbstractBeanTableModel model = (AbstractBeanTableModel) gettable1().getModel();
    return model.getBeanCount();
  }

  public BeanSelectionContext getBeanSelectionContext()
  {
    return beanSelectionContext;
  }

  public BeansToolkit getBeansToolkit()
  {
    if (beansToolkit == null)
    {
      return super.getBeansToolkit();
    }
    else
    {
      return beansToolkit;
    }
  }

  public FeatureDescriptorFilter getFeatureDescriptorFilter()
  {
    return featureDescriptorFilter;
  }

  /**
   * Gets the jScrollPane1 property (javax.swing.JScrollPane) value.
   * 
   * @return The jScrollPane1 property value.
   */
  private JScrollPane getJScrollPane1()
  {
    // Created once on first use; later calls return the same pane.
    if (ivjJScrollPane1 == null)
    {
      try
      {
        ivjJScrollPane1 = new JScrollPane();
        ivjJScrollPane1.setName("JScrollPane1");
        // Both bars stay visible; with auto-resize off, wide tables scroll sideways instead of
        // squeezing columns.
        ivjJScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        ivjJScrollPane1
            .setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjJScrollPane1;
  }

  public ListSelectionListener getListSelectionListener()
  {
    return listSelectionListener;
  }

  public AbstractBeanTableModel getModel()
  {
    return fieldModel;
  }

  public void getSelectedBeans(Collection dst)
  {
    // Table row indices are passed straight to the model; e.g. selected rows {1, 3} add
    // getBeanAt(1) then getBeanAt(3) to dst.
    int sel[] = gettable1().getSelectedRows();
    if (sel != null)
    {
      int count = sel.length;
      for (int c = 0; c < count; c++)
      {
        dst.add(getBeanAt(sel[c]));
      }
    }
  }

  public int[] getSelectedIndices()
  {
    return gettable1().getSelectedRows();
  }

  public ListSelectionModel getSelectionModel()
  {
    return gettable1().getSelectionModel();
  }

  /**
   * Returns the value of the 'selectionModel1' property
   * 
   * @return Returns the value of the selectionModel1 property.
   */
  private ListSelectionModel getselectionModel1()
  {
    return ivjselectionModel1;
  }

  public BeanTable getTable()
  {
    return fieldTable;
  }

  /**
   * Gets the table1 property (com.dravivik.util.beans.components.BeanTable) value.
   * 
   * @return The table1 property value.
   * @see #settable1
   */
  private BeanTable gettable1()
  {
    return ivjtable1;
  }

  /**
   * Passes any exception that occurs in this component to the customizer's exception handler.
   * 
   * @param exception containing the thrown Exception
   */
  private void handleException(Throwable exception)
  {
    handleCustomizerException(exception);
  }

  private void initConnections() throws Exception
  {
    // The table's mouse and property listeners are added in settable1, not here.
    getJScrollPane1().addMouseListener(ivjEventHandler);
    addPropertyChangeListener(ivjEventHandler);
    // Table sync must come first because the selection-model sync reads the table from gettable1.
    this.connPtoP3SetTarget();
    this.connPtoP1SetTarget();
  }

  /**
   * Initializes the component layout and connections.
   */
  private void initialize()
  {
    try
    {
      setName("TableCustomizer");
      setLayout(new java.awt.GridBagLayout());
      // Preferred starting size of 378 by 273; main sizes its frame from it.
      setSize(378, 273);
      GridBagConstraints constraintsJScrollPane1 = new java.awt.GridBagConstraints();
      constraintsJScrollPane1.gridx = 0;
      constraintsJScrollPane1.gridy = 0;
      constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJScrollPane1.weightx = 1.0;
      constraintsJScrollPane1.weighty = 1.0;
      add(getJScrollPane1(), constraintsJScrollPane1);
      // Connections run before tableCustomizer_Initialize because that step needs gettable1 to be
      // non-null.
      initConnections();
      connEtoC1();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  public boolean isSelectedIndex(int beanIndex)
  {
    return gettable1().isRowSelected(beanIndex);
  }

  private void jScrollPane1_MouseReleased(java.awt.event.MouseEvent mouseEvent)
  {
    // Only a release that the platform reports as the popup trigger opens the menu.
    if (!mouseEvent.isPopupTrigger())
    {
      return;
    }
    BeanSelectionContext ctx = getBeanSelectionContext();
    if (ctx == null)
    {
      return;
    }
    // The context builds the menu for this customizer and may return none, in which case nothing
    // is shown.
    JPopupMenu popup = ctx.getBeanSelectionJPopupMenu(this);
    if (popup == null)
    {
      return;
    }
    popup.show(getJScrollPane1(), mouseEvent.getX(), mouseEvent.getY());
  }

  private void jTable1_MouseReleased(java.awt.event.MouseEvent mouseEvent)
  {
    if (!mouseEvent.isPopupTrigger())
    {
      return;
    }

    // Select the row under the point
    int row = gettable1().rowAtPoint(new Point(mouseEvent.getX(), mouseEvent.getY()));
    // rowAtPoint gives -1 below the last row. An unselected row replaces the selection; a
    // right-click on a row already selected keeps a multi-row selection, so the menu acts on all
    // of it.
    if (row >= 0 && !gettable1().isRowSelected(row))
    {
      gettable1().getSelectionModel().setSelectionInterval(row, row);
    }

    BeanSelectionContext ctx = getBeanSelectionContext();
    if (ctx == null)
    {
      return;
    }
    JPopupMenu popup = ctx.getBeanSelectionJPopupMenu(this);
    if (popup == null)
    {
      return;
    }
    // Coordinates are in table space here, unlike the scroll pane path, which uses the pane.
    popup.show(gettable1(), mouseEvent.getX(), mouseEvent.getY());
  }

  public static void main(String[] args)
  {
    try
    {
      JFrame frame;
      BeanTableCustomizer aBeanTableCustomizer;
      frame = new JFrame();
      aBeanTableCustomizer = new BeanTableCustomizer();
      frame.setContentPane(aBeanTableCustomizer);
      frame.setSize(aBeanTableCustomizer.getSize());
      frame.addWindowListener(new java.awt.event.WindowAdapter()
      {
        public void windowClosing(java.awt.event.WindowEvent e)
        {
          System.exit(0);
        }
      });
      frame.setVisible(true);
      // Insets are read after the frame is shown and then added, so the content area keeps the
      // customizer's size.
      Insets insets = frame.getInsets();
      frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight()
          + insets.top + insets.bottom);
      frame.setVisible(true);
    }
    catch (Throwable exception)
    {
      System.err
          .println("Exception occurred in main() of com.dravivik.util.beans.customizers.AbstractCustomizer");
      logger.log(Level.SEVERE, exception.getMessage(), exception);
    }
  }

  /**
   * Forwards table selection changes to the listener, with this customizer as the source.
   */
  private void selectionModel1_ValueChanged(javax.swing.event.ListSelectionEvent listSelectionEvent)
  {
    // Only one listener is supported; with none set, events are dropped.
    ListSelectionListener l = getListSelectionListener();
    if (l == null)
    {
      return;
    }
    // The original index range and adjusting flag are kept; only the source is replaced with this
    // customizer.
    ListSelectionEvent ev = new ListSelectionEvent(this, listSelectionEvent.getFirstIndex(),
        listSelectionEvent.getLastIndex(), listSelectionEvent.getValueIsAdjusting());
    l.valueChanged(ev);
  }

  public void setBean(Object newBean)
  {
    bean = newBean;
    // The bean is stored before the model is built, so getBean returns it even if building the
    // model fails.
    setObject(newBean);
  }

  public void setBeanContextOfBean(BeanContext newBeanContextOfBean)
  {
    beanContextOfBean = newBeanContextOfBean;
  }

  public void setBeanSelectionContext(BeanSelectionContext newBeanSelectionContext)
  {
    beanSelectionContext = newBeanSelectionContext;
  }

  public void setBeansToolkit(BeansToolkit newBeansToolkit)
  {
    beansToolkit = newBeansToolkit;
  }

  public void setFeatureDescriptorFilter(FeatureDescriptorFilter newFeatureDescriptorFilter)
  {
    featureDescriptorFilter = newFeatureDescriptorFilter;
  }

  public void setListSelectionListener(ListSelectionListener newListSelectionListener)
  {
    listSelectionListener = newListSelectionListener;
  }

  public void setModel(AbstractBeanTableModel model)
  {
    AbstractBeanTableModel oldValue = fieldModel;
    fieldModel = model;
    // Fires only when old and new differ by equals; the handler then installs the model on the
    // table.
    firePropertyChange("model", oldValue, model);
  }

  public void setObject(Object bean)
  {
    try
    {
      // getTableModel is inherited; any exception from it or setModel goes to the customizer's
      // handler and leaves the current model in place.
      AbstractBeanTableModel model = getTableModel(bean);
      this.setModel(model);
    }
    catch (Exception e)
    {
      handleCustomizerException(e);
    }
  }

  public void setSelectedBeanIndex(int beanIndex)
  {
    // Any negative index clears; e.g. -1 clears the selection, while 2 selects row 2 alone.
    if (beanIndex < 0)
    {
      this.getTable().getSelectionModel().clearSelection();
    }
    else
    {
      this.getTable().getSelectionModel().setSelectionInterval(beanIndex, beanIndex);
    }
  }

  private void setselectionModel1(javax.swing.ListSelectionModel newValue)
  {
    // Same instance means no work, so repeated syncs do not re-register the listener.
    if (this.ivjselectionModel1 != newValue)
    {
      try
      {
        // The listener is moved from the old model to the new one so events from only one model
        // arrive.
        javax.swing.ListSelectionModel oldValue = getselectionModel1();
        /* Stop listening for events from the current object */
        if (ivjselectionModel1 != null)
        {
          ivjselectionModel1.removeListSelectionListener(ivjEventHandler);
        }
        ivjselectionModel1 = newValue;
        /* Listen for events from the new object */
        if (ivjselectionModel1 != null)
        {
          ivjselectionModel1.addListSelectionListener(ivjEventHandler);
        }
        // Pushes the new model into the table unless a connPtoP1SetTarget call is in progress.
        connPtoP1SetSource();
        firePropertyChange("selectionModel", oldValue, newValue);
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
  }

  void setTable(BeanTable table)
  {
    BeanTable oldValue = fieldTable;
    fieldTable = table;
    // The "table" event makes the handler copy this table into ivjtable1.
    firePropertyChange("table", oldValue, table);
  }

  /**
   * Sets the table1 property (com.dravivik.util.beans.components.BeanTable) value.
   * 
   * @param newValue The new value for the property.
   * @see #gettable1
   */
  private void settable1(BeanTable newValue)
  {
    // Swapping tables moves the mouse and property listeners so events from only one table arrive.
    if (this.ivjtable1 != newValue)
    {
      try
      {
        BeanTable oldValue = gettable1();
        /* Stop listening for events from the current object */
        if (ivjtable1 != null)
        {
          ivjtable1.removeMouseListener(ivjEventHandler);
          ivjtable1.removePropertyChangeListener(ivjEventHandler);
        }
        ivjtable1 = newValue;
        /* Listen for events from the new object */
        if (ivjtable1 != null)
        {
          ivjtable1.addMouseListener(ivjEventHandler);
          ivjtable1.addPropertyChangeListener(ivjEventHandler);
        }
        // Re-reads the selection model because a new table brings its own.
        connPtoP1SetTarget();
        firePropertyChange("table", oldValue, newValue);
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
  }

  private void tableCustomizer_Initialize()
  {
    this.setOpaque(false);
    // Must run after initConnections, since the viewport shows whatever gettable1 holds at this
    // point.
    getJScrollPane1().setViewportView(gettable1());
    gettable1().setOpaque(false);
    gettable1().setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    // Columns then come only from each model's createTableColumnModel, set in
    // beanTableCustomizer_Model.
    gettable1().setAutoCreateColumnsFromModel(false);
    gettable1().getTableHeader().setReorderingAllowed(false);
    // Further table setup is left to the inherited initTable, given both the table and its scroll
    // pane.
    this.initTable(gettable1(), getJScrollPane1());
  }
}
