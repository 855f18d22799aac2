/*
 * Serializable record of an option group: its id, the product it belongs to, a name and mHasImage.
 * mHasImage is kept as an int rather than a boolean, so callers compare its value themselves.
 */
package com.syvetor.store.wooteamkalaco.model;

import java.io.Serializable;

public class OptionGroup implements Serializable {
    int mOptionGroupId, mProductId, mHasImage;
    String mName;

    public int getOptionGroupId() {
        return mOptionGroupId;
    }

    public void setOptionGroupId(int optionGroupId) {
        mOptionGroupId = optionGroupId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getHasImage() {
        return mHasImage;
    }

    public void setHasImage(int hasImage) {
        mHasImage = hasImage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
