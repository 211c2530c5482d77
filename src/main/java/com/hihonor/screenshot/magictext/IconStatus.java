/*
 * Two display states of MagicTextIcon, set by setStatus and flipped by toggleStatus.
 */
package com.hihonor.screenshot.magictext;

/**
 * 抹字icon状态
 */

enum IconStatus {
    LIGHT_ON,
    LIGHT_OFF
}
