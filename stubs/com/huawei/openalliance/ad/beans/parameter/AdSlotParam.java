package com.huawei.openalliance.ad.beans.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Huawei Ads splash request parameters.
 */
public class AdSlotParam {
    private final List<String> adIds;

    private AdSlotParam(List<String> adIds) {
        this.adIds = adIds;
    }

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private List<String> adIds = new ArrayList<>();
        private boolean test;
        private int deviceType;
        private int orientation;

        public Builder setAdIds(List<String> ids) {
            adIds = ids;
            return this;
        }

        public Builder setTest(boolean isTest) {
            test = isTest;
            return this;
        }

        public Builder setDeviceType(int type) {
            deviceType = type;
            return this;
        }

        public Builder setOrientation(int value) {
            orientation = value;
            return this;
        }

        public AdSlotParam build() {
            // Only the slot ids reach the built parameters; the test, device type and orientation
            // settings are kept in the builder and dropped, where the SDK's parameters carry them.
            return new AdSlotParam(adIds);
        }
    }
}
