package com.dravivik.util.beans;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Starts drags of beans. The beans travel as a list in {@link #BEAN_LIST_FLAVOR}
 * (inside this JVM), as text, and as file list when all of them are files.
 */
public class DefaultDragSourceHandler extends DragSourceAdapter {

    /** Flavor of a {@code java.util.List} of beans, inside this JVM. */
    public static final DataFlavor BEAN_LIST_FLAVOR = createBeanListFlavor();

    private BeanDropSupport beanDropSupport;

    private static DataFlavor createBeanListFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List",
                    "Beans", DefaultDragSourceHandler.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The transferable of a drag: the beans in the supported flavors. */
    protected static class BeanTransferable implements Transferable {
        private final List beans;
        private final DataFlavor[] flavors;

        public BeanTransferable(Collection beans) {
            this.beans = new ArrayList(beans);
            boolean files = !beans.isEmpty();
            for (Iterator i = beans.iterator(); i.hasNext();) files &= i.next() instanceof File;
            flavors = files
                    ? new DataFlavor[] {BEAN_LIST_FLAVOR, DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor}
                    : new DataFlavor[] {BEAN_LIST_FLAVOR, DataFlavor.stringFlavor};
        }

        public DataFlavor[] getTransferDataFlavors() {
            return (DataFlavor[]) flavors.clone();
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            for (int i = 0; i < flavors.length; i++) if (flavors[i].equals(flavor)) return true;
            return false;
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
            if (flavor.equals(DataFlavor.stringFlavor)) {
                StringBuffer sb = new StringBuffer();
                for (Iterator i = beans.iterator(); i.hasNext();) {
                    sb.append(i.next());
                    if (i.hasNext()) sb.append('\n');
                }
                return sb.toString();
            }
            return beans;
        }
    }

    /** Returns the drop support of the drag source. */
    public BeanDropSupport getBeanDropSupport() {
        return beanDropSupport;
    }

    /** Sets the drop support of the drag source. */
    public void setBeanDropSupport(BeanDropSupport beanDropSupport) {
        this.beanDropSupport = beanDropSupport;
    }

    /** Starts dragging the beans, with this handler as listener. */
    public void startDrag(DragGestureEvent dge, Collection beans) {
        if (beans == null || beans.isEmpty()) return;
        dge.startDrag(null, new BeanTransferable(beans), this);
    }
}
