/*
 * JTable subclass that declares no members beyond those it inherits.
 */
package com.dravivik.project.swing;

import javax.swing.JTable;

public class ProjectTreeTable extends JTable {
}
