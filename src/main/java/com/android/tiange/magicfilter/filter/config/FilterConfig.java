package com.android.tiange.magicfilter.filter.config;

/**
 * mode 1 selects the high-quality shaders, anything else the low-cost ones.
 */
public class FilterConfig {
    public static int mode = 1;
}
