/*
 * Stand-in for the SDK's strategy type (not served by any registry): a strategy class reads its
 * own JSON.
 */
package com.superpro.core.remote.strategy;

public abstract class Strategy {

    public abstract Object parse(String json);
}
