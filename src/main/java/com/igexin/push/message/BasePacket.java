/*
 * Common base for the push packets: each subclass sets type in its constructor and supplies encode
 * and decode over its own byte layout, and getType reports that type. The two static helpers
 * translate between a charset name and a small numeric code packed into the low six bits of a flag
 * byte, as AckPacket, MessagePacket and ResponsePacket do.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.scheduler.RouteType;

public abstract class BasePacket extends RouteType {
   /**
    * The TYPE_ constants hold the same numbers encodingFlag returns; all are below 64, so they fit
    * under the two high flag bits.
    */
   public static final int TYPE_PLAIN = 1;
   public static final int TYPE_TEXT = 2;
   public static final int TYPE_NOTIFY = 25;
   public static final int TYPE_RESPONSE = 26;
   public static final int TYPE_CONTROL = 27;
   public static final int TYPE_LIST = 16;
   public static final int TYPE_BLOB = 17;
   public static final int TYPE_EXTRA = 33;
   /**
    * 192 sets both high bits (64 | 128); MessagePacket and ResponsePacket treat this value as
    * meaning a binary payload.
    */
   public static final int FLAG_BINARY = 192;
   public int type;
   public byte headerSize;
   /**
    * Default flag bits; HeartbeatPacket ORs 16 into them, giving 27.
    */
   public byte flags = 11;

   public abstract byte[] encode();

   public abstract void decode(byte[] data);

   @Override
   public void clear() {
   }

   @Override
   public final int getType() {
      return this.type;
   }

   /**
    * Compares the name against each known charset in turn and returns its code; a name matching
    * none gets 1, the same code as the first entry. A null name throws, since equals is called on
    * it.
    */
   public static int encodingFlag(String charset) {
      if(charset.equals(StringCodec.decode("").intern())) {
         return 1;
      } else if(charset.equals(StringCodec.decode("").intern())) {
         return 2;
      } else if(charset.equals(StringCodec.decode("").intern())) {
         return 16;
      } else if(charset.equals(StringCodec.decode("").intern())) {
         return 17;
      } else if(charset.equals(StringCodec.decode("").intern())) {
         return 25;
      } else if(charset.equals(StringCodec.decode("").intern())) {
         return 26;
      } else if(charset.equals(StringCodec.decode("").intern())) {
         return 27;
      } else {
         return charset.equals(StringCodec.decode("").intern())?33:1;
      }
   }

   // the low six bits select the charset; 1 and unknown values use the default
   public static String encodingName(byte flags) {
      String string = StringCodec.decode("").intern();
      switch(flags & 63) {
      case 2:
         return StringCodec.decode("").intern();
      case 16:
         return StringCodec.decode("").intern();
      case 17:
         return StringCodec.decode("").intern();
      case 25:
         return StringCodec.decode("").intern();
      case 26:
         return StringCodec.decode("").intern();
      case 27:
         return StringCodec.decode("").intern();
      case 33:
         return StringCodec.decode("").intern();
      default:
         return string;
      }
   }
}
