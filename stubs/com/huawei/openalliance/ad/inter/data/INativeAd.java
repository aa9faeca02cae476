package com.huawei.openalliance.ad.inter.data;

import java.util.List;

/**
 * Stand-in for a loaded Huawei native ad.
 */
public interface INativeAd {
    boolean isValid();

    boolean isExpired();

    void setAutoDownloadApp(boolean autoDownload);

    String getTitle();

    String getDescription();

    String getLabel();

    int getCreativeType();

    ImageInfo getIcon();

    List<ImageInfo> getImageInfos();
}
