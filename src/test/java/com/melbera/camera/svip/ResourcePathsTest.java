/*
 * Checks ResourcePaths' two name-to-SKU mappings as plain JUnit tests that need no Android
 * runtime.
 */
package com.melbera.camera.svip;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ResourcePathsTest {

    @Test
    public void pcPathByType() {
        // Types 1 and 4 give package-style paths and type 3 a bare name; spaces and underscores
        // are dropped, and type 2 or a null name gives null.
        assertEquals("com.melbera.filter.retro.pc", ResourcePaths.buildPcPath("Retro Filters", 1));
        assertEquals("com.melbera.background.woodgrain.pc", ResourcePaths.buildPcPath("Wood Grain Backgrounds", 4));
        assertEquals("cutecats.pc", ResourcePaths.buildPcPath("Cute_Cats", 3));
        assertNull(ResourcePaths.buildPcPath("Retro", 2));
        assertNull(ResourcePaths.buildPcPath(null, 1));
    }

    @Test
    public void resourceKeyByType() {
        // Keys end with the type's suffix. The trailing word is dropped for filters and
        // backgrounds but kept in kidsstickers, and a null name gives an empty string.
        assertEquals("kidsstickers_sticker", ResourcePaths.buildResourceKey("Kid's Stickers", 3));
        assertEquals("love_template", ResourcePaths.buildResourceKey("Love", 5));
        assertEquals("retro_filter", ResourcePaths.buildResourceKey("Retro Filters", 1));
        assertEquals("sky_background", ResourcePaths.buildResourceKey("Sky Backgrounds", 4));
        assertEquals("", ResourcePaths.buildResourceKey(null, 3));
    }
}
