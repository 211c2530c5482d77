/*
 * Maps each HnShadowUtils.Position ordinal to a 1-based case number for switch statements.
 * Ordinals 0 to 7 map to cases 1 to 8, and any entry left unassigned stays 0, which matches no
 * case.
 */
package com.hihonor.uikit.hweffect.engine;

/**
 * Switch lookup table for {@link HnShadowUtils.Position}.
 */
final class ShadowPositionMap {
    /**
     * Sized from the enum's current value count rather than a fixed number.
     */
    static final int[] $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position = new int[HnShadowUtils.Position.values().length];

    static {
        // Each assignment sits in its own try, so a failure on one entry does not skip the rest.
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$hihonor$uikit$hweffect$engine$HnShadowUtils$Position[7] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
