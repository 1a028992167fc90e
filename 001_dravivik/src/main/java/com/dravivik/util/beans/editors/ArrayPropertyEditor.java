package com.dravivik.util.beans.editors;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * Editor for handling array type properties.
 *
 */
public class ArrayPropertyEditor extends AbstractPropertyFeatureEditor
	implements ComplexPropertyEditor {

    // --------------------------------------------------------------------

    public ArrayPropertyEditor() {
    }

    // --------------------------------------------------------------------

    /**
     * Adds specified new array of elements to specified previous array.
     *
     * @param arrayElementType type of array elements.
     * @param oldArray previous array to which to add.
     * @param addArray array to add.
     * @return new array containing all elements.
     */
    public static Object addArrayElements(Class arrayElementType,
    	    Object oldArray, Object addArray) {
	// Appending is inserting at the old length. A null old array counts as length 0.
	int oldLength = getArrayLength(oldArray);
	return insertArrayElements(arrayElementType, oldArray, oldLength,
		addArray);
    }

    // --------------------------------------------------------------------
    // com.dravivik.util.beans.editors.ComplexPropertyEditor methods

    public synchronized void addElement(Object element) {
	// The index equals the current length, so the element goes at the end. A null value gives
	// index 0.
	insertElementAt(element, getElementCount());
    }

    // --------------------------------------------------------------------

    /**
     * Creates and returns a new array with the specified length.
     */
    public static Object createArray(Class arrayElementType, int length) {
	return Array.newInstance(arrayElementType, length);
    }

    // --------------------------------------------------------------------

    public Object createElement() throws Exception {
	return createElement(getArrayElementType());
    }

    // --------------------------------------------------------------------

    /**
     * @return the element type of the array being edited, or <code>null</code>
     * 	if type couldn't be extracted.
     */
    protected Class getArrayElementType() {
	FeatureDescriptor feature = getFeatureDescriptor();
	// Only a PropertyDescriptor of an array type yields an element type. Any other feature yields
	// null, and callers then cannot create or insert elements.
	if (feature == null || !(feature instanceof PropertyDescriptor))
	    return null;
	PropertyDescriptor property = (PropertyDescriptor) feature;
	Class propertyType = property.getPropertyType();
	if (!propertyType.isArray())
	    return null;
	return getArrayElementType(propertyType);
    }

    // --------------------------------------------------------------------

    /**
     * @return the array element type from the specified array class.
     */
    public static Class getArrayElementType(Class arrayClass) {
	return arrayClass.getComponentType();
    }

    // --------------------------------------------------------------------

    /**
     * @return the index of specified element reference and otherwise -1.
     */
    public static int getArrayIndexOf(Object array, Object element) {
	// Matching uses equals(), so the first equal element is found, not necessarily the same
	// reference. A null element matches the first null slot.
	int len = getArrayLength(array);
	if (element == null)
	    for (int c = 0; c < len; c++) {
		if (Array.get(array, c) == null)
		    return c;
	    }
	else
	    for (int c = 0; c < len; c++) {
		if (element.equals(Array.get(array, c)))
		    return c;
	    }
	return -1;
    }

    // --------------------------------------------------------------------

    /**
     * Retrieves length of the specified array.
     *
     * @param array array instance whose length to retrieve, or
     *  <code>null</code>.
     * @return length of specified array. If array is <code>null</code>,
     *  length <code>0</code> is returned.
     */
    public static int getArrayLength(Object array) {
	return array == null ? 0 : Array.getLength(array);
    }

    // --------------------------------------------------------------------

    /**
     * @return <code>"length elements [type]"</code>
     */
    public String getAsText() {
	Object value = getValue();
	Class elementType = getArrayElementType();
	if (elementType == null || value == null)
	    return String.valueOf(value);
	int len = Array.getLength(value);
	// For example, a String array of length 3 gives "3 elements [java.lang.String]".
	return "" + len + " elements [" + elementType.getName() + "]";
    }

    // --------------------------------------------------------------------

    public Component getCustomEditor() {
	DefaultComplexCustomEditor custom = new DefaultComplexCustomEditor();
	custom.setPropertyEditor(this);
	return custom;
    }

    // --------------------------------------------------------------------

    public Object getElementAt(int i) {
	// Primitive elements come back wrapped, for example an int as an Integer.
	return Array.get(getValue(), i);
    }

    // --------------------------------------------------------------------

    public int getElementCount() {
	return getArrayLength(getValue());
    }

    // --------------------------------------------------------------------

    public Iterator getElements() {
	// The count is fixed when the iterator is made, while each next() reads the current value.
	final int len = getElementCount();
	return new Iterator() {
	    private int i = 0;

	    public boolean hasNext() {
		return i < len;
	    }

	    public Object next() {
		return getElementAt(i++);
	    }

	    // remove() does nothing. Elements leave only through removeElement or removeElementAt.
	    public void remove() {
	    }
	};
    }

    // --------------------------------------------------------------------

    /**
     * @param dst target collection to which to add element objects.
     */
    public void getElements(Collection dst) {
	Object array = getValue();
	int count = getElementCount();
	for (int c = 0; c < count; c++) {
	    dst.add(Array.get(array, c));
	}
    }

    // --------------------------------------------------------------------

    /**
     * @return <code>"null"</code>, or an array creation expression whose
     *  elements are not filled in.
     */
    public String getJavaInitializationString() {
	Object value = getValue();
	Class elementType = getArrayElementType();
	if (elementType == null || value == null)
	    return "null";
	return "new " + elementType.getName()
	    + "[] {<not currently supported>}";
    }

    // --------------------------------------------------------------------

    /**
     * Inserts the specified array of elements to the specified old array array
     * at the specified position.
     *
     * @param arrayElementType type of array elements to create.
     * @param oldArray old array.
     * @param insertIndex index at which to insert.
     * @param insertArray elements to insert.
     */
    public static Object insertArrayElements(Class arrayElementType,
    	    Object oldArray, int insertIndex, Object insertArray) {
	int oldLength = getArrayLength(oldArray);
	// insertIndex may equal oldLength, which appends. When oldArray is null, only index 0 passes.
	if (insertIndex < 0 || insertIndex > oldLength)
	    throw new IndexOutOfBoundsException("" + insertIndex);
	int insertCount = getArrayLength(insertArray);
	// A null or empty insert returns the same oldArray instance, with no copy.
	if (insertCount < 1)
	    return oldArray;
	int newLength = oldLength + insertCount;
	Object newArray = createArray(arrayElementType, newLength);
	// For example, inserting [x,y] at 1 into [a,b,c] copies a, then x,y at 1, then b,c at 3,
	// giving length 5. The guards also keep a null oldArray from being read.
	if (insertIndex > 0)
	    System.arraycopy(oldArray, 0, newArray, 0, insertIndex);
	System.arraycopy(insertArray, 0, newArray, insertIndex, insertCount);
	int after = oldLength - insertIndex;
	if (after > 0) {
	    System.arraycopy(oldArray, insertIndex, newArray, insertIndex
		    + insertCount, after);
	}
	return newArray;
    }

    // --------------------------------------------------------------------

    public synchronized void insertElementAt(Object element, int index) {
	Object oldArray = getValue();
	Class elementType = getArrayElementType();
	// The element is wrapped in a one-slot array of the element type. A value of the wrong type
	// makes Array.set throw IllegalArgumentException.
	Object insArray = createArray(elementType, 1);
	Array.set(insArray, 0, element);
	Object newArray = insertArrayElements(elementType, oldArray, index,
		insArray);
	// A new array is always installed and the old array is left unchanged.
	setValue(newArray);
    }

    // --------------------------------------------------------------------

    /**
     * Removes specified elements from the specified array object.
     *
     * @param arrayElementType type of array elements of the resulting set.
     * @param oldArray old array value from which to remove objects.
     * @param removeIndices indices to remove from the array. Indices must be in
     * 	sorted order.
     * @return result array.
     */
    public static Object removeArrayElements(Class arrayElementType,
    	    Object oldArray, int[] removeIndices) {
	// removeIndices must be ascending and inside the array. Each index shortens the result by one.
	if (oldArray == null)
	    return null;
	int oldLength = Array.getLength(oldArray);
	int newLength = oldLength - removeIndices.length;
	Object newArray = createArray(arrayElementType, newLength);
	int oldOfs = 0, newOfs = 0;
	int count = removeIndices.length + 1;
	// There is one pass per index plus one for the tail. For example, length 5 with {1,3} copies
	// old[0], then old[2], then old[4], giving length 3.
	for (int c = 0; c < count; c++) {
	    int len;
	    if (c < removeIndices.length)
		len = removeIndices[c] - oldOfs;
	    else
		len = oldLength - oldOfs;
	    // A segment ending before the current offset is skipped without moving the offsets.
	    if (len < 0)
		continue;
	    if (len > 0) {
		System.arraycopy(oldArray, oldOfs, newArray, newOfs, len);
	    }
	    // The +1 steps over the removed slot in the old array only.
	    oldOfs += len + 1;
	    newOfs += len;
	}
	return newArray;
    }

    // --------------------------------------------------------------------

    public synchronized void removeElement(Object element) {
	// Only the first equal element is removed.
	int index = getArrayIndexOf(getValue(), element);
	if (index >= 0)
	    removeElementAt(index);
    }

    // --------------------------------------------------------------------

    public synchronized void removeElementAt(int i) {
	Object oldArray = getValue();
	if (oldArray == null)
	    return;
	Class elementType = getArrayElementType();
	Object newArray = removeArrayElements(elementType, oldArray,
		new int[] { i });
	setValue(newArray);
    }

    // --------------------------------------------------------------------

    /**
     * Sets the text of the array. Because this method is cannot instantiate
     * an array from arbitrary text, this method sets null value only.
     *
     * @param text if <code>null</code>, value is set to
     *  <code>null</code> and otherwise
     *  <code>IllegalArgumentException</code> gets thrown.
     * @exception IllegalArgumentException if given text is not null.
     */
    public void setAsText(String text) throws IllegalArgumentException {
	if (text == null) {
	    setValue(null);
	    return;
	}
	// Any non-null text is rejected, including an empty string.
	throw new IllegalArgumentException(
		"Cannot instantiate array from text: " + text);
    }

    // --------------------------------------------------------------------

    public void setElementAt(Object element, int i) {
	// This writes into the current array in place. No new value is set, so no property change is
	// fired.
	Array.set(getValue(), i, element);
    }

    // --------------------------------------------------------------------

    public boolean supportsAddElement() {
	return true;
    }

    // --------------------------------------------------------------------

    /**
     * @return <code>true</code>.
     */

    public boolean supportsCustomEditor() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsGetElementAt() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsInsertElementAt() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsRemoveElement() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsRemoveElementAt() {
	return true;
    }

    // --------------------------------------------------------------------

    public boolean supportsSetElementAt() {
	return true;
    }
}
