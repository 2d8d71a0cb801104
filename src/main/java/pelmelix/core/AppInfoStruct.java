/*
 * Holds one app record of ten fields and converts it to and from the JCE tag format, with tags 0
 * to 9 in field order. readFrom reads every tag as optional, and writeTo writes the same tags
 * back. newInit supplies an empty instance for the JCE framework to fill. On write, null strings
 * and zero longs are left out, and enabled is always written.
 */
package pelmelix.core;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppInfoStruct extends JceStruct {
   public String name = "";
   public String version = "";
   public String key = "";
   public long timestamp = 0L;
   public boolean enabled = true;
   public String token = "";
   public String tag = "";
   public long size = 0L;
   public String url = "";
   public long expireTime = 0L;

   @Override
   public JceStruct newInit() {
      return new AppInfoStruct();
   }

   @Override
   public void readFrom(JceInputStream jceinputstream) {
      this.name = jceinputstream.readString(0, false);
      this.version = jceinputstream.readString(1, false);
      this.key = jceinputstream.readString(2, false);
      // Because the tag is optional, the current field value is passed in as the default and comes
      // back unchanged when tag 3 is missing.
      this.timestamp = jceinputstream.read(this.timestamp, 3, false);
      this.enabled = jceinputstream.read(this.enabled, 4, false);
      this.token = jceinputstream.readString(5, false);
      this.tag = jceinputstream.readString(6, false);
      this.size = jceinputstream.read(this.size, 7, false);
      this.url = jceinputstream.readString(8, false);
      this.expireTime = jceinputstream.read(this.expireTime, 9, false);
   }

   @Override
   public void writeTo(JceOutputStream jceoutputstream) {
      // A null string is skipped, so its tag is simply absent from the output rather than written
      // as a value.
      if (this.name != null) {
         jceoutputstream.write((String)this.name, 0);
      }

      if (this.version != null) {
         jceoutputstream.write((String)this.version, 1);
      }

      if (this.key != null) {
         jceoutputstream.write((String)this.key, 2);
      }

      // A zero long is not written; on a fresh instance a missing tag reads back as the same 0, so
      // the round trip still holds.
      if (this.timestamp != 0L) {
         jceoutputstream.write(this.timestamp, 3);
      }

      // Written unconditionally, so both true and false reach the reader explicitly.
      jceoutputstream.write(this.enabled, 4);
      if (this.token != null) {
         jceoutputstream.write((String)this.token, 5);
      }

      if (this.tag != null) {
         jceoutputstream.write((String)this.tag, 6);
      }

      if (this.size != 0L) {
         jceoutputstream.write(this.size, 7);
      }

      if (this.url != null) {
         jceoutputstream.write((String)this.url, 8);
      }

      if (this.expireTime != 0L) {
         jceoutputstream.write(this.expireTime, 9);
      }

   }
}
