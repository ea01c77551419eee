/*
 * Stand-in for XBanner's Transformer (com.xhb:xbanner, not served by any registry): the page-change animation;
 * Default slides the pages across, Alpha fades the leaving page out while the next one fades in.
 */
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default,
    Alpha
}
