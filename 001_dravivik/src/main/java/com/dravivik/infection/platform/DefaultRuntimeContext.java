package com.dravivik.infection.platform;

import com.dravivik.util.ExecutionManager;
import com.dravivik.util.RuntimeContext;
import com.dravivik.util.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

  /**
   * default implementation of <code>RuntimeContext</code>
   */
  public class DefaultRuntimeContext implements RuntimeContext
  {
    /**
     * default instance of <code>RuntimeContext</code>
     */
    private static RuntimeContext defaultRuntimeContext = null;
    /**
     * default directory to look-up files in
     */
    private File    defaultDirectory = null;
    /**
     * execution manager for this instance
     */
    private ExecutionManager executionManager;

    /**
     * prompt dialog button listener class
     */
    public class PromptActionListener implements ActionListener 
    {
      /**
       * dialog
       */
      private JDialog dialog;
      /**
       * button array
       */
      private AbstractButton[] buttons;
      /**
       * options picked
       */
      private int     rc = -1;
    
      /**
       * create new <code>ActionListener</code> for specified dialog
       * 
       * @param dialog dialog
       * @param buttons button array
       */
      public PromptActionListener(JDialog dialog, AbstractButton[] buttons) {
        this.dialog = dialog;
        this.buttons = buttons;
      }
      
      /**
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      public void actionPerformed(ActionEvent ev) {
        // Only clicks on the buttons given to the constructor count; the index into that array
        // becomes the return code, and the dialog is closed.
        Object src = ev.getSource();
        for(int c=0; c<buttons.length; c++) {
          if(src == buttons[c]) {
            rc = c;
            dialog.dispose();
            return;
          }
        }
      }

      /**
       * return index of the pressed button
       * 
       * @return index of the pressed button, or -1 if none was pressed
       */
      public int getReturnCode() {
        // Stays -1 when the dialog is closed without pressing a button, for example from the
        // window frame.
        return rc;
      }
    }
    
    /**
     * logger
     */
    private Logger logger = Logger.getLogger(DefaultRuntimeContext.class.getName());
    /** headless flag */
    private boolean headless = false;

    /**
     * create JDialog containing a file chooser panel
     * @param title dialog title
     * @param fileChooser file chooser
     * @return file dialog
     */
    protected JDialog createFileDialog(String title, JFileChooser fileChooser)
    {
      JDialog fileDialog = new JDialog();
      fileDialog.setTitle(title);
      fileDialog.setContentPane(fileChooser);
      // Packing before centering lets the window be centered using its final size.
      fileDialog.pack();
      Tools.centerWindow(fileDialog);
      return fileDialog;
    }

    /**
     * get clipboard data in a <code>Reader</code>
     * @return data
     * @throws Exception throw on error
     */
    public Reader getClipboardReader() throws Exception
    {
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable f = cb.getContents(this);
      Object o = null;
      // If the plain-text Unicode flavor is also offered, its reader is returned instead of this
      // value.
      if(f.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        o = f.getTransferData(DataFlavor.stringFlavor);
      }
      if(f.isDataFlavorSupported(DataFlavor.getTextPlainUnicodeFlavor())) {
        return DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(f);
      }
      // Neither text flavor was offered.
      if(o == null) {
        logger.fine("DEBUG: unsupported transferable="+f);
        return null;
      }
      // The transfer data is adapted to a Reader by its runtime type; any other type yields null.
      if(o instanceof Reader) return (Reader) o;
      if(o instanceof InputStream) return new InputStreamReader((InputStream) o);
      if(o instanceof String) return new StringReader((String) o);
      logger.fine("DEBUG: unsupported transferData="+o);
      return null;
    }

    /**
     * get clipboard data as text
     * @return clipboard data as text
     * @throws Exception thrown on error
     */
    public String getClipboardText() throws Exception
    {
      // null means the clipboard held no readable text; it is passed on as null, not turned into
      // an empty string.
      Reader reader = getClipboardReader();
      if(reader == null) return null;
      BufferedReader br = new BufferedReader(reader);
      StringBuffer rc = new StringBuffer();
      int line = 0;
      // Lines are joined with "\n" only between them, so line endings are normalised and a
      // trailing one is dropped: "a\r\nb\n" becomes "a\nb". Empty clipboard text gives "".
      for(String s;(s = br.readLine()) != null;) {
        if(line>0) rc.append("\n");
        rc.append(s);
        line++;
      }
      br.close();
      reader.close();
      return rc.toString();
    }

    /**
     * @return the defaultDirectory
     */
    public File getDefaultDirectory()
    {
      return this.defaultDirectory;
    }

    /**
     * @return default runtime context
     */
    public static RuntimeContext getDefaultRuntimeContext()
    {
      // Created on the first call unless setDefaultRuntimeContext has already installed another
      // instance.
      if(defaultRuntimeContext == null) defaultRuntimeContext = new DefaultRuntimeContext();
      return defaultRuntimeContext;
    }

    /* (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#getInputFile(java.lang.String, javax.swing.filechooser.FileFilter[])
     */
    public File getInputFile(String title, FileFilter[] fileFilters) 
    {
      return getInputFile(title, fileFilters, null);
    }

    /**
     * get file from file dialog
     * @param title dialog title
     * @param fileFilters file filters 
     * @param currentDir currentDir
     * @return file or null if canceled
     */
    public File getInputFile(String title, FileFilter[] fileFilters, File currentDir)
    {
      File[] files = getInputFiles(title, false, JFileChooser.FILES_ONLY, fileFilters, currentDir);
      File f = null;
      // Both a canceled dialog and a confirmed dialog with no selection give null.
      if(files != null && files.length > 0) f = files[0];
      return f;
    }

    /* (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#getInputFiles(java.lang.String, javax.swing.filechooser.FileFilter[])
     */
    public File[] getInputFiles(String title, FileFilter[] fileFilters) {
      return getInputFiles(title, fileFilters, null);
    }

    /* (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#getInputFiles(java.lang.String, javax.swing.filechooser.FileFilter[], java.io.File)
     */
    public File[] getInputFiles(String title, FileFilter[] fileFilters, File currentDir) {
      return getInputFiles(title, true, JFileChooser.FILES_ONLY, fileFilters, currentDir);
    }

    /**
     * open file dialog and get selected files
     * @param title dialog title
     * @param multiple allow multi-selection
     * @param selectionMode selection mode
     * @param fileFilters file filters
     * @param currentDir current directory
     * @return selected files
     */
    public File[] getInputFiles(String title, boolean multiple, int selectionMode, FileFilter[] fileFilters, File currentDir) {
      final JFileChooser fileChooser = new JFileChooser();
      
      fileChooser.setFileSelectionMode(selectionMode);
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setMultiSelectionEnabled(multiple);
      // An explicit directory wins, then the default directory; when both are null the chooser
      // keeps its own start directory.
      if(currentDir == null) {
        currentDir = 
          getDefaultDirectory();
      }
      if(currentDir != null) 
      {
        fileChooser.setCurrentDirectory(
          currentDir
        );
      }

      if(fileFilters != null) {
        for(int c=0; c<fileFilters.length; c++) fileChooser.addChoosableFileFilter(fileFilters[c]);
      }

      // Cancel returns null, which differs from the empty array returned for a confirmed dialog
      // with nothing selected.
      if(!showFileDialog(title, fileChooser)) return null;
      File file = fileChooser.getSelectedFile();
      // With multi-selection off this can be empty, so the single selected file is wrapped into a
      // one-element array.
      File[] files = fileChooser.getSelectedFiles();
      if(files == null) files = new File[0];
      if(files.length == 0 && file != null) files = new File[] {file};
      return files;
    }

    /**
     * @see com.dravivik.util.RuntimeContext#getInputStream(java.lang.String, javax.swing.filechooser.FileFilter[])
     */
    public InputStream getInputStream(String title, FileFilter[] fileFilters) throws IOException
    {
      File file = getInputFile(title, fileFilters);
      // The caller owns the returned stream and must close it.
      return file == null ? null : new FileInputStream(file);
    }

    /* (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#getOutputDirectory(java.lang.String, java.lang.String, javax.swing.filechooser.FileFilter[])
     */
    public File getOutputDirectory(String title, String buttonText, FileFilter[] fileFilters) throws IOException 
    {
      JFileChooser fileChooser = new JFileChooser();
      // The custom dialog type lets the approve button carry buttonText.
      fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
      fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setApproveButtonText(buttonText);
      
      if(fileFilters != null) {
        for(int c=0; c<fileFilters.length; c++) fileChooser.addChoosableFileFilter(fileFilters[c]);
      }

      if(!showFileDialog(title, fileChooser)) return null;
      File dir = fileChooser.getSelectedFile();
      // If the user approves without picking an entry, the directory being browsed is returned.
      if(dir == null) dir = fileChooser.getCurrentDirectory();
      return dir;
    }

    /**
     * @see com.dravivik.util.RuntimeContext#getOutputFile(java.lang.String, javax.swing.filechooser.FileFilter[])
     */
    public File getOutputFile(String title, FileFilter[] fileFilters) throws IOException 
    {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
      fileChooser.setMultiSelectionEnabled(false);
      
      if(fileFilters != null) {
        for(int c=0; c<fileFilters.length; c++) fileChooser.addChoosableFileFilter(fileFilters[c]);
      }

      if(!showFileDialog(title, fileChooser)) return null;
      File file = fileChooser.getSelectedFile();
      return file;
    }

    /**
     * @see com.dravivik.util.RuntimeContext#getOutputStream(java.lang.String, javax.swing.filechooser.FileFilter[])
     */
    public OutputStream getOutputStream(String title, FileFilter[] fileFilters) throws IOException
    {
      File file = getOutputFile(title, fileFilters);
      // FileOutputStream creates or truncates the chosen file; the caller must close the stream.
      return file == null ? null : new FileOutputStream(file);
    }

    /**
     * @see com.dravivik.util.RuntimeContext#prompt(java.lang.String, java.lang.Object)
     */
    public boolean prompt(String title, Object message) 
    {
      // Only the first button, "Ok", counts as confirmation; "Cancel" and closing the window both
      // give false.
      return prompt(title, message, new String[] {"Ok", "Cancel"})==0;
    }

    /* (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#prompt(java.lang.String, java.lang.Object, java.lang.String[])
     */
    public int prompt(String title, Object message, String[] buttons) {
      AbstractButton[] b = new AbstractButton[buttons.length];
      for(int c=0; c<b.length; c++) b[c] = new JButton(buttons[c]);
      return prompt(title, message, b);
      }
      
      /* (non-Javadoc)
       * @see com.dravivik.util.RuntimeContext#prompt(java.lang.String, java.lang.Object, javax.swing.AbstractButton[])
       */
      public int prompt(String title, Object message, AbstractButton[] buttons) {
        final JDialog dialog = new JDialog();
        dialog.setTitle(title);
    
        Component content = null;
        // null is shown as empty text. A Component is embedded as given; anything else, including
        // a Throwable from notifyError, is shown through String.valueOf in a read-only area.
        if(message == null) message = "";
        if(message instanceof Component) {
          content = (Component) message;
        }
        else {
          String text = String.valueOf(message);
          JTextArea textArea = new JTextArea();
          textArea.setEditable(false);
          textArea.setText(text);
          content = textArea;
        }
        PromptActionListener promptActionListener = new PromptActionListener(dialog, buttons);
    
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        for(int c=0; c<buttons.length; c++) {
          buttonPanel.add(buttons[c]);
          buttons[c].addActionListener(promptActionListener);
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(BorderLayout.CENTER, content);
        panel.add(BorderLayout.SOUTH, buttonPanel);
    
        dialog.setContentPane(panel);
        dialog.pack();
        Tools.centerWindow(dialog);
        // The dialog must be modal so that setVisible blocks until a button disposes it; only then
        // is the return code final.
        dialog.setModal(true);
        dialog.setVisible(true);
    
        int rc = promptActionListener.getReturnCode();
        // The buttons may be supplied by the caller and reused in later prompts, so the listener
        // tied to this dialog is removed.
        for(int c=0; c<buttons.length; c++)
          buttons[c].removeActionListener(promptActionListener);
        return rc;
    }

    /**
     * set clipboard text
     * @param s text to set
     */
    public void setClipboardText(String s) {
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection ss = new StringSelection(s);
      // The selection also acts as the clipboard owner.
      cb.setContents(ss, ss);
    }
    
    
    /**
     * @param newDefaultDirectory the defaultDirectory to set
     */
    public void setDefaultDirectory(File newDefaultDirectory)
    {
      this.defaultDirectory = newDefaultDirectory;
    }

    /**
     * set default runtime context instance
     * @param newDefaultRuntimeContext runtime context to set as default
     */
    public static void setDefaultRuntimeContext(RuntimeContext newDefaultRuntimeContext)
    {
      defaultRuntimeContext = newDefaultRuntimeContext;
    }

    /**
     * set logger
     * @param newLogger logger  to set
     */
    public void setLogger(Logger newLogger)
    {
      this.logger = newLogger;
    }

    /**
     * show file dialog
     * @param title dialog title
     * @param fileChooser file chooser component
     * @return true if approved, false if canceled
     */
    protected boolean showFileDialog(String title, JFileChooser fileChooser) 
    {
      JDialog fileDialog = createFileDialog(title, fileChooser);

      /**
       * file dialog action listener class
       */
      class FileDialogListener implements ActionListener {
        /**
         * dialog reference
         */
        private JDialog dialog;
        /**
         * confirm action flag
         */
        private boolean confirm = false;
      
        /**
         * create new <code>ActionListener</code> for specified dialog
         * 
         * @param dlg dialog
         */
        public FileDialogListener(JDialog dlg) {
          this.dialog = dlg;
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent ev) {
          // The chooser fires this for both approve and cancel. Any action closes the dialog, but
          // only approve sets confirm.
          confirm = JFileChooser.APPROVE_SELECTION.equals(ev.getActionCommand());
          dialog.dispose();
        }

        /**
         * return confirmation flag
         * 
         * @return yes if confirm action triggered
         */
        public boolean isConfirm() {
          return confirm;
        }
      }
      
      FileDialogListener listener = new FileDialogListener(fileDialog);
      fileChooser.addActionListener(listener);
      // Because the dialog is modal, setVisible returns only after the dialog is disposed or
      // closed. Closing the window leaves confirm false.
      fileDialog.setModal(true);
      fileDialog.setVisible(true);
      boolean rc = listener.isConfirm();
      // Removed so the chooser carries no stale listener if it is shown again.
      fileChooser.removeActionListener(listener);
      return rc;
    }

    /**
     * @return the executionManager
     */
    public ExecutionManager getExecutionManager() {
      return this.executionManager;
    }

    /**
     * @param executionManager the executionManager to set
     */
    public void setExecutionManager(ExecutionManager executionManager) {
      this.executionManager = executionManager;
    }

    /*
     * (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#notify(java.lang.Object, java.lang.Object, long)
     */
    public void notify(Object source, Object message, long millis) {
      // A null source gives the title "Message"; otherwise the source's string form is used as the
      // title.
      String title = source == null ? null : String.valueOf(source);
      if(title == null) title = "Message";
      // This shows a single "Ok" button, and the call blocks until the user closes the dialog.
      prompt(title, message, new String[] {"Ok"});
    }

    /*
     * (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#notify(java.lang.Object, java.lang.Object)
     */
    public void notify(Object source, Object message) {
      notify(source, message, 10000);
    }

    /*
     * (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#notifyError(java.lang.Object, java.lang.Throwable)
     */
    public void notifyError(Object source, Throwable error) {
      notify(source, error, 10000);
    }

    /*
     * (non-Javadoc)
     * @see com.dravivik.util.RuntimeContext#notifyError(java.lang.Object, java.lang.Throwable, long)
     */
    public void notifyError(Object source, Throwable error, long millis) {
      notify(source, error, millis);
    }

    /**
     * @return the headless
     */
    public boolean isHeadless() {
      return this.headless;
    }

    /**
     * @param headless the headless to set
     */
    public void setHeadless(boolean headless) {
      this.headless = headless;
    }
  }
