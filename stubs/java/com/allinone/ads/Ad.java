/*
 * Stand-in for the ad network's ad (not served by any registry). No ad network can be had here,
 * so no ad is ever made.
 */
package com.allinone.ads;

public class Ad {
}
