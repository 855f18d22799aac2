package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One line of extra data on a cart line (a chosen attribute, a custom field value, ...). The
 * screens show each entry through toString, one entry per line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartLineItemItemData {

    @JsonProperty("key")
    String mKey;

    @JsonProperty("value")
    String mValue;

    /**
     * The formatted value; used for display only when value is empty.
     */
    @JsonProperty("display")
    String mDisplay;

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public String getDisplay() {
        return mDisplay;
    }

    /**
     * The display line "key: value", for example "Color: Red". The value falls back to display
     * when empty, an empty key leaves only the value, and line breaks become spaces so each entry
     * stays on one line.
     */
    @Override
    public String toString() {
        String value = (mValue != null && !mValue.trim().isEmpty()) ? mValue : mDisplay;
        value = oneLine(value);
        String key = oneLine(mKey);
        if (key.isEmpty()) {
            return value;
        }
        return key + ": " + value;
    }

    private static String oneLine(String s) {
        return s == null ? "" : s.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }
}
