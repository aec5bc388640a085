/*
 * Purchase action names passed to the tracking helper.
 */
package com.zalralor.ga;

public enum GAAction {
    BUY_TRACK
}
