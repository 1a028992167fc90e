/*
 * Shows a Map's entries as a two-column key/value table and edits the map in place. After every
 * change, refresh rebuilds the table model from the map, so the table is a snapshot and never a
 * live view. Toolbar buttons reload the table, add clipboard objects as new keys, and remove the
 * selected rows. Dragging exports the selected cell values through the shared drag source handler.
 * Drops go through BeanDropSupport into a reused DropBeanContext, which records the cell under the
 * pointer and calls drop to add a key or replace a row's value.
 */
package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.Sys;
import com.dravivik.util.beans.AbstractBeansToolkit;
import com.dravivik.util.beans.AnchorlessBeanContext;
import com.dravivik.util.beans.BeanDropSupport;
import com.dravivik.util.beans.ClipboardManager;
import com.dravivik.util.beans.DefaultDragSourceHandler;
import com.dravivik.util.beans.TypeContext;
import com.dravivik.util.beans.components.BeanListCellRenderer;
import com.dravivik.util.beans.components.FeatureLabelToolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.beancontext.BeanContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A customizer to manage map contents.
 */
public class MapCustomizer extends AbstractCustomizer implements Customizer
{

  private static final long serialVersionUID = -3650401881050920270L;

  /**
   * Optional local toolkit; while it is null, getBeansToolkit falls back to the inherited one.
   */
  private BeansToolkit beansToolkit;

  private BeanSelectionContext beanSelectionContext;

  private ListSelectionListener listSelectionListener;

  /**
   * Renderer built by setBeansToolkit and given to both table columns in initMapCustomizer; it
   * stays null when no toolkit is available.
   */
  private TableCellRenderer tableCellRenderer;

  /**
   * The map being edited; paste, remove and drop change this object directly rather than a copy.
   */
  private Map map;

  /**
   * True only for a non-null map that is not a SortedMap; refresh then shows its entries ordered
   * by MapKeyComparator.
   */
  private boolean sortTable;

  /**
   * One drag source handler is shared: the gesture handler hands it the collected beans, and it is
   * also registered as the DragSource listener.
   */
  private DragGestureHandler dragGestureHandler = new DragGestureHandler();

  private DefaultDragSourceHandler dragSourceHandler =
      new DefaultDragSourceHandler();

  private DropTargetHandler dropTargetHandler = new DropTargetHandler();

  /**
   * Created lazily by getTargetBeanContext and reused for every drag event, with its row and
   * column overwritten each time.
   */
  private DropBeanContext dropBeanContext;
  
  private JScrollPane jScrollPane = null;

  private JTable jTable = null;

  private JToolBar jToolBar = null;

  private JButton jButtonRefresh = null;

  private JPanel jPanel1 = null;

  private JButton jButtonPaste = null;

  private JPanel jPanel2 = null;

  private JButton jButtonRemove = null;

  private static final Logger logger = Logger.getLogger(MapCustomizer.class
      .getName());

  /**
   * Collects the values of the selected cells and starts a drag with them. With no column
   * selected, every column of each selected row is taken: rows {0, 2} in the two-column table give
   * key0, value0, key2, value2. No drag starts when nothing is collected.
   */
  protected class DragGestureHandler implements DragGestureListener
  {

    public void dragGestureRecognized(DragGestureEvent dge)
    {
      ArrayList beans = new ArrayList();

      int[] rows = getJTable().getSelectedRows();
      int[] cols = getJTable().getSelectedColumns();
      
      TableModel model = getJTable().getModel();
      if (model == null)
        return;
      
      int columns = model.getColumnCount();

      for (int i = 0; i < rows.length; i++)
      {
        int row = rows[i];

        if (cols.length < 1)
        {
          for (int c = 0; c < columns; c++)
          {
            Object obj = model.getValueAt(row, c);
            beans.add(obj);
          }
        }
        else
        {
          for (int k = 0; k < cols.length; k++)
          {
            int col = cols[k];

            Object obj = model.getValueAt(row, col);
            beans.add(obj);
          }
        }
      }

      if (beans.isEmpty())
        return;
      
      // The drop support is set again on each gesture, so the drag uses whatever
      // getBeanDropSupport returns at that moment.
      dragSourceHandler.setBeanDropSupport(getBeanDropSupport());
      
      dragSourceHandler.startDrag(dge, beans);
    }

  }

  /**
   * Tracks one drag over the table or scroll pane. dropBeans is shared by the callbacks: dragEnter
   * and dragOver fill it from the drag event, dragExit clears it, and drop re-enumerates from the
   * Transferable. If enumeration fails, the last list is kept.
   */
  protected class DropTargetHandler implements DropTargetListener
  {

    private Collection dropBeans = new ArrayList();

    public void dragEnter(DropTargetDragEvent dtde)
    {
      BeanDropSupport bds = getBeanDropSupport();
      if (bds == null) return;

      Point pos = dtde.getLocation();

      BeanContext target = getTargetBeanContext(pos.x, pos.y);
      
      // Emptied before enumerating, so a pointer over an area with no target leaves no stale beans
      // from a previous drag.
      dropBeans.clear();
      if(target != null) {
        bds.enumerateDropBeans(target, dtde, dropBeans);
      }
    }

    public void dragExit(DropTargetEvent dte)
    {
      dropBeans.clear();
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
      BeanDropSupport bds = getBeanDropSupport();
      if (bds == null) return;

      Point pos = dtde.getLocation();

      BeanContext target = getTargetBeanContext(pos.x, pos.y);

      if(target == null) {
        dtde.rejectDrag();
        return;
      }
      
      // Enumerating into a temporary list keeps the earlier dropBeans when enumeration reports
      // failure.
      ArrayList temp = new ArrayList();
      boolean searchSuccess = bds.enumerateDropBeans(target, dtde, temp);
      
      if (target != null && searchSuccess)
      {
        dropBeans.clear();
        dropBeans.addAll(temp);

        // Check if we can accept at least one of the entities we will
        // drop.
        boolean accepted = false;

        // The drag is accepted as soon as one non-null bean is accepted by the drop support for
        // this cell; null entries are skipped.
        for (Iterator i = dropBeans.iterator(); i.hasNext();)
        {
          Object o = i.next();

          if (o == null)
            continue;

          if (bds.acceptDropBean(target, o))
          {
            accepted = true;
            break;
          }
        }

        if (accepted)
        {
          dtde.acceptDrag(dtde.getDropAction());
          return;
        }
        else
        {
          dtde.rejectDrag();
          return;
        }
      }
      
      // Reached when the target exists but enumeration did not succeed; the drag is then accepted
      // with its current action.
      dtde.acceptDrag(dtde.getDropAction());
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    public void drop(DropTargetDropEvent dtde)
    {
      BeanDropSupport bds = getBeanDropSupport();
      if (bds == null) return;

      Transferable trans = dtde.getTransferable();
      int dropAction = dtde.getDropAction();

      Point pos = dtde.getLocation();

      BeanContext target = getTargetBeanContext(pos.x, pos.y);

      Sys.println(" - Drop target context: " + target);
      
      ArrayList temp = new ArrayList();
      // Enumerates from the Transferable itself, so the beans dropped come from the actual
      // transfer rather than only from what dragOver saw.
      boolean enumSuccess = bds.enumerateDropBeans(target, trans, temp);
      
      if (enumSuccess)
      {
        dropBeans.clear();
        dropBeans.addAll(temp);
      }

      Sys.println(" - Drop beans: " + dropBeans.size());
      
      if (!dropBeans.isEmpty())
      {
        // The drop is accepted before dropBeans runs, so the outcome is reported only through
        // dropComplete.
        dtde.acceptDrop(dropAction);

        if (target != null)
        {
          try {
            Sys.println(" - Drop beans..");
            
            bds.dropBeans(dropBeans, target, dropAction);

            Sys.println(" - Drop completed.");
            
            dtde.dropComplete(true);
            dropBeans.clear();
            return;
          }
          catch (Exception e) {
            // A failing dropBeans call is reported to the customizer, and the code then falls
            // through to the failure path below.
            handleException(e);
          }
        }
        else {
          Sys.println("DEBUG: drop target is null!");
        }
      }

      Sys.println(" - Drop failed!");
      
      try {
        // Any InvalidDnDOperationException from rejectDrop is ignored so that dropComplete(false)
        // and the clearing of dropBeans still run.
        dtde.rejectDrop();
      }
      catch (InvalidDnDOperationException e) {
        
      }
      
      dtde.dropComplete(false);
      dropBeans.clear();
    }

  }

  /**
   * Bean context for one table cell during a drop. Its type set decides what may be added, and add
   * turns an accepted child into a call to the outer drop with the stored row and column.
   */
  protected class DropBeanContext extends AnchorlessBeanContext implements TypeContext
  {

    private static final long serialVersionUID = -3662150009368447250L;
    private Set supportedTypes = new HashSet();

    private int row;
    private int column;

    public DropBeanContext()
    {
    }

    public Iterator getSupportedTypes()
    {
      return supportedTypes.iterator();
    }

    /**
     * Matches the exact class first, then any registered supertype or interface. With Object.class
     * registered, as getTargetBeanContext does, every class passes.
     */
    public boolean supports(Class type)
    {
      if (supportedTypes.contains(type))
        return true;
      
      for (Iterator i = supportedTypes.iterator(); i.hasNext();)
      {
        Class clazz = (Class) i.next();

        if (clazz.isAssignableFrom(type))
          return true;
      }
      
      return false;
    }

    /**
     * The bean must not be null here; add checks for null before calling this.
     */
    public boolean supports(Object bean)
    {
      return supports(bean.getClass());
    }

    /**
     * Returns false for null or unsupported children. Otherwise it returns drop's result, which is
     * false when the key already exists in key mode.
     */
    public boolean add(Object targetChild)
    {
      if (targetChild == null)
        return false;

      if (!supports(targetChild))
        return false;

      return drop(row, column, targetChild);
    }

    protected void setSupportedTypes(Set supportedTypes)
    {
      this.supportedTypes = supportedTypes;
    }

    /**
     * Replaces the whole type set with a single type.
     */
    protected void setSupportedType(Class type)
    {
      supportedTypes.clear();
      supportedTypes.add(type);
    }

    public int getColumn()
    {
      return column;
    }

    protected void setColumn(int column)
    {
      this.column = column;
    }

    public int getRow()
    {
      return row;
    }

    protected void setRow(int row)
    {
      this.row = row;
    }

  }

  /**
   * Orders keys by their toString text, so numbers sort as text: Integer 10 comes before Integer 2
   * because "10" < "2". Null sorts before everything else.
   */
  protected static class MapKeyComparator implements Comparator
  {

    public int compare(Object a, Object b)
    {
      if (a == b)
        return 0;

      if (a == null)
        return (b == null ? 0 : -1);

      if (b == null)
        return 1;

      String sa = a.toString();
      String sb = b.toString();

      int rc = sa.compareTo(sb);
      if (rc != 0)
        return rc;

      // Distinct keys with equal text must not collapse into one entry
      int ah = System.identityHashCode(a);
      int bh = System.identityHashCode(b);

      // Keys with the same text, such as Integer 10 and String "10", are ordered by identity hash,
      // so both stay in the TreeMap and both rows appear.
      return (ah < bh ? -1 : 1);
    }

  }

  /**
   * initialize lays out the components before initMapCustomizer configures columns, renderers and
   * drag-and-drop on them.
   */
  public MapCustomizer()
  {
    initialize();
    initMapCustomizer();
  }

  /**
   * Places the toolbar in row 0, stretched only horizontally, and the scroll pane in row 1, taking
   * all the extra space.
   */
  private void initialize()
  {
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 0;
    gridBagConstraints11.weightx = 1.0D;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.gridx = 0;
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(298, 237));
    this.add(getJScrollPane(), gridBagConstraints);
    this.add(getJToolBar(), gridBagConstraints11);
  }

  public void setObject(Object bean)
  {
    // Expects a Map; any other non-null object causes a ClassCastException.
    setMap((Map) bean);
  }

  public BeansToolkit getBeansToolkit()
  {
    if (beansToolkit == null)
      return super.getBeansToolkit();

    return beansToolkit;
  }

  /**
   * Wraps the toolkit's list cell renderer as a table renderer. The current columns are moved into
   * a new column model, each with this renderer, and the renderer is kept for columns created
   * later.
   */
  public void setBeansToolkit(BeansToolkit beansToolkit)
  {
    this.beansToolkit = beansToolkit;

    if (beansToolkit != null)
    {
      FeatureLabelToolkit flt = new FeatureLabelToolkit();

      final BeanListCellRenderer listRenderer = new BeanListCellRenderer(
          beansToolkit, flt);

      TableCellRenderer renderer = new TableCellRenderer()
      {
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
          // Passes no list and uses the table row as the list index; the column is ignored, so
          // keys and values render the same way.
          return listRenderer.getListCellRendererComponent(null, value, row,
              isSelected, hasFocus);
        }
      };

      TableColumnModel columnModel = getJTable().getColumnModel();
      DefaultTableColumnModel newColModel = new DefaultTableColumnModel();

      int cols = columnModel.getColumnCount();
      for (int i = 0; i < cols; i++)
      {
        TableColumn col = columnModel.getColumn(i);
        col.setCellRenderer(renderer);
        newColModel.addColumn(col);
      }

      getJTable().setColumnModel(newColModel);
      tableCellRenderer = renderer;
    }
  }

  public BeanSelectionContext getBeanSelectionContext()
  {
    return beanSelectionContext;
  }

  public void setBeanSelectionContext(
      BeanSelectionContext beanSelectionContext)
  {
    this.beanSelectionContext = beanSelectionContext;
  }

  public ListSelectionListener getListSelectionListener()
  {
    return listSelectionListener;
  }

  public void setListSelectionListener(
      ListSelectionListener listSelectionListener)
  {
    this.listSelectionListener = listSelectionListener;
  }

  private JScrollPane getJScrollPane()
  {
    if (jScrollPane == null)
    {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getJTable());
    }
    return jScrollPane;
  }

  private JTable getJTable()
  {
    if (jTable == null)
    {
      jTable = new JTable();
    }
    return jTable;
  }

  public Map getMap()
  {
    return map;
  }

  public void setMap(Map map)
  {
    // Any change to the map made outside this class is shown only after the next refresh.
    this.map = map;

    sortTable = false;
    if (map != null && (!(map instanceof SortedMap)))
      sortTable = true;

    refresh();
  }

  /**
   * Must run after initialize. setBeansToolkit is called first so that tableCellRenderer exists
   * before the Key and Value columns are built.
   */
  protected void initMapCustomizer()
  {
    checkEnable();

    setBeansToolkit(getBeansToolkit());

    setPreferredSize(new Dimension(400, 300));

    JTable table = getJTable();
    // refresh installs a new model each time; without this setting, JTable would rebuild its
    // columns from each model and lose these headers and renderers.
    table.setAutoCreateColumnsFromModel(false);
    
    DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
    
    // Column model index 0 is the key and index 1 is the value, matching the column order refresh
    // adds to its model.
    TableColumn columnKey = new TableColumn(0);
    columnKey.setHeaderValue("Key");
    columnKey.setCellRenderer(tableCellRenderer);
    columnModel.addColumn(columnKey);
    
    TableColumn columnValue = new TableColumn(1);
    columnValue.setHeaderValue("Value");
    columnValue.setCellRenderer(tableCellRenderer);
    columnModel.addColumn(columnValue);
    
    table.setColumnModel(columnModel);

    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        checkEnable();
      }
    });

    DragSource ds = new DragSource();

    ds.addDragSourceListener(dragSourceHandler);

    // Allows copy, move and link gestures; the drag source handler decides what happens with them.
    int actions = DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK;

    DragGestureRecognizer dgr = ds.createDefaultDragGestureRecognizer(
        getJTable(), actions, dragGestureHandler);

    dgr.getComponent();

    // The scroll pane gets a drop target too, so drops onto the empty viewport below the last row
    // are handled.
    DropTarget dt = new DropTarget(table, dropTargetHandler);
    table.setDropTarget(dt);

    JScrollPane sp = getJScrollPane();
    DropTarget dt2 = new DropTarget(sp, dropTargetHandler);
    sp.setDropTarget(dt2);
  }

  protected JToolBar getJToolBar()
  {
    if (jToolBar == null)
    {
      jToolBar = new JToolBar();
      jToolBar.setOpaque(false);
      jToolBar.setFloatable(false);
      jToolBar.add(getJButtonRefresh());
      jToolBar.add(getJPanel1());
      jToolBar.add(getJButtonPaste());
      jToolBar.add(getJPanel2());
      jToolBar.add(getJButtonRemove());
    }
    return jToolBar;
  }

  private JButton getJButtonRefresh()
  {
    if (jButtonRefresh == null)
    {
      jButtonRefresh = new JButton();
      jButtonRefresh.setToolTipText("Refresh list");
      jButtonRefresh.setIcon(new ImageIcon(getClass().getResource(
          "/com/dravivik/util/beans/editors/icons/refresh_view.gif")));
      jButtonRefresh.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          refresh();
        }
      });
    }
    return jButtonRefresh;
  }

  private JPanel getJPanel1()
  {
    if (jPanel1 == null)
    {
      jPanel1 = new JPanel();
      jPanel1.setMaximumSize(new Dimension(8, 8));
      jPanel1.setPreferredSize(new Dimension(8, 8));
      jPanel1.setOpaque(false);
      jPanel1.setMinimumSize(new Dimension(8, 8));
    }
    return jPanel1;
  }

  private JButton getJButtonPaste()
  {
    if (jButtonPaste == null)
    {
      jButtonPaste = new JButton();
      jButtonPaste.setToolTipText("Paste new element(s)");
      jButtonPaste.setIcon(new ImageIcon(getClass().getResource(
          "/com/dravivik/util/beans/editors/icons/paste.gif")));
      jButtonPaste.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          actionPaste();
        }
      });
    }
    return jButtonPaste;
  }

  private JPanel getJPanel2()
  {
    if (jPanel2 == null)
    {
      jPanel2 = new JPanel();
      jPanel2.setMaximumSize(new Dimension(8, 8));
      jPanel2.setPreferredSize(new Dimension(8, 8));
      jPanel2.setOpaque(false);
      jPanel2.setMinimumSize(new Dimension(8, 8));
    }
    return jPanel2;
  }

  private JButton getJButtonRemove()
  {
    if (jButtonRemove == null)
    {
      jButtonRemove = new JButton();
      jButtonRemove.setToolTipText("Remove selected element(s)");
      jButtonRemove.setIcon(new ImageIcon(getClass().getResource(
          "/com/dravivik/util/beans/editors/icons/error2.gif")));
      jButtonRemove.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          actionRemove();
        }
      });
    }
    return jButtonRemove;
  }

  /**
   * Only the remove button depends on the selection; refresh and paste stay enabled.
   */
  protected void checkEnable()
  {
    int[] sel = getJTable().getSelectedRows();
    boolean enableRemove = sel.length > 0;

    getJButtonRemove().setEnabled(enableRemove);
  }

  /**
   * Builds a new model from the map on each call. For a sortTable map, a TreeMap copy ordered by
   * MapKeyComparator is iterated instead. If building that copy throws, the error is logged and
   * the map's own order is used.
   */
  public void refresh()
  {
    DefaultTableModel model = new DefaultTableModel();
    model.addColumn("Key");
    model.addColumn("Value");
    
    Map m = getMap();

    if (m != null)
    {
      if (sortTable)
      {
        try
        {
          TreeMap tree = new TreeMap(new MapKeyComparator());
          tree.putAll(m);

          m = tree;
        }
        catch (Throwable e)
        {
          logger.log(Level.SEVERE, e.getMessage(), e);
        }
      }

      for (Iterator i = m.entrySet().iterator(); i.hasNext();)
      {
        Map.Entry me = (Map.Entry) i.next();

        Object key = me.getKey();
        Object value = me.getValue();
        
        model.addRow(new Object[] {key, value});
      }

    }

    // checkEnable runs again because the table now shows a new model.
    getJTable().setModel(model);
    checkEnable();
  }

  /**
   * Adds each clipboard object as a key with a null value, skipping keys already present so their
   * values survive. Clipboard {a, b} pasted into {a=1} gives {a=1, b=null}. The toolkit must be an
   * AbstractBeansToolkit; a ClassCastException goes to handleException.
   */
  protected void actionPaste()
  {
    Map map = getMap();
    if (map == null)
      return;

    BeansToolkit btk = getBeansToolkit();
    if (btk == null)
      return;

    try
    {
      AbstractBeansToolkit abt = (AbstractBeansToolkit) btk;
      ClipboardManager cm = abt.getClipboardManager();
      if (cm == null)
        return;

      Collection objects = cm.getObjects();
      if (objects == null)
        return;

      if (objects.isEmpty())
        return;

      try
      {
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
          Object obj = i.next();

          if (!map.containsKey(obj))
            map.put(obj, null);
        }
      }
      finally
      {
        // Refreshes even when put throws partway through, so the table shows whatever keys were
        // added before the failure.
        refresh();
      }
    }
    catch (Exception e)
    {
      handleException(e);
    }
  }

  /**
   * Removes the rows whose key still maps to the identical value object shown in the table. A row
   * whose value was replaced since the last refresh is left alone. Unlike paste, exceptions here
   * propagate to the caller after the refresh.
   */
  protected void actionRemove()
  {
    Map map = getMap();
    if (map == null)
      return;

    int[] sel = getJTable().getSelectedRows();
    if (sel.length < 1)
      return;

    try
    {
      TableModel model = getJTable().getModel();
      
      for (int i = 0; i < sel.length; i++)
      {
        int row = sel[i];
        
        Object key = model.getValueAt(row, 0);
        Object value = model.getValueAt(row, 1);
        
        if (map.get(key) == value)
          map.remove(key);
      }
    }
    finally
    {
      refresh();
    }
  }

  public TableCellRenderer getTableCellRenderer()
  {
    return tableCellRenderer;
  }

  public void setTableCellRenderer(TableCellRenderer tableCellRenderer)
  {
    this.tableCellRenderer = tableCellRenderer;
  }

  private void handleException(Throwable exception)
  {
    handleCustomizerException(exception);
  }

  /**
   * Maps a point to a cell target. A point outside every row and column is treated as column 0,
   * which adds a key. A point in the value column needs a row, since a value belongs to an
   * existing key. Example: row -1 and column 1 returns null, while row -1 and column -1 becomes
   * column 0.
   */
  protected BeanContext getTargetBeanContext(int x, int y)
  {
    Point p = new Point(x, y);

    int row = getJTable().rowAtPoint(p);
    int col = getJTable().columnAtPoint(p);
    
    if (col < 0 && row < 0)
      col = 0;
    
    if (col < 0)
      return null;

    if (col == 1 && row < 0)
      return null;
    
    if (dropBeanContext == null)
      dropBeanContext = new DropBeanContext();
    
    dropBeanContext.setRow(row);
    dropBeanContext.setColumn(col);
    dropBeanContext.setSupportedType(Object.class);
    
    return dropBeanContext;
  }

  /**
   * Key mode (column 0 or no row) puts targetChild as a new key with a null value and returns
   * false if the key already exists. Value mode (column 1) replaces the value of the key in that
   * table row. Both modes then refresh and select the affected key.
   */
  protected boolean drop(int row, int col, Object targetChild)
  {
    Map map = getMap();
    
    if(col == 0 || row < 0) {
      Object key = targetChild;
      
      if (map.containsKey(key))
        return false;
      
      try {
        map.put(key, null);
        return true;
      }
      finally {
        refresh();
        setSelectedKey(key);
      }
    }
    
    if(col == 1) {
      Object value = targetChild;
      
      TableModel model = getJTable().getModel();
      
      // The row index refers to the table model from the last refresh, so the key is read from
      // there rather than from the map.
      Object key = model.getValueAt(row, 0);
      
      try {
        map.put(key, value);
        return true;
      }
      finally {
        refresh();
        setSelectedKey(key);
      }
    }
    
    return false;
  }

  /**
   * Looks for the row whose key is the same object first, and falls back to equals. The match is
   * made the single selected row.
   */
  protected void setSelectedKey(Object key) {
    TableModel model = getJTable().getModel();
    
    int found = -1;
    
    int rows = model.getRowCount();
    for(int i = 0; i < rows; i++) {
      Object k = model.getValueAt(i, 0);
      
      if (k == key) {
        found = i;
        break;
      }
      
      if (k != null) {
        if(k.equals(key)) {
          found = i;
          break;
        }
      }
    }
    
    getJTable().getSelectionModel().setSelectionInterval(found, found);
  }

}
