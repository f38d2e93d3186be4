/*
 * Builds identifiers for store resources from a display name and a numeric type code. Both methods
 * lowercase the name, strip some characters and then add a part chosen by the type: the deprecated
 * builder makes a dotted path, and the key builder makes a suffixed key.
 */
package com.melbera.camera.svip;

public class ResourcePaths {

    @Deprecated
    public static String buildPcPath(String resourceName, int dataType) {
        // Returns null for a null name or for any dataType other than 1, 3, 4 or 5. For example,
        // "Retro Filters" with type 1 gives "com.melbera.filter.retro.pc".
        String pcPath = null;
        if (resourceName != null) {
            // Drops every underscore and ampersand before the type is checked, so types 3 and 5
            // keep any spaces in the name.
            String res = resourceName.toLowerCase().replaceAll("_", "").replace("&", "");
            if (dataType == 3) {
                pcPath = res + ".pc";
            } else if (dataType == 5) {
                pcPath = res + ".pc";
            } else if (dataType == 1) {
                pcPath = "com.melbera.filter." + res.replace(" filters", "").replaceAll(" ", "") + ".pc";
            } else if (dataType == 4) {
                pcPath = "com.melbera.background." + res.replace(" backgrounds", "").replaceAll(" ", "") + ".pc";
            }
        }
        return pcPath;
    }

    /**
     * Returns "" for a null title; any type other than 3, 5 or 1 falls through to the
     * "_background" suffix.
     */
    public static String buildResourceKey(String dataTitle, int dataType) {
        String pcId;
        if (dataTitle == null) {
            pcId = "";
        } else {
            // Strips " filters" and " backgrounds" whatever the type, then all spaces and
            // apostrophes: "Kid's Backgrounds" with type 4 gives "kid's", then "kids", then
            // "kids_background".
            String pcName = dataTitle.toLowerCase().replace(" filters", "").replace(" backgrounds", "").replace(" ", "").replace("'", "");
            if (dataType == 3) {
                pcId = pcName + "_sticker";
            } else if (dataType == 5) {
                pcId = pcName + "_template";
            } else if (dataType == 1) {
                pcId = pcName + "_filter";
            } else {
                pcId = pcName + "_background";
            }
        }
        return pcId;
    }


}
