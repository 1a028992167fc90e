package com.dravivik.infection.platform;

import com.dravivik.util.FileLocator;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * default <code>FileLocator</code> implementation for use by Infection editor
 */
public class InfectionFileLocator implements FileLocator
{
  /**
   * default path locator
   */
  public static final DefaultFileLocator DEFAULT_FILE_LOCATOR = new DefaultFileLocator();
  /**
   * list of file locators
   */
  private List locators = new LinkedList();

  /**
   * class constructor
   */
  public InfectionFileLocator() {
    // A new instance has the default locator first, so paths as given are tried before any
    // user-chosen locations.
    locators.add(DEFAULT_FILE_LOCATOR);
  }
  
  /* (non-Javadoc)
   * @see com.dravivik.util.FileLocator#locateFile(java.lang.String)
   */
  public File locateFile(String path) {
    List list = locators;
    // Each round searches the current list in order. If nothing is found, the user is asked for
    // another location and the loop repeats on the returned list until a file is found or the
    // dialog is canceled.
    do {
      for(Iterator i = list.iterator(); i.hasNext();) {
        FileLocator locator = (FileLocator) i.next();
        File file = locator.locateFile(path);
        if(file != null) return file;
      }
      list = showFileLocatorDialog(path, list);
    } while(list != null);
    return null;
  }

  /**
   * show file locator dialog to ask user for search path
   * 
   * @param path missing file path
   * @param locatorList current locator list
   * @return locator list to search next, or null if canceled
   */
  protected List showFileLocatorDialog(String path, List locatorList) {
    InfectionFileLocatorPanel panel = new InfectionFileLocatorPanel();
    panel.setFilePath(path);
    if(!panel.showFileLocatorDialog()) return null;
    File selectedFile = panel.getSelectedFile();
    if(selectedFile == null) return null;
    boolean recursive = panel.isRecursiveSearch();
    boolean remember = panel.isRememberDirectory();
    LinkedList newList = new LinkedList();
    // Picking an existing file maps exactly this path to it. Picking a directory searches beneath
    // it instead, recursively only when requested.
    if(selectedFile.exists() && selectedFile.isFile()) {
      newList.add(new TargetFileLocator(path, selectedFile));
    }
    else {
      newList.add(new SubPathFileLocator(selectedFile));
      if(recursive) newList.add(new RecursiveFileLocator(selectedFile));
    }
    // Only the new locators are added to the permanent list for later lookups; the default locator
    // is prepended afterwards, just for the next round.
    if(remember) synchronized(this) { this.locators.addAll(newList); }
    // Prepended so the next round retries the path as given before the new locations.
    newList.addFirst(DEFAULT_FILE_LOCATOR);
    return newList;
  }

  /**
   * get file locator count
   * 
   * @return file locator count
   */
  public int getFileLocatorCount() {
    return locators.size();
  }

  /**
   * get file locator at specified index
   * 
   * @param index file locator index
   * @return file locator at specified index
   */
  public FileLocator getFileLocatorAt(int index) {
    return (FileLocator) locators.get(index);
  }

  /**
   * add file locator
   * 
   * @param locator file locator to add
   */
  public synchronized void addFileLocator(FileLocator locator) {
    addFileLocator(locators.size(), locator);
  }

  /**
   * add file locator at specified index
   * 
   * @param index insertion point
   * @param locator file locator to add
   */
  public synchronized void addFileLocator(int index, FileLocator locator) {
    if(locator == null) return;
    // A locator that contains itself would recurse without end in locateFile.
    if(locator == this) throw new IllegalArgumentException("Cannot add FileLocator to itself");
    locators.add(index, locator);
  }

  /**
   * remove file locator
   * 
   * @param locator file locator to remove
   */
  public synchronized void removeFileLocator(FileLocator locator) {
    locators.remove(locator);
  }


  /**
   * remove file locator at specified index
   * 
   * @param index index of file locator to remove
   */
  public synchronized void removeFileLocatorAt(int index) {
    locators.remove(index);
  }


  /**
   * remove all file locators
   */
  public synchronized void removeAllFileLocators() {
    locators.clear();
  }
  
  

  /**
   * default file locator
   */
  public static class DefaultFileLocator implements FileLocator 
  {
    /*
     * (non-Javadoc)
     * @see com.dravivik.util.FileLocator#locateFile(java.lang.String)
     */
    public File locateFile(String path) {
      File file = new File(path);
      // Only existing regular files count; a directory at this path gives null.
      if(file.exists() && file.isFile()) return file;
      return null;
    }
  }
  
  /**
   * target file locator
   */
  public static class TargetFileLocator implements FileLocator 
  {
    /**
     * source path
     */
    private String sourcePath;
    /**
     * target file
     */
    private File targetFile;
    
    /**
     * create new <code>TargetFileLocator</code>
     * 
     * @param sourcePath source path to match
     * @param targetFile target file
     */
    public TargetFileLocator(String sourcePath, File targetFile) {
      this.sourcePath = sourcePath;
      this.targetFile = targetFile;
    }

    /*
     * (non-Javadoc)
     * @see com.dravivik.util.FileLocator#locateFile(java.lang.String)
     */
    public File locateFile(String path) {
      // This is an exact string match only, so an equivalent path spelled differently is not
      // matched.
      if(path.equals(this.sourcePath)) return this.targetFile;
      return null;
    }
  }

  /**
   * sub-path file locator
   */
  public static class SubPathFileLocator implements FileLocator 
  {
    /**
     * root directory
     */
    private File    root;
  
    /**
     * create new <code>SubPathFileLocator</code>
     * 
     * @param root root directory
     */
    public SubPathFileLocator(File root) {
      this.root = root;
    }
  
    /**
     * @return the root
     */
    public File getRoot() {
      return this.root;
    }
  
    /**
     * @param root the root to set
     */
    public void setRoot(File root) {
      this.root = root;
    }
  
    /*
     * (non-Javadoc)
     * @see com.dravivik.util.FileLocator#locateFile(java.lang.String)
     */
    public File locateFile(String path) {
      // parameter check
      File root = this.root;
      if(root == null) return null;
      if(!root.exists()) return null;
      if(!root.isDirectory()) return null;
      
      // parse path
      File    file = new File(path);
      String  fileName = file.getName();
      LinkedList parentList = new LinkedList();
      File    parent = file.getParentFile();
      // A bare file name has no directories to map under root, so it is not located here.
      if(parent == null) return null;
      // Collects the directory names while dropping the topmost component: "a/b/c/f.txt" gives [b,
      // c], and "/x/y/f.txt" gives [x, y].
      while(true) {
        String parentName = parent.getName();
        parent = parent.getParentFile();
        if(parent == null) break;
        parentList.addFirst(parentName);
      }
      
      // locate sub-path file
      int nParents = parentList.size();
      String[] parents = (String[]) parentList.toArray(new String[nParents]);
      // Tries ever shorter trailing sub-paths under root. For [b, c] these are root/b/c/f.txt,
      // root/c/f.txt, then root/f.txt.
      for(int k=0; k<=nParents; k++) {
        File base = root;
        // Starts true so that the last round, which has no directories, checks root/fileName
        // directly.
        boolean found = true;
        for(int i=k; i<nParents; i++) {
          String dirName = parents[i];
          File dir = new File(base, dirName);
          if(dir.exists() && dir.isDirectory()) {
            base = dir;
            found = true;
          }
          else {
            found = false;
            break;
          }
        }
        if(!found) continue;
        File f = new File(base, fileName);
        if(f.exists() && f.isFile()) return f;
      }
      return null;
    }
  }

  /**
   * recursive file locator
   */
  public static class RecursiveFileLocator implements FileLocator 
  {
    /**
     * root directory
     */
    private File    root;
  
    /**
     * create new <code>RecursiveFileLocator</code>
     * 
     * @param root root directory
     */
    public RecursiveFileLocator(File root) {
      this.root = root;
    }
  
    /**
     * @return the root
     */
    public File getRoot() {
      return this.root;
    }
  
    /**
     * @param root the root to set
     */
    public void setRoot(File root) {
      this.root = root;
    }
  
    /*
     * (non-Javadoc)
     * @see com.dravivik.util.FileLocator#locateFile(java.lang.String)
     */
    public File locateFile(String path) {
      // parameter check
      File root = this.root;
      if(root == null) return null;
      if(!root.exists()) return null;
      if(!root.isDirectory()) return null;
      
      // parse path
      File    file = new File(path);
      final   String name = file.getName();
      // Directories pass so the search can descend into them; files pass only on an exact name
      // match.
      FileFilter filter = new FileFilter() 
      {
        public boolean accept(File f) {
          if(f.isDirectory()) return true;
          if(f.isFile() && name.equals(f.getName())) return true;
          return false;
        }
      };
      return locateFileRecursive(root, filter);
    }
    
    /**
     * recursive file locator
     * 
     * @param dir root directory
     * @param filter file filter
     * @return located file or null if not found
     */
    protected File locateFileRecursive(File dir, FileFilter filter) {
      // The search is depth-first: a directory listed earlier is searched fully before later
      // entries. listFiles order is unspecified, so when several files match, which one is
      // returned is not defined.
      File[] files = dir.listFiles(filter);
      // directory could not be listed
      if(files == null) return null;
      int n = files.length;
      for(int i=0; i<n; i++) {
        File file = files[i];
        if(file.isDirectory()) {
          file = locateFileRecursive(file, filter);
          if(file != null) return file;
        }
        else 
        if(file.isFile()) return file;
      }
      return null;
    }
  }
}
