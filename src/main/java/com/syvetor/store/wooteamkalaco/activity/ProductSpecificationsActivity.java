/*
 * Shows a product's attributes as a two-column table of names and values. onCreate takes the
 * attribute list and title from the intent that newIntent builds. It then adds one TableRow per
 * attribute, with a URL-decoded name cell and a cell holding the attribute's options joined into
 * one line. Attributes whose options join to an empty string get no row.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.ProductAttribute;
import com.syvetor.store.wooteamkalaco.widgets.StyledTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ProductSpecificationsActivity extends BaseActivity {

    public static final String TAG = "ProductSpActivity";

    /**
     * Keys shared by newIntent and onCreate for the attribute list and title extras.
     */
    public static String EXTRA_PRODUCT_ATTRIBUTES = "com.syvetor.product_attributes";
    public static String EXTRA_PRODUCT_TITLE = "com.syvetor.product_title";

    public Toolbar mToolbar;

    List<ProductAttribute> mProductAttributes;
    String mProductTitle;
    TableLayout mSpecificationsTable;

    public static Intent newIntent(Context context, ArrayList<ProductAttribute> productAttributes, String productTitle) {
        Intent intent = new Intent(context, ProductSpecificationsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PRODUCT_ATTRIBUTES, productAttributes);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specifications);

        Intent intent = getIntent();
        mProductAttributes = intent.getParcelableArrayListExtra(EXTRA_PRODUCT_ATTRIBUTES);
        Log.d(TAG, mProductAttributes.toString());
        mProductTitle = intent.getStringExtra(EXTRA_PRODUCT_TITLE);

        mSpecificationsTable = (TableLayout) findViewById(R.id.specifications_table);
        // Column 1 holds the values; making it shrinkable lets long option lists wrap within the
        // screen instead of widening the table.
        mSpecificationsTable.setColumnShrinkable(1, true);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set both on the toolbar and on the pageTitle view, but
        // setDisplayShowTitleEnabled(false) below hides the toolbar's copy, so only pageTitle
        // shows it.
        mToolbar.setTitle(mProductTitle);
        ((TextView) findViewById(R.id.pageTitle)).setText(mProductTitle);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        //converting 20dp to pixel
        final int padding = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);

        // Chooses, per cell, which drawable lookup to use: ContextCompat from Lollipop up, the
        // older Resources call below that.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        for (int i = 0; i < mProductAttributes.size(); i++) {
            ProductAttribute productAttribute = mProductAttributes.get(i);
            TableRow row = new TableRow(this);
            row.setBackgroundColor(Color.WHITE);
            TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT
            );
            row.setLayoutParams(rowLayoutParams);


            //adding option name to table
            StyledTextView keyTextView = new StyledTextView(this);
            keyTextView.setTextColor(getResources().getColor(R.color.text_black));
            // padding is 20dp converted to pixels and rounded; at density 2.0 it is 40 px, so each
            // side gets 20 px.
            keyTextView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_16sp));
            // Only the name cell gets the bold typeface for "fa"; the value cell keeps its default
            // face.
            if (mDefaultLang.equals("fa"))
                ((StyledTextView) keyTextView).setTypeface(mAppContainer.getIranSansBoldTypeFace());
            keyTextView.setSingleLine(false);
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                keyTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.product_specification_cell_shape));
            } else {
                keyTextView.setBackground(getResources().getDrawable(R.drawable.product_specification_cell_shape));
            }
            try {
                // Names are percent-decoded as UTF-8, so "Screen%20Size" becomes "Screen Size".
                // The exception arises only for an unknown charset name, and the cell would then
                // stay empty.
                keyTextView.setText(URLDecoder.decode(productAttribute.getName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString(), e);
            } catch (IllegalArgumentException e) {
                // A name that is not valid percent-encoding is shown as it is.
                keyTextView.setText(productAttribute.getName());
            }

            StyledTextView valueTextView = new StyledTextView(this);
            valueTextView.setTextColor(getResources().getColor(R.color.text_black));
            valueTextView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_16sp));
            valueTextView.setSingleLine(false);
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                valueTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.product_specification_cell_shape));
            } else {
                valueTextView.setBackground(getResources().getDrawable(R.drawable.product_specification_cell_shape));
            }

            // Options are joined with a separator followed by a space; an empty options list
            // yields "", which the length check below uses to skip the row.
            String joinedTerms = TextUtils.join("\u060c ", productAttribute.getOptions());

            valueTextView.setText(joinedTerms.trim());
            if (joinedTerms.length() > 0) {
                row.setOrientation(TableRow.HORIZONTAL);
                // Zero width with weight 1.0 on each cell splits the row into two equal halves,
                // and MATCH_PARENT height keeps both cell backgrounds the same height.
                row.addView(keyTextView, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                row.addView(valueTextView, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                mSpecificationsTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu stays empty; Up is handled
        // in onOptionsItemSelected.
        return true;
    }
}
