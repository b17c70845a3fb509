/*
 * Carries a notification made of a timestamp, a status byte, an int code, an optional list of
 * PacketItem entries and a message string. decode reads the timestamp at 0, status at 8, code from
 * bytes 9 to 12, an item-block length at 13, then the items and a length-prefixed message. encode
 * writes the timestamp, then status and code packed into one int at 8, the item-block length at
 * 12, the items from 13, then the length-prefixed message.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.core.util.UrlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotifyPacket extends BasePacket {
   public static final int TYPE = 4;
   public long timestamp;
   public byte status;
   public int code;
   public String message;
   public List<PacketItem> items;

   public NotifyPacket() {
      this.type = 4;
      this.headerSize = 20;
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
      this.timestamp = UrlParser.readLong(data, 0);
      this.status = data[8];
      this.code = UrlParser.readInt(data, 9);
      int offset = 14;
      // Arrays of 13 bytes or fewer have no item block, so the message length byte is looked for
      // at 13.
      if(data.length > 13) {
         int dataLen = data[13] & 255;
         if(dataLen > 0) {
            this.items = new ArrayList<>();
            int max = 14 + dataLen;

            // each item is a type byte, a length byte and the value
            while(offset < max) {
               PacketItem itr = new PacketItem();
               this.items.add(itr);
               int itemType = data[offset] & 255;
               int itemLen = data[offset + 1] & 255;
               offset += 2;
               itr.itemType = (byte)itemType;
               // Only item types 1 and 4 with a nonzero length get a string value; other items
               // keep just their type, but their bytes are still skipped.
               if((itemType == 1 || itemType == 4) && itemLen > 0) {
                  try {
                     itr.value = new String(data, offset, itemLen, StringCodec.decode("").intern());
                  } catch (Exception e) {
                  }
               }

               offset += itemLen;
            }
         }
      } else {
         offset = 13;
      }

      // The message is optional on input; if no bytes follow the items, it stays as before.
      if(data.length > offset) {
         this.message = readString(data, offset + 1, data[offset] & 255);
      }

   }

   @Override
   public final byte[] encode() {
      byte[] itemsArr = null;
      if(this.items != null && this.items.size() > 0) {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         for(PacketItem item : this.items) {
            byte[] itemArr = item.encode();

            try {
               stream.write(itemArr);
               // itemsArr is refreshed after every write, so after the loop it holds all item
               // encodings concatenated.
               itemsArr = stream.toByteArray();
            } catch (IOException e) {
            }
         }

         try {
            stream.close();
         } catch (IOException e) {
         }
      }

      int itemsArrLength = 0;
      int itemsLen = 1;
      if(itemsArr != null) {
         itemsArrLength = itemsArr.length;
         itemsLen = itemsArrLength + 1;
      }

      byte[] messageArr = this.message.getBytes();
      // Example: no items and a 3-byte message give 1 + 12 + 3 + 1 = 17 bytes: 8 for the
      // timestamp, 4 for status and code, item length 0, message length, then the message.
      byte[] body = new byte[itemsLen + 12 + messageArr.length + 1];
      UrlParser.writeLong(this.timestamp, body, 0);
      // status fills the top byte; the value is ORed, so any bits of code above the low 24 mix
      // into it.
      UrlParser.writeInt((this.status & 255) << 24 | this.code, body, 8);
      body[12] = (byte)itemsArrLength;
      int loc = 13;
      if(itemsArrLength > 0) {
         loc = 13 + UrlParser.copyBytes(itemsArr, 0, body, 13, itemsArrLength);
      }

      body[loc] = (byte)messageArr.length;
      System.arraycopy(messageArr, 0, body, loc + 1, messageArr.length);
      return body;
   }
}
