package com.dravivik.infection.util;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.InfectionInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes instance.xml, with the tag names of
 * <code>InfectionInstance.TAGNAME_*</code>:
 * <pre>
 * &lt;instance version="1" index="../.artifacts/index.xml" distribution="infection"&gt;
 *   &lt;jvm executable="" title="" version=""/&gt;
 *   &lt;artifact name="" version=""/&gt;
 *   &lt;classpath path=""/&gt;
 *   &lt;libpath path=""/&gt;
 *   &lt;property key="" value=""/&gt;
 *   &lt;jvmarg value=""/&gt;
 * &lt;/instance&gt;
 * </pre>
 * The logging configuration is kept apart in config/logging.properties.
 */
public class InstanceXmlUtil {
	
	/**
	 * The instance read into or written from.
	 */
	private InfectionInstance instance;
	
	/**
	 * Creates the XML util for the given instance.
	 * 
	 * @param instance The instance
	 */
	public InstanceXmlUtil(InfectionInstance instance) {
		this.instance = instance;
	}
	
	/**
	 * Reads instance XML into the instance. The stream is not closed.
	 * 
	 * @param in The XML stream
	 */
	public void loadInstance(InputStream in) throws Exception {
		Element root = InfectionXmlUtil.parse(in, InfectionInstance.TAGNAME_INSTANCE);
		instance.setIndexPath(InfectionXmlUtil.attr(root, "index"));
		instance.setDistributionName(InfectionXmlUtil.attr(root, "distribution"));
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element e = (Element) n;
			String tag = e.getTagName();
			if (tag.equals("jvm")) {
				instance.setJavaVM(InfectionXmlUtil.readJavaVM(e));
			} else if (tag.equals(InfectionInstance.TAGNAME_ARTIFACT)) {
				Artifact art = new Artifact();
				art.setName(InfectionXmlUtil.attr(e, "name"));
				art.setVersion(InfectionXmlUtil.attr(e, "version"));
				instance.addArtifact(art);
			} else if (tag.equals(InfectionInstance.TAGNAME_CLASSPATH)) {
				instance.addClassPath(InfectionXmlUtil.attr(e, "path"));
			} else if (tag.equals(InfectionInstance.TAGNAME_LIBPATH)) {
				instance.addLibraryPath(InfectionXmlUtil.attr(e, "path"));
			} else if (tag.equals(InfectionInstance.TAGNAME_PROPERTY)) {
				instance.addProperty(InfectionXmlUtil.attr(e, "key"), InfectionXmlUtil.attr(e, "value"));
			} else if (tag.equals(InfectionInstance.TAGNAME_JVMARG)) {
				String value = InfectionXmlUtil.attr(e, "value");
				if (value != null) instance.addJavaOption(value);
			}
		}
	}
	
	/**
	 * Writes the instance as XML to the given file, creating its folder if needed.
	 * 
	 * @param file The file to write
	 */
	public void saveInstance(File file) throws Exception {
		Document doc = InfectionXmlUtil.newDocument();
		Element root = doc.createElement(InfectionInstance.TAGNAME_INSTANCE);
		root.setAttribute("version", "1");
		InfectionXmlUtil.setAttr(root, "index", instance.getIndexPath());
		InfectionXmlUtil.setAttr(root, "distribution", instance.getDistributionName());
		doc.appendChild(root);
		if (instance.getJavaVM() != null) {
			InfectionXmlUtil.writeJavaVM(InfectionXmlUtil.child(root, "jvm"), instance.getJavaVM());
		}
		int num = instance.getArtifactCount();
		for (int i=0;i<num;i++) {
			Artifact art = instance.getArtifactAt(i);
			Element e = InfectionXmlUtil.child(root, InfectionInstance.TAGNAME_ARTIFACT);
			InfectionXmlUtil.setAttr(e, "name", art.getName());
			InfectionXmlUtil.setAttr(e, "version", art.getVersion());
		}
		num = instance.getClassPathCount();
		for (int i=0;i<num;i++) {
			InfectionXmlUtil.setAttr(InfectionXmlUtil.child(root, InfectionInstance.TAGNAME_CLASSPATH), "path", instance.getClassPathAt(i));
		}
		num = instance.getLibraryPathCount();
		for (int i=0;i<num;i++) {
			InfectionXmlUtil.setAttr(InfectionXmlUtil.child(root, InfectionInstance.TAGNAME_LIBPATH), "path", instance.getLibraryPathAt(i));
		}
		num = instance.getPropertyCount();
		for (int i=0;i<num;i++) {
			Element e = InfectionXmlUtil.child(root, InfectionInstance.TAGNAME_PROPERTY);
			InfectionXmlUtil.setAttr(e, "key", instance.getPropertyKeyAt(i));
			InfectionXmlUtil.setAttr(e, "value", instance.getPropertyValueAt(i));
		}
		num = instance.getJavaOptionCount();
		for (int i=0;i<num;i++) {
			InfectionXmlUtil.setAttr(InfectionXmlUtil.child(root, InfectionInstance.TAGNAME_JVMARG), "value", instance.getJavaOptionAt(i));
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if ((dir != null) && !dir.exists()) dir.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			InfectionXmlUtil.write(doc, out);
		} finally {
			out.close();
		}
	}
}
