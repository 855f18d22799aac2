/*
 * Describes the newer home-page layout read from JSON: a layout type string plus a list of
 * elements, each read as a HomePageElement in the order the JSON array gives them.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageConfigV2 {

    /**
     * The field, getter and setter all name this property "homepage_type".
     */
    @JsonProperty("homepage_type")
    private String mHomepageType;

    @JsonProperty("elements")
    private List<HomePageElement> mElements;



    /**
     * Without this annotation Jackson would infer a separate property name from the
     * getmHomepageType method name instead of the field's JSON key.
     */
    @JsonProperty("homepage_type")
    public String getmHomepageType() {
        return mHomepageType;
    }

    @JsonProperty("homepage_type")
    public void setmHomepageType(String mHomePageType) {
        this.mHomepageType = mHomePageType;
    }

    /**
     * Null when the elements key is absent.
     */
    public List<HomePageElement> getElements() {
        return mElements;
    }

    public void setElements(List<HomePageElement> mElements) {
        this.mElements = mElements;
    }

    @Override
    public String toString() {
        return "HomePageConfigV2{" +
                "mHomePageType=" + mHomepageType +
                ", mElements=" + mElements +
                '}';
    }


}
