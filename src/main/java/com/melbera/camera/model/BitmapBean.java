/*
 * Plain holder whose public fields callers write and read directly; unset ones stay null, 0 or
 * false.
 */
package com.melbera.camera.model;

import android.net.Uri;

/**
 * A saved picture on its way out: where it is, and which flow made it (3 edit, 4 preview).
 */
public class BitmapBean {

    public Uri uri;
    public String path;
    public int flowType;
    public boolean needPrint;
}
