package com.dravivik.infection.plugin.cmd;

import com.dravivik.util.workbench.View;

import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommandLineView extends View {

	private RuntimeCommandLine commandLine;
	
	private CommandLinePanel commandLinePanel;
	
	private static final Logger logger =
        Logger.getLogger(CommandLineView.class.getName());
	
	protected class CommandInvoker implements Runnable {

	    private String[] command;
	    
	    public CommandInvoker(String[] command) {
	        this.command = command;
	    }
	    
        public void run() {
            try {
                execute(command);
            }
            finally {
                getCommandLinePanel().setEnabled(false);
            }
        }
	    
	}
	
	protected Component createComponent() {
		return getCommandLinePanel();
	}
	
	protected void installChildComponent(View child, Component childComponent) {
	    // ignore
	}
	
	protected void uninstallChildComponent(View child, Component childComponent) {
	    // ignore
	}
    
	protected CommandLinePanel createCommandLinePanel() {
		CommandLinePanel panel = null;
		try {
		    panel =
		        new CommandLinePanel(getCommandLine());
		    panel.setPreferredSize(new Dimension(600, 400));
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return panel;
	}

	protected CommandLinePanel getCommandLinePanel() {
		if (commandLinePanel == null) {
			setCommandLinePanel(createCommandLinePanel());
		}
		return commandLinePanel;
	}

	protected void setCommandLinePanel(CommandLinePanel commandLinePanel) {
		this.commandLinePanel = commandLinePanel;
	}
	
	protected RuntimeCommandLine createCommandLine() throws Exception {
        RuntimeCommandLine cmd = new RuntimeCommandLine();
		
		// start a new thread to execute this command
        String[] command = getShellCommand();
        setCommandLine(cmd);
		new Thread(new CommandInvoker(command)).start();
		
		return cmd;
	}

    protected RuntimeCommandLine getCommandLine() throws Exception {
		if (commandLine == null) {
			setCommandLine(createCommandLine());
		}
		return commandLine;
	}

	protected void setCommandLine(RuntimeCommandLine commandLine) {
		this.commandLine = commandLine;
	}

	private void execute(String[] command) {
		try {
		    final RuntimeCommandLine cl = getCommandLine();
			cl.execute(command);
			
			int rc = cl.getReturnCode();
			if (rc != 0) {
				throw new RuntimeException("Return code: " + rc);
			}
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	protected String[] getShellCommand() {
        String osName = System.getProperty("os.name");
        logger.fine("os.name: " + osName);
        if (osName == null) {
            return null;
        }
        if (osName.toLowerCase().startsWith("windows")) {
            return new String[] { "cmd.exe" };
        }
        else {
            return new String[]{"xterm"};
        }
    }
}
