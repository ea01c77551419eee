/*
 * Stand-in for XBanner's BaseBannerInfo (com.xhb:xbanner, androidx flavour, not served by any registry): one banner
 * item, its picture url and its title.
 */
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
