/*
 * Base for API response entities, carrying one string value; setValue returns this so calls can be
 * chained.
 */
package com.melbera.camera.gif.bean;

/**
 * 接口返回基类
 */
public class ResponseBase {

    private String value;

    public String getValue() {
        return value;
    }

    public ResponseBase setValue(String value) {
        this.value = value;
        return this;
    }
}
