package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.ResponseBean;

/**
 * A response of the update server, registered in BeanFactory.
 */
public class AppInfoBean extends ResponseBean {
}
