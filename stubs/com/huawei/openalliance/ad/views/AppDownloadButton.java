package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for the Huawei Ads download button of a native ad.
 */
public class AppDownloadButton extends Button {
    public AppDownloadButton(Context context) {
        super(context);
        // A fixed label only; the SDK's button shows the download and install state.
        setText("下载");
    }
}
