/*
 * Shows the reviews for one product or post and lets the user add a comment. onCreate reads the
 * id, title and review type from the launching intent, builds the reviews URL with getReviewsUrl,
 * fetches it, and parses each entry of "product_reviews" into mProductReviews, which the adapter
 * displays. The toolbar's add button opens openAddCommentDialog, which checks the input and calls
 * postComment. On success, commentPosted closes the dialog and the new comment is inserted
 * locally; on failure, commentPostError undoes the sending overlay. mProductReviews is the one
 * list shared by the fetch, the post and the adapter.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductReviewsAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.ProductReview;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewsActivity extends BaseActivity {
    public static final String TAG = "ReviewsActivity";

    /**
     * Intent extra keys; newIntent writes them and onCreate reads them back, so both sides must
     * use these same constants.
     */
    public static final String EXTRA_PRODUCT_ID = "com.apphcar.product_id";
    public static final String EXTRA_PRODUCT_TITLE = "com.syvetor.product_title";
    private static final String EXTRA_REVIEW_TYPE = "EXTRA_REVIEW_TYPE";

    public Toolbar mToolbar;

    int mProductId;
    String mProductTitle;

    ArrayList<ProductReview> mProductReviews;
    ProductReviewsAdapter mProductReviewsAdapter;
    RecyclerView mReviewsRecyclerView;
    /**
     * Defaults to PRODUCT and is replaced in onCreate only when the intent carries
     * EXTRA_REVIEW_TYPE.
     */
    private REVIEW_TYPE reviewType = REVIEW_TYPE.PRODUCT;

    /**
     * Each constant carries the path segment that getReviewsUrl puts before the id, "products" or
     * "posts".
     */
    enum REVIEW_TYPE {
        PRODUCT("products"),
        POST("posts");

        private final String slug;

        REVIEW_TYPE(String slug) {
            this.slug = slug;
        }
    }

    /**
     * The open add-comment dialog; it is set each time openAddCommentDialog runs and handed to
     * postComment so that a successful send can dismiss it.
     */
    AlertDialog dialog = null;

    public static Intent newIntent(Context context, int productId, String productTitle) {
        Intent intent = new Intent(context, ProductReviewsActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        return intent;
    }

    /**
     * The enum travels as a Serializable extra, which enums are by default; callers of the
     * three-argument overload get PRODUCT.
     */
    public static Intent newIntent(Context context, int productId, String productTitle, REVIEW_TYPE review_type) {
        Intent intent = newIntent(context, productId, productTitle);
        intent.putExtra(EXTRA_REVIEW_TYPE, review_type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_reviews);

        // The adapter receives this same list object, and both the fetch and postComment later
        // fill it in place, so it must not be swapped for a new list.
        mProductReviews = new ArrayList<>();
        mProductReviewsAdapter = new ProductReviewsAdapter(mProductReviews, 1);

        Intent intent = getIntent();
        // A missing id falls back to 0, which then goes into both the reviews URL and the post_id
        // of new comments.
        mProductId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);
        mProductTitle = intent.getStringExtra(EXTRA_PRODUCT_TITLE);
        if (intent.hasExtra(EXTRA_REVIEW_TYPE))
            reviewType = (REVIEW_TYPE) intent.getSerializableExtra(EXTRA_REVIEW_TYPE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(mProductTitle);
        mToolbar.findViewById(R.id.addComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests only get a snackbar here, so from the toolbar the dialog opens only for
                // logged-in users.
                if (mAppContainer.getUserSession().userIsLoggedIn()) {
                    openAddCommentDialog();
                } else {
                    CustomSnackbar.INSTANCE.make(ProductReviewsActivity.this.findViewById(R.id.root),
                            getString(R.string.should_be_logged_in), Snackbar.LENGTH_LONG).show();
                }
            }
        });
        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(mProductTitle);
        // mDefaultLang, mAppContainer, mShopOptionsV2, mObjectMapper and mActivity are inherited,
        // not declared in this class.
        if (mDefaultLang.equals("fa")) {
            ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((TextView) mToolbar.findViewById(R.id.addComment)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The close icon acts as Up; onOptionsItemSelected handles its android.R.id.home click
            // by finishing.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mReviewsRecyclerView = (RecyclerView) findViewById(R.id.reviews_recycler_view);
        mReviewsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout, item 0 is drawn at the bottom end of the list, which is where
        // postComment inserts a newly sent comment.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mReviewsRecyclerView.setLayoutManager(linearLayoutManager);
        mReviewsRecyclerView.setAdapter(mProductReviewsAdapter);

        // The display type from the shop options selects the "v2" path only when it equals "v2";
        // any other value, or null, uses the plain reviews path.
        String url = getReviewsUrl(mShopOptionsV2.getReviewPageDisplayType(), reviewType);
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String result, String tag) throws IOException, JSONException {
                try {
                    // The substring drops anything around the outermost braces, so "abc{...}\n"
                    // becomes "{...}". If the body lacks "{" or "}", the indexes raise a
                    // StringIndexOutOfBoundsException, which is caught below and leaves the list
                    // unchanged.
                    JSONObject json = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                    JSONArray jsonArray = json.getJSONArray("product_reviews");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each entry is turned back into text and bound to ProductReview by the
                        // inherited mapper.
                        ProductReview productReview = mObjectMapper.readValue(jsonObject.toString(), ProductReview.class);
                        mProductReviews.add(productReview);
                    }
                    // Parsed reviews are appended to the list, so entries already in it stay.
                    mProductReviewsAdapter.setProductReviews(mProductReviews);
                    mProductReviewsAdapter.notifyDataSetChanged();
                    Log.d(TAG, mProductReviews.toString());
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            @Override
            public void onError(VolleyError result, String operation) {

            }

            @Override
            public void onOffline(String operation) {

            }
        }, TAG);
    }

    /**
     * Builds {base}/{products|posts}/{id}/reviews[/v2]?locale={lang} on the app's base URL
     * builder. For id 42, POST and version "v2", the path ends in posts/42/reviews/v2. A null
     * review_type adds no type segment at all.
     */
    public String getReviewsUrl(String version, REVIEW_TYPE review_type) {
        Uri.Builder builder = HttpUrlBuilder.getSyvetorUrlBuilder();
        if (review_type == REVIEW_TYPE.PRODUCT) {
            builder.appendPath(REVIEW_TYPE.PRODUCT.slug);
        } else if (review_type == REVIEW_TYPE.POST) {
            builder.appendPath(REVIEW_TYPE.POST.slug);
        }
        builder.appendPath(String.valueOf(mProductId));
        builder.appendPath("reviews");
        if (version != null && version.equals("v2")) {
            builder.appendPath(version);
        }
        builder.appendQueryParameter("locale", mDefaultLang);
        String url = builder.build().toString();
        Log.d("URL", url);
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    /**
     * Builds and shows the comment dialog. For a logged-in user the email and author fields are
     * hidden; for a guest they are shown and must be filled in as well as the comment.
     */
    private void openAddCommentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View convertView = getLayoutInflater().inflate(R.layout.dialog_new_comment, null);
        builder.setView(convertView);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.main_color));
        if (mDefaultLang.equals("fa"))
            title.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (mDefaultLang.equals("fa")) {
            ((TextInputLayout) convertView.findViewById(R.id.nameInputLayout)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((TextInputLayout) convertView.findViewById(R.id.emailInputLayout)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((EditText) convertView.findViewById(R.id.commentText)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((EditText) convertView.findViewById(R.id.author)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((AppCompatButton) convertView.findViewById(R.id.addComment)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        if (((AppContainer) getApplication()).getUserSession().userIsLoggedIn()) {
            convertView.findViewById(R.id.email).setVisibility(View.GONE);
            convertView.findViewById(R.id.author).setVisibility(View.GONE);
            convertView.findViewById(R.id.author).requestFocus();
        } else {
            convertView.findViewById(R.id.email).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.author).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.commentText).requestFocus();
        }
        // The dialog is shown before the send button's listener is attached; that listener reads
        // the fields from convertView at click time.
        dialog = builder.create();
        dialog.show();
        convertView.findViewById(R.id.addComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving the overlay a listener makes it clickable, so while it covers the form
                // during sending it takes taps instead of the fields behind it. commentPostError
                // removes this listener when the send fails.
                convertView.findViewById(R.id.overLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                boolean inputsValid = ((AppContainer) getApplication()).getUserSession().userIsLoggedIn() && ((EditText) convertView.findViewById(R.id.commentText)).getText().length() > 0
                        || ((EditText) convertView.findViewById(R.id.commentText)).getText().length() > 0
                        && (((AppContainer) getApplication()).getUserSession().userIsLoggedIn()
                        || ((EditText) convertView.findViewById(R.id.email)).getText().length() > 5) && ((EditText) convertView.findViewById(R.id.author)).getText().length() > 0;
                if (inputsValid) {
                    // The overlay fades in over 800 ms, and the progress view is raised above it
                    // so the spinner stays visible during the request.
                    convertView.findViewById(R.id.overLay).bringToFront();
                    ViewAnimator.animate(convertView.findViewById(R.id.overLay)).
                            alpha(0, 1).duration(800).start();
                    ((ProgressView) convertView.findViewById(R.id.progressView)).start();
                    convertView.findViewById(R.id.progressView).bringToFront();
                    if (((AppContainer) getApplication()).getUserSession().userIsLoggedIn()) {
                        // Logged-in users send only the comment and their customer id. Guests send
                        // the trimmed author and email with a null id, and postComment adds only
                        // the fields that are non-null.
                        postComment(((EditText) convertView.findViewById(R.id.commentText)).getText().toString().trim(), null, null, ((AppContainer) getApplication()).getCustomer().getId(), (ProgressView) convertView.findViewById(R.id.progressView), convertView.findViewById(R.id.overLay), dialog);
                    } else {
                        postComment(((EditText) convertView.findViewById(R.id.commentText)).getText().toString().trim(), ((EditText) convertView.findViewById(R.id.author)).getText().toString().trim(), ((EditText) convertView.findViewById(R.id.email)).getText().toString().trim(), null, (ProgressView) convertView.findViewById(R.id.progressView), convertView.findViewById(R.id.overLay), dialog);
                    }
                } else {
                    Toast.makeText(mActivity, getString(R.string.check_your_inputs), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the comment as a form body to the post_comment endpoint, with the locale as a query
     * parameter; post_id always carries mProductId. The progress view, overlay and dialog are
     * passed in so the callbacks can end the sending state or close the dialog.
     */
    private void postComment(String comment, String name, String email, Integer user_id, final ProgressView progressView, final View overLay, final AlertDialog commentPostDialog) {
        Map<String, String> body = new HashMap<>();
        body.put("post_id", String.valueOf(mProductId));
        body.put("comment_content", comment);
        if (user_id != null) {
            body.put("user_id", String.valueOf(user_id));
        }
        if (name != null) {
            body.put("comment_author", name);
        }
        if (email != null) {
            body.put("comment_author_email", email);
        }

        Log.d(ProductReviewsActivity.TAG, "RequestBody: " + body);
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("post_comment").appendQueryParameter("locale", mDefaultLang).build().toString();
        NetworkRequests.postRequest(mActivity, url, body, true, new NetworkListeners() {
            @Override
            public void onResponse(String result, String tag) throws IOException, JSONException {
                // The dialog is dismissed and the success snackbar shown before parsing, so both
                // happen even if the reply cannot be parsed.
                commentPosted(commentPostDialog);
                try {
                    JSONObject jsonObject = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                    // The new entry is built locally from the fields echoed in the reply rather
                    // than fetched again, with id 0, the current time and rating 0. optString
                    // gives "" when the author or email key is absent.
                    ProductReview productReview = new ProductReview();
                    productReview.setId(0);
                    productReview.setCreatedAt(new Date());
                    productReview.setReview(jsonObject.getString("comment_content"));
                    productReview.setRating(0f);
                    productReview.setReviewerName(jsonObject.optString("comment_author"));
                    productReview.setReviewerEmail(jsonObject.optString("comment_author_email"));
                    // Inserting at index 0 places the comment at the bottom end of the reversed
                    // list; the whole list is then redrawn.
                    mProductReviews.add(0, productReview);
                    mProductReviewsAdapter.notifyDataSetChanged();
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(VolleyError result, String operation) {
                // Error and offline are handled alike: the overlay fades out, the spinner stops,
                // and the dialog stays open with the typed text so the user can send again.
                commentPostError(progressView, overLay);
                Toast.makeText(mActivity, getString(R.string.comment_send_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOffline(String operation) {
                commentPostError(progressView, overLay);
                Toast.makeText(mActivity, getString(R.string.comment_send_failed), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Reverses the sending state: clears the overlay's listener, fades it out over 400 ms and
     * stops the spinner.
     */
    private void commentPostError(ProgressView progressView, View overLay) {
        overLay.setOnClickListener(null);
        overLay.bringToFront();
        ViewAnimator.animate(overLay).
                alpha(1f, 0f).duration(400).start();
        progressView.stop();
    }

    private void commentPosted(AlertDialog commentPostDialog) {
        commentPostDialog.dismiss();
        Snackbar.make(findViewById(R.id.root), getString(R.string.comment_successfully_sent), Snackbar.LENGTH_SHORT).show();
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
        // Returns true without inflating any items, so the options menu stays empty.
        return true;
    }
}
