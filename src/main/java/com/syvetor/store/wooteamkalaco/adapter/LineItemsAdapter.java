/*
 * Binds each cart line item to a card with its thumbnail, title, variation lines, line total and
 * quantity, plus buttons that delete the item or step its quantity down or up. A quantity change
 * is written into the line item first and then pushed through the container view's loadCart. The
 * container's cart-updating flag makes taps on either stepper, in any row, return early while it
 * is set. If a reload fails, the old quantity is restored, the cart is resynced from the cache,
 * the container view is rebuilt and any error message is shown in a right-to-left dialog. Deletion
 * removes from the app container's shopping cart rather than this adapter's list, then reloads the
 * cart.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.oldLineItem.LineItemContainerView;
import com.syvetor.store.wooteamkalaco.listener.CartLoadListener;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.CartLineItemItemData;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

public class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.LineItemViewHolder> {

    /**
     * Supplies the shopping cart, price formatting, default language and typefaces used while
     * binding.
     */
    AppContainer mAppContainer;

    /**
     * Host view that reloads the cart, rebuilds itself and owns the cart-updating flag read by the
     * quantity buttons.
     */
    LineItemContainerView mContainerView;
    Context mContext;

    /**
     * Formats quantities in the app's default language; built once in the constructor.
     */
    NumberFormat mNumberFormat;

    /**
     * Starts empty, so getItemCount returns 0 before setmLineItems is called.
     */
    List<CartLineItem> mLineItems = new ArrayList<>();

    public LineItemsAdapter(LineItemContainerView containerView, Context pContext, AppContainer pAppContainer) {
        mContainerView = containerView;
        mContext = pContext;
        mAppContainer = pAppContainer;

        String defaultLang = mAppContainer.getDefaultLang();
        // Falls back to "fa" when the app container has no default language, so the Locale is
        // never built from null.
        if (defaultLang == null) {
            defaultLang = "fa";
        }

        mNumberFormat = NumberFormat.getNumberInstance(new Locale(defaultLang));
        // With no fraction digits, a quantity such as 12 is shown as a whole number using that
        // locale's digits and grouping.
        mNumberFormat.setMaximumFractionDigits(0);
    }

    public List<CartLineItem> getmLineItems() {
        return mLineItems;
    }

    /**
     * Replaces the list reference and asks the RecyclerView to rebind every row, since no finer
     * change information is given.
     */
    public void setmLineItems(List<CartLineItem> pLineItems) {
        mLineItems = pLineItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mLineItems.size();
    }

    @Override
    public LineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.line_item_card_item, parent, false);
        return new LineItemViewHolder(v);
    }


    /**
     * Shows the line total as formatted by the app container's getPrice; no unit price is shown.
     */
    private void setLineItemPriceTexts(LineItemViewHolder vh, CartLineItem lineItem) {
        vh.mTotalPrice.setText(mAppContainer.getPrice(lineItem.getLineTotal()));
    }

    @Override
    public void onBindViewHolder(final LineItemViewHolder vh, int position) {
        // The listeners below capture this line item and its product and are set again on each
        // bind, so a reused holder acts on the item bound to it now.
        final CartLineItem lineItem = mLineItems.get(position);

        final Product product = lineItem.getProduct();
        vh.mProductTitle.setText(product.getTitle());


        String imageUrl = product.getThumbnailImageUrl(mContext);
        if (imageUrl != null) {
            Picasso picasso = Picasso.with(mContainerView.getContext());
            // Uri.encode leaves the listed characters and '%' as they are, so URL separators and
            // already-escaped sequences survive while other characters are percent-escaped; for
            // example, a space becomes %20.
            picasso.load(Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%")).into(vh.mProductImage);
        }


        // Variation lines appear only for variation items, one line per item-data entry via its
        // toString, joined with newlines. Visibility is set in both branches because holders are
        // reused.
        if (lineItem.getVariationId() > 0) {
            vh.mLineItemVariations.setVisibility(View.VISIBLE);

            List<String> vList = new ArrayList<>();
            for (CartLineItemItemData itemData : lineItem.getItemData()) {
                vList.add(itemData.toString());
            }
            vh.mLineItemVariations.setText(TextUtils.join("\n", vList));

        } else {
            vh.mLineItemVariations.setVisibility(View.GONE);
        }


        setLineItemPriceTexts(vh, lineItem);

        vh.mDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The holder can lack a position while its row is being removed or laid out;
                // removing at NO_POSITION (-1) would index outside the list.
                if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Uses the row's current adapter position, not the bind-time position, as the
                // index into the shopping cart's line items.
                mAppContainer.getShoppingCart().getLineItems().remove(vh.getAdapterPosition());

                // An emptied cart also drops its coupon, chosen shipping rate and payment method,
                // so none of them carries over to a later cart.
                if (mAppContainer.getShoppingCart().getLineItems().size() == 0) {

                    mAppContainer.getShoppingCart().setCouponCode(null);
                    mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                }

                // With a null listener, neither the success nor the failure of this reload is
                // handled here.
                mContainerView.loadCart(null);
            }

        });

        vh.mLineItemQuantityTxt.setText(mNumberFormat.format(lineItem.getQuantity()));

        // Items sold individually get no quantity buttons; both branches set visibility because
        // holders are reused.
        if (product.isSoldIndividually()) {
            vh.mIncQtyBtn.setVisibility(View.GONE);
            vh.mDecQtyBtn.setVisibility(View.GONE);
        } else {
            vh.mIncQtyBtn.setVisibility(View.VISIBLE);
            vh.mDecQtyBtn.setVisibility(View.VISIBLE);
        }


        // Decrease is disabled at quantity 1, so the stepper cannot start from one unit.
        vh.mDecQtyBtn.setEnabled(lineItem.getQuantity() > 1);


        vh.mDecQtyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while a reload started from any row is still running.
                if(mContainerView.getCartIsUpdating()) {
                    return;
                }

                // For example, quantity 2 with step 2 would reach 0, so the tap does nothing.
                if (lineItem.getQuantity() > 1 && lineItem.getQuantity() - product.getStepCount() >= 1) {

                    // Kept so onFail can roll the item back.
                    final int oldQty = lineItem.getQuantity();
                    // The step is subtracted only when the result stays at least 1. For example,
                    // quantity 3 with step 2 gives 1.
                    int newQTY = lineItem.getQuantity() - product.getStepCount();

                    // The text and the item change before the reload so the row responds at once.
                    vh.mLineItemQuantityTxt.setText(mNumberFormat.format(newQTY));
                    lineItem.setQuantity(newQTY);

                    // Set before loadCart so further taps are ignored until the reload ends.
                    mContainerView.setCartIsUpdating(true);
                    mContainerView.loadCart(new CartLoadListener() {
                        // Success needs no extra step here.
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String pErrorMsg) {
                            // Rolls the quantity back, then resyncs the cart with the cache and
                            // rebuilds the container view so the rows show the restored state.
                            lineItem.setQuantity(oldQty);
                            mAppContainer.syncShoppingCartWithCache();

                            mContainerView.setUpView();

                            // With a null message, the rollback is the only visible result of the
                            // failure.
                            if (pErrorMsg != null) {

                                // Jsoup strips HTML tags from the error message so only its text
                                // is shown.
                                MaterialDialog errorDialog = new MaterialDialog.Builder(mContainerView.getContext())
                                        .title(R.string.error)
                                        .titleColor(ContextCompat.getColor(mContainerView.getContext(), R.color.defaultTextColor))
                                        .content(Jsoup.parse(pErrorMsg).text())
                                        .neutralText(R.string.ok)
                                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .build();

                                // Forces right-to-left layout for the whole dialog view.
                                errorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                                errorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                // The content view and the neutral button are null-checked before
                                // their typeface is set; the title view is not.
                                if (errorDialog.getContentView() != null) {
                                    errorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                }
                                if (errorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                    errorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                }
                                errorDialog.show();

                            }

                        }
                    });
                }
            }
        });

        // Follows the same flow as decrease, but adds the product's step and checks stock first.
        vh.mIncQtyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mContainerView.getCartIsUpdating()) {
                    return;
                }

                final int oldQty = lineItem.getQuantity();

                // For example, quantity 3 with step 2 gives 5.
                int newQty = lineItem.getQuantity() + product.getStepCount();

                // With stock managed and 4 in stock, that 5 is refused and the row is left
                // unchanged.
                if (product.isManagingStock() && newQty > product.getStockQuantity()) {
                    mContainerView.setCartIsUpdating(false);
                    return;
                }

                vh.mLineItemQuantityTxt.setText(mNumberFormat.format(newQty));
                lineItem.setQuantity(newQty);

                mContainerView.setCartIsUpdating(true);
                mContainerView.loadCart(new CartLoadListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String pErrorMsg) {
                        // Same rollback and error dialog as the decrease button.
                        lineItem.setQuantity(oldQty);
                        mAppContainer.syncShoppingCartWithCache();

                        mContainerView.setUpView();

                        if (pErrorMsg != null) {

                            MaterialDialog errorDialog = new MaterialDialog.Builder(mContainerView.getContext())
                                    .title(R.string.error)
                                    .titleColor(ContextCompat.getColor(mContainerView.getContext(), R.color.defaultTextColor))
                                    .content(Jsoup.parse(pErrorMsg).text())
                                    .neutralText(R.string.ok)
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build();

                            errorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


                            errorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            if (errorDialog.getContentView() != null) {
                                errorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                            }
                            if (errorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                errorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                            }
                            errorDialog.show();

                        }


                    }
                });
            }
        });
    }


    /**
     * Holds the card's views, looked up once per inflated layout so binding does not search the
     * view tree again.
     */
    public class LineItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mProductImage;
        TextView mProductTitle;
        TextView mLineItemVariations;
        TextView mTotalPrice;

        /**
         * Typed as a plain View, so the delete control can be any kind of view in the layout.
         */
        View mDeleteBtn;

        ImageButton mDecQtyBtn;
        TextView mLineItemQuantityTxt;
        ImageButton mIncQtyBtn;

        public LineItemViewHolder(View v) {
            super(v);

            mProductImage = (ImageView) v.findViewById(R.id.product_image);
            mProductTitle = (TextView) v.findViewById(R.id.product_title);
            mLineItemVariations = (TextView) v.findViewById(R.id.line_item_variations);
            mTotalPrice = (TextView) v.findViewById(R.id.total_price);
            mDeleteBtn = v.findViewById(R.id.delete_btn);
            mDecQtyBtn = (ImageButton) v.findViewById(R.id.dec_qty_btn);
            mIncQtyBtn = (ImageButton) v.findViewById(R.id.inc_qty_btn);
            mLineItemQuantityTxt = (TextView) v.findViewById(R.id.line_item_quantity_txt);
        }
    }
}
