/*
 * Stand-in for the component library's ad-consent check (not served by any registry): no consent
 * tool runs here, so no consent is recorded.
 */
package com.ox.component.utils;

public class ConsentChecker {

    public static boolean isConsentGiven() {
        return false;
    }
}
