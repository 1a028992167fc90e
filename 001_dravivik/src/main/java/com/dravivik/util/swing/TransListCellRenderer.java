package com.dravivik.util.swing;

import com.dravivik.plaf.bene.BeneListCellRenderer;

/**
 * A transparent list cell renderer: the normal background is not painted and
 * the selection is a translucent colour, so lists show the look and feel's texture.
 */
public class TransListCellRenderer extends BeneListCellRenderer {

    private static final long serialVersionUID = 1L;
}
