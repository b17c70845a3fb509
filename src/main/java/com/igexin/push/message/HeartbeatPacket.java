/*
 * Builds and parses a heartbeat packet of type 96. encode writes a zero byte, the device id with a
 * one-byte length, the public key from SecurityHelper with a two-byte length, and a hash of the
 * current time with a one-byte length. decode reads a version byte followed by three fields, each
 * prefixed by one unsigned length byte.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.check.SecurityHelper;

public final class HeartbeatPacket extends BasePacket {
   public static final int TYPE = 96;
   private byte[] payload;
   private byte version;
   public String deviceId;
   private String extra;

   public HeartbeatPacket() {
      this.type = 96;
      this.headerSize = 4;
      // Adds bit 16 to the inherited flags; with the default 11 this yields 27.
      this.flags = (byte)(this.flags | 16);
   }

   private static String readString(byte[] data, int offset, int length) {
      try {
         return new String(data, offset, length, StringCodec.decode("").intern());
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void decode(byte[] data) {
      // Any index or charset failure is swallowed, so a truncated array leaves the fields read so
      // far set and the rest unchanged.
      try {
         int pos = 0;
         int next = 0 + 1;
         this.version = data[pos];
         pos = next + 1;
         int payloadLen = data[next] & 255;
         this.deviceId = readString(data, pos, payloadLen);
         pos += payloadLen;
         payloadLen = pos + 1;
         int length = data[pos] & 255;
         this.payload = new byte[length];
         System.arraycopy(data, payloadLen, this.payload, 0, length);
         payloadLen += length;
         length = payloadLen + 1;
         next = data[payloadLen] & 255;
         this.extra = readString(data, length, next);
      } catch (Exception e) {
      }

   }

   @Override
   public final byte[] encode() {
      byte[] devBytes = this.deviceId.getBytes();
      // The token changes every second because it hashes the Unix time in seconds taken as an int.
      byte[] devToken = SecurityHelper.hash(UrlParser.intToBytes((int)(System.currentTimeMillis() / 1000L)));
      byte[] pk = SecurityHelper.getPublicKey();
      // Size is 1 zero byte + 1 length byte + id + 2 key-length bytes + key + 1 length byte +
      // token.
      byte[] buffer = new byte[2 + devBytes.length + 2 + pk.length + 1 + devToken.length];
      int pos = 0 + 1;
      buffer[0] = 0;
      buffer[pos++] = (byte)devBytes.length;
      pos += UrlParser.copyBytes(devBytes, 0, buffer, pos, devBytes.length);
      pos += UrlParser.putShort((short)pk.length, buffer, pos);
      pos += UrlParser.copyBytes(pk, 0, buffer, pos, pk.length);
      buffer[pos++] = (byte)devToken.length;
      UrlParser.copyBytes(devToken, 0, buffer, pos, devToken.length);
      return buffer;
   }
}
