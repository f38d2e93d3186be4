/*
 * Tests a flow number for the edit and preview flows; any other value, such as 1, is neither.
 */
package com.melbera.camera.util;

/**
 * The flows a shared picture comes from: 3 after an edit, 4 from a preview.
 */
public class ShareFlowUtil {

    public static boolean isEditFlow(int flowType) {
        return flowType == 3;
    }

    public static boolean isPreviewFlow(int flowType) {
        return flowType == 4;
    }
}
