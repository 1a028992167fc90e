/*
 * Stores many named preferences sets in one random-access file. A 16-byte header points at a chain
 * of index blocks, and each block maps keys to the offset and length of a serialized
 * LegacyPreferences payload elsewhere in the file. The constructor locks the file, then either
 * loads the index chain into memory or writes a fresh header. After that the in-memory Index
 * objects drive every change, and each change rewrites the affected index block in place. New
 * space is handed out at the logical end of the file, and PreferencesImpl saves its set on each
 * setObject.
 */
package com.dravivik.infection.platform.legacy;

import com.dravivik.util.Preferences;
import com.dravivik.util.PreferencesRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LegacyPreferencesRegistry
implements PreferencesRegistry {
	
	private static final int 
	FILE_MAGIC = 678687786;
	private static final int 
	FILE_VERSION = 0; 
	private static final int 
	FILE_END = 876462343;
	
	private static final int 
	TAG_ENTRY_INDEX = 142542644;
	
	private static final byte[] EMPTY_BUF = new byte[]{};
	//tag, next offset, entry count, index length, bytes used
	private static final int INDEX_HEADER_SIZE = 4 + 8 + 3 * 4;
	
	//registry file
	private File registryFile;
	private RandomAccessFile raf;
	private FileLock lock;
	//file length
	private long length;

    // List<Index>
    private List indexes;
    
    //default index length: 64 K
    private int defaultIndexLength = 64 * 1024;

	private static final Logger logger = Logger.getLogger(
			LegacyPreferencesRegistry.class.getName());
    
    /**
     * In-memory copy of one index block. offset is where its 24-byte header starts, and length is
     * the number of bytes reserved for entries after that header. nextOffset links to the next
     * block, with 0 ending the chain, and avail is length minus the bytes the serialized entries
     * now use.
     */
    protected static class Index {
    	private long offset;
    	private int length;
    	private long nextOffset;
    	
    	private int avail;
		private Map entries; //Map<String,Entry>
    	
    	public Index(long offset, int length, long nextOffset, int avail){
    		entries = new HashMap();
    		setOffset(offset);
    		setLength(length);
    		setNextOffset(nextOffset);
    		setAvailable(avail);
    	}

		public int getLength() {
			return length;
		}

		protected void setLength(int length) {
			this.length = length;
		}

		public long getNextOffset() {
			return nextOffset;
		}

		protected void setNextOffset(long nextOffset) {
			this.nextOffset = nextOffset;
		}

		public long getOffset() {
			return offset;
		}

		protected void setOffset(long offset) {
			this.offset = offset;
		}

		public Iterator getKeys(){
			return entries.keySet().iterator();
		}
		
		public Entry getEntry(String key){
			return (Entry)entries.get(key);
		}
		
		public void putEntry(String key, Entry entry){
			entries.put(key, entry);
		}
		
		public void removeEntry(String key){
			entries.remove(key);
		}

		public int available() {
			return avail;
		}

		protected void setAvailable(int avail) {
			this.avail = avail;
		}
    }
	
	/**
	 * Location of one key's serialized payload. createEntry starts it at offset -1 and length 0,
	 * meaning nothing has been written yet; savePreferences allocates the real space later.
	 */
	protected static class Entry {
		private long offset;
		private int length;
		public Entry(long ofs, int len){
			setOffset(ofs);
			setLength(len);
		}
		public long getOffset() {
			return offset;
		}
		public void setOffset(long offset) {
			this.offset = offset;
		}
		public int getLength() {
			return length;
		}
		public void setLength(int length) {
			this.length = length;
		}
	}
	
	/**
	 * Walks the keys of each index in list order and yields those starting with keyPrefix; an
	 * empty prefix matches every key. scan always looks one match ahead, so hasMoreElements only
	 * reports whether that lookahead succeeded. The iterators are live HashMap key-set iterators,
	 * so the indexes must not change while it runs.
	 */
	protected class KeyEnumeration implements Enumeration {
		private int index;
		private Iterator i;
		private String keyPrefix;
		private boolean hasNext;
		private String next;
				
		public KeyEnumeration(String keyPrefix){
			this.keyPrefix = keyPrefix;
			this.index = 0;
			this.i = null;
			
			if(index < indexes.size()){
				i = ((Index)
						indexes.get(index)
						).getKeys();
			}
			scan();
		}

		public boolean hasMoreElements() {
			return hasNext;
		}

		public Object nextElement() {
			Object rc = next;
			scan();
			return rc;
		}
		
		private void scan(){
			while(i != null){
				while(i.hasNext()){
					String k = (String)i.next();
					if(k.startsWith(keyPrefix)){
						hasNext = true;
						next = k;
						return;
					}
				}//for
				
				index++;
				if(index >= indexes.size()){
					i = null;
					break;
				}
				i = ((Index)
						indexes.get(index)
						).getKeys();
			}//while
			hasNext = false;
		}
		
	}//KeyEnumeration

	protected class PreferencesImpl 
	extends LegacyPreferences
	{
		private String prefKey;
		public PreferencesImpl(String prefKey){
			super();
			setPrefKey(prefKey);
		}
		
		public synchronized void setObject(String key, Object value) {
			super.setObject(key, value);
			try{
				// Overload resolution picks savePreferences(PreferencesImpl) because this is a
				// PreferencesImpl. By this point the in-memory value has already changed, and any
				// save failure is rethrown unchecked because setObject declares no exceptions.
				savePreferences(this);
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		}

		protected String getPrefKey() {
			return prefKey;
		}

		private void setPrefKey(String prefKey) {
			this.prefKey = prefKey;
		}
	}//PreferencesImpl
	
	//--------------------------------------------------------------------------------
	
	protected LegacyPreferencesRegistry(File regFile)
	throws Exception {
		indexes = new ArrayList();
		
    	setRegistryFile(regFile);
    	// Existence must be checked before opening in "rw" mode, because that mode creates the
    	// file.
    	boolean exists = regFile.exists();
		raf = new RandomAccessFile(regFile, "rw");
		
		//try to get exclusive lock for the registry file
		lock = raf.getChannel().tryLock();
		if(lock == null){
			raf.close();
			throw new Exception("Registry file is locked by another process: "
					+ regFile);
		}//if
		
		if(exists){
			loadPreferencesRegistry();
			// raf.length() alone can be too small, because writeIndex writes only the used part of
			// a block's reserved area. The logical end is therefore the furthest reserved block
			// end. Example: a block at 16 with length 65536 ends at 16 + 24 + 65536 = 65576, even
			// if the file is shorter.
			length = raf.length();
			for(int c = 0; c < indexes.size(); c++){
				Index x = (Index)
						indexes.get(c);
				long end = x.getOffset() + INDEX_HEADER_SIZE + x.getLength();
				if(end > length)
					length = end;
			}//for
		}else{
			// A new file holds only the 16-byte header with first index offset 0, so the first
			// allocateIndex gets offset 16.
			writeHeader();
			length = raf.length();
		}//if
	}

	protected synchronized void loadPreferencesRegistry()
	throws Exception {
		indexes.clear();
		
		raf.seek(0L);
		int magic = raf.readInt();
		if(magic != FILE_MAGIC) {
			throw new StreamCorruptedException(
					"Invalid registry file: magic=" + magic
					+ " != " + FILE_MAGIC);
		}//throw
		
		int version = raf.readInt();
		if(version != FILE_VERSION) {
			throw new StreamCorruptedException(
					"Unsupported registry file: version=" + version
					+ " != " + FILE_VERSION);
		}//throw
		
		long o = raf.readLong();
		long pointer = raf.getFilePointer();
		// The first index must start right after the 16-byte header (offset 16), or the offset
		// must be 0 for a registry with no index.
		if(o != 0L && o != pointer){
			throw new StreamCorruptedException(
					"Invalid first index offset: " + o + " != " + pointer);
		}
		
		while(o > 0L) {
			raf.seek(o);
			long nextOfs = 0L;
			int tag = raf.readInt();
			nextOfs = raf.readLong();
			// Next offsets must strictly increase, or be 0 to end the chain, which also rules out
			// a chain that loops back on itself.
			if(nextOfs <= o && nextOfs != 0L){
				throw new StreamCorruptedException(
						"Invalid next page offset: " + nextOfs + " <= " + o);
			}
			switch(tag){
			case TAG_ENTRY_INDEX: {
				int numEntries = raf.readInt();
				int indexLen = raf.readInt();
				int bytesUsed = raf.readInt();
				// Only the used bytes are read. The rest of the reserved area becomes the index's
				// available space.
				byte[] bytes = new byte[bytesUsed];
				raf.readFully(bytes);
				int avail = indexLen - bytesUsed;
				
				Index index = new Index(o, indexLen, nextOfs, avail);
				indexes.add(index);
				
				//read indexed entries
				ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
				DataInputStream din = new DataInputStream(bin);
				for(int i = 0; i < numEntries; i++) {
					// Each entry is a modified-UTF-8 key, an 8-byte payload offset and a 4-byte
					// payload length, which is the layout writeIndex produces.
					String key = din.readUTF();
					long entryOfs = din.readLong();
					int entryLen = din.readInt();
					Entry entry = new Entry(entryOfs, entryLen);
					index.putEntry(key, entry);
				}//for
				din.close();
			}break;
			case FILE_END:
				//normal exit
				break;
			default: {
					throw new StreamCorruptedException(
							"Invalid tag: " + tag + " at offset " + o);
				}
			}//switch
			if(tag == FILE_END)
				break;//while
			o = nextOfs;
		}//while
		
	}//loadPreferencesRegistry
	
	protected File getRegistryFile() {
		return registryFile;
	}

	private void setRegistryFile(File registryFile) {
		this.registryFile = registryFile;
	}
	
	protected synchronized Entry getEntry(String key)
	throws Exception {
		int num = indexes.size();
		for(int c = 0; c < num; c++){
			Index index = (Index)
						indexes.get(c);
			Entry entry = index.getEntry(key);
			if(entry != null)
				return entry;
		}//for
    	return null;
    }//getEntry

	/**
	 * @see com.dravivik.util.PreferencesRegistry#createPreferences(java.lang.String)
	 */
	public synchronized Preferences createPreferences(String key)
	throws Exception {
		if(key == null || key.length() < 1)
			throw new Exception("Invalid preferences key: "
					+ key);
		
		Entry entry = getEntry(key);
		if(entry != null)
			throw new Exception("Preferences already exist for key: "
					+ key);
		// The new entry has no payload yet, so both the returned object and verifyPreferences on
		// this key give an empty set until the first setObject saves it.
		entry = createEntry(key);
		PreferencesImpl impl = new PreferencesImpl(key);
		return impl;
	}//createPreferences
	
    protected synchronized Entry createEntry(String key)
    throws Exception {
    	long ofs = -1L;
    	int len = 0;
    	Entry entry = new Entry(ofs, len);
    	
    	// Modified UTF-8 uses at most 3 bytes per char. Adding the 2-byte length prefix, the
    	// 8-byte offset and the 4-byte length, one entry needs at most 14 + 3 × length bytes, and
    	// this estimate adds 12 more. Example: key "abc" reserves 26 + 9 = 35 bytes.
    	int reqSpace = 26 + 
    		key.length() * 3; //estimate max bytes for UTF string rep
    	
    	//try to find suitable index
    	Index index = null;
    	int numi = indexes.size();
    	// Scanning runs from the newest index backwards, so new entries fill the most recently
    	// allocated block first.
    	for(int c = numi -1; c >= 0; c--){
    		Index x = (Index)
    				indexes.get(c);
    		if(x.available() >= reqSpace){
    			index = x;
    			break;//for
    		}
    	}//for
    	
    	if(index == null){
    		//allocate new index
    		index = allocateIndex(reqSpace);
    	}//if
    	
    	index.putEntry(key, entry);
    	writeIndex(index);
    	
    	return entry;
    }//createEntry
    
    public String[] getKeys(){
    	return getKeys("");
    }
    
	/**
	 * The enumeration is drained into a list while the registry lock is held. Callers get a
	 * snapshot array, and the live index iterators never leave this method.
	 */
	public synchronized String[] getKeys(String keyPrefix){
    	List list = new LinkedList();
    	KeyEnumeration en = new KeyEnumeration(keyPrefix);
    	while(en.hasMoreElements()){
    		String key = (String)en.nextElement();
    		list.add(key);
    	}
    	String[] keys = (String[]) list.toArray(
    			new String[list.size()]);
    	return keys;
    }
	
	public boolean containsKey(String key)
	throws Exception {
		return getEntry(key) != null;
	}

	/**
	 * @throws Exception 
	 * @see com.dravivik.util.PreferencesRegistry#getPreferences(java.lang.String)
	 */
	public synchronized Preferences getPreferences(String key)
	throws Exception {
		Preferences prefs = null;
		try{
			// Any read or deserialization failure is logged and turned into null, so a caller
			// cannot tell a missing key from an unreadable payload.
			prefs = verifyPreferences(key);
		}catch(Exception e){
			String msg = "Failed to load preferences for key: "
						+ key;
			logger.log(Level.SEVERE, msg, e);
			prefs = null;
		}
		return prefs;
	}//getPreferences
	
	public Preferences verifyPreferences(String key)
	throws Exception {
		Entry entry = getEntry(key);
    	if(entry == null)return null;
    	
    	long ofs = entry.getOffset();
    	int len = entry.getLength();
    	// Length 0 means the entry was never saved. Nothing is read, and an empty PreferencesImpl
    	// is returned.
    	byte[] buf = EMPTY_BUF;
    	if(len > 0){
    		buf = new byte[len];
    		raf.seek(ofs);
    		raf.readFully(buf);
    	}
    	
		PreferencesImpl impl = new PreferencesImpl(key);
    	if(len > 0){
	    	ByteArrayInputStream bin = new ByteArrayInputStream(buf);
	    	try{
	    		// savePreferences wrote the payload as an ObjectOutputStream stream, so it must be
	    		// read back through an ObjectInputStream over the same bytes.
	    		ObjectInputStream oin = new ObjectInputStream(bin);
	    		impl.readExternal(oin);
	    	}finally{
	    		bin.close();
	    	}
    	}
		return impl;
	}

	public void removePreferences(Preferences prefs)
	throws Exception {
		if(prefs instanceof PreferencesImpl){
			PreferencesImpl impl = (PreferencesImpl)prefs;
			removePreferences(impl.getPrefKey());
		}//if
	}
	
	public synchronized void removePreferences(String key)
	throws Exception {
    	Entry entry = getEntry(key);
    	if(entry == null)return;

    	Index index = getIndex(key);
    	if(index == null)return;
    	// Only the index entry is removed. The payload bytes stay in the file, and allocate does
    	// not reuse their space.
    	index.removeEntry(key);
    	writeIndex(index);
	}//removePreferences

    public synchronized void close()
	throws Exception {
    	if(lock != null){
    		lock.release();
    		lock = null;
    	}
		if(raf != null){
			raf.close();
			raf = null;
		}
		indexes = null;
	}

	protected void finalize()
	throws Throwable {
		close();
	}
	
	protected synchronized void writeHeader()
    throws Exception {
		raf.seek(0L);
		raf.writeInt(FILE_MAGIC);
		raf.writeInt(FILE_VERSION);
		long firstIndexOfs = 0L;
		if(!indexes.isEmpty()){
			Index first = (Index)
					indexes.get(0);
			firstIndexOfs = first.getOffset();
		}
		raf.writeLong(firstIndexOfs);
	}//writeHeader

    /**
     * Rewrites only the tag and next-offset fields of a block, which is enough when a new block is
     * chained after it. The entry count and entries are left as they are.
     */
    protected synchronized void writeIndexHeader(Index index)
    throws Exception {
    	long ofs = index.getOffset();
    	long nextOfs = index.getNextOffset();
    	raf.seek(ofs);
		raf.writeInt(TAG_ENTRY_INDEX);
		raf.writeLong(nextOfs);
	}
	//raf -> end of index
    protected synchronized void writeIndex(Index index)
    throws Exception {
    	long ofs = index.getOffset();
    	long nextOfs = index.getNextOffset();
    	int indexLen = index.getLength();
    	
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		
		int numEntries = 0;
		Iterator i = index.getKeys();
		while(i.hasNext()){
			String key = (String)i.next();
			Entry entry = index.getEntry(key);
			if(entry == null)continue;//while
			
			String k = key;
			long entryOfs = entry.offset;
			int entryLen = entry.length;
			
			dout.writeUTF(k);
			dout.writeLong(entryOfs);
			dout.writeInt(entryLen);
			numEntries++;
		}//while
		
		dout.flush();
		bout.flush();
		byte[] bytes = bout.toByteArray();
		int newLen = bytes.length;
		// The serialized entries must fit in the block's reserved length, because the next
		// allocated region may start right after it.
		if(newLen > indexLen){
			//TODO index is full
			throw new Exception("TODO index is full: "
					+ index);
		}//if
		index.setAvailable(indexLen - newLen);
		
		//write index to file
		raf.seek(ofs);
		raf.writeInt(TAG_ENTRY_INDEX);
		raf.writeLong(nextOfs);
		raf.writeInt(numEntries);
		raf.writeInt(indexLen);
		raf.writeInt(bytes.length);
		raf.write(bytes);
	}//writeIndex
    
    /**
     * Serializes the whole set through writeExternal. If the size is unchanged, the bytes
     * overwrite the entry's current region. If the size differs, a new region is appended, the
     * entry is repointed and its index rewritten before the payload is written. Keys without an
     * entry are ignored.
     */
    protected synchronized void savePreferences(PreferencesImpl prefs)
    throws Exception {
    	String key = prefs.getPrefKey();
    	Entry entry = getEntry(key);
    	if(entry == null)return;

    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	ObjectOutputStream oout = new ObjectOutputStream(bout);
    	prefs.writeExternal(oout);
    	
		oout.flush();
		bout.flush();
		byte[] data = bout.toByteArray();
    	
		long entryOfs = entry.getOffset();
		int entryLen = entry.getLength();
		if(entryLen != data.length){
			//reallocate entry data
			entryOfs = allocate(data.length);
			entryLen = data.length;
			entry.setOffset(entryOfs);
			entry.setLength(entryLen);
			//save index with (updated) entry
			Index index = getIndex(key);
			writeIndex(index);
		}
		
		if(data.length > 0){
			raf.seek(entryOfs);
			raf.write(data);
		}
    }//savePreferences
    
    protected Index getIndex(String key){
    	int num = indexes.size();
		for(int c = 0; c < num; c++){
			Index index = (Index)
						indexes.get(c);
			Entry entry = index.getEntry(key);
			if(entry != null)
				return index;
		}//for
    	return null;
    }//getIndex
    
	/**
	 * Bump allocator over the logical file length: it returns the old end and moves it forward by
	 * len. For example, length 16 and len 65560 return 16 and leave length at 65576. A size of
	 * zero or less returns -1 and leaves the end unchanged.
	 */
	protected synchronized long allocate(int len) {
		//TODO smarter allocation algorithm
		//TODO use free list of entries
		if(len <= 0){
			return -1L;//return invalid offset
		}
		long ofs = length;
		length += len;
		return ofs;
	}//allocate
	
	protected synchronized Index allocateIndex(int minLen)
	throws Exception {
		// A block is at least 64 K and larger only when one entry's estimate exceeds that. The
		// 24-byte header is allocated on top.
		int indexLen = Math.max(defaultIndexLength, minLen);
		long ofs = allocate(indexLen + INDEX_HEADER_SIZE);
		// A new block starts as the end of the chain with all its space available. The caller's
		// writeIndex writes it to the file.
		Index index = new Index(ofs, 
				indexLen, 0L, indexLen);
		int num = indexes.size();
		indexes.add(index);
		
		// The new block is linked from the previous last block. If it is the first block, the file
		// header is rewritten instead so its first index offset points here.
		if(num > 0){
			//save header of last index
			Index last = (Index)
					indexes.get(num -1);
			last.setNextOffset(ofs);
			writeIndexHeader(last);
		}else{
			//write registry header
			writeHeader();
		}
		return index;
	}

	public void dumpPreferences(Preferences prefs, PrintStream out)
	throws Exception {
		out.println("Preferences: " + prefs);
		if(prefs == null){
			return;//if
		}
		
		String[] keys = prefs.propertyNames();
		for(int i = 0; i < keys.length; i++){
			String key = keys[i];
			Object value = prefs.getObject(key);
			out.println(" - " + key + " = " + value);
		}//for
	}//dumpPreferences

	public void savePreferences(Preferences prefs) throws Exception {}

	public void clearPreferences(Preferences prefs) throws Exception {}

}
