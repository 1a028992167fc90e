package com.dravivik.infection.util;

import com.dravivik.infection.Artifact;
import com.dravivik.infection.ArtifactDependency;
import com.dravivik.infection.ArtifactLibPathEntry;
import com.dravivik.infection.DistributionLicense;
import com.dravivik.infection.Infection;
import com.dravivik.infection.InfectionIndex;
import com.dravivik.infection.InfectionSite;
import com.dravivik.infection.JavaVM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes an index (<code>.artifacts/index.xml</code> or a site index):
 * <pre>
 * &lt;infection version="1"&gt;
 *   &lt;site name="" path="" recursive="true" active="true"/&gt;
 *   &lt;artifact name="" version="" title="" vendor="" path="" length="" checksum="" time=""
 *             deploy="jar|unzip" os="" arch="" installTime="" installMode="0|1"&gt;
 *     &lt;classpath path=""/&gt;
 *     &lt;libpath directory="" os="" arch=""/&gt;
 *     &lt;dependency artifact="" version="" minVersion="" maxVersion="" weight="" optional="true"/&gt;
 *   &lt;/artifact&gt;
 *   &lt;instance path=""/&gt;
 *   &lt;jvm executable="" title="" version=""/&gt;
 *   &lt;license name=""&gt;text&lt;/license&gt;
 * &lt;/infection&gt;
 * </pre>
 * Relative site paths are resolved against the index's own URL; artifacts get
 * the index's site.
 */
public class InfectionXmlUtil {
	
	/**
	 * The root element of an index.
	 */
	public static final String TAGNAME_INFECTION = "infection";
	
	/**
	 * The index read into or written from.
	 */
	private InfectionIndex index;
	
	/**
	 * Creates the XML util for the given index.
	 * 
	 * @param index The index
	 */
	public InfectionXmlUtil(InfectionIndex index) {
		this.index = index;
	}
	
	/**
	 * Reads the index file into the index.
	 * 
	 * @param file The index file
	 */
	public void loadIndex(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			loadIndex(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Reads index XML into the index. The stream is not closed.
	 * 
	 * @param in The XML stream
	 */
	public void loadIndex(InputStream in) throws Exception {
		Element root = parse(in, TAGNAME_INFECTION);
		InfectionSite indexSite = index.getSite();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element e = (Element) n;
			String tag = e.getTagName();
			if (tag.equals("site")) {
				String path = attr(e, "path");
				InfectionSite site = new InfectionSite(resolveURL(index.getPath(), path));
				String name = attr(e, "name");
				site.setName((name == null) ? path : name);
				site.setPath(path);
				site.setRecursive("true".equals(attr(e, "recursive")));
				site.setActive(!"false".equals(attr(e, "active")));
				index.addSite(site);
			} else if (tag.equals("artifact")) {
				Artifact art = readArtifact(e);
				art.setSite(indexSite);
				index.addArtifact(art);
			} else if (tag.equals("instance")) {
				index.addInstancePath(attr(e, "path"));
			} else if (tag.equals("jvm")) {
				index.addJavaVM(readJavaVM(e));
			} else if (tag.equals("license")) {
				DistributionLicense lic = new DistributionLicense();
				lic.setName(attr(e, "name"));
				lic.setText(e.getTextContent());
				index.addLicense(lic);
			}
		}
	}
	
	/**
	 * Writes the index as XML. The stream is not closed.
	 * 
	 * @param out The output stream
	 */
	public void saveIndex(OutputStream out) throws Exception {
		Document doc = newDocument();
		Element root = doc.createElement(TAGNAME_INFECTION);
		root.setAttribute("version", "1");
		doc.appendChild(root);
		int num = index.getSiteCount();
		for (int i=0;i<num;i++) {
			InfectionSite site = index.getSiteAt(i);
			Element e = child(root, "site");
			setAttr(e, "name", site.getName());
			setAttr(e, "path", site.getPath());
			setAttr(e, "recursive", String.valueOf(site.isRecursive()));
			setAttr(e, "active", String.valueOf(site.isActive()));
		}
		num = index.getArtifactCount();
		for (int i=0;i<num;i++) {
			writeArtifact(child(root, "artifact"), index.getArtifactAt(i));
		}
		num = index.getInstanceCount();
		for (int i=0;i<num;i++) {
			setAttr(child(root, "instance"), "path", index.getInstancePathAt(i));
		}
		num = index.getJavaVMCount();
		for (int i=0;i<num;i++) {
			writeJavaVM(child(root, "jvm"), index.getJavaVMAt(i));
		}
		num = index.getLicenseCount();
		for (int i=0;i<num;i++) {
			DistributionLicense lic = index.getLicenseAt(i);
			Element e = child(root, "license");
			setAttr(e, "name", lic.getName());
			if (lic.getText() != null) e.setTextContent(lic.getText());
		}
		write(doc, out);
	}
	
	/**
	 * Reads an artifact element.
	 */
	private static Artifact readArtifact(Element e) {
		Artifact art = new Artifact();
		art.setName(attr(e, "name"));
		art.setVersion(attr(e, "version"));
		art.setTitle(attr(e, "title"));
		art.setVendor(attr(e, "vendor"));
		art.setPath(attr(e, "path"));
		art.setLength((int) longAttr(e, "length", Artifact.UNKNOWN_LENGTH));
		art.setChecksum((int) longAttr(e, "checksum", Artifact.UNKNOWN_CHECKSUM));
		art.setTime(longAttr(e, "time", 0));
		String deploy = attr(e, "deploy");
		if (deploy != null) art.setDeploy(deploy);
		art.setOsPrefix(attr(e, "os"));
		art.setOsArch(attr(e, "arch"));
		art.setInstallTime(longAttr(e, "installTime", 0));
		art.setInstallMode((int) longAttr(e, "installMode", Artifact.INSTALL_MODE_AUTO));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element c = (Element) n;
			String tag = c.getTagName();
			if (tag.equals("classpath")) {
				art.addClassPathEntry(attr(c, "path"));
			} else if (tag.equals("libpath")) {
				art.addLibPathEntry(new ArtifactLibPathEntry(attr(c, "directory"), attr(c, "os"), attr(c, "arch")));
			} else if (tag.equals("dependency")) {
				ArtifactDependency dep = new ArtifactDependency(attr(c, "artifact"), attr(c, "version"));
				dep.setMinVersion(attr(c, "minVersion"));
				dep.setMaxVersion(attr(c, "maxVersion"));
				String weight = attr(c, "weight");
				if (weight != null) dep.setWeight(Double.parseDouble(weight));
				dep.setOptional("true".equals(attr(c, "optional")));
				art.addDependency(dep);
			}
		}
		return art;
	}
	
	/**
	 * Writes an artifact into the given element.
	 */
	private static void writeArtifact(Element e, Artifact art) {
		setAttr(e, "name", art.getName());
		setAttr(e, "version", art.getVersion());
		setAttr(e, "title", art.getTitle());
		setAttr(e, "vendor", art.getVendor());
		setAttr(e, "path", art.getPath());
		if (art.getLength() != Artifact.UNKNOWN_LENGTH) setAttr(e, "length", String.valueOf(art.getLength()));
		if (art.getChecksum() != Artifact.UNKNOWN_CHECKSUM) setAttr(e, "checksum", String.valueOf(art.getChecksum()));
		if (art.getTime() != 0) setAttr(e, "time", String.valueOf(art.getTime()));
		setAttr(e, "deploy", art.getDeploy());
		setAttr(e, "os", art.getOsPrefix());
		setAttr(e, "arch", art.getOsArch());
		if (art.getInstallTime() != 0) setAttr(e, "installTime", String.valueOf(art.getInstallTime()));
		if (art.getInstallMode() != Artifact.INSTALL_MODE_AUTO) setAttr(e, "installMode", String.valueOf(art.getInstallMode()));
		int num = art.getClassPathEntryCount();
		for (int i=0;i<num;i++) {
			setAttr(child(e, "classpath"), "path", art.getClassPathEntryAt(i));
		}
		num = art.getLibPathEntryCount();
		for (int i=0;i<num;i++) {
			ArtifactLibPathEntry entry = art.getLibPathEntryAt(i);
			Element c = child(e, "libpath");
			setAttr(c, "directory", entry.getDirectory());
			setAttr(c, "os", entry.getOs());
			setAttr(c, "arch", entry.getArch());
		}
		num = art.getDependencyCount();
		for (int i=0;i<num;i++) {
			ArtifactDependency dep = art.getDependencyAt(i);
			Element c = child(e, "dependency");
			setAttr(c, "artifact", dep.getArtifact());
			setAttr(c, "version", dep.getVersion());
			setAttr(c, "minVersion", dep.getMinVersion());
			setAttr(c, "maxVersion", dep.getMaxVersion());
			if (dep.getWeight() != 0) setAttr(c, "weight", String.valueOf(dep.getWeight()));
			if (dep.isOptional()) setAttr(c, "optional", "true");
		}
	}
	
	/**
	 * Reads a jvm element.
	 */
	static JavaVM readJavaVM(Element e) {
		JavaVM jvm = new JavaVM();
		jvm.setExecutable(attr(e, "executable"));
		jvm.setTitle(attr(e, "title"));
		jvm.setVersion(attr(e, "version"));
		return jvm;
	}
	
	/**
	 * Writes a Java VM into the given jvm element.
	 */
	static void writeJavaVM(Element e, JavaVM jvm) {
		setAttr(e, "executable", jvm.getExecutable());
		setAttr(e, "title", jvm.getTitle());
		setAttr(e, "version", jvm.getVersion());
	}
	
	/**
	 * Resolves a site path against the URL of the index that names it.
	 */
	private static String resolveURL(String base, String path) {
		if ((path == null) || (base == null) || (path.indexOf(":") >= 0)) return path;
		try {
			return new URL(new URL(base), Infection.getSlashPath(path)).toString();
		} catch (Exception e) {
			return path;
		}
	}
	
	/**
	 * Parses XML and returns its root element, which must have the given name.
	 * The stream is not closed.
	 */
	static Element parse(InputStream in, String rootName) throws Exception {
		InputStream unclosed = new FilterInputStream(in) {
			public void close() {
			}
		};
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(unclosed);
		Element root = doc.getDocumentElement();
		if (!rootName.equals(root.getTagName())) {
			throw new Exception("Invalid XML: root element <"+root.getTagName()+"> is not <"+rootName+">");
		}
		return root;
	}
	
	/**
	 * Creates an empty document.
	 */
	static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}
	
	/**
	 * Writes the document as indented UTF-8 XML.
	 */
	static void write(Document doc, OutputStream out) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(doc), new StreamResult(out));
		out.flush();
	}
	
	/**
	 * Appends a new child element.
	 */
	static Element child(Element parent, String tag) {
		Element e = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(e);
		return e;
	}
	
	/**
	 * Returns the attribute value, or null if it is not set.
	 */
	static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}
	
	/**
	 * Sets the attribute unless the value is null.
	 */
	static void setAttr(Element e, String name, String value) {
		if (value != null) e.setAttribute(name, value);
	}
	
	/**
	 * Returns the attribute as a number, or the default if it is not set.
	 */
	private static long longAttr(Element e, String name, long defaultValue) {
		String s = attr(e, name);
		return (s == null) ? defaultValue : Long.parseLong(s.trim());
	}
}
