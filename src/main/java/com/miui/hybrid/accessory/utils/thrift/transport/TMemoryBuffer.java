/*
 * Holds bytes in memory: write appends to the buffer, and read copies them out from the cursor
 * pos_, which only advances, so bytes come back in write order.
 */
package com.miui.hybrid.accessory.utils.thrift.transport;

import com.miui.hybrid.accessory.utils.thrift.TByteArrayOutputStream;

import java.io.UnsupportedEncodingException;

public class TMemoryBuffer extends TTransport {
  private TByteArrayOutputStream arr_;
  /**
   * Read cursor, starting at 0.
   */
  private int pos_;

  public TMemoryBuffer(int size) {
    this.arr_ = new TByteArrayOutputStream(size);
  }

  public void close() {
  }

  public byte[] getArray() {
    return this.arr_.get();
  }

  public String inspect() {
    String str = "";
    
    byte[] buf = this.arr_.toByteArray();
    for (int i = 0; i < buf.length; i++) {
      // Marks the byte at the read cursor with ==>; bytes 1,2 with pos_ 1 give "1 ==>2 ".
      str += (this.pos_ == i ? "==>" : "") + Integer.toHexString(buf[i] & 0xFF) + " ";
    }
    return str;
  }

  public boolean isOpen() {
    return true;
  }

  public int length() {
    return this.arr_.size();
  }

  public void open() {
  }

  public int read(byte[] buf, int off, int len) {
    byte[] src = this.arr_.get();
    // Caps the request at arr_.len() minus pos_; len 10 with 4 left reads 4, and with none left
    // returns 0 without copying.
    int amtToRead = len > this.arr_.len() - this.pos_ ? this.arr_.len() - this.pos_ : len;
    if (amtToRead > 0) {
      System.arraycopy(src, this.pos_, buf, off, amtToRead);
      this.pos_ += amtToRead;
    }
    return amtToRead;
  }

  public String toString(String enc) throws UnsupportedEncodingException {
    return this.arr_.toString(enc);
  }

  public void write(byte[] buf, int off, int len) {
    this.arr_.write(buf, off, len);
  }
}
