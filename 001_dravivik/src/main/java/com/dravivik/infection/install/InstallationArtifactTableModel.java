/*
 * Swing table model listing artifacts, one row each, with eight display columns. Alongside the
 * table rows it keeps a parallel artifact list and three ListSelectionModels used as per-row flags
 * for checked, enabled and missing, all indexed by row number. addArtifact appends to both the
 * rows and the list, and removeArtifactAt removes the same index from all five, so rows must be
 * added and removed through these methods to keep them aligned.
 */
package com.dravivik.infection.install;

import com.dravivik.infection.Artifact;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class InstallationArtifactTableModel extends DefaultTableModel
{
  private static final long serialVersionUID = -1485096007754844308L;
  /**
   * Artifacts in row order; getArtifactAt returns null for any index outside this list.
   */
  private List artifacts;
  private ListSelectionModel checkModel;
  private ListSelectionModel enableModel;
  private ListSelectionModel missingModel;

  public InstallationArtifactTableModel()
  {
    super();
    initArtifactTableModel();
  }

  protected void initArtifactTableModel()
  {
    this.artifacts = new ArrayList();
    this.checkModel = new DefaultListSelectionModel();
    this.enableModel = new DefaultListSelectionModel();
    this.missingModel = new DefaultListSelectionModel();
    addColumn("selected");
    addColumn("artifact");
    addColumn("title");
    addColumn("version");
    addColumn("vendor");
    addColumn("size");
    addColumn("time");
    addColumn("installed");
  }

  public boolean isArtifactChecked(int row)
  {
    return this.checkModel.isSelectedIndex(row);
  }

  /**
   * Install mode becomes 1 only for a selection marked manual; deselecting or an automatic
   * selection sets 0. Column 0 is updated too, so the checkbox matches the check model.
   */
  public void selectArtifact(int row, boolean selected, boolean manual)
  {
    Artifact art = getArtifactAt(row);
    if(art != null)
      art.setInstallMode(selected && manual ? 1 : 0);
    if(selected == true)
      this.checkModel.addSelectionInterval(row, row);
    else
      this.checkModel.removeSelectionInterval(row, row);
    setValueAt(new Boolean(selected), row, 0);
  }

  public boolean isArtifactEnabled(int row)
  {
    return this.enableModel.isSelectedIndex(row);
  }

  public void enableArtifact(int row, boolean enabled)
  {
    if(enabled == true)
      this.enableModel.addSelectionInterval(row, row);
    else
      this.enableModel.removeSelectionInterval(row, row);
  }

  public boolean isArtifactMissing(int row)
  {
    return this.missingModel.isSelectedIndex(row);
  }

  public void setArtifactMissing(int row, boolean missing)
  {
    if(missing == true)
      this.missingModel.addSelectionInterval(row, row);
    else
      this.missingModel.removeSelectionInterval(row, row);
  }

  public void addArtifact(Artifact fact)
  {
    if(fact == null)
      return;
    // A negative length shows as N/A, a zero time as N/A and a zero install time as a dash; other
    // times use the Date string form.
    int size = fact.getLength();
    String sizeString = "N/A";
    if(size >= 0)
      sizeString = ""+size;
    long time = fact.getTime();
    String dateString = "N/A";
    if(time != 0)
    {
      Date date = new Date(time);
      dateString = ""+date;
    }
    long install = fact.getInstallTime();
    String installString = "-";
    if(install != 0)
    {
      Date date = new Date(install);
      installString = ""+date;
    }
    Object[] row = new Object[8];
    // Every new row starts unchecked, matching the empty check model.
    row[0] = new Boolean(false);
    row[1] = fact.getName();
    row[2] = fact.getTitle();
    row[3] = fact.getVersion();
    row[4] = fact.getVendor();
    row[5] = sizeString;
    row[6] = dateString;
    row[7] = installString;
    addRow(row);
    this.artifacts.add(fact);
  }

  public Artifact getArtifactAt(int row)
  {
    if(row < 0)
      return null;
    if(row >= this.artifacts.size())
      return null;
    return (Artifact) this.artifacts.get(row);
  }

  public void removeAllArtifacts()
  {
    int num = this.artifacts.size();
    // Runs from the last row down, so each removal leaves the indexes still to be removed
    // unchanged.
    for(int c = num - 1; c >= 0; c--)
      removeArtifactAt(c);
  }

  public void removeArtifactAt(int row)
  {
    // removeIndexInterval shifts the flags of later rows up by one, keeping them aligned with the
    // table after the row is removed.
    this.checkModel.removeIndexInterval(row, row);
    this.enableModel.removeIndexInterval(row, row);
    this.missingModel.removeIndexInterval(row, row);
    removeRow(row);
    this.artifacts.remove(row);
  }

  public ListSelectionModel getCheckModel()
  {
    return checkModel;
  }

  /**
   * Replaces the model without copying the existing flags.
   */
  public void setCheckModel(ListSelectionModel checkModel)
  {
    this.checkModel = checkModel;
  }
}
