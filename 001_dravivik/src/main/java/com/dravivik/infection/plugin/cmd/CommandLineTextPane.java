package com.dravivik.infection.plugin.cmd;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class CommandLineTextPane extends JTextPane {

    private static final long serialVersionUID = 7901808169535547615L;

    protected class ActionWrapper extends AbstractAction {

        private static final long serialVersionUID = 4310815374474647592L;

        private Action action;

        public ActionWrapper(Action action) {
            this.action = action;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (action != null) {
                moveCaret(insertPosition + promptPosition);
                action.actionPerformed(e);
                moveCaret(getCaretPosition());

                StyledDocument doc = (StyledDocument) getDocument();
                int ofs = insertPosition;
                int len = (doc.getLength() - ofs);

                doc.setCharacterAttributes(ofs, len, promptAttr, true);
            }
        }
    }

    private int insertPosition = 0;

    private int promptPosition = 0;

    private AttributeSet promptAttr;

    private transient ActionListener actionListeners;

    private static final Logger logger =
            Logger.getLogger(CommandLineTextPane.class.getName());

    /**
     * This is the default constructor
     */
    public CommandLineTextPane() {
        super();
        initCommandLineTextPane();
    }

    /**
     * This method initializes this
     * 
     * @param doc
     */
    public CommandLineTextPane(final StyledDocument doc) {
        super(doc);
        initCommandLineTextPane();
    }

    protected void initCommandLineTextPane() {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(StyleConstants.Foreground, Color.blue);
        attr.addAttribute(StyleConstants.Bold, Boolean.TRUE);
        promptAttr = attr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.text.JTextComponent#paste()
     */
    @Override
    public void paste() {
        logger.fine("" + this + ".paste..");
        super.paste();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.text.JTextComponent#setCaretPosition(int)
     */
    @Override
    public void setCaretPosition(int position) {
        if (position < insertPosition) {
            position = insertPosition;
        }
        promptPosition = position - insertPosition;
        super.setCaretPosition(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.JComponent#processKeyBinding(javax.swing.KeyStroke,
     * java.awt.event.KeyEvent, int, boolean)
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
            int condition, boolean pressed) {

        if (pressed) {
            int code = ks.getKeyCode();
            switch (code) {
            case KeyEvent.VK_LEFT:
                moveCaret(getCaretPosition() - 1);
                return true;
            case KeyEvent.VK_RIGHT:
                moveCaret(getCaretPosition() + 1);
                return true;
            case KeyEvent.VK_UP:
                return true;
            case KeyEvent.VK_DOWN:
                return true;
            case KeyEvent.VK_BACK_SPACE:
                if (getCaretPosition() <= insertPosition) {
                    return true;
                }
                break;
            case KeyEvent.VK_DELETE:
                if (getCaretPosition() < insertPosition) {
                    return true;
                }
                break;
            case KeyEvent.VK_ENTER:
                try {
                    int len = getDocument().getLength();
                    String command =
                            getDocument().getText(insertPosition,
                                    len - insertPosition);
                    getDocument().remove(insertPosition, len - insertPosition);
                    promptPosition = 0;
                    moveCaret(insertPosition);
                    fireActionPerformed(new ActionEvent(this,
                            ActionEvent.ACTION_PERFORMED, command));
                } catch (BadLocationException ex) {
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                }
                return true;
            default:
                break;
            }
        }

        InputMap map = this.getInputMap(condition);
        ActionMap am = this.getActionMap();

        if ((map != null) && (am != null) && isEnabled()) {
            Object binding = map.get(ks);
            Action action = (binding == null) ? null : am.get(binding);
            // wrap the bound action so the caret and prompt attributes stay consistent
            if (action != null) {
                ActionWrapper wrapper = new ActionWrapper(action);
                return SwingUtilities.notifyAction(wrapper, ks, e, this, e
                        .getModifiers());
            }
        }
        return false;
    }

    protected synchronized void write(String text) {
        try {
            int ofs = insertPosition + promptPosition;
            getDocument().insertString(ofs, text, null);
            moveCaret(ofs + text.length());
        } catch (BadLocationException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    protected synchronized void moveCaret(int pos) {

        if (pos < insertPosition) {
            return;
        }

        if (pos > (getDocument().getLength())) {
            return;
        }

        setCaretPosition(pos);
        promptPosition = (pos - insertPosition);
    }

    public synchronized void insert(String text, AttributeSet attr) {

        try {
            final int ofs = insertPosition;
            final int len = text.length();
            getDocument().insertString(ofs, text, attr);
            insertPosition += len;
            moveCaret(insertPosition + promptPosition);
        } catch (BadLocationException e) {
            logger.fine("OOPS: pos=" + insertPosition + ", len="
                    + getDocument().getLength());
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Notify all listeners that have registered interest for notification on
     * this event type.
     * 
     * @param e
     */
    protected void fireActionPerformed(ActionEvent e) {
        if (actionListeners == null) {
            return;
        }
        actionListeners.actionPerformed(e);
    }

    /**
     * Adds an <code>ActionListener</code> to the text pane.
     * 
     * @param l
     *            the <code>ActionListener</code> to be added
     */
    public void addActionListener(ActionListener l) {
        actionListeners = AWTEventMulticaster.add(actionListeners, l);
    }

    /**
     * Removes an <code>ActionListener</code> from the text pane.
     * 
     * @param l
     *            the listener to be removed
     */
    public void removeActionListener(ActionListener l) {
        actionListeners = AWTEventMulticaster.remove(actionListeners, l);
    }

    /**
     * Returns an array of all the <code>ActionListener</code>s added
     * to this text pane with <code>addActionListener()</code>.
     * 
     * @return all of the
     *         <code>ActionListener</code>s added or an empty
     *         array if no listeners have been added
     */
    public ActionListener[] getActionListeners() {
        return (ActionListener[])AWTEventMulticaster.getListeners(
                actionListeners, ActionListener.class);
    }

}
