package com.dravivik.util.beans.model;

import java.util.logging.Logger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeModelTrace
    implements TreeModelListener {
  private static final Logger logger =
      Logger.getLogger(TreeModelTrace.class.getName());

  public TreeModelTrace() {
    super();
  }

  //==========================================================================
  // TreeModelListener interface
  //==========================================================================
  public void treeNodesChanged(TreeModelEvent e) {
    logger.fine("TRACE: treeNodesChanged");
  }

  public void treeNodesInserted(TreeModelEvent e) {
    logger.fine("TRACE: treeNodesInserted");
  }

  public void treeNodesRemoved(TreeModelEvent e) {
    logger.fine("TRACE: treeNodesRemoved");
  }

  public void treeStructureChanged(TreeModelEvent e) {
    logger.fine("TRACE: treeStructureChanged");
  }
}
