/*
 * Encodes and decodes a message packet of type 25 with this layout: a two-byte message id; a flag
 * byte whose high two bits go to flags2 and whose low six bits name the charset; an eight-byte
 * sequence number; a topic with a one-byte length; a payload and an extra blob, each with a
 * 7-bit-group length; and an optional content string with a one-byte length. A flags2 of 192 means
 * the payload is a byte array, and any other value makes it a string in charset. Neither codec
 * method reads or writes sender, receiver or tag.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.config.PushConfig;

public class MessagePacket extends BasePacket {
   public static final int TYPE = 25;
   public String sender;
   public String receiver;
   public String tag;
   public int messageId;
   public long sequenceNo;
   public String topic;
   public Object payload;
   public Object extra;
   public String content = "";
   public String charset = StringCodec.decode("").intern();
   public int flags2;

   public MessagePacket() {
      String empty = StringCodec.decode("").intern();
      this.sender = empty;
      this.receiver = empty;
      this.tag = empty;
      this.type = 25;
      this.headerSize = 20;
   }

   /**
    * The three checks compare flags2 for equality, so 192 counts as binary only, not as ack or
    * request.
    */
   private boolean isAckFlag() {
      return this.flags2 == 128;
   }

   private boolean isRequestFlag() {
      return this.flags2 == 64;
   }

   private boolean isBinaryFlag() {
      return this.flags2 == 192;
   }

   private void setAckFlag() {
      this.flags2 = 128;
   }

   private void setRequestFlag() {
      this.flags2 = 64;
   }

   private void setBinaryFlag() {
      this.flags2 = 192;
   }

   @Override
   public final void decode(byte[] data) {
      this.messageId = UrlParser.readShort(data, 0);
      // Masking with 192 keeps only the two high bits; encodingName applies its own mask to read
      // the charset from the same byte.
      this.flags2 = data[2] & 192;
      this.charset = BasePacket.encodingName(data[2]);
      this.sequenceNo = UrlParser.readLong(data, 3);
      int topicLen = data[11] & 255;

      try {
         this.topic = new String(data, 12, topicLen, this.charset);
      } catch (Exception e) {
      }

      int i = topicLen + 12;
      int payloadLen = 0;

      // lengths are stored in 7-bit groups, the high bit marks that more follow
      while(true) {
         payloadLen |= data[i] & 127;
         if((data[i] & 128) == 0) {
            break;
         }

         // Example: bytes 0x81 0x00 give 1, shifted to 128, then OR 0, so the length is 128.
         payloadLen <<= 7;
         ++i;
      }

      // Step past the final length byte to the first payload byte.
      ++i;
      // A negative result from too many groups, or a length past the array end, stops decoding and
      // leaves extra and content untouched.
      if(payloadLen < 0 || payloadLen > data.length - i) {
         return;
      }

      if(payloadLen > 0) {
         if(this.flags2 == 192) {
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

      // Content is optional: it is read only when bytes remain after the extra blob.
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

      // Any failure before allocation, such as a null topic, an unknown charset or a payload whose
      // type does not match flags2, leaves buff null, and encode returns null.
      try {
         byte[] sub = this.topic.getBytes(this.charset);
         byte[] payloadLenArr = null;
         // An empty-string payload is treated like null and encoded with length 0.
         if(this.payload != null && !"".equals(this.payload)) {
            if(this.flags2 == 192) {
               payloadLenArr = (byte[])this.payload;
            } else {
               payloadLenArr = ((String)this.payload).getBytes(this.charset);
            }
         }

         byte[] extraArr = null;
         if(this.extra != null) {
            extraArr = (byte[])this.extra;
         }

         byte[] contentArr = this.content.getBytes(this.charset);
         int payloadLenByteNum = payloadLenArr == null?0:payloadLenArr.length;
         int extraLen = extraArr == null?0:extraArr.length;
         byte[] extraLenArr = UrlParser.encodeLength(payloadLenByteNum);
         byte[] extraLenBytes = UrlParser.encodeLength(extraLen);
         // 13 covers the 12 fixed header bytes (id, flags, sequence, topic length) plus the
         // content length byte.
         buff = new byte[13 + sub.length + extraLenArr.length + payloadLenByteNum + extraLenBytes.length + extraLen + contentArr.length];
         UrlParser.writeShort(this.messageId, buff, 0);
         buff[2] = (byte)(this.flags2 | BasePacket.encodingFlag(this.charset));
         UrlParser.writeLong(this.sequenceNo, buff, 3);
         buff[11] = (byte)sub.length;
         int payloadLen = 12 + UrlParser.copyBytes(sub, 0, buff, 12, sub.length);
         payloadLen += UrlParser.copyBytes(extraLenArr, 0, buff, payloadLen, extraLenArr.length);
         if(payloadLenByteNum > 0) {
            payloadLen += UrlParser.copyBytes(payloadLenArr, 0, buff, payloadLen, payloadLenByteNum);
         }

         payloadLen += UrlParser.copyBytes(extraLenBytes, 0, buff, payloadLen, extraLenBytes.length);
         if(extraLen > 0) {
            payloadLen += UrlParser.copyBytes(extraArr, 0, buff, payloadLen, extraLen);
         }

         // Content length is written as one byte, so it reads back correctly only up to 255 bytes.
         buff[payloadLen++] = (byte)contentArr.length;
         UrlParser.copyBytes(contentArr, 0, buff, payloadLen, contentArr.length);
      } catch (Exception e) {
      }

      // set the high header bit for packets at or above the configured size
      if(buff != null && buff.length >= PushConfig.compressThreshold) {
         this.headerSize = (byte)(this.headerSize | -128);
      }

      return buff;
   }

   @Override
   public final void clear() {
      this.topic = null;
      this.payload = null;
      this.extra = null;
      this.charset = null;
   }
}
