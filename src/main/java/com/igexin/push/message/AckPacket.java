/*
 * Serializes an acknowledgement as a flag byte, an optional length-prefixed text block and an
 * eight-byte sequence number; decode parses that layout into the public fields and encode rebuilds
 * it from them. Bit 64 of the flag byte records compressed and bit 128 records encrypted. Only
 * when encrypted do the low six bits carry a BasePacket charset code and the text block follow.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.util.UrlParser;

public final class AckPacket extends BasePacket {
   public static final int TYPE = 5;
   public boolean compressed;
   public boolean encrypted;
   public String text;
   public long sequence;
   public String charset;

   public AckPacket() {
      this.type = 5;
   }

   @Override
   public final void clear() {
      this.text = null;
      this.charset = null;
   }

   @Override
   public final void decode(byte[] data) {
      byte flags = data[0];
      int i = 1;
      this.compressed = (flags & 64) != 0;
      if(this.encrypted = (flags & 128) != 0) {
         // encodingName masks off the two high bits, so the compressed and encrypted bits never
         // disturb the charset lookup.
         this.charset = BasePacket.encodingName(flags);
         int len = UrlParser.readShort(data, i);
         i += 2;

         try {
            this.text = new String(data, i, len, this.charset);
         } catch (Exception e) {
         }

         // If the charset is rejected, text keeps its old value, but i still advances past len so
         // the sequence is read at the right offset.
         i += len;
      }

      // The sequence is optional on input: a packet that ends after the text leaves sequence
      // unchanged.
      if(data.length > i) {
         this.sequence = UrlParser.readLong(data, i);
         PushLog.log((new StringBuilder(StringCodec.decode("").intern())).append(this.sequence).toString());
      }

   }

   @Override
   public final byte[] encode() {
      byte flags = 0;
      if(this.compressed) {
         flags = (byte)(flags | 64);
      }

      int headerLen = 1;
      byte[] encTextArr = null;
      int textLen = 0;
      if(this.encrypted) {
         flags = (byte)(flags | -128);
         headerLen += 2;

         try {
            encTextArr = this.text.getBytes(this.charset);
            textLen = encTextArr.length;
            headerLen += textLen;
         } catch (Exception e) {
            // On a charset failure the length field is written as 0 and no text bytes are
            // reserved, so the buffer size still matches what is written.
            textLen = 0;
         }

         flags = (byte)(flags | BasePacket.encodingFlag(this.charset));
      }

      // Size is 1 flag byte, plus 2 + text length when encrypted, plus 8; e.g. a 5-byte encrypted
      // text gives 16 bytes and an unencrypted ack 9.
      headerLen += 8;
      byte[] result = new byte[headerLen];
      int position = 0;
      result[position++] = (byte)flags;
      if(this.encrypted) {
         position += UrlParser.writeShort(textLen, result, position);
         if(encTextArr != null) {
            position += UrlParser.copyBytes(encTextArr, 0, result, position, textLen);
         }
      }

      UrlParser.writeLong(this.sequence, result, position);
      return result;
   }
}
