package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A download granted by an order line: the link is the url, shown as the prefix followed by
 * the name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDownloadFile {

    @JsonProperty("prefix")
    String mPrefix;

    @JsonProperty("name")
    String mName;

    @JsonProperty("url")
    String mUrl;

    public String getPrefix() {
        return mPrefix;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "OrderDownloadFile{" +
                "mPrefix='" + mPrefix + '\'' +
                ", mName='" + mName + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }
}
