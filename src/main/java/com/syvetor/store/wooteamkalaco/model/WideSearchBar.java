/*
 * Reads the wide search bar settings from JSON: an enable flag and an optional config with a
 * title, an icon and a background color, all kept as raw strings.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WideSearchBar {

    @JsonProperty(value = "enable")
    boolean mEnable;

    public boolean isEnabled() {
        return mEnable;
    }

    /**
     * Null when the JSON has no config key, so callers should check it before reading the title,
     * icon or color.
     */
    @JsonProperty(value = "config")
    WideSearchBarConfig mWideSearchBarConfig;

    public WideSearchBarConfig getWideSearchBarConfig() {
        return mWideSearchBarConfig;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class WideSearchBarConfig {
        @JsonProperty(value = "title")
        String mTitle;

        public String getTitle() {
            return mTitle;
        }

        @JsonProperty(value = "icon")
        String mIcon;

        public String getIcon() {
            return mIcon;
        }

        @JsonProperty(value = "background_color")
        String mBackgroudColor;

        public String getBackgroudColor() {
            return mBackgroudColor;
        }
    }
}
