package com.huawei.openalliance.ad.inter.data;

/**
 * Stand-in for the Huawei Ads banner size, in dp.
 */
public class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);
    public final int widthDp;
    public final int heightDp;

    public BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
