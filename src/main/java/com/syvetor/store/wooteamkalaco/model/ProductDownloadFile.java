/*
 * Holds a download's display name and URL, which the parcel wrapper writes and reads back as two
 * strings, name first.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * A downloadable file of a product or variation: a display name and the file URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductDownloadFile implements Serializable {

    @JsonProperty("name")
    String mName;

    /**
     * The file URL; the parcel wrapper reads it right after name, so any new field needs a write
     * and a read step there in the same order.
     */
    @JsonProperty("file")
    String mFile;

    public String getName() {
        return mName;
    }

    public String getFile() {
        return mFile;
    }

    @Override
    public String toString() {
        return "ProductDownloadFile{" +
                "mName='" + mName + '\'' +
                ", mFile='" + mFile + '\'' +
                '}';
    }
}
