/*
 * Splits two string lists from a command by which of two prefixes each entry starts with,
 * stripping that prefix. For each prefix group that ends up with any entries, it updates the
 * shared e_2 instance with the message key and a code. It then posts an ab or ac callback through
 * m.b, carrying the code, both stripped lists and the key.
 */
package com.vivo.push.d;

import android.content.Context;

import apkmanager.stringen.v1.H1eac45a2;

import com.vivo.push.e_2;

import java.util.ArrayList;
import java.util.List;

final class aa extends z {
    public aa(com.vivo.push.o command) {
        super(command);
    }

    /**
     * Returns the handler's inherited a_4 context without checking it for null.
     */
    public static Context a(aa handler) {
        return handler.a_4;
    }

    public static Context b(aa handler) {
        return handler.a_4;
    }

    @Override
    public final void a(com.vivo.push.o command) {
        // Any command that is not a com.vivo.push.b.t throws ClassCastException here.
        com.vivo.push.b.t message = (com.vivo.push.b.t) command;
        List items = message.d();
        List<String> otherItems = message.e();
        List<String> itemsWithFirstPrefix = new ArrayList<>();
        List itemsWithSecondPrefix = new ArrayList<>();
        List otherItemsWithFirstPrefix = new ArrayList<>();
        List otherItemsWithSecondPrefix = new ArrayList<>();
        int code = message.h();
        String key = message.g();
        String firstPrefix = H1eac45a2._se_v1("").intern();
        String secondPrefix = H1eac45a2._se_v1("").intern();
        // Sort the entries by prefix and strip the prefix off
        if (items != null) {
            for (String item : (List<String>) items) {
                // The second prefix is tested first, so an entry matching both lands only in the
                // second group, and entries matching neither are dropped. replace removes every
                // occurrence of the prefix, not just the leading one.
                if (item.startsWith(secondPrefix)) {
                    itemsWithSecondPrefix.add(item.replace(secondPrefix, ""));
                    continue;
                }
                if (item.startsWith(firstPrefix)) {
                    itemsWithFirstPrefix.add(item.replace(firstPrefix, ""));
                }
            }
        }
        if (otherItems != null) {
            for (String item : otherItems) {
                if (item.startsWith(secondPrefix)) {
                    otherItemsWithSecondPrefix.add(item.replace(secondPrefix, ""));
                    continue;
                }
                if (item.startsWith(firstPrefix)) {
                    otherItemsWithFirstPrefix.add(item.replace(firstPrefix, ""));
                }
            }
        }
        if (itemsWithFirstPrefix.size() > 0 || otherItemsWithFirstPrefix.size() > 0) {
            if (itemsWithFirstPrefix.size() > 0) {
                e_2.a().a(itemsWithFirstPrefix);
            }
            // If the second list has any first-prefix entries, 10000 is passed instead of the
            // message code.
            e_2.a().a(message.g(), otherItemsWithFirstPrefix.size() > 0 ? 10000 : code);
            com.vivo.push.m.b(new ab(this, code, itemsWithFirstPrefix, otherItemsWithFirstPrefix, key));
        }
        if (itemsWithSecondPrefix.size() > 0 || otherItemsWithSecondPrefix.size() > 0) {
            if (itemsWithSecondPrefix.size() > 0) {
                // Only the first second-prefix entry is handed to b.
                e_2.a().b((String) itemsWithSecondPrefix.get(0));
            }
            e_2.a().a(message.g(), code);
            com.vivo.push.m.b(new ac(this, code, itemsWithSecondPrefix, otherItemsWithSecondPrefix, key));
        }
    }
}
