/*
 * Holds one address as plain mutable fields that both JSON parsers fill and write under the same
 * snake_case keys, with one getter and one setter per field and no checks or defaults in between.
 * Every String stays null until parsed or set, and the coordinates stay null when no location is
 * known. toString lists every field under its Java name, unlike the name-only toString of City or
 * Country.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.squareup.moshi.Json;

/**
 * A billing or shipping address of a customer or an order. Like Customer it carries names for
 * both Moshi and Jackson, so either parser maps the same snake_case keys. The country is the ISO
 * code, the state and the city are ids from the location lists (or free text where a state has
 * no list).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerAddress {

    /**
     * Each field carries both annotations with the same key; renaming one without the other makes
     * the Moshi and Jackson forms of the address disagree.
     */
    @Json(name = "first_name")
    @JsonProperty("first_name")
    String mFirstName;

    @Json(name = "last_name")
    @JsonProperty("last_name")
    String mLastName;

    @Json(name = "company")
    @JsonProperty("company")
    String mCompany;

    @Json(name = "email")
    @JsonProperty("email")
    String mEmail;

    @Json(name = "phone")
    @JsonProperty("phone")
    String mPhone;

    /**
     * Holds the ISO code, such as "IR", which matches a Country's id rather than its shown name.
     */
    @Json(name = "country")
    @JsonProperty("country")
    String mCountry;

    @Json(name = "state")
    @JsonProperty("state")
    String mState;

    /**
     * Holds a City's id, not its name, when the state has a city list.
     */
    @Json(name = "city")
    @JsonProperty("city")
    String mCity;

    @Json(name = "postcode")
    @JsonProperty("postcode")
    String mPostcode;

    /**
     * The two street lines are kept apart, as the keys address_1 and address_2.
     */
    @Json(name = "address_1")
    @JsonProperty("address_1")
    String mAddress1;

    @Json(name = "address_2")
    @JsonProperty("address_2")
    String mAddress2;

    /**
     * Boxed, so an address without a location leaves the key out of the checkout JSON.
     */
    @Json(name = "lat")
    @JsonProperty("lat")
    Double mLat;

    /**
     * Boxed like lat; nothing here pairs the two, so each setter changes one coordinate and a
     * caller must set both or neither.
     */
    @Json(name = "lng")
    @JsonProperty("lng")
    Double mLng;

    public String getFirstName() {
        return mFirstName;
    }

    /**
     * Setters store the value exactly as given, null or blank included, with no trimming.
     */
    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        mPostcode = postcode;
    }

    public String getAddress1() {
        return mAddress1;
    }

    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public void setAddress2(String address2) {
        mAddress2 = address2;
    }

    public Double getLat() {
        return mLat;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    public Double getLng() {
        return mLng;
    }

    public void setLng(Double lng) {
        mLng = lng;
    }

    /**
     * Prints the coordinates as null when unset, since they are boxed.
     */
    @Override
    public String toString() {
        return "CustomerAddress{" +
                "mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mCompany='" + mCompany + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mState='" + mState + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mPostcode='" + mPostcode + '\'' +
                ", mAddress1='" + mAddress1 + '\'' +
                ", mAddress2='" + mAddress2 + '\'' +
                ", mLat=" + mLat +
                ", mLng=" + mLng +
                '}';
    }
}
