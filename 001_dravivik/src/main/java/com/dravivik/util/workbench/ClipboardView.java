package com.dravivik.util.workbench;

import com.dravivik.util.beans.ClipboardManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;

/**
 * Shows the objects on the workbench clipboard (cut, copy and paste).
 */
public class ClipboardView extends ObjectView {

	private ObjectList list;
	private ClipboardManager clipboard;
	private final PropertyChangeListener clipboardHandler = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			refresh();
		}
	};

	protected JComponent createContent() {
		list = new ObjectList(this);
		refresh();
		return list;
	}

	/**
	 * Follows the clipboard of the workbench while the view is shown.
	 */
	protected void parentChanged(View oldParent, View newParent) {
		super.parentChanged(oldParent, newParent);
		if (clipboard != null)
			clipboard.removePropertyChangeListener(clipboardHandler);
		clipboard = null;
		Workbench wb = newParent == null ? null : getWorkbench();
		if (wb != null)
			clipboard = wb.getClipboardManager();
		if (clipboard != null)
			clipboard.addPropertyChangeListener(clipboardHandler);
		refresh();
	}

	protected void selectAt(int x, int y) {
		list.selectAt(x, y);
	}

	public void getSelectedBeans(Collection dst) {
		if (list != null)
			list.getSelectedBeans(dst);
	}

	/**
	 * Shows the objects of the clipboard again.
	 */
	public void refresh() {
		super.refresh();
		if (list != null)
			list.setObjects(clipboard == null ? new ArrayList() : clipboard.getObjects());
	}

} // class ClipboardView
