/*
 * Holds classpath paths to the bean editor icon images, each built by appending one image file
 * name to a single shared package directory.
 */
package com.dravivik.util.beans.editors.icons;

public class Resources {
  
  /**
   * Shared prefix for every constant below. It ends with a slash, so appending a bare file name
   * gives a full path such as PATH followed by bean.gif. It also begins with a slash, which
   * Class.getResource reads as absolute from the classpath root rather than relative to a class's
   * package.
   */
  private static final String PATH="/com/dravivik/util/beans/editors/icons/";

  /**
   * Each constant is a compile-time constant String whose name is its file name in upper case,
   * with the extension as a suffix.
   */
  public static final String ABSTRACT_CLASS_GIF=PATH+"abstract_class.gif";
  public static final String ADDCONN_GIF=PATH+"addconn.gif";
  public static final String BEAN_GIF=PATH+"bean.gif";
  public static final String BEANTABLE_GIF=PATH+"beantable.gif";
  public static final String BEANTABLE2_GIF=PATH+"beantable2.gif";
  public static final String BEANTREE_GIF=PATH+"beantree.gif";
  public static final String BOUND_GIF=PATH+"bound.gif";
  public static final String CANCEL_GIF=PATH+"cancel.gif";
  public static final String CLASS2_GIF=PATH+"class2.gif";
  public static final String COLLECTION_CUSTOMIZER_GIF=PATH+"collection_customizer.gif";
  public static final String COLOR_ICON_GIF=PATH+"color_icon.gif";
  public static final String CONSTRAINED_GIF=PATH+"constrained.gif";
  public static final String DOWN_GIF=PATH+"down.gif";
  public static final String ERROR2_GIF=PATH+"error2.gif";
  public static final String EVENT_TREE_ITEM_GIF=PATH+"event_tree_item.gif";
  public static final String EXPERT_GIF=PATH+"expert.gif";
  public static final String GENERICVARIABLE_OBJ_GIF=PATH+"genericvariable_obj.gif";
  /**
   * This image and TEXTURE_ICON16_JPG are JPEG files; all the other entries are GIFs.
   */
  public static final String GRADIENT_ICON16_JPG=PATH+"gradient_icon16.jpg";
  public static final String HIDDEN_GIF=PATH+"hidden.gif";
  public static final String INTERFACE_GIF=PATH+"interface.gif";
  public static final String INVOKE_METHOD_GIF=PATH+"invoke_method.gif";
  public static final String MAP_CUSTOMIZER_GIF=PATH+"map_customizer.gif";
  public static final String METHODS_CO_GIF=PATH+"methods_co.gif";
  public static final String NEWACCESSBEAN_WIZ_GIF=PATH+"newaccessbean_wiz.gif";
  public static final String PAGEDOWN_GIF=PATH+"pagedown.gif";
  public static final String PAGEUP_GIF=PATH+"pageup.gif";
  public static final String PASTE_GIF=PATH+"paste.gif";
  public static final String PROPERTY_GIF=PATH+"property.gif";
  public static final String READ_GIF=PATH+"read.gif";
  public static final String REFRESH_VIEW_GIF=PATH+"refresh_view.gif";
  /**
   * The file name keeps its mixed case, and resource lookup inside a jar is case-sensitive.
   */
  public static final String REMOVEBEAN_GIF=PATH+"removeBean.gif";
  public static final String SEARCH_GIF=PATH+"search.gif";
  public static final String SELECTBEAN_VIEW_GIF=PATH+"selectbean_view.gif";
  public static final String TEXTURE_ICON16_JPG=PATH+"texture_icon16.jpg";
  public static final String UP_GIF=PATH+"up.gif";
  public static final String WRITE_GIF=PATH+"write.gif";
  
}
