package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.BeanProperty;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Default model node for <b>BeanTree</b> component tree.
 */
public class DefaultBeanTreeNode
  extends AbstractBeanTreeBranchNode
  implements PropertyChangeListener {
  /** This node's parent node, or null if there is none. */
  private BeanTreeNode parent;

  /** Whether this node's children have been loaded, or are still unloaded. */
  private boolean loaded = false;

  /** Property change source object. */
  private Object propertyChangeSource;

  /**
   * Construct an empty <code>DefaultBeanTreeNode</code>.
   */
  public DefaultBeanTreeNode() {
    // Nodes start unloaded with no children. Children are built only by loadChildren(true).
    unloadChildren();
  }

  /**
   * Construct a new tree model node.
   *
   * @param bean is the node bean. This value may be <code>null</code>.
   * @param feature is the bean feature descriptor. This value may be
   *    <code>null</code>.
   */
  public DefaultBeanTreeNode(Object bean, FeatureDescriptor feature) {
    super(bean, feature);
    unloadChildren();
  }

  /**
   * Find property change source, if any. Return the value of this node's
   * property, or <code>null</code> if this node is not a property node,
   * the value is <code>null</code> or an array, or it cannot be read.
   */
  protected Object findPropertyChangeSource(BeansToolkit tk) {
    Object bean = getBean();
    FeatureDescriptor descr = getFeatureDescriptor();

    if (bean == null || descr == null) {
      return null;
    } else if (descr instanceof PropertyDescriptor) {
      PropertyDescriptor property;

      try {
        property = (PropertyDescriptor)descr;
        Object value = tk.getValue(property, bean);
        if (value == null) {
          return null;
        }

        // Array values are not watched for property changes.
        Class clazz = value.getClass();
        if (clazz.isArray()) {
          return null;
        }

        return value;
      } catch (Throwable e) {
        // An unreadable value is reported and treated as having no source.
        handleException(e);
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * A node reaches its model only through its parent chain, so it must be attached to a tree
   * before this is called.
   */
  public BeanTreeModel getBeanTreeModel() {
    return parent.getBeanTreeModel();
  }

  /**
   * Return this node's parent node or <code>null</code> if this
   * node is not yet part of a tree model.
   */
  public TreeNode getParent() {
    return parent;
  }

  /**
   * Return the object that this node's property change listener
   * is listening to, or <code>null</code> if not yet set.
   */
  protected Object getPropertyChangeSource() {
    return propertyChangeSource;
  }

  /**
   * Install property change listener to this node's property value.
   */
  public void installPropertyChangeListener(BeansToolkit tk) {
    Object source = findPropertyChangeSource(tk);
    setPropertyChangeSource(tk, source);
  }

  /**
   * Return <code>true</code> if this node has no children
   * in the Bean Tree, <code>false</code> if it does.
   */
  public boolean isLeaf() {
    if (isLoaded()) {
      // Since we're loaded, we can check how many children we have
      return getChildCountInternal() < 1;
    } else {
      // An unloaded node asks the model whether children exist without loading them, which keeps
      // expanders correct while children are built lazily.
      BeanTreeModel model = getBeanTreeModel();
      if (model != null) {
        boolean rc = !model.hasChildNodes(this);
        return rc;
      }
    }
    return true;
  }

  /**
   * Return whether this node is loaded or not.
   */
  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Load/Reload the node's children from the Bean Tree structure.
   *
   * @param load If <code>true</code>, the node is to be
   *    <b>reloaded</b>, else it is to be unloaded.
   */
  protected synchronized void loadChildren(boolean load) {
    // Repeating the current state does nothing, so loading twice never rebuilds or duplicates
    // children.
    if (loaded == load) {
      return;
    }

    if (load) {
      removeAllChildNodesInternal();

      BeanTreeModel model = getBeanTreeModel();
      if (model != null) {
        Enumeration en = model.getChildNodes(this);
        if (en != null) {
          while (en.hasMoreElements()) {
            addChildNodeInternal((BeanTreeNode)en.nextElement());
          }
        }
      }
    } else {
      unloadChildren();
    }
    // The flag is set only after the children are fully built or cleared.
    loaded = load;
  }

  /**
   * Handle a property change by passing it on to the bean tree model.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    BeanTreeModel model = getBeanTreeModel();
    if (model == null) {
      return;
    }
    model.propertyChange(this, ev);
  }

  /**
   * Set new parent node to this node.
   */
  public void setParent(BeanTreeNode newParent) {
    parent = newParent;
  }

  /**
   * Set a new object to listen for property changes.
   */
  protected void setPropertyChangeSource(BeansToolkit tk, Object newPropertyChangeSource) {
    Object oldSource = propertyChangeSource;
    // The field is cleared first and is set again only if installation succeeds, so it names a
    // source only while this node is really listening to it.
    propertyChangeSource = null;
    if (oldSource != null) {
      BeanProperty.uninstallPropertyChangeListener(oldSource, this);
    }
    if (newPropertyChangeSource != null) {
      if (BeanProperty.installPropertyChangeListener(newPropertyChangeSource, this)) {
        propertyChangeSource = newPropertyChangeSource;
      }
    }
  }

  /**
   * Remove property change listener from this node's property value.
   */
  public void uninstallPropertyChangeListener(BeansToolkit tk) {
    setPropertyChangeSource(tk, null);
  }

  /**
   * Unload this node's children.
   */
  private void unloadChildren() {
    removeAllChildNodesInternal();
  }
  }
// end of DefaultBeanTreeNode
