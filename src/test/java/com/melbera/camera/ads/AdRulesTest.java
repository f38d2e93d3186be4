/*
 * Unit tests of RuleSet parsing and defaults and of ButtonColors naming, checked through the
 * parsed lists, the counters and the names.
 */
package com.melbera.camera.ads;

import com.melbera.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void ruleSetParsesSinglesAndPairsAndDropsBadEntries() {
        // Entries are trimmed: "2" and "4:y" become singles 2 and 4, "1:3" becomes a pair, and
        // "x", the empty entry and "-1" are dropped, leaving 3 rules.
        RuleSet set = RuleSet.parse(" 2 , 1:3,x,,-1,4:y ");
        assertEquals(3, set.getRules().size());
        assertEquals(2, set.getSingleRules().size());
        assertEquals(4, set.getSingleRules().get(1).getFirst());
        assertEquals(1, set.getPairRules().size());
        assertEquals(3, set.getPairRules().get(0).getSecond());
        assertEquals(2, set.singleCount);
        assertEquals(1, set.pairCount);
    }

    @Test
    public void ruleSetDefaults() {
        assertTrue(RuleSet.parse(null).getRules().isEmpty());
        assertEquals(2, RuleSet.defaultRules().getSingleRules().size());
        assertEquals(1, RuleSet.fallbackRules().getRules().get(0).getFirst());
    }

    @Test
    public void buttonColorsAreTheThreeNamedDrawables() {
        // Twenty random draws must each map to a non-empty name, while an unknown id such as 0
        // maps to the empty string.
        for (int i = 0; i < 20; i++) {
            assertNotEquals("", ButtonColors.colorName(ButtonColors.randomButtonColor()));
        }
        assertEquals("PINK", ButtonColors.colorName(R.drawable.ad_button_pink_color));
        assertEquals("", ButtonColors.colorName(0));
    }
}
