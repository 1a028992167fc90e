package com.dravivik.util.beans.customizers;

import com.dravivik.util.BeansToolkit;
import com.dravivik.util.beans.DynamicBean;
import com.dravivik.util.beans.model.AbstractBeanTableModel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.beans.PropertyDescriptor;
import java.beans.beancontext.BeanContext;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;

/**
 * @see AbstractCustomizer
 * 
 */

public abstract class AbstractTableCustomizer extends AbstractCustomizer {
	private static final long serialVersionUID = -6149697170896071795L;

	/**
	 * @return AbstractBeanTableModel the Model used to display the Beans
	 */
	protected abstract AbstractBeanTableModel createTableModel();

	/**
	* @return java.beans.BeanContext the BeanContext of the specified bean, can be null
	* @param java.lang.Object - the bean, where to get the BeanContext of
	*/
	protected abstract BeanContext getBeanContextOfBean(java.lang.Object bean);

	/**
	* @return AbstractBeanTableModel the Model used to model the Bean (or an Array of Beans)
	* @param java.lang.Object - the Bean or Array of Beans or ItemBeans, where to get the Model from
	* Do not overwrite, overwrite createTableModel() instead.
	*/
	protected AbstractBeanTableModel getTableModel(java.lang.Object bean) throws Exception{
		
		AbstractBeanTableModel model = createTableModel();
		// Clears whatever createTableModel returned, so the model holds only the beans inserted
		// below.
		model.removeAllBeans();
	
		/* If an array of Beans, model it, else its/they will be the only Bean */
		Class beanType=null;
		if(bean!=null) {
			int x=0;
			for(java.util.Iterator i=getBeans(bean);i.hasNext();){
				Object o=i.next();
				if(o!=null) {
					// Columns come from the class of the first non-null bean. Later beans of other
					// classes share those columns.
					if(beanType==null)beanType=o.getClass();
				}
				// Null entries still become rows. x counts every entry, so row indexes match
				// iteration order.
				model.insertBeanAt(o,x);
				model.setBeanContextOfBeanAt(getBeanContextOfBean(o),x);
				x++;
			}
		}
		// If the bean is null or every entry is null, no property columns are added.
		if(beanType!=null)initTablePropertyDescriptors(model,bean,beanType);
		return model;
	}


	protected void initTable(JTable table,JScrollPane scrollPane){
		JTableHeader header = table.getTableHeader();
		if(header!=null){
			/* make header transparent and show it as column header */
			header.setOpaque(false);
			// As column header view, the header stays visible while the rows scroll.
			scrollPane.setColumnHeaderView(header);
		}
		JViewport headerViewport = scrollPane.getColumnHeader();
		if(headerViewport!=null){
			/* make transparent */
			headerViewport.setOpaque(false);
		}

		/* set the rowHeight to the FontMetrics height for better alignment */
		Font font = header!=null ? header.getFont() : null;
		if(font!=null){
			FontMetrics fm = getFontMetrics(font);
			if(fm!=null){
				// For example, a font height of 16 and a row margin of 1 give rows 17 pixels high.
				int rowHeight = fm.getHeight()+table.getRowMargin();
				table.setRowHeight(rowHeight);
			}
		}
	}

	/**
	* Init/add models PropertyDescriptors received from given java.beans.BeanInfo 
	* @param AbstractBeanTableModel to be initiated
	* @param java.beans.BeanInfo to send infos from
	*/
	protected void initTablePropertyDescriptors(AbstractBeanTableModel model,java.beans.BeanInfo info){
		PropertyDescriptor[] descr = info.getPropertyDescriptors();
		for(int c=0;c<descr.length;c++){
			PropertyDescriptor pd = descr[c];
			// Only readable properties become columns. Write-only properties and null entries are
			// skipped.
			if(pd!=null && pd.getReadMethod()!=null) model.addPropertyDescriptor(pd);
		}
	}

	/**
	* Init/add models PropertyDescriptors received from given bean using specified class 
	* This will normally use PropertyDescriptor from specified Class, if given bean does not implement a DynamicBean!
	* @param AbstractBeanTableModel to be initiated
	* @param Object - the Bean
	* @param java.lang.Class together with java.beans.BeanInfo to send information from
	*/
	protected void initTablePropertyDescriptors(AbstractBeanTableModel model,java.lang.Object bean,Class beanType)
								throws Exception{
		BeansToolkit btk = getBeansToolkit();
		// Fails the whole getTableModel call instead of returning a model without columns.
		if(btk==null) throw new NullPointerException("BeansToolkit==null");

		java.beans.BeanInfo info=null;

		// This tests the object passed to getTableModel, not its items. A DynamicBean inside a
		// BeanArrayList is not asked for its own BeanInfo.
		if(bean!=null && bean instanceof DynamicBean){
			/* try to get a BeanInfo from given DynamicBean */
			info=((DynamicBean)bean).getBeanInfo();
			if(info==null) info=btk.getBeanInfo(beanType); // try to get BeanInfo from beanType
		}
		else info=btk.getBeanInfo(beanType); // try to get BeanInfo from beanType

		/* if valid info given, get PropertyDescriptors */
		if(info!=null) initTablePropertyDescriptors(model,info);
	}
}
