/*
 * Small data bean for a key/value action with a label, a kind and a private payload. Key, value
 * and label start as empty strings, and kind starts from a decoded default. Every accessor is
 * private, so other classes read and write the public fields directly.
 */
package com.igexin.push.core.action4;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.extension.mod.BaseActionBean;

public final class SimpleActionBean extends BaseActionBean {

    public String key = "";
    public String value = "";
    /**
     * Has no default, so it stays null until setPayload runs; unlike the other fields, it cannot
     * be reached from outside the class.
     */
    private String payload;
    public String label = "";
    public String kind = StringCodec.decode("").intern();

    private String getPayload() {
        return this.payload;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private String getLabel() {
        return this.label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private String getKey() {
        return this.key;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private String getValue() {
        return this.value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    private String getKind() {
        return this.kind;
    }

    private void setKind(String kind) {
        this.kind = kind;
    }
}
