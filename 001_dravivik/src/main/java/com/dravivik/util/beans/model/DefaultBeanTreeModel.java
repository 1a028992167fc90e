package com.dravivik.util.beans.model;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.FeatureDescriptorFilter;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Default <b>BeanTree</b> data model. The tree data model displays beans and
 * their properties, methods and events.
 *
 */
public class DefaultBeanTreeModel
  extends AbstractBeanTreeModel
  implements BeanContextMembershipListener
  {
  private Object rootBean = null;
  private Hashtable contexts = new Hashtable();
  private BeanTreeComparator beanTreeComparator;

  private final static Logger logger = Logger.getLogger(DefaultBeanTreeModel.class.getName());


  /**
   * Construct an empty <code>DefaultBeanTreeModel</code>.
   *
   * @param tk is the Beans toolkit to use.
   * @param newFeatureFilter is the filter for displayed beans features. If its value is <code>null</code> the default
   *    filter will be used that displays all features.
   */
  public DefaultBeanTreeModel(final BeansToolkit tk, final FeatureDescriptorFilter newFeatureFilter) {
    super(tk, newFeatureFilter);
    addTreeModelListener(new TreeModelTrace());
  }

  /**
   * Execute given <code>run</code> by the Event Dispatching Thread (EDT).
   * When called on the EDT, <code>run</code> is queued for later execution;
   * otherwise this method waits until <code>run</code> has been executed.
   */
  private void invokeSync(final Runnable run) {
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(run);
      } else {
        SwingUtilities.invokeAndWait(run);
      }
    } catch (Exception e) {
      handleException(e);
    }
  }

  /**
   * Add child beans to parent <code>BeanContext</code>.
   * This method is delegated to the Event Dispatching Thread (EDT).
   */
  public void childrenAdded(final BeanContextMembershipEvent bcme) {
    try {
      // Off the EDT this blocks until the tree is updated. On the EDT the update is queued and
      // runs after this call returns.
      invokeSync(new Runnable() {
        public void run() {
          childrenAddedSync(bcme);
        }
      });
    } catch (Exception e) {
      handleException(e);
    }
  }

  /**
   * Synchronously add the given children to internal tree structure.
   * This method is called by <code>childrenAdded</code> in the context of
   * the Event Dispatching Thread (EDT).
   * @see #childrenAdded
   */
  protected void childrenAddedSync(BeanContextMembershipEvent bcme) {
    String msg;

    BeanContext beanContext = bcme.getBeanContext();
    if (beanContext == null) {
      return;
    }

    BeanTreeNode btn = getContextNode(beanContext);
    if (btn == null) {
      logger.fine("DEBUG: No ContextNode found for BeanContext: " + beanContext);
      return;
    }

    if (!(btn instanceof AbstractBeanTreeBranchNode)) {
      msg = "Invalid argument: " + btn;
      throw new IllegalArgumentException(msg);
    }

    AbstractBeanTreeBranchNode node = (AbstractBeanTreeBranchNode)btn;
    BeanContext context = (BeanContext)node.getBean();

    // An unloaded node builds its children from the context when first loaded, so there is nothing
    // to insert. Listeners are just told to re-query this subtree.
    if (!node.isLoaded()) {
      fireTreeStructureChanged(this, getPathToRoot(node), null, null);
      return;
    }

    Object[] beans = bcme.toArray();
    int count = beans == null ? 0 : beans.length;
    if (count < 1) {
      return;
    }

    BeanTreeNode childNode;
    Object bean;
    Comparator comparator;
    int[] childIndices;
    Object[] children;
    int index;

    childIndices = new int[count];
    children = new Object[count];

    comparator = getChildComparator(context);

    for (int c = 0; c < count; c++) {
      bean = beans[c];
      // Without a comparator, new nodes are appended in event order. With one, the children are
      // assumed to be sorted already.
      index = comparator == null ? node.getChildCount() : getNodeInsertIndex(node, bean, comparator);
      childNode = createBeanTreeNode(bean);
      node.insertChildNodeAt(childNode, index);
      childIndices[c] = index;
      children[c] = childNode;
    }

    // The indices saved during insertion go stale when a later bean lands before an earlier one.
    // Rescanning the final child list reports each new node at its current position, in ascending
    // order as tree listeners expect.
    Vector added = new Vector(Arrays.asList(children));
    int k = 0;
    for (int c = 0; c < node.getChildCount() && k < count; c++) {
      if (added.contains(node.getChildAt(c))) {
        childIndices[k] = c;
        children[k++] = node.getChildAt(c);
      }
    }

    Object[] path = getPathToRoot(node);

    // If the root context now holds only the beans just added, the root was empty before, and the
    // whole structure is reported instead of single insertions.
    if (beanContext == rootBean && node.getChildCount() == count) {
      fireTreeStructureChanged(this, path, null, null);
    } else {
      fireTreeNodesInserted(this, path, childIndices, children);
    }
  }

  /**
   * Remove given children from parent <code>BeanContext</code>.
   * This method is delegated to the Event Dispatching Thread (EDT).
   */
  public void childrenRemoved(final BeanContextMembershipEvent bcme) {
    invokeSync(new Runnable() {
      public void run() {
        childrenRemovedSync(bcme);
      }
    });
  }

  /**
   * Synchronously remove the given children from the internal tree structure.
   * This method is called by <code>childrenRemoved</code> in the context of
   * the Event Dispatching Thread (EDT).
   * @see #childrenRemoved
   */
  protected void childrenRemovedSync(BeanContextMembershipEvent bcme) {
    BeanContext beanContext = bcme.getBeanContext();

    if (beanContext == null) {
      return;
    }

    BeanTreeNode btn = getContextNode(beanContext);
    if (btn == null) {
      logger.fine("OOPS ==> No ContextNode found for BeanContext: " + beanContext);
      return;
    }
    if (!(btn instanceof AbstractBeanTreeBranchNode)) {
      String msg = "Invalid argument: " + btn;
      throw new IllegalArgumentException(msg);
    }

    AbstractBeanTreeBranchNode node = (AbstractBeanTreeBranchNode)btn;

    if (!node.isLoaded()) {
      fireTreeStructureChanged(this, getPathToRoot(node), null, null);
      return;
    }

    Object[] beans = bcme.toArray();

    int count = beans == null ? 0 : beans.length;
    if (count < 1) {
      return;
    }

    Object bean;

    int[] childIndices = new int[count];
    Object[] children = new Object[count];

    int i;
    int notFound = 0;

    for (int c = 0; c < count; c++) {
      bean = beans[c];
      i = node.getChildIndexOfBean(bean);
      childIndices[c] = i;
      if (i < 0) {
        notFound++;
      } else if (bean instanceof BeanContext) {
        uninstallBeanContextMembershipListener((BeanContext)bean);
      }
    }

    // listeners want the old positions in ascending order; beans not found (-1) sort first
    Arrays.sort(childIndices);
    // Removal runs from the highest index down, so each removal leaves the lower indices still to
    // be removed in place. The loop stops at notFound, which skips the -1 entries sorted to the
    // front. Example: beans at 5, -1 and 2 sort to [-1, 2, 5]; 5 is removed, then 2.
    for (int c = count - 1; c >= notFound; c--) {
      children[c] = node.getChildAt(childIndices[c]);
      node.removeChildNodeAt(childIndices[c]);
    }

    // Listeners expect only real indices. With [-1, 2, 5] the event carries indices [2, 5] and
    // their two nodes.
    if (notFound > 0) {
      int found = count - notFound;
      int[] foundChildIndices = new int[found];
      Object[] foundChildren = new Object[found];
      int index = 0;

      for (int c = 0; c < count; c++) {
        i = childIndices[c];
        if (i >= 0) {
          foundChildIndices[index] = i;
          foundChildren[index] = children[c];
          index++;
        }
      }

      if (index != found) {
        String msg = "Internal error: " + index + " != " + found;
        throw new RuntimeException(msg);
      }

      childIndices = foundChildIndices;
      children = foundChildren;
    }

    Object[] path = getPathToRoot(node);
    fireTreeNodesRemoved(this, path, childIndices, children);
  }

  /**
   * Factory method where subclasses can create their own version
   * of<code>BeanTreeNode</code>.
   */
  protected BeanTreeNode createBeanTreeNode(Object bean) {
    // A context node registers this model as its membership listener as soon as it is created,
    // before it joins the tree.
    if (bean != null && bean instanceof BeanContext) {
      BeanContext context = (BeanContext)bean;
      BeanDescriptor descr = new BeanDescriptor(context.getClass());
      descr.setDisplayName(getDisplayName(context));
      DefaultBeanTreeNode node = new DefaultBeanTreeNode(context, descr);
      installBeanContextMembershipListener(node);
      return node;
    } else {
      BeansToolkit tk = getToolkit();
      DefaultBeanTreeNode rc = new DefaultBeanTreeNode();
      FeatureDescriptor feature = null;
      // If the bean info cannot be read, the node keeps a null feature descriptor and falls into
      // none of the child-building cases.
      if (bean != null) {
        try {
          BeanInfo info = tk.getBeanInfo(bean.getClass());
          if (info != null) {
            feature = info.getBeanDescriptor();
          }
        } catch (Exception e) {
          handleException(e);
        }
      }
      rc.setBean(bean);
      rc.setFeatureDescriptor(feature);
      return rc;
    }
  }

  /**
   * Return an <code>Enumeration</code> of the children of <code>parent</code>.
   * If <code>onlyCheckLeaf</code> is set to <code>true</code>, only its "leaf value"
   * is to be checked, which must be either {@link #LEAF_ENUMERATION} or
   * {@link #NONLEAF_ENUMERATION}.
   */
  protected Enumeration createChildNodes(Object bean, FeatureDescriptor feature, boolean onlyCheckLeaf) {
    if (bean != null && bean instanceof BeanContext) {
      return createChildNodes_BeanContext((BeanContext)bean, feature, onlyCheckLeaf);
    } else if (feature instanceof BeanDescriptor) {
      return createChildNodes_BeanDescriptor(bean, (BeanDescriptor)feature, onlyCheckLeaf);
    } else if (feature instanceof PropertyDescriptor) {
      return createChildNodes_PropertyDescriptor(bean, (PropertyDescriptor)feature, onlyCheckLeaf);
    }
    return null;
  }

  /**
   * Create children of a <code>BeanContext</code> node.
   * @see #createChildNodes
   */
  protected Enumeration createChildNodes_BeanContext(BeanContext ctx, FeatureDescriptor feature, boolean onlyCheckLeaf) {
    // In leaf-check mode only emptiness is tested, and no child nodes are built.
    if (onlyCheckLeaf) {
      if (ctx.isEmpty()) {
        return LEAF_ENUMERATION;
      } else {
        return NONLEAF_ENUMERATION;
      }
    }

    Vector rc = new Vector();
    Object[] o = ctx.toArray();

    if (o != null) {
      Comparator comparator = getChildComparator(ctx);

      if (comparator != null) {
        Arrays.sort(o, comparator);
      }
      int num = o.length;
      for (int c = 0; c < num; c++) {
        // Null members are skipped. A member whose node cannot be created is left out of the
        // children.
        if (o[c] != null) {
          try {
            rc.add(createBeanTreeNode(o[c]));
          } catch (Exception e) {
          }
        }
      }
    }
    return rc.elements();
  }

  /**
   * Create children of a <code>BeanDescriptor</code> node.
   * @see #createChildNodes
   */
  protected Enumeration createChildNodes_BeanDescriptor(Object bean, BeanDescriptor feature, boolean onlyCheckLeaf) {
    if (bean == null) {
      return LEAF_ENUMERATION;
    }

    int total = 0;
    int num;

    BeansToolkit tk = getToolkit();
    Vector rc = new Vector();

    try {
      BeanInfo info = tk.getBeanInfo(bean.getClass());
      if (info != null) {
        FeatureDescriptorFilter filter = getFeatureFilter();
        PropertyDescriptor[] props = info.getPropertyDescriptors();

        if (props != null) {
          num = props.length;
          for (int c = 0; c < num; c++) {
            // A null filter accepts every feature. In leaf-check mode the features are only
            // counted, never turned into nodes. Children are listed as properties, then methods,
            // then events.
            if (filter == null || filter.accept(info, props[c])) {
              if (onlyCheckLeaf) {
                total++;
              } else {
                rc.add(createFeatureTreeNode(bean, props[c]));
              }
            }
          }
        }
        MethodDescriptor[] meths = info.getMethodDescriptors();

        if (meths != null) {
          num = meths.length;
          for (int c = 0; c < num; c++) {
            if (filter == null || filter.accept(info, meths[c])) {
              if (onlyCheckLeaf) {
                total++;
              } else {
                rc.add(createFeatureTreeNode(bean, meths[c]));
              }
            }
          }
        }
        EventSetDescriptor[] events = info.getEventSetDescriptors();
        if (events != null) {
          num = events.length;
          for (int c = 0; c < num; c++) {
            if (filter == null || filter.accept(info, events[c])) {
              if (onlyCheckLeaf) {
                total++;
              } else {
                rc.add(createFeatureTreeNode(bean, events[c]));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      handleException(e);
    }
    return onlyCheckLeaf ? (total < 1 ? LEAF_ENUMERATION : NONLEAF_ENUMERATION) : rc.elements();
  }

  /**
   * Create children of a <code>PropertyDescriptor</code> node.
   * @see #createChildNodes
   */
  protected Enumeration createChildNodes_PropertyDescriptor(Object bean, PropertyDescriptor feature, boolean onlyCheckLeaf) {
    PropertyDescriptor propertyDescr = feature;

    if (bean == null) {
      return LEAF_ENUMERATION;
    }

    // Inspect the property value as a bean of its own
    BeansToolkit tk = getToolkit();

    // A non-null property value is expanded like a top-level bean, and a value that is a
    // BeanContext is expanded as a context. A null value, or one that cannot be read, makes a
    // leaf.
    try {
      Object propertyValue = tk.getValue(propertyDescr, bean);
      if (propertyValue != null) {
        BeanInfo info = tk.getBeanInfo(propertyValue.getClass());
        return createChildNodes(propertyValue, info.getBeanDescriptor(), onlyCheckLeaf);
      }
    } catch (Exception e) {
      handleException(e);
    }
    return LEAF_ENUMERATION;
  }

  /**
   * Factory method for creating children of beans features.
   */
  protected BeanTreeNode createFeatureTreeNode(Object bean, FeatureDescriptor descr) {
    DefaultBeanTreeNode node = new DefaultBeanTreeNode(bean, descr);
    return node;
  }

  /**
   * Invoked when this object is garbage collected.
   */
  protected void finalize() {
    super.finalize();
    removeAllBeans();
  }

  /**
   * Find a bean Tree node.
   *
   * @param rootBean is the root of the node to find.
   * @param bean is the Bean to find in the tree.
   * @return the <code>BeanTreeNode</code> for <code>bean</code> or
   *    <code>null</code> if no such node exists.
   */
  public BeanTreeNode findNode(BeanTreeNode rootBean, Object bean) {
    if (bean == null) {
      return null;
    }

    Object rootObj = rootBean.getBean();
    if (rootObj == bean) {
      return rootBean;
    }

    // Special case: If bean is a BeanContextChild, its BeanContext parent hierarchy up to an existing
    // BeanContext parent is used for directly finding the TreeNode.

    if (bean instanceof BeanContextChild && rootObj != null && rootObj instanceof BeanContext) {
      BeanContextChild bcc = (BeanContextChild)bean;
      BeanContext bc = bcc.getBeanContext();

      if (bc != null) {
        ArrayList bccPath = new ArrayList();

        // Collect BeanContexts up to parent, but not including parent.
        // Construct a reverse chain of BeanContexts up to parent.

        bccPath.add(0, bcc);
        boolean rootReached = false;
        while (bc != null) {
          if (bc == rootObj) {
            rootReached = true;
            break;
          }
          bccPath.add(0, bc);
          bc = bc.getBeanContext();
        }

        if (rootReached) {
          // Look up BeanContext chain as tree nodes
          int num = bccPath.size();
          BeanContext bcx = (BeanContext)rootObj;
          BeanTreeNode bcNode = rootBean;
          for (int c = 0; c < num; c++) {
            BeanContextChild x = (BeanContextChild)bccPath.get(c);
            int ci = bcNode.getChildIndexOfBean(x);
            if (ci < 0) {
              return null;
            }
            BeanTreeNode childNode = bcNode.getChildNode(ci);
            bcx = c < num - 1 ? (BeanContext)x : null;
            bcNode = childNode;
          }
          return bcNode;
        } else {
          return null;
        }
      }
    }

    // Direct children are checked before recursing, so a bean shown at the first level is found
    // there before any deeper occurrence.
    int count = rootBean.getChildCount();

    // check first-level child nodes:
    for (int c = 0; c < count; c++) {
      BeanTreeNode n = rootBean.getChildNode(c);
      if (n.getBean() == bean) {
        return n;
      }
    }

    // check child nodes:
    for (int c = 0; c < count; c++) {
      BeanTreeNode n = findNode(rootBean.getChildNode(c), bean);
      if (n != null) {
        return n;
      }
    }
    return null;
  }

  /**
   * Find a Bean Tree node.
   *
   * @param bean is the Bean to find in the tree.
   * @return the <code>BeanTreeNode</code> for <code>bean</code> or
   *    <code>null</code> if no such node exists.
   * @see #findNode(BeanTreeNode, Object)
   */
  public BeanTreeNode findNode(Object bean) {
    return findNode(getRootNode(), bean);
  }

  /**
   * Return the <code>BeanTreeComparator</code> used by this bean tree model.
   *
   * @return the set <code>BeanTreeComparator</code> or <code>null</code> if
   *    no such comparator is set.
   */
  public BeanTreeComparator getBeanTreeComparator() {
    return beanTreeComparator;
  }

  ////////////////
  // TreeModel API
  ////////////////

  /**
   * Return child of <code>parent</code> at <code>index</code>.
   */
  public Object getChild(Object parent, int index) {
    return ((BeanTreeNode)parent).getChildAt(index);
  }

  /**
   * Return the <code>Comparator</code> to use for the given
   * <code>BeanContext</code>, as provided by the
   * <code>BeanTreeComparator</code>.
   *
   * @param bc is the <code>BeanContext</code> whose children's
   *    <code>Comparator</code> is desired.
   *
   * @return the <code>Comparator</code> or <code>null</code>. In the
   *    latter case, the given <code>BeanContext</code> children
   *    are <b>not</b> sorted.
   */
  protected Comparator getChildComparator(BeanContext bc) {
    return beanTreeComparator == null ? null : beanTreeComparator.getComparator(this, bc);
  }

  /**
   * Return the number of children of <code>parent</code>.
   */
  public int getChildCount(Object parent) {
    return ((BeanTreeNode)parent).getChildCount();
  }

  /**
   * Return the <code>BeanTreeNode</code> for the given <code>beanContext</code>
   * or <code>null</code> if it cannot be found.
   */
  protected BeanTreeNode getContextNode(BeanContext beanContext) {
    return (BeanTreeNode)contexts.get(beanContext);
  }

  /**
   * Return display name of given <code>bean</code>.
   */
  protected String getDisplayName(Object bean) {
    return String.valueOf(bean);
  }

  /**
   * Return the index of <code>child</code> in <code>parent</code>.
   */
  public int getIndexOfChild(Object parent, Object child) {
    BeanTreeNode node = (BeanTreeNode)parent;
    return node.getIndex((TreeNode)child);
  }

  /**
   * Return the index of node <code>bean</code> under <code>parent</code>
   * to insert node at, according to the given <code>comparator</code>.
   * The <code>parent</code>'s children must be sorted.
   */
  protected int getNodeInsertIndex(final BeanTreeNode parent, Object bean, Comparator cmp) {
    int lo = 0;
    int hi = parent.getChildCount() - 1;

    if (hi < 0) {
      return 0;
    }

    while (lo < hi) {
      int mid = (lo + hi) / 2;
      BeanTreeNode ch = (BeanTreeNode)parent.getChildAt(mid);
      int rc = cmp.compare(bean, ch.getBean());
      if (rc == 0) {
        return mid;
      } else if (rc < 0) {
        hi = mid - 1;
      } else {
        lo = mid + 1;
      }
    }

    BeanTreeNode ch = (BeanTreeNode)parent.getChildAt(lo);
    int rc = cmp.compare(bean, ch.getBean());

    // A result of 0 or less means the bean goes before the child at lo, anything greater goes
    // after it.
    return rc < 1 ? lo : lo + 1;
  }

  /**
   * Return the child node of <code>node</code> with the given
   * <code>propertyName</code>.
   * <br>
   * @return <code>null</code> if no such child node exists.
   */
  public BeanTreeNode getPropertyChildNode(BeanTreeNode node, String propertyName) {
    if (node == null) {
      return null;
    }

    if (propertyName == null) {
      return null;
    }

    int count = node.getChildCount();
    BeanTreeNode child;
    FeatureDescriptor feature;
    PropertyDescriptor property;

    for (int c = 0; c < count; c++) {
      child = (BeanTreeNode)node.getChildAt(c);
      feature = child.getFeatureDescriptor();
      if (feature != null && feature instanceof PropertyDescriptor) {
        property = (PropertyDescriptor)feature;
        if (propertyName.equals(property.getName())) {
          return child;
        }
      }
    }

    return null;
  }

  /**
   * Return the root of this tree model.
   */
  public Object getRoot() {
    return getRootNode();
  }

  /**
   * Return the root's bean.
   */
  public Object getRootBean() {
    return rootBean;
  }

  /**
   * Install <code>MembershipListener</code> with given <code>contextNode</code>
   * and its bean as key.
   */
  protected void installBeanContextMembershipListener(BeanTreeNode contextNode) {
    if (contextNode == null) {
      return;
    }
    BeanContext beanContext = (BeanContext)contextNode.getBean();

    if (beanContext == null) {
      return;
    }
    // Maps each context to one node and registers this model as its listener only once. Rebinding
    // a context to another node just replaces the mapping.
    Object oldNode = contexts.get(beanContext);
    if (oldNode != contextNode) {
      contexts.put(beanContext, contextNode);
      if (oldNode == null) {
        beanContext.addBeanContextMembershipListener(this);
      }
    }
  }

  /**
   * Return <code>true</code>if the <code>node</code> is a leaf node
   * in the tree structure, i.e., holds no children.
   */
  public boolean isLeaf(Object node) {
    return ((BeanTreeNode)node).isLeaf();
  }

  /**
   * Handle a property change for the given <code>node</code>.
   */
  public void propertyChange(BeanTreeNode node, PropertyChangeEvent ev) {
    Object bean = node.getBean();
    if (bean == null) {
      return;
    }
    FeatureDescriptor feature = node.getFeatureDescriptor();
    if (feature == null) {
      return;
    }

    // Only property nodes react. The node is redrawn, and the child for the changed property is
    // rebuilt so its value subtree is read again.
    if (feature instanceof PropertyDescriptor) {
      try {
        nodeChanged(node);
        BeanTreeNode propertyNode = getPropertyChildNode(node, ev.getPropertyName());
        if (propertyNode != null) {
          nodeStructureChanged(propertyNode);
        }
      } catch (Throwable e) {
        handleException(e);
      }
    }
  }

  /**
   * Handle a property change <code>ev</code>.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    Object bean = ev.getSource();
    String propertyName = ev.getPropertyName();
    int i;
    int from = 0;

    // Searching again from i + 1 refreshes every top-level node that shows the source bean, not
    // just the first one.
    while ((i = getBeanIndex(bean, from)) >= 0) {
      BeanTreeNode beanNode = (BeanTreeNode)getRootNode().getChildAt(i);
      nodeChanged(beanNode);
      BeanTreeNode propertyNode = getPropertyChildNode(beanNode, propertyName);
      if (propertyNode != null) {
        nodeStructureChanged(propertyNode);
      }
      from = i + 1;
    }
  }

  /**
   * Remove all currently inspected beans from the tree model.
   */
  public void removeAllBeans() {
    super.removeAllBeans();

    try {
      // Each uninstall also removes its key from contexts while this enumeration runs.
      for (Enumeration en = contexts.keys(); en.hasMoreElements(); ) {
        BeanContext beanContext = (BeanContext)en.nextElement();
        uninstallBeanContextMembershipListener(beanContext);
      }
    } catch (Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Set the <code>BeanTreeComparator</code> to sort the tree structure
   * according to the given criteria.
   *
   * @param newBeanTreeComparator is the bean tree comparator or
   *    <code>null</code> to desist from sorting the tree.
   */
  public void setBeanTreeComparator(BeanTreeComparator newBeanTreeComparator) {
    beanTreeComparator = newBeanTreeComparator;
  }

  /**
   * Set given root <code>bean</code> as the root of the tree.
   *
   * @param newRoot is the new tree root or <code>null</code>.
   *    If a <code>null</code> value is given, this method
   *    has no effect.
   */
  public void setRootBean(Object newRoot) {
    if (newRoot == null) {
        logger.fine("OOPS!! set Root to null: " + this);
        return;
    }
    BeanTreeRootNode rootNode = (BeanTreeRootNode)getRootNode();
    if (rootNode == null) {
      logger.fine("OOPS!! No RootNode available for: " + this);
      return;
    }

    // Setting the same root again keeps the current children and listeners as they are.
    if (rootBean == newRoot) {
      return;
    }

    // The keys are copied first because uninstalling removes entries from contexts while they are
    // being visited.
    Object[] oldContexts = contexts.keySet().toArray();
    for (int c = 0; c < oldContexts.length; c++) {
      uninstallBeanContextMembershipListener((BeanContext)oldContexts[c]);
    }

    rootNode.setBean(newRoot);
    rootBean = newRoot;

    BeanDescriptor descr = new BeanDescriptor(newRoot.getClass());
    descr.setDisplayName(String.valueOf(newRoot));
    rootNode.setFeatureDescriptor(descr);
    // The root's children are rebuilt eagerly from the new bean. The root listener is installed
    // only after that, so membership events never see a half-built root.
    rootNode.removeAllChildNodes();

    Enumeration en = createChildNodes(newRoot, descr, false);

    if (en != null) {
      while (en.hasMoreElements()) {
        rootNode.addChildNode((BeanTreeNode)en.nextElement());
      }
    }

    if (newRoot instanceof BeanContext) {
      installBeanContextMembershipListener(rootNode);
    }
  }

  /**
   * Uninstall <code>MembershipListener</code> from given
   * BeanContext's Bean.
   */
  protected void uninstallBeanContextMembershipListener(BeanContext context) {
    if (context != null) {
      contexts.remove(context);
      context.removeBeanContextMembershipListener(this);
    }
  }

  /**
   * Handle <code>valueForPathChanged</code> event.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    BeanTreeNode node = (BeanTreeNode)path.getLastPathComponent();
    Object bean = node.getBean();
    if (bean == null) {
      return;
    }
    FeatureDescriptor feature = node.getFeatureDescriptor();
    if (feature == null) {
      return;
    }
    try {
      // Only property nodes can be written. Anything else goes to handleException as an
      // IllegalAccessException.
      if (feature instanceof PropertyDescriptor) {
        PropertyDescriptor property = (PropertyDescriptor)feature;
        getToolkit().setValue(property, bean, newValue);
      } else {
        throw new IllegalAccessException("Feature is not a property: " + feature);
      }
    } catch (Exception e) {
      handleException(e);
    }
  }
  }
// end of DefaultBeanTreeModel
