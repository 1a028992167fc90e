package com.dravivik.infection.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface FileEntry {
	String getName();
	InputStream getInputStream() throws IOException;
	long lastModified();
	int getUnixMode();
	
	public static class ForFile implements FileEntry {
		private final String name;
		private final File file;
		private final int unixMode;
		public ForFile(File file, String name,int unixMode) {
			this.file = file;
			this.name = name;
			this.unixMode = unixMode;
		}
		public String getName() {
			return name;
		}
		public InputStream getInputStream() throws IOException {
			return new FileInputStream(file);
		}
		public long lastModified() {
			return file.lastModified();
		}
		public int getUnixMode() {
			return unixMode;
		}
	}
	
	public static class ForURL implements FileEntry {
		private final String name;
		private final URL url;
		private final int unixMode;
		public ForURL(URL url, String name,int unixMode) {
			this.url = url;
			this.name = name;
			this.unixMode = unixMode;
		}
		public String getName() {
			return name;
		}
		public InputStream getInputStream() throws IOException {
			return url.openStream();
		}
		public long lastModified() {
			return 0;
		}
		public int getUnixMode() {
			return unixMode;
		}
	}
	
	public static class ForData implements FileEntry {
		private final String name;
		private final byte[] buf;
		private final int ofs, len;
		private final int unixMode;
		public ForData(byte[] buf, String name,int unixMode) {
			this.buf = buf;
			this.ofs = 0;
			this.len = buf.length;
			this.name = name;
			this.unixMode = unixMode;
		}
		public String getName() {
			return name;
		}
		public InputStream getInputStream() throws IOException {
			return new ByteArrayInputStream(buf, ofs, len);
		}
		public long lastModified() {
			return 0;
		}
		public int getUnixMode() {
			return unixMode;
		}
	}
	
	public static class ForName implements FileEntry {
		private final String name;
		private final FileEntry entry;
		private final int unixMode;
		public ForName(FileEntry entry, String name,int unixMode) {
			this.entry = entry;
			this.name = name;
			this.unixMode = unixMode;
		}
		public String getName() {
			return name;
		}
		public InputStream getInputStream() throws IOException {
			return entry.getInputStream();
		}
		public long lastModified() {
			return entry.lastModified();
		}
		public int getUnixMode() {
			return unixMode;
		}
	}
}
