/*
 * Carries login credentials as four strings (user name, client id, password and device token),
 * each written as one length byte followed by its bytes, in that order. decode reads the same
 * order back. The four-argument constructor turns any null argument into "" so that encode can
 * call getBytes on every field. After clear the fields are null, so encode cannot run until they
 * are set again.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

public final class LoginPacket extends BasePacket {
   public static final int TYPE = 6;
   public String clientId;
   public String userName;
   public String password;
   public String deviceToken;

   public LoginPacket() {
      this.type = 6;
      this.headerSize = 20;
      this.clientId = "";
      this.userName = "";
      this.password = "";
      this.deviceToken = "";
   }

   public LoginPacket(String pClientID, String pUserName, String pPassword, String pDeviceToken) {
      this.type = 6;
      this.headerSize = 20;
      this.clientId = pClientID == null?"":pClientID;
      this.userName = pUserName == null?"":pUserName;
      this.password = pPassword == null?"":pPassword;
      this.deviceToken = pDeviceToken == null?"":pDeviceToken;
   }

   private String getPassword() {
      return this.password;
   }

   @Override
   public final void decode(byte[] data) {
      String enc = StringCodec.decode("").intern();

      // Each length is read as an unsigned byte, so a field spans 0 to 255 bytes; a short array or
      // a bad charset ends decoding early, leaving later fields as they were.
      try {
         int bitLen = 0 + (data[0] & 255);
         this.userName = new String(data, 1, bitLen, enc);
         int i = 1 + bitLen;
         bitLen = 0 + (data[i] & 255);
         i = i + 1;
         this.clientId = new String(data, i, bitLen, enc);
         i += bitLen;
         bitLen = 0 + (data[i] & 255);
         i = i + 1;
         this.password = new String(data, i, bitLen, enc);
         i += bitLen;
         bitLen = 0 + (data[i] & 255);
         this.deviceToken = new String(data, i + 1, bitLen, enc);
      } catch (Exception e) {
      }

   }

   @Override
   public final byte[] encode() {
      byte[] userNameArr = this.userName.getBytes();
      byte[] clientIdArr = this.clientId.getBytes();
      byte[] passwordArr = this.password.getBytes();
      byte[] deviceTokenArr = this.deviceToken.getBytes();
      // Four length bytes plus the field bytes; e.g. "ab", "c", "" and "xyz" give 4 + 6 = 10
      // bytes.
      byte[] retBuf = new byte[userNameArr.length + clientIdArr.length + passwordArr.length + deviceTokenArr.length + 4];
      int j = 0 + 1;
      // Each length is cast to a byte, so it reads back correctly only for fields of at most 255
      // bytes.
      retBuf[0] = (byte)userNameArr.length;
      System.arraycopy(userNameArr, 0, retBuf, j, userNameArr.length);
      j += userNameArr.length;
      int k = j + 1;
      retBuf[j] = (byte)clientIdArr.length;
      System.arraycopy(clientIdArr, 0, retBuf, k, clientIdArr.length);
      k += clientIdArr.length;
      int l = k + 1;
      retBuf[k] = (byte)passwordArr.length;
      System.arraycopy(passwordArr, 0, retBuf, l, passwordArr.length);
      int m = l + passwordArr.length;
      retBuf[m] = (byte)deviceTokenArr.length;
      System.arraycopy(deviceTokenArr, 0, retBuf, m + 1, deviceTokenArr.length);
      return retBuf;
   }

   @Override
   public final void clear() {
      this.userName = null;
      this.clientId = null;
      this.password = null;
      this.deviceToken = null;
   }
}
