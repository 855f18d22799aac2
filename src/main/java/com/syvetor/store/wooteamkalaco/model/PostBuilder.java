/*
 * Wraps the list of HomePageElement items that Jackson reads from the JSON key elements, ignoring
 * any other key.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostBuilder implements Serializable {
    @JsonProperty("elements")
    List<HomePageElement> mElements;

    /**
     * Returns the stored list itself, which stays null when the elements key was absent.
     */
    public List<HomePageElement> getElements() {
        return mElements;
    }

    public void setElements(List<HomePageElement> elements) {
        this.mElements = elements;
    }
}
