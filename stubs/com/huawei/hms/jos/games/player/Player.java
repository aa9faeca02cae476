package com.huawei.hms.jos.games.player;

import android.net.Uri;

/**
 * Stand-in for a Huawei game player: name, union id and images, each image possibly absent.
 */
public class Player {
    private final String displayName;
    private final String unionId;
    private final Uri hiResImageUri;
    private final Uri iconImageUri;

    public Player(String displayName, String unionId, Uri hiResImageUri, Uri iconImageUri) {
        this.displayName = displayName;
        this.unionId = unionId;
        this.hiResImageUri = hiResImageUri;
        this.iconImageUri = iconImageUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public boolean hasHiResImage() {
        return hiResImageUri != null;
    }

    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    public boolean hasIconImage() {
        return iconImageUri != null;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }
}
