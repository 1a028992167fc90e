/*
 * Base for installer page panels. It holds the page context and banner styling that an owner
 * pushes in and leaves loading of page data to the subclass's refresh. Assigning a context calls
 * refresh at once. decorateBanner copies the stored styling onto a banner, skipping a null font,
 * foreground or paint so the banner keeps its own, but always setting the icon.
 */
package com.dravivik.infection.swing;

import com.dravivik.infection.install.InstallerPage;
import com.dravivik.infection.install.InstallerPageContext;
import com.dravivik.infection.old.ErrorDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class InstallerPagePanel extends JPanel implements InstallerPage {

    private static final long serialVersionUID = 8082127312999390460L;

    /**
     * Set only through the final setPageContext, so every context assignment triggers a refresh.
     */
    private InstallerPageContext pageContext;

    private Font bannerFont;
    private Color bannerForeground;
    private Paint bannerBackgroundPaint;
    private Icon bannerIcon;

    protected final InstallerPageContext getPageContext() {
        return pageContext;
    }

    /**
     * @see com.dravivik.infection.install.InstallerPage#setPageContext(com.dravivik.infection.install.InstallerPageContext)
     */
    public final void setPageContext(InstallerPageContext pageContext) {
        // refresh runs after the assignment so it sees the new context; it runs for any value,
        // including null.
        this.pageContext = pageContext;
        refresh();
    }

    /**
     * Subclasses reload their view here. It is called on context assignment and by the page
     * manager before or after showing a page.
     */
    protected abstract void refresh();

    /**
     * Logs at SEVERE when a logger is given, otherwise prints to standard output, then shows an
     * error dialog.
     */
    protected void handleException(Throwable e, Logger logger) {
        if(logger!=null) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        else {
            e.printStackTrace(System.out);
        }
        ErrorDialog.showErrorDialog(e);
    }

    protected void decorateBanner(InstallerBanner banner) {
        // A null banner is ignored, so pages without a banner can call this unconditionally.
        if(banner==null) {
            return;
        }
        {
            Font bannerFont = getBannerFont();
            if(bannerFont!=null) {
                banner.setFont(bannerFont);
            }
        }
        {
            Color bannerForeground = getBannerForeground();
            if(bannerForeground!=null) {
                banner.setForeground(bannerForeground);
            }
        }
        {
            Paint bannerBackgroundPaint = getBannerBackgroundPaint();
            if(bannerBackgroundPaint!=null) {
                banner.setBackgroundPaint(bannerBackgroundPaint);
            }
        }
        {
            // The icon is applied even when null, so a page without an icon clears any icon the
            // banner already had.
            Icon bannerIcon = getBannerIcon();
            banner.setIcon(bannerIcon);
        }
    }

    public Font getBannerFont() {
        return bannerFont;
    }

    public void setBannerFont(Font bannerFont) {
        this.bannerFont = bannerFont;
    }

    public Color getBannerForeground() {
        return bannerForeground;
    }

    public void setBannerForeground(Color bannerForeground) {
        this.bannerForeground = bannerForeground;
    }

    public Paint getBannerBackgroundPaint() {
        return bannerBackgroundPaint;
    }

    public void setBannerBackgroundPaint(Paint bannerBackgroundPaint) {
        this.bannerBackgroundPaint = bannerBackgroundPaint;
    }

    public Icon getBannerIcon() {
        return bannerIcon;
    }

    public void setBannerIcon(Icon bannerIcon) {
        this.bannerIcon = bannerIcon;
    }

}
