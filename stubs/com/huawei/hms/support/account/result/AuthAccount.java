package com.huawei.hms.support.account.result;

/**
 * Stand-in for a signed-in Huawei account.
 */
public class AuthAccount {
    private final String avatarUri;

    public AuthAccount(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }
}
