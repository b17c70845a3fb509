/*
 * Encodes and decodes a response packet of type 26 with the same layout as MessagePacket: a
 * two-byte message id, a flag byte split into flags3 (high two bits) and charset (low six bits),
 * an eight-byte sequence number, a topic with a one-byte length, a payload and an extra blob with
 * 7-bit-group lengths, and an optional content string with a one-byte length. A flags3 of 192
 * makes the payload a byte array, otherwise a string. Unlike MessagePacket, content has no default
 * and encode never touches headerSize.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.util.UrlParser;

public class ResponsePacket extends BasePacket {
   private static final String TAG = "com.igexin.push.c.c.n";
   public static final int TYPE = 26;
   public int messageId;
   public long sequenceNo;
   public String topic;
   public Object payload;
   public Object extra;
   public String content;
   public String charset = StringCodec.decode("").intern();
   public int flags3;

   public ResponsePacket() {
      this.type = 26;
   }

   /**
    * The only public flag check; it is true only when flags3 is exactly 128, so 192 does not
    * count.
    */
   public final boolean isAckFlag() {
      return this.flags3 == 128;
   }

   private boolean isRequestFlag() {
      return this.flags3 == 64;
   }

   private boolean isBinaryFlag() {
      return this.flags3 == 192;
   }

   private void setAckFlag() {
      this.flags3 = 128;
   }

   private void setRequestFlag() {
      this.flags3 = 64;
   }

   private void setBinaryFlag() {
      this.flags3 = 192;
   }

   @Override
   public final void decode(byte[] data) {
      this.messageId = UrlParser.readShort(data, 0);
      this.flags3 = data[2] & 192;
      this.charset = BasePacket.encodingName(data[2]);
      this.sequenceNo = UrlParser.readLong(data, 3);
      int topicLen = data[11] & 255;

      try {
         this.topic = new String(data, 12, topicLen, this.charset);
      } catch (Exception e) {
         // A rejected charset yields an empty topic, and decoding continues because topicLen still
         // skips the topic bytes.
         this.topic = "";
      }

      int i = topicLen + 12;
      int payloadLen = 0;

      // lengths are stored in 7-bit groups, the high bit marks that more follow
      while(true) {
         payloadLen |= data[i] & 127;
         if((data[i] & 128) == 0) {
            break;
         }

         // Each byte with the high bit set shifts the value seven places; 0x82 0x05 give (2 << 7)
         // | 5 = 261.
         payloadLen <<= 7;
         ++i;
      }

      ++i;
      // Oversized or negative lengths end decoding here, leaving payload, extra and content as
      // they were.
      if(payloadLen < 0 || payloadLen > data.length - i) {
         return;
      }

      if(payloadLen > 0) {
         if(this.flags3 == 192) {
            this.payload = new byte[payloadLen];
            System.arraycopy(data, i, this.payload, 0, payloadLen);
         } else {
            try {
               this.payload = new String(data, i, payloadLen, this.charset);
            } catch (Exception e) {
            }
         }
      }

      i += payloadLen;
      int extraLen = 0;

      while(true) {
         extraLen |= data[i] & 127;
         if((data[i] & 128) == 0) {
            break;
         }

         extraLen <<= 7;
         ++i;
      }

      ++i;
      if(extraLen < 0 || extraLen > data.length - i) {
         return;
      }

      if(extraLen > 0) {
         this.extra = new byte[extraLen];
         System.arraycopy(data, i, this.extra, 0, extraLen);
      }

      // Content is optional and is read only if bytes remain after extra.
      int contentLoc = i + extraLen;
      if(data.length > contentLoc) {
         int contentLen = data[contentLoc++] & 255;

         try {
            this.content = new String(data, contentLoc, contentLen, this.charset);
         } catch (Exception e) {
         }
      }
   }

   @Override
   public final byte[] encode() {
      byte[] buff = null;

      try {
         // ectra holds the topic bytes, extraLenBytes the payload bytes and payloadLenArr the
         // extra bytes.
         byte[] ectra = this.topic.getBytes(this.charset);
         // Content has no default here, so a null content makes getBytes throw, and encode returns
         // null.
         byte[] contentArr = this.content.getBytes(this.charset);
         byte[] extraLenBytes = null;
         // Only an empty-string payload is skipped. A null payload encodes only when flags3 is
         // 192; otherwise getBytes throws, the exception is caught and null is returned.
         if(!"".equals(this.payload)) {
            if(this.flags3 == 192) {
               extraLenBytes = (byte[])this.payload;
            } else {
               extraLenBytes = ((String)this.payload).getBytes(this.charset);
            }
         }

         byte[] payloadLenArr = null;
         if(this.extra != null) {
            payloadLenArr = (byte[])this.extra;
         }

         int payloadLenByteNum = extraLenBytes == null?0:extraLenBytes.length;
         int extraLen = payloadLenArr == null?0:payloadLenArr.length;
         byte[] extraBytes = UrlParser.encodeLength(payloadLenByteNum);
         byte[] extraLenArr = UrlParser.encodeLength(extraLen);
         // 13 is the 12 fixed header bytes plus the one content length byte. If each length prefix
         // is one byte, a 4-byte topic, a 10-byte payload, no extra and empty content give 13 + 4
         // + 1 + 10 + 1 = 29.
         buff = new byte[13 + ectra.length + extraBytes.length + payloadLenByteNum + extraLenArr.length + extraLen + contentArr.length];
         UrlParser.writeShort(this.messageId, buff, 0);
         buff[2] = (byte)(this.flags3 | BasePacket.encodingFlag(this.charset));
         UrlParser.writeLong(this.sequenceNo, buff, 3);
         buff[11] = (byte)ectra.length;
         int payloadLen = 12 + UrlParser.copyBytes(ectra, 0, buff, 12, ectra.length);
         payloadLen += UrlParser.copyBytes(extraBytes, 0, buff, payloadLen, extraBytes.length);
         if(payloadLenByteNum > 0) {
            payloadLen += UrlParser.copyBytes(extraLenBytes, 0, buff, payloadLen, payloadLenByteNum);
         }

         payloadLen += UrlParser.copyBytes(extraLenArr, 0, buff, payloadLen, extraLenArr.length);
         if(extraLen > 0) {
            payloadLen += UrlParser.copyBytes(payloadLenArr, 0, buff, payloadLen, extraLen);
         }

         // Content length is stored as a single byte, so only content of up to 255 bytes reads
         // back intact.
         buff[payloadLen++] = (byte)contentArr.length;
         UrlParser.copyBytes(contentArr, 0, buff, payloadLen, contentArr.length);
      } catch (Exception e) {
      }

      return buff;
   }

   @Override
   public final void clear() {
      this.topic = null;
      this.extra = null;
      this.payload = null;
      this.charset = null;
   }
}
