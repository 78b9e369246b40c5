package com.torbedor.iReader.read.scroll;

public final class ViscousInterpolator {

    /* controla a viscosidade do movimento */
    private static float viscousStrength = 8.0f;
    // fator de normalização para que viscousFluid(1.0f) == 1
    private static float viscousNormalize = 1.0f;

    /**
     * Maps progress 0..1. The first eighth follows x − (1 − e^−x), a slow start; the rest
     * approaches 1 exponentially; the result is scaled so that input 1 gives exactly 1.
     */
    static float viscousFluid(float x) {
        x = viscousStrength * x;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            final float start = 0.36787945f; // 1/e == exp(-1)
            x = (1.0f - (float) Math.exp(1.0f - x)) * 0.63212055f /* 1 - 1/e */ + start;
        }
        return x * viscousNormalize;
    }

    static {
        // viscousNormalize must be 1 during the next call, so the reciprocal is taken from the
        // unscaled value.
        viscousNormalize = 1.0f;
        viscousNormalize = 1.0f / viscousFluid(1.0f);
    }
}
