/*
 * Declares an editor that is given a context, reports unsaved changes, and saves.
 */
package com.dravivik.util;

public interface Editor {

    void setEditorContext(EditorContext ec);

    boolean isDirty() throws Exception;

    void save() throws Exception;
}
