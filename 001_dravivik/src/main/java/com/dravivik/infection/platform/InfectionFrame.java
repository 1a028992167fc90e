/*
 * A JFrame bound to one Workbench that does nothing when closed and ignores the public setters for
 * close operation, title and icon. Title and icon can change only through the package-private
 * setInfectionTitle and setInfectionIconImage, which call the JFrame versions directly.
 */
package com.dravivik.infection.platform;

import com.dravivik.util.workbench.Workbench;
import com.dravivik.util.workbench.WorkbenchContainer;

import java.awt.HeadlessException;
import java.awt.Image;

import javax.swing.JFrame;

public class InfectionFrame extends JFrame implements WorkbenchContainer {

    private static final long serialVersionUID = -585987819720575510L;
    private final Workbench workbench;

    public InfectionFrame(Workbench workbench) throws HeadlessException {
        super();
        // Calls the JFrame method directly, because the override below ignores its argument.
        super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.workbench = workbench;
    }

    public final Workbench getWorkbench() {
        return workbench;
    }

    @Override
    public void setDefaultCloseOperation(int operation) {
        // Ignored, so no caller can change the close behaviour set in the constructor.
        return;
    }

    @Override
    public void setTitle(String title) {
        return;
    }

    void setInfectionTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void setIconImage(Image image) {
        return;
    }

    void setInfectionIconImage(Image image) {
        super.setIconImage(image);
    }

}
