package com.dravivik.infection.plugin.cmd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class CommandLinePanel extends JPanel {

    private static final long serialVersionUID = 750402578010448639L;

    protected class StreamReader
            implements Runnable {
        private InputStream in;

        private boolean stop;

        private AttributeSet attr;

        public StreamReader(InputStream in, AttributeSet attr) {
            super();
            this.in = in;
            this.attr = attr;
        }

        @Override
        public void run() {
            try {
                while (!stop) {
                    try {
                        byte[] buf = new byte[1024];
                        int num;
                        while ((num = in.read(buf)) >= 0) {
                            print(new String(buf, 0, num), attr);
                        }
                    } finally {
                        in.close();
                    }

                    logger.fine("StreamReader wait..");
                    synchronized (this) {
                        wait();
                    }
                    logger.fine("StreamReader continue..");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.fine("StreamReader completed: " + in);
        }
    }

    private CommandLine commandLine;

    private StreamReader inputReader;

    private StreamReader errorReader;

    private AbstractDocument document;

    private String lineFeed = "\n";

    private AttributeSet insertAttr;

    private AttributeSet errorAttr;

    private JScrollPane jScrollPane = null;

    private JPanel jPanelOutput = null;

    private CommandLineTextPane jTextPane = null;

    private static final Logger logger =
            Logger.getLogger(CommandLinePanel.class.getName());

    /**
     * This is the default constructor
     */
    public CommandLinePanel() {
        super();
        initialize();
    }

    public CommandLinePanel(CommandLine commandLine)
            throws Exception {
        this();
        setCommandLine(commandLine);
        initCommandLinePanel();
    }

    /**
     * 
     * @throws Exception
     */
    protected void initCommandLinePanel() throws Exception {
        document = new DefaultStyledDocument();
        getJTextPane().setDocument(document);

        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.Foreground, Color.black);
        attr.addAttribute(StyleConstants.Bold, Boolean.TRUE);
        insertAttr = attr;

        attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.Foreground, Color.red.darker());
        attr.addAttribute(StyleConstants.Bold, Boolean.TRUE);
        errorAttr = attr;

        // input stream
        InputStream input = commandLine.getInputStream();
        inputReader = new StreamReader(input, insertAttr);
        new Thread(inputReader).start();

        // error stream
        InputStream error = commandLine.getErrorStream();
        errorReader = new StreamReader(error, errorAttr);
        new Thread(errorReader).start();

        getJTextPane().setEditable(true);

        String lf = System.getProperty("line.separator");
        if (lf != null) {
            lineFeed = lf;
        }

        synchronized (inputReader) {
            inputReader.notify();
        }
        synchronized (errorReader) {
            errorReader.notify();
        }

        getJTextPane().requestFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getJTextPane().setEditable(enabled);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.gridx = 0;
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(470, 303));
        this.add(getJScrollPane(), gridBagConstraints);
    }

    protected CommandLine getCommandLine() {
        return commandLine;
    }

    protected void setCommandLine(CommandLine commandLine) {
        this.commandLine = commandLine;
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
            jScrollPane.setViewportView(getJPanelOutput());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jPanelOutput
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelOutput() {
        if (jPanelOutput == null) {
            GridLayout gridLayout = new GridLayout();
            gridLayout.setRows(1);
            jPanelOutput = new JPanel();
            jPanelOutput.setOpaque(false);
            jPanelOutput.setLayout(gridLayout);
            jPanelOutput.add(getJTextPane(), null);
        }
        return jPanelOutput;
    }

    /**
     * This method initializes jTextPane
     * 
     * @return CommandLineTextPane
     */
    private CommandLineTextPane getJTextPane() {
        if (jTextPane == null) {
            jTextPane = new CommandLineTextPane();
            jTextPane.setOpaque(false);
            jTextPane.setFont(new Font("Monospaced", Font.BOLD, 12));
            jTextPane.setEditable(true);
            jTextPane.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    exec(e.getActionCommand());
                }
            });
        }
        return jTextPane;
    }

    void actionTerminate() {
        try {
            CommandLine cl = getCommandLine();
            cl.terminate();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    protected void print(String text, AttributeSet attr) {
        getJTextPane().insert(text, attr);
    }

    protected void exec(String command) {
        logger.fine("Exec: '" + command + "'");
        try {
            command = command + lineFeed;

            CommandLine cl = getCommandLine();
            OutputStream out = cl.getOutputStream();

            out.write(command.getBytes());
            out.flush();
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

}
