package com.huawei.openalliance.ad.inter.data;

/**
 * Stand-in for an image of a Huawei native ad.
 */
public interface ImageInfo {
    String getUrl();
}
