/*
 * Provides a Swing panel for picking a class: a search field above a list of matching class
 * descriptors from a class registry. Each edit of the field calls refreshClasses, which hands the
 * lowercased text to a single ClassRefresher and starts a background thread only when none is
 * running. That thread scans the registry, keeps names containing the text that pass the optional
 * filter, sorts them with the comparator and swaps a new list model in on the event thread.
 * Selection changes go out to ItemListeners and double clicks to ActionListeners.
 */
package com.dravivik.util.beans.components;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.ClassDescriptor;
import com.dravivik.util.ClassRegistry;
import com.dravivik.util.Filter;
import com.dravivik.util.Platform;
import com.dravivik.util.swing.DocumentAdapter;
import com.dravivik.util.swing.TransListCellRenderer;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lays out the search field, a caption and the scrollable list, and reports the current selection
 * through ItemSelectable.
 */
public class ClassChooser extends JPanel implements ItemSelectable {

    private static final long serialVersionUID = -138200646307531722L;

    /**
     * Values for emptySearchAction: with an empty search text, EMPTY_DO_NOTHING publishes an empty
     * list, while EMPTY_SEARCH_ALL lists every descriptor that passes the filter.
     */
    public static int EMPTY_DO_NOTHING = 0;
    public static int EMPTY_SEARCH_ALL = 1;

    /**
     * Draws ClassDescriptor entries by their short name, with the full name as tooltip and an icon
     * for their kind.
     */
    public class ClassDescriptorListCellRenderer extends TransListCellRenderer {

        private static final long serialVersionUID = -2240670857311254962L;

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Object o = value;
            // The superclass prepares the component first; only ClassDescriptor values then get
            // the text, icon, tooltip and font replaced, and any other value keeps the superclass
            // rendering.
            Component rc = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if( o != null && o instanceof ClassDescriptor ) {
                ClassDescriptor descr = (ClassDescriptor) o;
                setFont(getRendererFont());
                String text = shortClassName(descr.getClassName());
                String tip = descr.getClassName();
                // Interface is tested before abstract, so a descriptor that reports both gets the
                // interface icon; anything else gets the class icon.
                Icon icon = classIcon;
                if( descr.isInterface() ) {
                    icon = interfaceIcon;
                } else if( descr.isAbstract() ) {
                    icon = abstractIcon;
                }
                setText(text);
                setIcon(icon);
                setToolTipText(tip);
            }
            return rc;
        }

    }

    /**
     * Performs the search in a separate thread.
     * Multiple search requests can be skipped: after each run the search
     * parameters are checked for changes, and only the latest search is run again.
     */
    protected class ClassRefresher implements Runnable {

        /**
         * Set true by refreshClasses before the thread starts and cleared only under this object's
         * lock, so a second refresh never starts a second thread for the same refresher.
         */
        private boolean running = false;

        /**
         * Holds the lowercased text of the most recent request; the loop in run always searches
         * the latest value.
         */
        private volatile String search;

        /**
         * Marks a search stored by setSearch and not yet taken by the loop in run.
         */
        private boolean searchChanged = false;

        public void run() {
            boolean more = true;
            try{
                // Each pass takes the pending request and resets cancelSearch, which
                // refreshClasses set to stop the previous pass early; when nothing new is pending,
                // nextSearch clears running and the thread ends.
                while( more = nextSearch() ) {
                    cancelSearch = false;
                    searchClasses(search);
                }
            } finally {
                // more is still true only if searchClasses threw out of the loop; running is then
                // cleared here so the next refresh can start a fresh thread instead of waiting on
                // a dead one.
                if( more ) {
                    synchronized( this ) { running = false; }
                }
            }
        }

        /**
         * Clears running in the same locked step that finds no new search, so a request arriving
         * right after either is seen here or finds running false and starts a new thread.
         */
        private synchronized boolean nextSearch() {
            if( ! searchChanged ) {
                running = false;
                return false;
            }
            searchChanged = false;
            return true;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        /**
         * Text equal to the stored search does not mark a change, so retyping the same text does
         * not queue a second pass.
         */
        public synchronized void setSearch(String s) {
            if( search != null && s != null ) {
                if( search.equals(s) ) return;
            }
            search = s;
            searchChanged = true;
        }
    }

    /**
     * Accepts descriptors by kind and by optional requirements; with the defaults every kind flag
     * is false, so it rejects everything until at least one kind is switched on.
     */
    public static class DefaultClassFilter implements Filter {

        private boolean includeInterfaces = false;

        private boolean includeAbstractClasses = false;

        private boolean includeConcreteClasses = false;

        private boolean includeInnerClasses = false;

        private boolean includeInnerStaticClasses = false;

        private boolean includeNonMainClasses = true;

        private boolean includeNonDefaultConstructorClasses = true;

        private boolean includeNonPublicConstructorClasses = true;

        /**
         * Checks run in order and the first failing one rejects: main method, default constructor,
         * public constructor, inner-class rule, and finally the kind. For example, with only
         * includeConcreteClasses set, a concrete top-level class passes, while a non-static inner
         * class fails the inner-class rule.
         */
        public boolean accept(Object o) {
            ClassDescriptor descr = (ClassDescriptor) o;
            if( ! includeNonMainClasses ) {
                if( ! descr.hasMainMethod() ) return false;
            }
            if( ! includeNonDefaultConstructorClasses ) {
                if( ! descr.hasDefaultConstructor() ) return false;
            }
            if( ! includeNonPublicConstructorClasses ) {
                if( ! descr.hasPublicConstructor() ) return false;
            }
            // When inner classes are excluded, an inner class can still pass, but only if
            // includeInnerStaticClasses is set and the descriptor is static.
            if( ! includeInnerClasses ) {
                if( descr.isInnerClass() ) {
                    if( ! includeInnerStaticClasses ) return false;
                    if( ! descr.isStatic() ) return false;
                }
            }
            if( descr.isInterface() ) return includeInterfaces;
            if( descr.isAbstract() ) return includeAbstractClasses;
            return includeConcreteClasses;
        }

        public boolean isIncludeAbstractClasses() {
            return includeAbstractClasses;
        }

        public void setIncludeAbstractClasses(boolean includeAbstractClasses) {
            this.includeAbstractClasses = includeAbstractClasses;
        }

        public boolean isIncludeConcreteClasses() {
            return includeConcreteClasses;
        }

        public void setIncludeConcreteClasses(boolean includeConcreteClasses) {
            this.includeConcreteClasses = includeConcreteClasses;
        }

        public boolean isIncludeInterfaces() {
            return includeInterfaces;
        }

        public void setIncludeInterfaces(boolean includeInterfaces) {
            this.includeInterfaces = includeInterfaces;
        }

        public boolean isIncludeInnerClasses() {
            return includeInnerClasses;
        }

        public void setIncludeInnerClasses(boolean includeInnerClasses) {
            this.includeInnerClasses = includeInnerClasses;
        }

        public boolean isIncludeInnerStaticClasses() {
            return includeInnerStaticClasses;
        }

        public void setIncludeInnerStaticClasses(boolean includeInnerStaticClasses) {
            this.includeInnerStaticClasses = includeInnerStaticClasses;
        }

        public boolean isIncludeNonDefaultConstructorClasses() {
            return includeNonDefaultConstructorClasses;
        }

        public void setIncludeNonDefaultConstructorClasses(
                boolean includeNonDefaultConstructorClasses) {
            this.includeNonDefaultConstructorClasses = includeNonDefaultConstructorClasses;
        }

        public boolean isIncludeNonMainClasses() {
            return includeNonMainClasses;
        }

        public void setIncludeNonMainClasses(boolean includeNonMainClasses) {
            this.includeNonMainClasses = includeNonMainClasses;
        }

        public boolean isIncludeNonPublicConstructorClasses() {
            return includeNonPublicConstructorClasses;
        }

        public void setIncludeNonPublicConstructorClasses(
                boolean includeNonPublicConstructorClasses) {
            this.includeNonPublicConstructorClasses = includeNonPublicConstructorClasses;
        }
    }

    /**
     * Keeps only concrete classes (neither interface nor abstract) that have a main method.
     */
    public static class MainClassFilter implements Filter {
        public boolean accept(Object o) {
            ClassDescriptor descr = (ClassDescriptor) o;
            if( descr.isInterface() ) return false;
            if( descr.isAbstract() ) return false;
            return descr.hasMainMethod();
        }
    }

    /**
     * Keeps only concrete classes whose descriptor reports a default constructor.
     */
    public static class DefaultConstructorClassFilter implements Filter {
        public boolean accept(Object o) {
            ClassDescriptor descr = (ClassDescriptor) o;
            if( descr.isInterface() ) return false;
            if( descr.isAbstract() ) return false;
            return descr.hasDefaultConstructor();
        }
    }

    /**
     * Keeps only concrete classes whose descriptor reports a public constructor.
     */
    public static class PublicConstructorClassFilter implements Filter {
        public boolean accept(Object o) {
            ClassDescriptor descr = (ClassDescriptor) o;
            if( descr.isInterface() ) return false;
            if( descr.isAbstract() ) return false;
            return descr.hasPublicConstructor();
        }
    }

    /**
     * Delegates the test to the registry's isTypeAssignableFrom, passing the stored class name and
     * the candidate descriptor.
     */
    public static class AssignableFromClassFilter implements Filter {

        private ClassRegistry classRegistry;
        private String className;

        public AssignableFromClassFilter(ClassRegistry classRegistry,String className) {
            this.classRegistry = classRegistry;
            this.className = className;
        }

        public boolean accept(Object o) {
            ClassDescriptor d = (ClassDescriptor) o;
            return classRegistry.isTypeAssignableFrom(className, d);
        }
    }

    /**
     * Combines filters by logical AND: it stops at the first filter that rejects, and an empty
     * array accepts everything.
     */
    public static class MultiClassFilter implements Filter {

        private Filter filters[];

        public MultiClassFilter(Filter filters[]) {
            this.filters = filters;
        }

        public boolean accept(Object o) {
            for(Filter f : filters ) {
                if( ! f.accept(o) ) return false;
            }
            return true;
        }
    }

    /**
     * Orders descriptors by short name ignoring case, then by full name ignoring case. For
     * example, java.awt.List and java.util.List tie on "List" and are then ordered by
     * "java.awt.list" before "java.util.list". Two names that differ only in case compare as 0, so
     * a TreeSet keeps just one of them.
     */
    public static class DefaultClassComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            ClassDescriptor a = (ClassDescriptor) arg0;
            ClassDescriptor b = (ClassDescriptor) arg1;

            String aName = a.getClassName();
            String bName = b.getClassName();

            String aShort = shortClassName(aName);
            String bShort = shortClassName(bName);

            //short classnames are not unique (e.g. java.awt.List, java.util.List)
            int rc = aShort.compareToIgnoreCase(bShort);
            if( rc != 0 ) return rc;
            return aName.compareToIgnoreCase(bName);
        }

    }

    private ClassRegistry classRegistry;

    private BeansToolkit beansToolkit;

    private JLabel jLabel = null;

    private JTextField jTextFieldClass = null;

    private JScrollPane jScrollPane = null;

    private JList jList = null;

    /**
     * AWTEventMulticaster chain of registered listeners; null while none is registered.
     */
    private transient ActionListener actionListeners;

    private transient ItemListener itemListeners;

    private Font rendererFont;

    private Icon classIcon;

    private Icon interfaceIcon;

    private Icon abstractIcon;

    private DefaultListModel classListModel;

    /**
     * Single refresher reused by every refresh; its monitor also guards the start of its thread.
     */
    private ClassRefresher classRefresher = new ClassRefresher();

    private Thread classRefresherThread;

    /**
     * Written by the caller of refreshClasses and read by the search thread inside its scan loop,
     * hence volatile; true stops the current scan early.
     */
    private volatile boolean cancelSearch = false;

    private JLabel jLabel1 = null;

    /**
     * Optional extra test applied to every name match; null accepts all.
     */
    private Filter classFilter;

    /**
     * Sort order for the result; null falls back to the descriptors' natural ordering in TreeSet.
     */
    private Comparator classComparator= new DefaultClassComparator();

    private int emptySearchAction= EMPTY_DO_NOTHING;

    private static final Logger logger= Logger.getLogger(ClassChooser.class.getName());

    public ClassChooser() {
        // initialize builds the layout first, which creates the list and text field, so
        // initClassChooser can then install the renderer, model and document listener on them.
        initialize();
        initClassChooser();
    }


    protected void initClassChooser() {
        // The renderer reads this font on every cell, so it must be set before the list paints.
        setRendererFont(new Font("dialog", Font.PLAIN, 12));
        getJList().setCellRenderer(new ClassDescriptorListCellRenderer());
        getJList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        classListModel = new DefaultListModel();
        getJList().setModel(classListModel);

        // Every insert or removal in the search field starts or redirects a background search.
        getJTextFieldClass().getDocument().addDocumentListener(new DocumentAdapter() {
            protected void handle(DocumentEvent e) {
                refreshClasses();
            }
        });
        // Icons load from classpath resources in turn; if one of them throws, the error is logged
        // and that icon and any after it stay unset.
        try {
            setClassIcon(new ImageIcon(getClass()
                    .getResource("/com/dravivik/util/beans/editors/icons/class2.gif")));
            setInterfaceIcon(new ImageIcon(getClass()
                    .getResource("/com/dravivik/util/beans/editors/icons/interface.gif")));
            setAbstractIcon(new ImageIcon(getClass()
                    .getResource("/com/dravivik/util/beans/editors/icons/abstract_class.gif")));
        } catch(Exception e) {
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Grid: row 0 holds the "Search:" label and a field that stretches horizontally, row 1
        // holds the caption spanning both columns, and row 2 holds the list, which takes all extra
        // space.
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.gridy = 1;
        jLabel1 = new JLabel();
        jLabel1.setText("Available classes:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new Insets(4, 4, 4, 4);
        gridBagConstraints2.gridx = 0;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        gridBagConstraints1.gridx = 1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = 0;
        jLabel = new JLabel();
        jLabel.setText("Search:");
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(467, 361));
        this.add(jLabel, gridBagConstraints);
        this.add(getJTextFieldClass(), gridBagConstraints1);
        this.add(getJScrollPane(), gridBagConstraints2);
        this.add(jLabel1, gridBagConstraints11);
    }

    /**
     * This method initializes jTextFieldClass
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldClass() {
        if (jTextFieldClass == null) {
            jTextFieldClass = new JTextField();
        }
        return jTextFieldClass;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setOpaque(false);
            jScrollPane.setViewportView(getJList());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jList
     *
     * @return javax.swing.JList
     */
    private JList getJList() {
        if (jList == null) {
            jList = new JList();
            jList.setOpaque(false);
            // Every selection change, including one that clears the selection, is reported to
            // ItemListeners.
            jList.addListSelectionListener(new ListSelectionListener(){

                public void valueChanged(ListSelectionEvent e) {
                    handleSelectionChanged();
                }

            });
            jList.addMouseListener(new MouseAdapter(){

                public void mouseClicked(MouseEvent e) {
                    // Only a click count above one counts as a double click and fires an action
                    // event.
                    if( e.getClickCount() > 1 ) handleDoubleClick();
                }

            });
        }
        return jList;
    }

    /**
     *
     * @return the current classRegistry to use for obtaining class information
     */
    public ClassRegistry getClassRegistry() {
        // Lazily taken from the Platform instance; setting null makes the next call fetch it
        // again. This is also called from the search thread.
        if( classRegistry == null ) {
            setClassRegistry(Platform.getInstance().getClassRegistry());
        }
        return classRegistry;
    }

    /**
     * @param classRegistry the classRegistry to use
     */
    public void setClassRegistry(ClassRegistry classRegistry) {
        this.classRegistry = classRegistry;
    }

    /**
     * Sends the event through the multicaster chain; does nothing when no listener is registered.
     */
    protected void fireActionPerformed(ActionEvent e) {
        if( actionListeners == null ) return;
        actionListeners.actionPerformed(e);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners = AWTEventMulticaster.add(actionListeners, listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners = AWTEventMulticaster.remove(actionListeners, listener);
    }

    public ActionListener[] getActionListeners() {
        return (ActionListener[]) AWTEventMulticaster.getListeners(
                actionListeners, ActionListener.class);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        if( itemListeners == null ) return;
        itemListeners.itemStateChanged(e);
    }

    public void addItemListener(ItemListener listener) {
        itemListeners = AWTEventMulticaster.add(itemListeners, listener);
    }

    public void removeItemListener(ItemListener listener) {
        itemListeners = AWTEventMulticaster.remove(itemListeners, listener);
    }

    public ItemListener[] getItemListeners() {
        return (ItemListener[]) AWTEventMulticaster.getListeners(itemListeners,
                ItemListener.class);
    }

    public BeansToolkit getBeansToolkit() {
        if( beansToolkit == null ) {
            setBeansToolkit(Platform.getInstance().getBeansToolkit());
        }
        return beansToolkit;
    }

    public void setBeansToolkit(BeansToolkit beansToolkit) {
        this.beansToolkit = beansToolkit;
    }

    public Font getRendererFont() {
        return rendererFont;
    }

    public void setRendererFont(Font rendererFont) {
        this.rendererFont = rendererFont;
    }

    /**
     * Reruns the current search text, for example after the registry, filter or comparator has
     * changed; setSearch skips text equal to the last search, so no new pass is queued for
     * unchanged text.
     */
    public synchronized void refresh() {
        refreshClasses();
    }

    protected void refreshClasses() {
        // Lowercased here because searchClasses compares it against lowercased class names.
        String search = getJTextFieldClass().getText().toLowerCase();
        synchronized( classRefresher ) {
            // Read under the refresher's lock so starting a thread and a refresher thread
            // finishing cannot interleave.
            boolean running = classRefresher.isRunning();
            classRefresher.setSearch(search);
            // A search in progress is told to stop early; the refresher loop then runs the new
            // text.
            cancelSearch = running;

            //a running refresher picks up the new search itself, so only start a thread when idle
            if( ! running ) {
                // Set before the thread starts so a refresh arriving before the thread runs sees
                // it as running and does not start another.
                classRefresher.running = true;
                classRefresherThread = new Thread(classRefresher);
                classRefresherThread.start();
            }
        }
    }

    /**
     * Runs on the refresher thread: it builds a complete new model off the event thread and swaps
     * it in with invokeLater, so the visible model is never changed from this thread. A pass
     * stopped by cancelSearch still posts its partial list, which the next pass replaces.
     */
    protected void searchClasses(String search) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setWaitingCursor(true);
            }
        });
        TreeSet sortedSet;
        // The TreeSet both sorts and drops descriptors that the comparator treats as equal.
        if( classComparator == null ) {
            sortedSet = new TreeSet();
        } else {
            sortedSet = new TreeSet(classComparator);
        }
        boolean doSearch= false;
        // An empty search with EMPTY_DO_NOTHING skips the scan, so an empty list is published and
        // the previous results are cleared.
        if( search.length() > 0 ) {
            doSearch = true;
        } else {
            int emptyAction= getEmptySearchAction();
            if( emptyAction == EMPTY_SEARCH_ALL ) {
                doSearch= true;
            }
        }
        ClassRegistry classRegistry = getClassRegistry();
        if( classRegistry != null && doSearch ) {
            for(Enumeration en = classRegistry.getClassDescriptors();
                en.hasMoreElements() && ! cancelSearch;) {
                ClassDescriptor cd = (ClassDescriptor) en.nextElement();
                String s = cd.getClassName();
                // Case-insensitive substring match on the full name: "list" matches
                // java.util.ArrayList and java.awt.List. An empty search matches every name, since
                // indexOf of "" is 0.
                if( s.toLowerCase().indexOf(search) >= 0 ) {
                    // The filter runs only after the cheaper name test has matched.
                    if( classFilter == null || classFilter.accept(cd) ) {
                        sortedSet.add(cd);
                    }
                }
            }
        }
        final DefaultListModel model = new DefaultListModel();
        for(Iterator i= sortedSet.iterator(); i.hasNext(); ) {
            model.addElement(i.next());
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The field is replaced rather than the old model refilled, so the list only ever
                // sees a finished model.
                classListModel = model;
                getJList().setModel(classListModel);
                setWaitingCursor(false);
            }
        });
    }

    public Icon getClassIcon() {
        return classIcon;
    }

    public void setClassIcon(Icon classIcon) {
        this.classIcon = classIcon;
    }

    public Icon getInterfaceIcon() {
        return interfaceIcon;
    }

    public void setInterfaceIcon(Icon interfaceIcon) {
        this.interfaceIcon = interfaceIcon;
    }
    protected void handleSelectionChanged() {
        Object item = getJList().getSelectedValue();
        // The state is always SELECTED; the item is the current selected value, which is null
        // after the selection is cleared, for example when a new model replaces the old one.
        ItemEvent ev = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED);
        fireItemStateChanged(ev);
    }

    protected void handleDoubleClick() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action");
        fireActionPerformed(ev);
    }

    public Object[] getSelectedObjects() {
        Object item = getJList().getSelectedValue();
        // Follows the ItemSelectable contract: an empty array when nothing is selected, else a
        // one-element array.
        return item == null ? new Object[0] : new Object[]{item};
    }

    public ClassDescriptor getSelectedClassDescriptor() {
        Object item = getJList().getSelectedValue();
        if( item!= null ) return (ClassDescriptor) item;
        return null;
    }

    public Icon getAbstractIcon() {
        return abstractIcon;
    }

    public void setAbstractIcon(Icon abstractIcon) {
        this.abstractIcon = abstractIcon;
    }

    public Filter getClassFilter() {
        return classFilter;
    }

    public void setClassFilter(Filter classFilter) {
        this.classFilter = classFilter;
    }

    /**
     * Sets the cursor to a waiting cursor or back to the default cursor
     * @param b if true sets the waiting cursor, otherwise sets the default cursor
     */
    protected void setWaitingCursor(boolean b) {
        if( b ) {
            // The null check guards against no wait cursor being returned; the default cursor is
            // restored when the search result is installed.
            Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            if( cursor != null ) {
                setCursor(cursor);
            }
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    public Comparator getClassComparator() {
        return classComparator;
    }

    public void setClassComparator(Comparator classComparator) {
        this.classComparator = classComparator;
    }

    /**
     * Keeps the text after the last dot: "java.util.Map$Entry" gives "Map$Entry", and a name
     * without a dot is returned unchanged.
     */
    public static String shortClassName(String className) {
        String text = className;
        int x = text.lastIndexOf(".");
        if( x>= 0 ) {
            text = text.substring(x + 1);
        }
        return text;
    }

    /**
     * Read by the search thread each time the search text is empty; the value should be
     * EMPTY_DO_NOTHING or EMPTY_SEARCH_ALL.
     */
    public int getEmptySearchAction() {
        return emptySearchAction;
    }

    public void setEmptySearchAction(int emptySearchAction) {
        this.emptySearchAction = emptySearchAction;
    }
}
