/*
 * Reads only the "enable" flag from JSON; when the key is absent, mEnable keeps Java's default of
 * false.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BottomNavigationConfig {
    @JsonProperty("enable")
    boolean mEnable;

    public boolean isEnabled() {
        return mEnable;
    }
}
