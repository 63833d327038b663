/*
 * Enumerates seven vignette overlays, each with a value, an overlay drawable, a preview drawable
 * and a kind of 0 or 1. As in the light-leak enum, selected and pro are mutable flags shared
 * across the process, and indexOfValue maps a value to its position, falling back to 0 for null or
 * unknown input.
 */
package com.dalremex.kojicam.effect;

import com.grainytwo.camera.R;

public enum Vignette {
    /**
     * The overlay drawable here is 0, which Android never assigns as a resource ID, so this entry
     * has only a preview image.
     */
    VIGNETTE_00(0, 0, R.drawable.vignette_0_preview, false, 0),
    VIGNETTE_01(1, R.drawable.vignette_1, R.drawable.vignette_1_preview, false, 0),
    VIGNETTE_02(2, R.drawable.vignette_2, R.drawable.vignette_2_preview, false, 1),
    VIGNETTE_03(3, R.drawable.vignette_3, R.drawable.vignette_3_preview, false, 0),
    VIGNETTE_04(4, R.drawable.vignette_4, R.drawable.vignette_4_preview, false, 1),
    VIGNETTE_05(5, R.drawable.vignette_5, R.drawable.vignette_5_preview, false, 0),
    VIGNETTE_06(6, R.drawable.vignette_6, R.drawable.vignette_6_preview, false, 1);

    private int value;
    private int drawableRes;
    private int previewRes;
    private boolean selected;
    private boolean locked;
    private boolean pro;
    /**
     * Either 0 or 1 across the constants; 2, 4 and 6 use 1.
     */
    private int kind;

    Vignette(int value, int drawableRes, int previewRes, boolean locked, int kind) {
        this.value = value;
        this.drawableRes = drawableRes;
        this.previewRes = previewRes;
        this.locked = locked;
        this.kind = kind;
    }

    public int getValue() {
        return value;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getPreviewRes() {
        return previewRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public static int indexOfValue(Integer effectValue) {
        if (effectValue == null) {
            return 0;
        }

        for (int i = 0; i < values().length; i++) {
            if (values()[i].getValue() == effectValue) {
                return i;
            }
        }

        return 0;
    }

    public int getKind() {
        return kind;
    }
}
