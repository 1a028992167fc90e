package com.dravivik.plaf.bene;

import java.awt.Color;
import java.awt.Paint;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Custom look and feel based on {@link javax.swing.plaf.metal.MetalLookAndFeel Metal LookAndFeel}
 * and using {@link BeneArea} for painting.
 */
public class BeneLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = -368734495157019238L;

    // the default background of the LookAndFeel
    private BeneArea background;

    // the fixed background for areas that should not scroll with other components.
    // This happens if a JScrollPane scrolls inside a JInternalFrame. The title pane
    // should not scroll in this case.
    private BeneArea backgroundFixed;

    // a very subtile, glassy style
    private BeneArea areaHigher1;

    // subtile, white style
    private BeneArea areaHigher2;

    // a glass style
    private BeneArea areaHigher3;

    // very much glassy style
    private BeneArea areaHigher4;

    // some very subtile dark
    private BeneArea areaLower0;

    // some very subtile dark
    private BeneArea areaLower1;

    // some more dark
    private BeneArea areaLower2;


    /**
     * Create a new LookAndFeel with the given BeneArea as default background. If the
     * background is a <code>TextureArea</code>, a fixed <code>TextureArea</code> with the
     * same texture is used as fixed background, otherwise the background itself.
     *  
     * @param beneArea The default background to use.
     */
    public BeneLookAndFeel(BeneArea beneArea) {
        // The background must be set before the fixed background is derived from it. When beneArea
        // is null, both stay null, and the areas built from the background later contain a null
        // element.
        setBackground(beneArea);

        BeneArea backFixed;

        backFixed = beneArea;

        // Only a TextureArea gets a separate fixed copy. For any other area the same instance
        // serves as both the background and the fixed background.
        if (backFixed instanceof TextureArea) {
            TextureArea txt = (TextureArea) backFixed;
            Paint texture = txt.getTexture();
            boolean fixed = true;
            // The new area shares the Paint object of the scrolling one, so both show the same
            // texture. Only the fixed flag differs, which keeps title panes from scrolling with a
            // JScrollPane inside a JInternalFrame.
            backFixed = new TextureArea(texture, fixed);
        }

        setBackgroundFixed(backFixed);
    }


    /**
     * Get a very subtile, glassy style area.
     * @return The BeneArea
     */
    private BeneArea getAreaHigher1() {
        // Built on first use and kept for the life of this LookAndFeel, so every key that uses
        // Higher1 shares this one instance. The null check is not synchronized.
        if (areaHigher1 == null) {
            // The integer channel literals widen to float, so this resolves to the float Color
            // constructor: 1 means full white and 0 full black, not 1 out of 255. Alpha 0.1f
            // becomes (int)(0.1*255+0.5) = 26. Every Color written this way in this class follows
            // the same rule, e.g. 0.2f gives 51 and 0.05f gives 13.
            areaHigher1 = new SmoothArea(
                    new Color(1, 1, 1, 0.1f), 
                    new Color[] {
                            new Color(1, 1, 1, 0.8f), 
                            new Color(1, 1, 1, 0.4f)},
                            new Color[] {
                                    new Color(0, 0, 0, 0.2f), 
                                    new Color(0, 0, 0, 0.1f)});
        }
        return areaHigher1;
    }

    /**
     * Get a subtile, white style area.
     * @return The BeneArea
     */
    private BeneArea getAreaHigher2() {
        if (areaHigher2 == null) {
            areaHigher2 = new SmoothArea(
                    new Color(1, 1, 1, 0.2f), 
                    new Color[] {
                            new Color(1, 1, 1, 0.8f), 
                            new Color(1, 1, 1, 0.4f)},
                            new Color[] {
                                    new Color(0, 0, 0, 0.2f), 
                                    new Color(0, 0, 0, 0.1f)});

        }
        return areaHigher2;
    }

    /**
     * Get an area that looks almost like a glass.
     * @return The BeneArea
     */
    private BeneArea getAreaHigher3() {
        if (areaHigher3 == null) {
            areaHigher3 = new SmoothArea(
                    new Color(1, 1, 1, 0.4f), 
                    new Color[] {
                            new Color(1, 1, 1, 0.8f), 
                            new Color(1, 1, 1, 0.6f)},
                            new Color[] {
                                    new Color(0, 0, 0, 0.2f), 
                                    new Color(0, 0, 0, 0.1f)});

        }
        return areaHigher3;
    }

    /**
     * Get a very much glassy style area.
     * @return The BeneArea
     */
    private BeneArea getAreaHigher4() {
        if (areaHigher4 == null) {
            // Higher4 uses three entries in each array where the other areas use two. In every
            // area the two arrays have the same length.
            areaHigher4 = new SmoothArea(
                    new Color(1, 1, 1, 0.6f), 
                    new Color[] {
                            new Color(1, 1, 1, 0.9f), 
                            new Color(1, 1, 1, 0.8f),
                            new Color(1, 1, 1, 0.7f)},
                            new Color[] {
                                    new Color(0, 0, 0, 0.2f), 
                                    new Color(0, 0, 0, 0.1f),
                                    new Color(0, 0, 0, 0.0f)});

        }
        return areaHigher4;
    }

    /**
     * Get a very subtile dark style area.
     * @return The BeneArea
     */
    private BeneArea getAreaLower0() {
        if (areaLower0 == null) {
            // The first argument is null here, while every other area passes a translucent color.
            areaLower0 = new SmoothArea(
                    null, 
                    new Color[] {
                            new Color(0, 0, 0, 0.2f), 
                            new Color(0, 0, 0, 0.1f)},
                            new Color[] {
                                    new Color(1, 1, 1, 0.1f), 
                                    new Color(0, 0, 0, 0.05f)});

        }
        return areaLower0;
    }

    /**
     * Get a subtile dark style area.
     * @return The BeneArea
     */
    private BeneArea getAreaLower1() {
        if (areaLower1 == null) {
            areaLower1 = new SmoothArea(
                    new Color(0, 0, 0, 0.1f), 
                    new Color[] {
                            new Color(0, 0, 0, 0.3f), 
                            new Color(0, 0, 0, 0.2f)},
                            new Color[] {
                                    new Color(1, 1, 1, 0.1f), 
                                    new Color(0, 0, 0, 0.05f)});

        }
        return areaLower1;
    }


    /**
     * Get a darker style area.
     * @return The BeneArea
     */
    private BeneArea getAreaLower2() {
        if (areaLower2 == null) {
            areaLower2 = new SmoothArea(
                    new Color(0, 0, 0, 0.2f), 
                    new Color[] {
                            new Color(0, 0, 0, 0.3f), 
                            new Color(0, 0, 0, 0.2f)},
                            new Color[] {
                                    new Color(1, 1, 1, 0.1f), 
                                    new Color(0, 0, 0, 0.05f)});

        }
        return areaLower2;
    }

    /**
     * Get the background which is painted all over the place.
     * @return The background
     */
    public BeneArea getBackground() {
        return background;
    }

    /**
     * Returns the BeneArea for the {@link BeneButtonUI}.
     * By default it returns the {@link #getBackground() background} and 
     * the {@link #getAreaHigher3 Higher3} area.
     * @return The BeneArea for a <b>ButtonUI</b>
     */
    protected BeneArea getBeneArea_ButtonUI() {
        // A new MultiArea on every call. The background is listed first and Higher3 second, and
        // the opaque variant below builds the same pair.
        return new MultiArea(new BeneArea[] { getBackground(), getAreaHigher3()});
    }

    /**
     * Returns the opaque BeneArea for the {@link BeneButtonUI}.
     * By default it returns the {@link #getBackground() background} and 
     * the {@link #getAreaHigher3 Higher3} area.
     * @return The BeneArea for a <b>ButtonUI</b>
     */
    protected BeneArea getBeneArea_ButtonUI_Opaque() {
        // Returns the same combination as getBeneArea_ButtonUI; the two only differ if a subclass
        // overrides one of them.
        return new MultiArea(new BeneArea[] { getBackground(), getAreaHigher3()});
    }

    /**
     * Returns the opaque BeneArea for the {@link BeneButtonUI} of a pressed 
     * button.
     * By default it returns the {@link #getBackground() background} and
     * the {@link #getAreaLower1 Lower1} area.
     * @return The BeneArea for a <b>ButtonUI</b> of a pressed button.
     */
    protected BeneArea getBeneArea_ButtonUI_OpaquePressed() {
        return new MultiArea(new BeneArea[] { getBackground(), getAreaLower1()});
    }

    /**
     * Returns the BeneArea for the {@link BeneButtonUI} of a pressed button.
     * By default it returns the {@link #getBackground() background} and
     * the {@link #getAreaLower1 Lower1} area.
     * @return The BeneArea for a <b>ButtonUI</b> of a pressed button
     */
    protected BeneArea getBeneArea_ButtonUI_Pressed() {
        return new MultiArea(new BeneArea[] { getBackground(), getAreaLower1()});
    }

    /**
     * Returns the BeneArea for the {@link BeneCheckBoxMenuItemUI}.
     * By default it returns null.
     * @return The BeneArea for a <b>CheckBoxMenuItemUI</b>
     */
    protected BeneArea getBeneArea_CheckBoxMenuItemUI() {
        // Returning null means the key is not stored at all by putDefaults.
        return null;
    }

    /**
     * Returns the BeneArea for an selected {@link BeneCheckBoxMenuItemUI}.
     * By default it returns the {@link #getAreaLower1 Lower1} area.
     * @return The BeneArea for a <b>CheckBoxMenuItemUI</b>
     */
    protected BeneArea getBeneArea_CheckBoxMenuItemUI_Selected() {
        return getAreaLower1();
    }

    /**
     * Returns the BeneArea for the {@link BeneCheckBoxUI}.
     * By default it returns null.
     * @return The BeneArea for a <b>CheckBoxUI</b>
     */
    protected BeneArea getBeneArea_CheckBoxUI() {
        // Radio buttons also use the CheckBox getters, so overriding them changes both components.
        return null;
    }

    /**
     * Returns the opaque BeneArea for the {@link BeneCheckBoxUI}.
     * By default it returns the background.
     * @return The opaque BeneArea for a <b>CheckBoxUI</b>
     */
    protected BeneArea getBeneArea_CheckBoxUI_Opaque() {
        return getBackground();
    }

    /**
     * Returns the opaque pressed BeneArea for the {@link BeneCheckBoxUI}.
     * By default it returns the background.
     * @return The opaque pressed BeneArea for a <b>CheckBoxUI</b>
     */
    protected BeneArea getBeneArea_CheckBoxUI_OpaquePressed() {
        return getBackground();
    }

    /**
     * Returns the pressed BeneArea for the {@link BeneCheckBoxUI}.
     * By default it returns null.
     * @return The pressed BeneArea for a <b>CheckBoxUI</b>
     */
    protected BeneArea getBeneArea_CheckBoxUI_Pressed() {
        return null;
    }

    /**
     * Returns the BeneArea for the {@link BeneInternalFrameUI} title pane, if it is activated.
     * By default the returned BeneArea is the {@link #getBackgroundFixed()}
     * and the {@link #getAreaHigher4()}.
     * @return The BeneArea for a activated <b>InternalFrameUI</b> titlepane
     */
    protected BeneArea getBeneArea_InternalFrameTitlePaneActivated() {
        // Uses the fixed background, so the title pane texture does not shift when the frame's
        // content scrolls.
        return new MultiArea(new BeneArea[] { getBackgroundFixed(), getAreaHigher4() });
    }

    /**
     * Returns the BeneArea for the {@link BeneInternalFrameUI} title pane, if it is deactivated.
     * By default the returned BeneArea is the {@link #getBackgroundFixed()}
     * and the {@link #getAreaHigher2()}.
     * @return The BeneArea for a deactivated <b>InternalFrameUI</b> titlepane
     */
    protected BeneArea getBeneArea_InternalFrameTitlePaneDeactivated() {
        return new MultiArea(new BeneArea[] { getBackgroundFixed(), getAreaHigher2() });
    }

    /**
     * Returns the BeneArea for the {@link BeneMenuBarUI}.
     * By default it returns the background and the {@link #getAreaHigher4 Higher4} area.
     * @return The BeneArea for a <b>MenuBarUI</b>
     */
    protected BeneArea getBeneArea_MenuBarUI() {
        return new MultiArea(new BeneArea[] {getBackground(), getAreaHigher4()});
    }

    /**
     * Returns the opaque BeneArea for the {@link BeneMenuItemUI}.
     * By default it returns null.
     * @return The opaque BeneArea for a <b>MenuItemUI</b>
     */
    protected BeneArea getBeneArea_MenuItemUI() {
        return null;
    }

    /**
     * Returns the opaque BeneArea for an selected {@link BeneMenuItemUI}.
     * By default it returns the {@link #getAreaLower1 Lower1} area.
     * @return The opaque selected BeneArea for a <b>MenuItemUI</b>
     */
    protected BeneArea getBeneArea_MenuItemUI_Selected() {
        return getAreaLower1();
    }

    /**
     * Returns the opaque BeneArea for the {@link BeneMenuUI}.
     * By default it returns null.
     * @return The opaque BeneArea for a <b>MenuUI</b>
     */
    protected BeneArea getBeneArea_MenuUI() {
        return null;
    }

    /**
     * Returns the opaque BeneArea for the {@link BeneMenuUI}.
     * By default it returns the same as {@link #getBeneArea_MenuBarUI()}.
     * @return The opaque BeneArea for a <b>MenuUI</b>
     */
    protected BeneArea getBeneArea_MenuUI_Opaque() {
        // Delegates to the menu bar area, so opaque menus follow any override of
        // getBeneArea_MenuBarUI.
        return getBeneArea_MenuBarUI();
    }
    /**
     * Returns the opaque BeneArea for an selected {@link BeneMenuUI}.
     * By default it returns the {@link #getAreaLower1 Lower1} area.
     * @return The opaque selected BeneArea for a <b>MenuUI</b>
     */
    protected BeneArea getBeneArea_MenuUI_Selected() {
        return getAreaLower1();
    }

    /**
     * Returns the opaque selected BeneArea for the {@link BeneMenuUI}.
     * By default it returns the same as {@link #getBeneArea_MenuBarUI()} and 
     * {@link #getAreaLower1() Lower1}.
     * @return The opaque BeneArea for a <b>MenuUI</b>
     */
    protected BeneArea getBeneArea_MenuUI_Selected_Opaque() {
        // Nests a MultiArea inside a MultiArea: the menu bar pair (background and Higher4)
        // followed by Lower1.
        return new MultiArea(new BeneArea[] { getBeneArea_MenuUI_Opaque(), getAreaLower1() }); 
    }

    /**
     * Returns the BeneArea for a disabled {@link BenePasswordFieldUI}.
     * By default it returns the {@link #getAreaLower1 Lower1} area.
     * @return The non-opaque BeneArea for a disabled <b>PasswordFieldUI</b>
     */
    protected BeneArea getBeneArea_PasswordFieldUI_Disabled() {
        return getAreaLower1();
    }

    /**
     * Returns the BeneArea for an enabled {@link BenePasswordFieldUI}.
     * By default it returns the {@link #getAreaHigher2 Higher2} area.
     * @return The non-opaque BeneArea for an enabled <b>PasswordFieldUI</b>
     */
    protected BeneArea getBeneArea_PasswordFieldUI_Enabled() {
        return getAreaHigher2();
    }

    /**
     * Returns the BeneArea for the {@link BenePopupMenuUI}.
     * By default it returns the background and the {@link #getAreaHigher4 Higher4} area.
     * @return The BeneArea for a <b>PopupMenuUI</b>
     */
    protected BeneArea getBeneArea_PopupMenuUI() {
        return new MultiArea(new BeneArea[] {getBackground(), getAreaHigher4()});
    }

    /**
     * Returns the BeneArea for the {@link BeneProgressBarUI}.
     * By default it returns the {@link #getAreaLower1 Lower1} area.
     * @return The <b>ProgressBarUI</b> which has a transparent background
     */
    protected BeneArea getBeneArea_ProgressBarUI() {
        return getAreaLower1();
    }

    /**
     * Returns the BeneArea for the {@link BeneProgressBarUI}.
     * By default it returns the background and {@link #getBeneArea_ProgressBarUI}.
     * @return The <b>ProgressBarUI</b> which has an opaque background
     */
    protected BeneArea getBeneArea_ProgressBarUI_Opaque() {
        // Builds on getBeneArea_ProgressBarUI, so an override there also changes this opaque
        // variant.
        return new MultiArea(new BeneArea[] {getBackground(), getBeneArea_ProgressBarUI()});
    }

    /**
     * Returns the BeneArea for the {@link BeneScrollBarUI}.
     * By default it returns the {@link #getAreaLower2 Lower2} area.
     * @return The transparent BeneArea for the <b>ScrollBarUI</b>
     */
    protected BeneArea getBeneArea_ScrollBarUI() {
        return getAreaLower2();
    }

    /**
     * Returns the BeneArea for the {@link BeneScrollBarUI}.
     * By default it returns the area of background and {@link #getAreaLower2 Lower2}.
     * @return The opaque BeneArea for the <b>ScrollBarUI</b>
     */
    protected BeneArea getBeneArea_ScrollBarUI_Opaque() {
        return new MultiArea(new BeneArea[] {getBackground(), getAreaLower2()});
    }

    /**
     * Returns the BeneArea for a <b>thumb</b> in a {@link BeneScrollBarUI}.
     * By default it returns the {@link #getAreaHigher3 Higher3} area.
     * @return The transparent BeneArea for a <b>thumb</b> in a <b>ScrollBarUI</b>
     */
    protected BeneArea getBeneArea_ScrollBarUI_Thumb() {
        return getAreaHigher3();
    }

    /**
     * Returns the BeneArea for a <b>thumb</b> in a {@link BeneScrollBarUI}.
     * By default it returns the background and the {@link #getAreaHigher3 Higher3} area.
     * @return The opaque BeneArea for a <b>thumb</b> in a <b>ScrollBarUI</b>
     */
    protected BeneArea getBeneArea_ScrollBarUI_ThumbOpaque() {
        return new MultiArea(new BeneArea[] {getBackground(), getAreaHigher3()});
    }

    /**
     * Returns the BeneArea for the {@link BeneScrollPaneUI}
     * By default it returns the area {@link #getAreaLower0() Lower0}
     * @return The BeneArea for the <b>ScrollPaneUI</b>
     */
    protected BeneArea getBeneArea_ScrollPaneUI() {
        return getAreaLower0();
    }

    /**
     * Returns the BeneArea for the {@link BeneViewportUI}
     * By default it returns the background.
     * @return The opaque BeneArea for the <b>ViewportUI</b>
     */
    protected BeneArea getBeneArea_ViewportUI() {
        return getBackground();
    }

    /**
     * Return the BeneArea for the {@link BeneTableUI}
     * By default it returns the background.
     * @return The opaque BeneArea for the <b>TableUI</b>
     */
    protected BeneArea getBeneArea_TableUI() {
        return getBackground();
    }

    /**
     * Return the BeneArea for the {@link BeneTableHeaderUI}
     * By default it returns a combination of the background and
     * {@link #getAreaHigher3() Higher3}.
     * @return The semitransparent BeneArea for the <b>TableHeaderUI</b>
     */
    protected BeneArea getBeneArea_TableHeaderUI() {
        return new MultiArea(new BeneArea[] { getBackground(), getAreaHigher3()});
    }

    /**
     * Return the BeneArea for the {@link BeneOptionPaneUI}
     * By default it returns the background.
     * @return The opaque BeneArea for the <b>OptionPaneUI</b>
     */
    protected BeneArea getBeneArea_OptionPaneUI() {
        return getBackground();
    }

    /**
     * Returns a semitransparent BeneArea for the {@link BeneListUI}.
     * By default it returns the background.
     * @return The semitransparent BeneArea for the <b>ListUI</b>
     */
    protected BeneArea getBeneArea_ListUI() {
        return getBackground();
    }

    /**
     * Returns a semitransparent BeneArea for the divider in a {@link BeneSplitPaneUI}.
     * By default it returns the <b>Higher2</b> area.
     * @return The semitransparent BeneArea for the <b>divider</b> in a <b>SplitPaneUI</b>
     */
    protected BeneArea getBeneArea_SplitPaneUI_Divider() {
        return getAreaHigher2();
    }

    /**
     * Returns the BeneArea for a {@link BeneTabbedPaneUI} .
     * By default it returns the <b>Lower1</b> area
     * @return The transparent BeneArea for a <b>TabbedPaneUI</b>
     */
    protected BeneArea getBeneArea_TabbedPaneUI() {
        return getAreaLower1();
    }

    /**
     * Returns the BeneArea for a selected {@link BeneTabbedPaneUI} .
     * By default it returns the <b>Higher2</b> area
     * @return The transparent BeneArea for a <b>TabbedPaneUI</b>
     */
    protected BeneArea getBeneArea_TabbedPaneUI_Selected() {
        return getAreaHigher2();
    }

    /**
     * Returns the BeneArea for the {@link BeneTextAreaUI}, when it is disabled.
     * By default this is <code>null</code>
     * @return The transparent BeneArea for the <b>TextAreaUI</b>
     */
    protected BeneArea getBeneArea_TextAreaUI_Disabled() {
        return null;
    }

    /**
     * Returns the BeneArea for the {@link BeneTextAreaUI}, when it is enabled.
     * By default this is <code>null</code>
     * @return The transparent BeneArea for the <b>TextAreaUI</b>
     */
    protected BeneArea getBeneArea_TextAreaUI_Enabled() {
        return null;
    }

    /**
     * Returns the BeneArea for a disabled {@link BeneTextFieldUI}.
     * By default this method returns the <b>Lower1</b> area
     * @return The transparent BeneArea for the disabled <b>TextFieldUI</b>
     */
    protected BeneArea getBeneArea_TextFieldUI_Disabled() {
        return getAreaLower1();
    }

    /**
     * Returns the BeneArea for a disabled {@link BeneTextFieldUI}, which has an opaque
     * background.
     * By default this method returns an area of the background, and 
     * {@link #getBeneArea_TextFieldUI_Disabled()}.
     * @return The opaque BeneArea for the disabled <b>TextFieldUI</b>
     */
    protected BeneArea getBeneArea_TextFieldUI_DisabledOpaque() {
        // Builds on the transparent disabled area, so overriding getBeneArea_TextFieldUI_Disabled
        // also changes this opaque variant.
        return new MultiArea(new BeneArea[] {getBackground(), getBeneArea_TextFieldUI_Disabled()});
    }

    /**
     * Returns the BeneArea for an enabled {@link BeneTextFieldUI}.
     * By default this method returns the <b>Higher2</b> area
     * @return The transparent BeneArea for the enabled <b>TextFieldUI</b>
     */
    protected BeneArea getBeneArea_TextFieldUI_Enabled() {
        return getAreaHigher2();
    }

    /**
     * Returns the BeneArea for an enabled {@link BeneTextFieldUI}, which has an opaque
     * background.
     * By default this method returns an area of the background, and 
     * {@link #getBeneArea_TextFieldUI_Enabled()}.
     * @return The opaque BeneArea for the enabled <b>TextFieldUI</b>
     */
    protected BeneArea getBeneArea_TextFieldUI_EnabledOpaque() {
        // Builds on the transparent enabled area, so overriding getBeneArea_TextFieldUI_Enabled
        // also changes this opaque variant.
        return new MultiArea(new BeneArea[] {getBackground(), getBeneArea_TextFieldUI_Enabled()});
    }

    /**
     * Returns the BeneArea for a disabled {@link BeneTextPaneUI}.
     * By default this method returns the <b>Lower1</b> area
     * @return The transparent BeneArea for the disabled <b>TextPaneUI</b>
     */
    protected BeneArea getBeneArea_TextPaneUI_Disabled() {
        return getAreaLower1();
    }

    /**
     * Returns the BeneArea for an enabled {@link BeneTextPaneUI}.
     * By default this method returns the <b>Higher1</b> area
     * @return The transparent BeneArea for the enabled <b>TextPaneUI</b>
     */
    protected BeneArea getBeneArea_TextPaneUI_Enabled() {
        return getAreaHigher1();
    }

    /**
     * Returns the BeneArea for a {@link BeneToggleButtonUI}.
     * By default this method returns the same area as {@link #getBeneArea_ButtonUI()}.
     * @return The transparent BeneArea for the <b>ToggleButtonUI</b>
     */
    protected BeneArea getBeneArea_ToggleButtonUI() {
        // Delegates to the button getter, so overriding getBeneArea_ButtonUI also changes toggle
        // buttons unless this method is overridden too.
        return getBeneArea_ButtonUI();
    }

    /**
     * Returns the BeneArea for a {@link BeneToggleButtonUI}, which has an opaque
     * background.
     * By default this method returns the same area as {@link #getBeneArea_ButtonUI_Opaque()}.
     * @return The opaque BeneArea for the <b>ToggleButtonUI</b>
     */
    protected BeneArea getBeneArea_ToggleButtonUI_Opaque() {
        return getBeneArea_ButtonUI_Opaque();
    }

    /**
     * Returns the BeneArea for a pressed {@link BeneToggleButtonUI}, which has an opaque
     * background.
     * By default this method returns a combination of the background and {@link #getBeneArea_ToggleButtonUI_Pressed()}.
     * @return The opaque BeneArea for a pressed BeneArea for the <b>ToggleButtonUI</b>
     */
    protected BeneArea getBeneArea_ToggleButtonUI_OpaquePressed() {
        // Builds on getBeneArea_ToggleButtonUI_Pressed, so overriding that method changes the
        // opaque pressed look as well.
        return new MultiArea(new BeneArea[] { getBackground(), getBeneArea_ToggleButtonUI_Pressed()});
    }

    /**
     * Returns the BeneArea for a pressed {@link BeneToggleButtonUI}.
     * By default this method returns the <b>Lower2</b> area.
     * @return The transparent BeneArea for the <b>ToggleButtonUI</b>
     */
    protected BeneArea getBeneArea_ToggleButtonUI_Pressed() {
        return getAreaLower2();
    }

    /**
     * Returns the BeneArea for a {@link BeneToolBarUI}.
     * By default this method returns the <b>Higher3</b> area.
     * @return The transparent BeneArea for the <b>ToolBarUI</b>
     */
    protected BeneArea getBeneArea_ToolBarUI() {
        return getAreaHigher3();
    }

    /**
     * Returns the BeneArea for a {@link BeneToolBarUI}, which has an opaque
     * background.
     * By default this method returns a combination of the background and {@link #getBeneArea_ToolBarUI()}.
     * @return The opaque semitransparent BeneArea for the <b>ToolBarUI</b>
     */
    protected BeneArea getBeneArea_ToolBarUI_Opaque() {
        // Builds on getBeneArea_ToolBarUI, so overriding it also changes the opaque tool bar.
        return new MultiArea(new BeneArea[] { getBackground(), getBeneArea_ToolBarUI()});
    }

    /**
     * Returns the Border of a {@link BeneButtonUI}.
     * @return The Border of a <b>ButtonUI</b>
     */
    protected Border getBorder_Button() {
        // Both parts are wrapped in a UIResource so that Swing swaps the border when the
        // LookAndFeel changes but keeps a border the application set itself. The inner
        // MarginBorder adds the component's own margin inside the Bene outline.
        return new BorderUIResource.CompoundBorderUIResource(
                new BeneBorders.ButtonBorder(),
                new BasicBorders.MarginBorder());
    }

    /**
     * Returns the Border of a {@link BeneInternalFrameUI}.
     * @return The Border of a <b>InternalFrameUI</b>
     */
    protected Border getBorder_InternalFrame() {
        return new BeneBorders.InternalFrameBorder();
    }

    /**
     * Returns the Border of a {@link BeneMenuBarUI}.
     * @return The Border of a <b>MenuBarUI</b>
     */
    protected Border getBorder_MenuBar() {
        return new BeneBorders.MenuBarBorder();
    }

    /**
     * Returns the Border of a {@link BeneMenuItemUI}.
     * @return The Border of a <b>MenuItemUI</b>
     */
    protected Border getBorder_MenuItem() {
        // "MenuUI.border", "MenuItem.border" and "CheckBoxMenuItem.border" all call this and get
        // separate instances.
        return new BeneBorders.MenuItemBorder();
    }

    /**
     * Returns the Border of a Palette.
     * @return The Border of a Palette
     */
    protected Border getBorder_Palette() {
        return new BeneBorders.PaletteBorder();
    }

    /**
     * Returns the Border of a {@link BenePasswordFieldUI}.
     * @return The Border of a <b>PasswordFieldUI</b>
     */
    protected Border getBorder_PasswordField() {
        // Shares the text field border factory. Overriding getBorder_TextField changes password
        // fields and progress bars as well.
        return getBorder_TextField();
    }

    /**
     * Returns the Border of a {@link BenePopupMenuUI}.
     * @return The Border of a <b>PopupMenuUI</b>
     */
    protected Border getBorder_PopupMenu() {
        return new BeneBorders.PopupMenuBorder();
    }

    /**
     * Returns the Border of a {@link BeneProgressBarUI}.
     * @return The Border of a <b>ProgressBarUI</b>
     */
    protected Border getBorder_ProgressBar() {
        // Progress bars get the same compound text field border, margin included.
        return getBorder_TextField();
    }

    /**
     * Returns the Border of a {@link BeneButtonUI}, which is in <b>rollover</b> mode.
     * @return The Border of a <b>ButtonUI</b> in <b>rollover</b> mode
     */
    protected Border getBorder_RolloverButton() {
        return new BeneBorders.RolloverButtonBorder();
    }

    /**
     * Returns the Border of a {@link BeneScrollPaneUI}.
     * @return The Border of a <b>ScrollPaneUI</b>
     */
    protected Border getBorder_ScrollPane() {
        return new BeneBorders.ScrollPaneBorder();
    }

    /**
     * Returns the Border of a {@link BeneTextFieldUI}.
     * @return The Border of a <b>TextFieldUI</b>
     */
    protected Border getBorder_TextField() {
        // A new compound border on every call, so text field, password field and progress bar each
        // hold their own instance.
        return new BorderUIResource.CompoundBorderUIResource(
                new BeneBorders.TextFieldBorder(),
                new BasicBorders.MarginBorder());
    }

    /**
     * Returns the Border of a {@link BeneToggleButtonUI}.
     * @return The Border of a <b>ToggleButtonUI</b>
     */
    protected Border getBorder_ToggleButton() {
        return new BeneBorders.ToggleButtonBorder();
    }

    /**
     * Return the default UIDefaults for this LookAndFeel
     * @see javax.swing.plaf.basic.BasicLookAndFeel#getDefaults()
     * @see MetalLookAndFeel#getDefaults()
     */
    @Override
    public UIDefaults getDefaults() {
        // The Metal defaults must be loaded first. The Bene entries put afterwards overwrite any
        // Metal key with the same name, so reversing the order would let Metal win.
        UIDefaults def = super.getDefaults();

        initBeneDefaults(def);

        // The version checks below only match a "1.x" prefix. Any other string, including "9",
        // "11" or "17", falls into the final branch and gets every Java14, Java15 and Java16
        // entry.
        String javaVersion = System.getProperty("java.version");

        // A missing property becomes "" so that startsWith cannot throw. The empty string matches
        // no prefix and takes the default branch.
        if (javaVersion == null) {
            javaVersion = "";
        }

        // On 1.2 and 1.3 neither the cell renderers nor BeneComboBoxUI are registered, so lists,
        // trees and combo boxes keep their Metal delegates there.
        if (javaVersion.startsWith("1.2")) {
            initBeneDefaults_Java12(def);
        } else if (javaVersion.startsWith("1.3")) {
            initBeneDefaults_Java12(def);
        } else if (javaVersion.startsWith("1.4")) {
            initBeneDefaults_Java14(def);
        } else if (javaVersion.startsWith("1.5")) {
            // The Java14 entries must go in before Java15, and Java15 before Java16, so that a
            // later method can override an earlier one.
            initBeneDefaults_Java14(def);
            initBeneDefaults_Java15(def);
        } else if (javaVersion.startsWith("1.6")) {
            initBeneDefaults_Java14(def);
            initBeneDefaults_Java15(def);
            initBeneDefaults_Java16(def);
        } else {
            // default
            initBeneDefaults_Java14(def);
            initBeneDefaults_Java15(def);
            initBeneDefaults_Java16(def);
        }

        return def;
    }

    /**
     * Registers the Bene UI delegates and the areas and borders they read. Each component gets a
     * pair of entries. The first maps the uiClassID to the delegate class name. The second maps
     * that class name to the Class object itself, which UIDefaults.getUIClass checks before it
     * asks a class loader. The keys ending in ".beneArea..." are only read by the Bene delegates;
     * the plain Swing keys such as "Button.border" replace the Metal values loaded just before.
     */
    private void initBeneDefaults(UIDefaults table) {
        // Every getter below runs again each time getDefaults is called. The MultiArea and Border
        // objects are therefore new on every install, while the cached Higher/Lower areas stay
        // shared across all keys and installs.
        Object[] uiDefaults = {
                "ButtonUI", BeneButtonUI.class.getName(),
                BeneButtonUI.class.getName(), BeneButtonUI.class,
                "ButtonUI.beneArea", getBeneArea_ButtonUI(),
                "ButtonUI.beneAreaOpaque", getBeneArea_ButtonUI_Opaque(),
                "ButtonUI.beneAreaPressed",getBeneArea_ButtonUI_Pressed(),
                "ButtonUI.beneAreaOpaquePressed", getBeneArea_ButtonUI_OpaquePressed(),
                "Button.border", getBorder_Button(),

                "ToggleButtonUI", BeneToggleButtonUI.class.getName(),
                BeneToggleButtonUI.class.getName(), BeneToggleButtonUI.class,
                "ToggleButtonUI.beneArea", getBeneArea_ToggleButtonUI(),
                "ToggleButtonUI.beneAreaOpaque", getBeneArea_ToggleButtonUI_Opaque(),
                "ToggleButtonUI.beneAreaPressed",getBeneArea_ToggleButtonUI_Pressed(),
                "ToggleButtonUI.beneAreaOpaquePressed", getBeneArea_ToggleButtonUI_OpaquePressed(),

                "RadioButtonUI", BeneRadioButtonUI.class.getName(),
                BeneRadioButtonUI.class.getName(), BeneRadioButtonUI.class,
                "RadioButtonUI.beneArea", getBeneArea_CheckBoxUI(),
                "RadioButtonUI.beneAreaOpaque", getBeneArea_CheckBoxUI_Opaque(),
                "RadioButtonUI.beneAreaPressed",getBeneArea_CheckBoxUI_Pressed(),
                "RadioButtonUI.beneAreaOpaquePressed", getBeneArea_CheckBoxUI_OpaquePressed(),
                "RadioButton.icon", getRadioButtonIcon(),

                "CheckBoxUI", BeneCheckBoxUI.class.getName(),
                BeneCheckBoxUI.class.getName(), BeneCheckBoxUI.class,
                "CheckBoxUI.beneArea", getBeneArea_CheckBoxUI(),
                "CheckBoxUI.beneAreaOpaque", getBeneArea_CheckBoxUI_Opaque(),
                "CheckBoxUI.beneAreaPressed",getBeneArea_CheckBoxUI_Pressed(),
                "CheckBoxUI.beneAreaOpaquePressed", getBeneArea_CheckBoxUI_OpaquePressed(),
                "CheckBox.icon", getCheckBoxIcon(),

                "TextFieldUI", BeneTextFieldUI.class.getName(),
                BeneTextFieldUI.class.getName(), BeneTextFieldUI.class,
                "TextFieldUI.beneAreaEnabled", getBeneArea_TextFieldUI_Enabled(),
                "TextFieldUI.beneAreaDisabled", getBeneArea_TextFieldUI_Disabled(),
                "TextFieldUI.beneAreaEnabledOpaque", getBeneArea_TextFieldUI_EnabledOpaque(),
                "TextFieldUI.beneAreaDisabledOpaque", getBeneArea_TextFieldUI_DisabledOpaque(),
                "TextField.border", getBorder_TextField(),

                "PasswordFieldUI", BenePasswordFieldUI.class.getName(),
                BenePasswordFieldUI.class.getName(), BenePasswordFieldUI.class,
                "PasswordFieldUI.beneAreaEnabled", getBeneArea_PasswordFieldUI_Enabled(),
                "PasswordFieldUI.beneAreaDisabled", getBeneArea_PasswordFieldUI_Disabled(),
                "PasswordField.border", getBorder_PasswordField(),

                "TextAreaUI", BeneTextAreaUI.class.getName(),
                BeneTextAreaUI.class.getName(), BeneTextAreaUI.class,
                "TextAreaUI.beneAreaEnabled", getBeneArea_TextAreaUI_Enabled(),
                "TextAreaUI.beneAreaDisabled", getBeneArea_TextAreaUI_Disabled(),

                "TextPaneUI", BeneTextPaneUI.class.getName(),
                BeneTextPaneUI.class.getName(), BeneTextPaneUI.class,
                "TextPaneUI.beneAreaEnabled", getBeneArea_TextPaneUI_Enabled(),
                "TextPaneUI.beneAreaDisabled", getBeneArea_TextPaneUI_Disabled(),

                "ToolBarUI", BeneToolBarUI.class.getName(),
                BeneToolBarUI.class.getName(), BeneToolBarUI.class,
                "ToolBarUI.beneArea", getBeneArea_ToolBarUI(),
                "ToolBarUI.beneAreaOpaque", getBeneArea_ToolBarUI_Opaque(),

                "TabbedPaneUI", BeneTabbedPaneUI.class.getName(),
                BeneTabbedPaneUI.class.getName(), BeneTabbedPaneUI.class,
                "TabbedPaneUI.beneAreaSelected", getBeneArea_TabbedPaneUI_Selected(),
                "TabbedPaneUI.beneArea", getBeneArea_TabbedPaneUI(),
                "TabbedPane.selected", new Color(1,1,1,0.0f),

                "ProgressBarUI", BeneProgressBarUI.class.getName(),
                BeneProgressBarUI.class.getName(), BeneProgressBarUI.class,
                "ProgressBarUI.beneArea", getBeneArea_ProgressBarUI(),
                "ProgressBarUI.beneAreaOpaque", getBeneArea_ProgressBarUI_Opaque(),
                "ProgressBar.foreground", new Color(0,0,0, 0.4f),
                "ProgressBar.selectionBackground", new Color(1f, 1f,0.8f),
                "ProgressBar.border", getBorder_ProgressBar(),

                "ListUI", BeneListUI.class.getName(),
                BeneListUI.class.getName(), BeneListUI.class,
                "ListUI.beneArea", getBeneArea_ListUI(),

                "MenuBarUI", BeneMenuBarUI.class.getName(),
                BeneMenuBarUI.class.getName(), BeneMenuBarUI.class,
                "MenuBarUI.beneArea", getBeneArea_MenuBarUI(),
                "MenuBar.border", getBorder_MenuBar(),

                "MenuUI", BeneMenuUI.class.getName(),
                BeneMenuUI.class.getName(), BeneMenuUI.class,
                "MenuUI.border", getBorder_MenuItem(),
                "MenuUI.beneArea", getBeneArea_MenuUI(),
                "MenuUI.beneAreaSelected", getBeneArea_MenuUI_Selected(),
                "MenuUI.beneAreaOpaque", getBeneArea_MenuUI_Opaque(),
                "MenuUI.beneAreaSelectedOpaque", getBeneArea_MenuUI_Selected_Opaque(),

                "MenuItemUI", BeneMenuItemUI.class.getName(),
                BeneMenuItemUI.class.getName(), BeneMenuItemUI.class,
                "MenuItem.border", getBorder_MenuItem(),
                "MenuItemUI.beneAreaSelected", getBeneArea_MenuItemUI_Selected(),
                "MenuItemUI.beneArea", getBeneArea_MenuItemUI(),

                "CheckBoxMenuItemUI", BeneCheckBoxMenuItemUI.class.getName(),
                BeneCheckBoxMenuItemUI.class.getName(), BeneCheckBoxMenuItemUI.class,
                "CheckBoxMenuItem.border", getBorder_MenuItem(),
                "CheckBoxMenuItemUI.beneAreaSelected", getBeneArea_CheckBoxMenuItemUI_Selected(),
                "CheckBoxMenuItemUI.beneArea", getBeneArea_CheckBoxMenuItemUI(),

                "SplitPaneUI", BeneSplitPaneUI.class.getName(),
                BeneSplitPaneUI.class.getName(), BeneSplitPaneUI.class,
                "SplitPaneUI.beneAreaDivider", getBeneArea_SplitPaneUI_Divider(),

                "ScrollBarUI", BeneScrollBarUI.class.getName(),
                BeneScrollBarUI.class.getName(), BeneScrollBarUI.class,
                "ScrollBarUI.beneArea", getBeneArea_ScrollBarUI(),
                "ScrollBarUI.beneAreaOpaque",getBeneArea_ScrollBarUI_Opaque(),
                "ScrollBarUI.beneAreaThumb", getBeneArea_ScrollBarUI_Thumb(),
                "ScrollBarUI.beneAreaThumbOpaque", getBeneArea_ScrollBarUI_ThumbOpaque(),

                "ScrollPaneUI", BeneScrollPaneUI.class.getName(),
                BeneScrollPaneUI.class.getName(), BeneScrollPaneUI.class,
                "ScrollPaneUI.beneArea", getBeneArea_ScrollPaneUI(),
                "ScrollPane.border", getBorder_ScrollPane(),

                "ViewportUI", BeneViewportUI.class.getName(),
                BeneViewportUI.class.getName(), BeneViewportUI.class,
                "ViewportUI.beneArea", getBeneArea_ViewportUI(),

                "PopupMenuUI", BenePopupMenuUI.class.getName(),
                BenePopupMenuUI.class.getName(), BenePopupMenuUI.class,
                "PopupMenuUI.beneArea", getBeneArea_PopupMenuUI(),
                "PopupMenu.border", getBorder_PopupMenu(),

                "PanelUI", BenePanelUI.class.getName(),
                BenePanelUI.class.getName(), BenePanelUI.class,
                "PanelUI.beneArea",getBackground(),

                "DesktopPaneUI", BeneDesktopPaneUI.class.getName(),
                BeneDesktopPaneUI.class.getName(), BeneDesktopPaneUI.class,
                "DesktopPaneUI.beneArea", getBackground(),

                "InternalFrameUI", BeneInternalFrameUI.class.getName(),
                BeneInternalFrameUI.class.getName(), BeneInternalFrameUI.class,
                "InternalFrameUI.beneAreaActivated", getBeneArea_InternalFrameTitlePaneActivated(),
                "InternalFrameUI.beneAreaDeactivated", getBeneArea_InternalFrameTitlePaneDeactivated(),

                "TableUI", BeneTableUI.class.getName(),
                BeneTableUI.class.getName(), BeneTableUI.class,
                "TableUI.beneArea", getBeneArea_TableUI(),

                "TableHeaderUI", BeneTableHeaderUI.class.getName(),
                BeneTableHeaderUI.class.getName(), BeneTableHeaderUI.class,
                "TableHeaderUI.beneArea", getBeneArea_TableHeaderUI(),

                "OptionPaneUI", BeneOptionPaneUI.class.getName(),
                BeneOptionPaneUI.class.getName(), BeneOptionPaneUI.class,
                "OptionPaneUI.beneArea", getBeneArea_OptionPaneUI(),

        };

        // putDefaults removes a key when its value is null rather than storing it, because
        // UIDefaults is a Hashtable. Getters that return null, such as getBeneArea_CheckBoxUI or
        // an unset background, therefore leave no entry, and a lookup of that key yields null.
        table.putDefaults(uiDefaults);
    }

    private void initBeneDefaults_Java12(UIDefaults table) {
        Object[] uiDefaults = { 
        };
        table.putDefaults(uiDefaults);
    }

    private void initBeneDefaults_Java14(UIDefaults table) {
        // An ActiveValue is evaluated on every lookup. Each list therefore gets its own
        // BeneListCellRenderer, where a plain value would share one renderer among all lists.
        UIDefaults.ActiveValue listCellRendererActiveValue =
            new UIDefaults.ActiveValue() {
            @Override
            public Object createValue(final UIDefaults table) {
                return new BeneListCellRenderer();
            }
        };
        // Same as the list renderer: each lookup of "Tree.cellRenderer" creates a new
        // BeneTreeCellRenderer.
        UIDefaults.ActiveValue treeCellRendererActiveValue =
            new UIDefaults.ActiveValue() {
            @Override
            public Object createValue(final UIDefaults table) {
                return new BeneTreeCellRenderer();
            }
        };

        Object[] uiDefaults = {
                "List.cellRenderer", listCellRendererActiveValue, 
                "Tree.cellRenderer", treeCellRendererActiveValue,
                "ComboBoxUI", BeneComboBoxUI.class.getName(),
                BeneComboBoxUI.class.getName(), BeneComboBoxUI.class,
        };
        table.putDefaults(uiDefaults);
    }

    private void initBeneDefaults_Java15(UIDefaults table) {
        // The null value removes the "Button.gradient" entry that the Metal defaults load, so a
        // lookup of it returns null after this runs.
        Object[] uiDefaults = { 
                "Button.gradient", null
        };
        table.putDefaults(uiDefaults);
    }

    private void initBeneDefaults_Java16(UIDefaults table) {
        Object[] uiDefaults = { 
        };
        table.putDefaults(uiDefaults);
    }

    /**
     * Only replaces the background. The fixed background derived in the constructor is not
     * recomputed, and areas already put into UIDefaults keep the old reference until getDefaults
     * runs again.
     */
    protected void setBackground(BeneArea newBackground) {
        background = newBackground;
    }

    /**
     * Return the fixed background for fix positioned windows like the internal frame titlepane.
     * @return The fixed background
     */
    public BeneArea getBackgroundFixed() {
        return backgroundFixed;
    }

    /**
     * Set the fixed background for fix positioned windows like the internal frame titlepane.
     * @param backgroundFixed The new fixed background
     */
    protected void setBackgroundFixed(BeneArea backgroundFixed) {
        this.backgroundFixed = backgroundFixed;
    }

    /**
     * Load an icon from the given <code>resource</code>.
     * @param resource The path of the resource
     * @return The icon or <code>null</code> if the icon could not be found
     */
    protected Icon loadIcon(String resource) {
        // getClass() is the runtime class, so a subclass resolves the path through its own class
        // loader. The leading "/" makes the path absolute on the classpath, independent of the
        // package.
        URL url = getClass().getResource(resource);
        if (url == null) {
            // A missing resource yields null instead of an exception, and callers pass that null
            // on as the selected icon.
            return null;
        } else {
            return new ImageIcon(url);
        }
    }

    /**
     * Get a loaded {@link BeneIcons.BeneRadioButtonIcon}
     *
     * @return The radio button icon
     */
    protected Icon getRadioButtonIcon() {
        int width  = 12;
        int height = 12;
        // The icon may be null when the gif is absent from the classpath.
        Icon checkIcon = loadIcon("/com/dravivik/plaf/bene/icons/blaf_radio.gif");
        BeneIcons.BeneRadioButtonIcon icon = new BeneIcons.BeneRadioButtonIcon();
        icon.setWidth(width);
        icon.setHeight(height);
        icon.setSelectedIcon(checkIcon);
        // Black with alpha 0.5f gives alpha 128 (0.5*255+0.5). The light, dark, center and pressed
        // colors below are all white at alpha 0.1 to 0.4, i.e. 26 to 102.
        icon.setOutlineColor(new Color(0f,0,0,0.5f));
        icon.setLight1(new Color(1f,1,1,0.3f));
        icon.setLight2(new Color(1f,1,1,0.4f));
        icon.setDark1(new Color(1f,1,1,0.2f));
        icon.setDark2(new Color(1f,1,1,0.1f));
        icon.setCenterColor(new Color(1f,1,1,0.4f));
        icon.setPressedColor(new Color(1f,1,1,0.1f));
        return icon;
    }

    

    /**
     * Get a loaded {@link BeneIcons.BeneCheckBoxIcon}
     *
     * @return The check box icon
     */
    protected Icon getCheckBoxIcon() {
        int width  = 12;
        int height = 12;
        // The check box icon takes its areas from the button getters. Overriding
        // getBeneArea_ButtonUI_Opaque or getBeneArea_ButtonUI_OpaquePressed therefore also changes
        // the check box.
        BeneArea area = getBeneArea_ButtonUI_Opaque();
        BeneArea areaPressed = getBeneArea_ButtonUI_OpaquePressed();
        Icon checkIcon = loadIcon("/com/dravivik/plaf/bene/icons/blaf_check.gif");
        BeneIcons.BeneCheckBoxIcon icon = new BeneIcons.BeneCheckBoxIcon();
        icon.setWidth(width);
        icon.setHeight(height);
        icon.setBeneArea(area);
        icon.setBeneAreaPressed(areaPressed);
        icon.setSelectedIcon(checkIcon);
        icon.setOutlineColor(new Color(0f,0,0,0.5f));
        return icon;
    }
}
