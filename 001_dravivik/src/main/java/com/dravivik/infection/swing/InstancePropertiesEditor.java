/*
 * A Swing panel that lists an InfectionInstance's properties as rows of an editable Key/Value
 * table, hiding the two keys that isCustomSystemProperty rejects. setInstance stores the instance
 * and rebuilds the table through refreshProperties. Cell edits flow back through
 * PropertyTableModelListener into the property objects, which getCustomPropertyAt finds by
 * counting visible rows in instance order. The refreshing flag keeps the model events raised by a
 * rebuild from being written back. The Add and Remove buttons change the instance's property list
 * directly.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.InfectionInstance;
import com.dravivik.infection.InfectionSystemProperty;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class InstancePropertiesEditor extends JPanel{
  private static final long serialVersionUID = -4666136498069719101L;
  private JScrollPane jScrollPane = null;
  private JTable jTableProperties = null;

  private InfectionInstance instance;

  private DefaultTableModel properties;
  /**
   * Holds the shown keys in row order; it is cleared and refilled on each refreshProperties.
   */
  private List keys;

  protected class PropertyTableModelListener 
      implements TableModelListener
  {
    public void tableChanged(TableModelEvent e)
    {
      // A rebuild fires its own model events, and this branch itself calls refreshProperties, so
      // without this return the rebuild's rows would be copied back and the listener would
      // re-enter itself.
      if (refreshing)
        return;

      int type = e.getType();

      int firstRow = e.getFirstRow();
      int lastRow = e.getLastRow();

      switch (type)
      {
        case TableModelEvent.UPDATE:

          // copy the edited cells back into the instance's properties
          for (int i=firstRow; i<=lastRow; i++)
          {
            // String.valueOf turns a null cell into the text "null" rather than storing null.
            String newKey = String.valueOf(properties.getValueAt(i,0));
            String newValue = String.valueOf(properties.getValueAt(i,1));

            // Row i matches the i-th custom property in instance order, which is the same order
            // refreshProperties adds rows in.
            InfectionSystemProperty prop = getCustomPropertyAt(i);
            if (prop!=null){
              prop.setKey(newKey);
              prop.setValue(newValue);
            }
          }

          // Rebuilding shows what the instance now holds; for example, a key edited to
          // "infection.mainclass" makes its row vanish, because that key is filtered out.
          refreshProperties();

          break;
      }
    }
  }

  private PropertyTableModelListener propertyTableModelListener
    = new PropertyTableModelListener();

  /**
   * True only while refreshProperties runs; it is reset in a finally block even if the rebuild
   * throws.
   */
  private boolean refreshing = false;
  private JPanel jPanel = null;
  private JButton jButtonAdd = null;
  private JButton jButtonRemove = null;

  public InstancePropertiesEditor()
  {
    initialize();
    initSystemPropertyEditor();
  }

  private void initialize() {
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.weighty = 0.0D;
    gridBagConstraints1.fill = GridBagConstraints.NONE;
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 0.0D;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 1.0D;
    gridBagConstraints.gridx = 0;
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(440, 199));
    this.add(getJScrollPane(), gridBagConstraints);
    this.add(getJPanel(), gridBagConstraints1);
  }

  private JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getJTableProperties());
    }
    return jScrollPane;
  }

  private JTable getJTableProperties() {
    if (jTableProperties == null) {
      jTableProperties = new JTable();
    }
    return jTableProperties;
  }
  
  protected void initSystemPropertyEditor(){
    keys = new ArrayList();

    properties = new DefaultTableModel();
    properties.addColumn("Key");
    properties.addColumn("Value");
    properties.addTableModelListener(propertyTableModelListener);

    getJTableProperties().setModel(properties);
    
    Font font = getJTableProperties().getFont();
    if (font!=null){
      FontMetrics fm = getFontMetrics(font);
      if (fm!=null){
        // The row height is the font's line height plus the row margin, so each row fits one line
        // of the table's text.
        int rowHeight = fm.getHeight() + getJTableProperties().getRowMargin();
        getJTableProperties().setRowHeight(rowHeight);
      }
    }

    // Remove stays off until the selection listener below sees at least one selected row.
    getJButtonRemove().setEnabled(false);
    
    getJTableProperties().getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e){
        getJButtonRemove().setEnabled(
          getJTableProperties().getSelectedRowCount()>0);
      }
    });
  }

  private JPanel getJPanel() {
    if (jPanel == null) {
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.insets = new Insets(4, 0, 0, 4);
      gridBagConstraints3.gridy = 0;
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.insets = new Insets(4, 0, 0, 4);
      gridBagConstraints2.gridy = 0;
      jPanel = new JPanel();
      jPanel.setLayout(new GridBagLayout());
      jPanel.add(getJButtonAdd(), gridBagConstraints2);
      jPanel.add(getJButtonRemove(), gridBagConstraints3);
    }
    return jPanel;
  }

  private JButton getJButtonAdd() {
    if (jButtonAdd == null) {
      jButtonAdd = new JButton();
      jButtonAdd.setText("Add");
      jButtonAdd.setMargin(new Insets(2, 4, 2, 4));
      jButtonAdd.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          actionAdd();
        }
      });
    }
    return jButtonAdd;
  }

  private JButton getJButtonRemove() {
    if (jButtonRemove == null) {
      jButtonRemove = new JButton();
      jButtonRemove.setText("Remove");
      jButtonRemove.setMargin(new Insets(2, 4, 2, 4));
      jButtonRemove.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          actionRemove();
        }
      });
    }
    return jButtonRemove;
  }

  public synchronized void refreshProperties()
  {
    try
    {
      refreshing = true;

      keys.clear();

      int rows = properties.getRowCount();
      // Rows are removed from the last one back to the first, so each index is still valid when it
      // is removed.
      for (int i=rows-1; i>=0; i--)
      {
        properties.removeRow(i);
      }

      if (instance!=null){
        int props = instance.getPropertyCount();
        for (int i=0; i<props; i++)
        {
          InfectionSystemProperty prop = instance.getPropertyAt(i);

          // Null properties and the two reserved keys get no row, which is why row indexes must be
          // mapped through getCustomPropertyAt.
          if (prop!=null)
          {
            String key = prop.getKey();
            if(isCustomSystemProperty(key))
            {
              properties.addRow(new Object[]{
                  prop.getKey(),
                  prop.getValue(),
                });

              keys.add(prop.getKey());
            }
          }
        }
      }
    }
    finally
    {
      refreshing = false;
    }
  }

  protected void actionAdd(){
    // An empty key passes isCustomSystemProperty, so the new property appears as a blank row after
    // the rebuild.
    instance.addProperty("", "");
    refreshProperties();
  }

  protected void actionRemove(){
    int[] rows = getJTableProperties().getSelectedRows();
    // getSelectedRows returns indexes in ascending order, so this walks from the highest row down.
    // For example, with rows 1 and 3 selected, row 3 is removed first, and its property is still
    // found as the 2nd custom property when row 1 is handled. Removing a table row fires a DELETE
    // event, which the listener ignores.
    for (int i=rows.length-1; i>=0; i--){
      int row = rows[i];
      InfectionSystemProperty prop = getCustomPropertyAt(row);
      // The property is matched by identity, and every slot that holds it is removed, scanning
      // backwards so the indexes stay valid.
      for (int j=instance.getPropertyCount()-1; j>=0; j--)
        if (instance.getPropertyAt(j)==prop)
          instance.removePropertyAt(j);
      properties.removeRow(row);
    }
  }

  public InfectionInstance getInstance() {
    return instance;
  }

  public synchronized void setInstance(InfectionInstance instance) {
    this.instance = instance;
    refreshProperties();
  }
  
  private InfectionSystemProperty getCustomPropertyAt(int row)
  {
    if (instance==null)
      return null;
    int count = instance.getPropertyCount();
    for (int i=0; i<count; i++)
    {
      InfectionSystemProperty prop = instance.getPropertyAt(i);
      // The row counter drops only for non-null custom properties, since && stops early. With
      // properties [infection.mainclass, a, b] and row 1: the reserved key is skipped, a compares
      // 1 with 0 and leaves 0, then b matches. It returns null if row is past the last custom
      // property.
      if (prop!=null && isCustomSystemProperty(prop.getKey()) && row-- == 0)
        return prop;
    }
    return null;
  }

  protected boolean isCustomSystemProperty(String key)
  {
    // The literal is on the left of equals, so a null key returns true and gets a row.
    if ("infection.mainclass".equals(key))
      return false;
    if ("infection.classloader".equals(key))
      return false;
    return true;
  }
}
