package com.dravivik.util;

/**
 *  <P>A static class that reads and writes untyped values from
 *  byte buffers.</P>
 */

public final class Data
{

  // Size of different data types
  public static final int BOOLEAN_SIZE = 1;
  /**
   * Sizes in bytes. All multi-byte values are stored big-endian, high byte first.
   */
  public static final int BYTE_SIZE    = 1;
  public static final int CHAR_SIZE    = 2;
  public static final int SHORT_SIZE   = 2;
  public static final int INT_SIZE     = 4;
  public static final int LONG_SIZE    = 8;
  public static final int FLOAT_SIZE   = 4;
  public static final int DOUBLE_SIZE  = 8;


  /**
   *  Private empty constructor to prevent instantiation.
   */
  private Data()
  {
    // Empty
  }


  /**
   *  <P>Gets a bit value. This method treats the buffer like a
   *  contiguous bit array of length = buf.length * 8.</P>
   *
   *  @param buf the buffer
   *  @param bit the bit offset
   */
  public static boolean getBit(byte[] buf, int bit)
  {
    // bit >>> 3 picks the byte, and bit & 7 counts from its most significant bit, so bit 10 is
    // byte 1 with mask 0x20.
    int ofs = (bit >>> 3);
    return((buf[ofs] &              // Byte
           (0x80 >>> (bit & 7))) != // Bit mask
           (byte)0x00);             // Set if not zero
  }


  /**
   *  Gets a Boolean from a byte.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static boolean getBoolean(byte[] buf, int off)
  {
    // Any non-zero byte reads as true, while setBoolean only ever writes 0x01.
    return(buf[off] == 0? false :
                         true);      
  }


  /**
   *  Gets a byte from a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static byte getByte(byte[] buf, int off)
  {
    return(buf[off]);      
  }


  /**
   *  Gets a char from a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static char getChar(byte[] buf, int off)
  {

    // Get the bytes int values
    int b1 = buf[off] & 0xFF;
    // The & 0xFF stops sign extension; without it byte 0x80 would become -128 and set the high
    // bits.
    int b2 = buf[off + 1] & 0xFF;
    return((char)((b1 << 8) | b2));
  }


  /**
   *  Gets a double from a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static double getDouble(byte[] buf, int off)
  {
    return(Double.longBitsToDouble(getLong(buf, off)));
  }


  /**
   *  Gets a float from a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static float getFloat(byte[] buf, int off)
  {
    return(Float.intBitsToFloat(getInt(buf, off)));
  }


  /**
   *  Gets an int from a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static int getInt(byte[] buf, int off)
  {
    // The masked terms use separate bits, so += acts as OR. Bytes FF FF FF FE give -2.
    int rc =  (buf[off]     & 0xFF) << 24; 
    rc     += (buf[off + 1] & 0xFF) << 16; 
    rc     += (buf[off + 2] & 0xFF) << 8; 
    rc     +=  buf[off + 3] & 0xFF; 
    return(rc);
  }


  /**
   *  Gets a long from a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static long getLong(byte[] buf, int off)
  {
    // The long mask makes these shifts long; an int shift by 56 would use only 56 & 31 = 24.
    long rc  = (buf[off]     & 0xFFl) << 56; 
    rc      += (buf[off + 1] & 0xFFl) << 48; 
    rc      += (buf[off + 2] & 0xFFl) << 40; 
    rc      += (buf[off + 3] & 0xFFl) << 32; 
    rc      += (buf[off + 4] & 0xFFl) << 24; 
    rc      += (buf[off + 5] & 0xFFl) << 16; 
    rc      += (buf[off + 6] & 0xFFl) << 8; 
    rc      +=  buf[off + 7] & 0xFFl; 
    return(rc);
  }


  /**
   *  Gets a short from a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static short getShort(byte[] buf, int off)
  {

    // Get the bytes int values
    int b1 = buf[off] & 0xFF;
    int b2 = buf[off + 1] & 0xFF;

    // Combine the byte values into a short.
    return((short)(((b1 << 8) + (b2 << 0))));
  }


  /**
   *  <P>Assigns a bit value. This method treats the buffer like a
   *  contiguous bit array of length = buf.length * 8.</P>
   *
   *  @param buf the buffer
   *  @param bit the bit offset
   *  @param v the value
   */
  public static void setBit(byte[] buf, int bit, boolean v)
  {
    int ofs = (bit >>> 3);
    // XOR with 0xFF inverts only the mask within the byte: bit 3 has mask 0x10 and is cleared with
    // 0xEF, leaving the other bits.
    if(v) buf[ofs] = (byte)((buf[ofs] & 0xFF) |                     // Byte
                            (0x80 >>> (bit & 7)));                  // Bit mask
    else buf[ofs] &= (byte)((0xFF ^                                 // Inverted byte
                            (0x80 >>> (bit & 7))));                 // Bit mask
  }


  /**
   *  Sets a Boolean to a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   *  @param v the value
   */
  public static void setBoolean(byte[] buf, int off, boolean v)
  {
    buf[off] = (v? (byte)0x01 : (byte)0x00);
  }


  /**
   *  Sets a byte to a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   *  @param v the value
   */
  public static void setByte(byte[] buf, int off, byte v)
  {
    buf[off] = v;
  }


  /**
   *  Sets a char to a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   *  @param v the value
   */
  public static void setChar(byte[] buf, int off, char v)
  {

    // Load the bytes into the buffer
    buf[off] = (byte)(v >>> 8);
    buf[off + 1] = (byte)(v >>> 0);
  }


  /**
   *  Sets a double to a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static void setDouble(byte[] buf, int off, double v)
  {
    setLong(buf, off, Double.doubleToLongBits(v));
  }


  /**
   *  Sets a float to a byte buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   */
  public static void setFloat(byte[] buf, int off, float v)
  {
    setInt(buf, off, Float.floatToIntBits(v));
  }


  /**
   *  Sets an int to a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   *  @param v the value
   */
  public static void setInt(byte[] buf, int off, int v)
  {

    // Load the bytes into the buffer
    buf[off++] = (byte)(v >>> 24);
    buf[off++] = (byte)(v >>> 16);
    buf[off++] = (byte)(v >>> 8);
    buf[off++] = (byte)(v >>> 0);
  }


  /**
   *  Sets a long to a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   *  @param v the value
   */
  public static void setLong(byte[] buf, int off, long v)
  {

    // Load the bytes into the buffer
    buf[off++] = (byte)(v >>> 56);
    buf[off++] = (byte)(v >>> 48);
    buf[off++] = (byte)(v >>> 40);
    buf[off++] = (byte)(v >>> 32);
    buf[off++] = (byte)(v >>> 24);
    buf[off++] = (byte)(v >>> 16);
    buf[off++] = (byte)(v >>> 8);
    buf[off++] = (byte)(v >>> 0);
  }


  /**
   *  Sets a short to a buffer.
   *
   *  @param buf the buffer
   *  @param off the offset in the buffer
   *  @param v the value
   */
  public static void setShort(byte[] buf, int off, short v)
  {

    // Load the bytes into the buffer
    buf[off++] = (byte)(v >>> 8);
    // A negative short sign-extends before the shift, but the byte cast keeps only bits 8 to 15,
    // so -2 writes 0xFF, 0xFE.
    buf[off++] = (byte)(v >>> 0);
  }


  /**
   *  Gets a Boolean value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Boolean toBoolean(boolean v)
  {
    // Returns the shared constants; no new Boolean is created.
    return(v? Boolean.TRUE : Boolean.FALSE);
  }


  /**
   *  Gets a Byte value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Byte toByte(byte v)
  {
    return(v);
  }


  /**
   *  Gets a Character value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Character toCharacter(char v)
  {
    return(v);
  }


  /**
   *  Gets a Short value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Short toShort(short v)
  {
    return(v);
  }


  /**
   *  Gets an Integer value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Integer toInteger(int v)
  {
    return(v);
  }


  /**
   *  Gets a Long value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Long toLong(long v)
  {
    return(v);
  }


  /**
   *  Gets a Float value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Float toFloat(float v)
  {
    return(v);
  }


  /**
   *  Gets a Double value for the primitive type. 
   *
   *  @param v the primitive value
   */
  public static Double toDouble(double v)
  {
    return(v);
  }

}
