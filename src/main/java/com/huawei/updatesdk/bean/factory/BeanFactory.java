/*
 * Keeps a static table from request method keys to response bean classes, filled once when the
 * class loads. The create method then builds a new instance of the class matching a key.
 */
package com.huawei.updatesdk.bean.factory;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.a.b.c.c.ResponseBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.AppListBean;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateResponse;
import com.huawei.updatesdk.service.appmgr.bean.ReqAppUpdateInfo;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {

    /**
     * The raw Class values are cast to ResponseBean only inside create, so each entry must be a
     * ResponseBean subtype with an accessible no-argument constructor.
     */
    private static final Map<String, Class> beanClasses = new HashMap<>();

    static {
        beanClasses.put(StringCodec.decode("").intern(), AppInfoBean.class);
        beanClasses.put(StringCodec.decode("").intern(), AppListBean.class);
        // A repeated key would silently replace the earlier class, so keys must stay distinct.
        beanClasses.put(ReqAppUpdateInfo.METHOD, AppUpdateResponse.class);
        beanClasses.put(com.huawei.updatesdk.service.appmgr.bean.StoreInfoRequest.METHOD,
                com.huawei.updatesdk.service.appmgr.bean.StoreInfoResponse.class);
    }

    public static ResponseBean create(String className) throws IllegalAccessException, InstantiationException {
        Class classs = beanClasses.get(className);
        // Both unknown keys and a null key reach this branch, and the exception message ends with
        // the key.
        if(classs == null) {
            throw new InstantiationException(StringCodec.decode("").intern()+ className);
        }

        return (ResponseBean) classs.newInstance();
    }
}
