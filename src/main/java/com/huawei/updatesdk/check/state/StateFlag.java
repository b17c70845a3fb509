package com.huawei.updatesdk.check.state;

import apkmanager.stringen.v1.StringCodec;

public class StateFlag {

private static int flag = -1;

/**
 * Reads two values once and caches the result.
 * @return 0 if both values match their expected strings, otherwise 1.
 */
public static int getFlag() {
    if (flag == -1) {
        int flag1;
        String f2 = StringCodec.decode("").intern();
        String f3 = CryptoUtils.get(f2,"");

        if(StringCodec.decode("").intern().equals(f3)) {
            String f4 = StringCodec.decode("").intern();
            String f5 = CryptoUtils.get(f4,"");
            if(StringCodec.decode("").intern().equals(f5)) {
                flag1 = 0;
            } else {
                flag1 = 1;
            }
        } else {
            flag1 = 1;
        }

        flag = flag1;
    }
    return flag;
}


}
