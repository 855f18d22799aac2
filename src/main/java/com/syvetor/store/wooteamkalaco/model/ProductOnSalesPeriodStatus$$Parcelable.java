/*
 * Packs a ProductOnSalesPeriodStatus value into an Android Parcel and rebuilds it, wrapping the
 * value so it can go wherever a Parcelable is expected. Writing stores an identity key, then the
 * constant's name. Reading looks the key up in an IdentityCollection shared across one read, so a
 * value already seen is returned from the collection rather than read again. The name becomes a
 * constant again through Enum.valueOf, and null survives the round trip as a null name.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductOnSalesPeriodStatus$$Parcelable implements Parcelable, ParcelWrapper<ProductOnSalesPeriodStatus> {

    private ProductOnSalesPeriodStatus productOnSalesPeriodStatus;

    public ProductOnSalesPeriodStatus$$Parcelable(ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$2) {
        productOnSalesPeriodStatus = productOnSalesPeriodStatus$$2;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        ProductOnSalesPeriodStatus$$Parcelable.write(productOnSalesPeriodStatus, output, flags, new IdentityCollection());
    }

    /**
     * A value already in the collection is written as its key alone, with no name after it.
     * Otherwise the new key is written first and the name follows, so read must consume the same
     * items in the same order.
     */
    public static void write(ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$2, Parcel output, int flags, IdentityCollection identityCollection) {
        int mappedId = identityCollection.getKey(productOnSalesPeriodStatus$$2);
        if (mappedId != -1) {
            output.writeInt(mappedId);
            return;
        }
        int index = identityCollection.put(productOnSalesPeriodStatus$$2);
        output.writeInt(index);

        output.writeString(productOnSalesPeriodStatus$$2 == null ? null : productOnSalesPeriodStatus$$2.name());
    }

    @Override
    public ProductOnSalesPeriodStatus getParcel() {
        return productOnSalesPeriodStatus;
    }

    public static ProductOnSalesPeriodStatus read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A key seen before means no name follows it in the parcel, so the stored value is
        // returned without reading further.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (ProductOnSalesPeriodStatus) identityCollection.get(identity);
        }

        ProductOnSalesPeriodStatus productOnSalesPeriodStatus$$2;
        String name = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException for a name that matches none of the four
        // constants.
        productOnSalesPeriodStatus$$2 = name == null ? null : Enum.valueOf(ProductOnSalesPeriodStatus.class, name);
        identityCollection.put(identity, productOnSalesPeriodStatus$$2);
        return productOnSalesPeriodStatus$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProductOnSalesPeriodStatus$$Parcelable> CREATOR
            = new Parcelable.Creator<ProductOnSalesPeriodStatus$$Parcelable>() {
        @Override
        public ProductOnSalesPeriodStatus$$Parcelable createFromParcel(Parcel parcel) {
            return new ProductOnSalesPeriodStatus$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ProductOnSalesPeriodStatus$$Parcelable[] newArray(int size) {
            return new ProductOnSalesPeriodStatus$$Parcelable[size];
        }
    };
}
