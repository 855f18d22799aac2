/*
 * Shows one blog post and the content attached to it. The post passed in the launching intent
 * fills the title, date and thumbnail at once. A request for the full post then replaces it and
 * renders the body in one of two ways. If the fetched post has builder elements, each element
 * becomes an inflated view (slider, text, banner, video, grid or button) stacked in the elements
 * container. Otherwise the HTML content, with its dl blocks removed, is wrapped in right-to-left
 * styled markup and loaded into a WebView. Every element tap goes through performClick, which maps
 * a link type to an activity or an external URL.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.PicassoImageGetter;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.syvetor.store.wooteamkalaco.model.Category;
import com.syvetor.store.wooteamkalaco.model.HomePageElement;
import com.syvetor.store.wooteamkalaco.model.HomePageLinkableImageItem;
import com.syvetor.store.wooteamkalaco.model.Lottery;
import com.syvetor.store.wooteamkalaco.model.PostBuilder;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.utils.CustomTabsHelper;
import com.syvetor.store.wooteamkalaco.utils.HtmlHelper;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.MyTagHandler;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Screen for a single post. It also uses members it does not declare, such as mActivity,
 * mDefaultLang, mObjectMapper, mShopOptionsV2 and mAppContainer, so these come from BaseActivity.
 */
public class PostDetailActivity extends BaseActivity {
    private static final String TAG = PostDetailActivity.class.getSimpleName();
    /**
     * Created only on the WebView path of the response, and attached to mBodyWebView there.
     */
    MyChromeClient mClient;
    /**
     * Holds the WebView's full-screen custom view while mMainView is hidden.
     */
    FrameLayout mFullVideoView;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the WebView its custom view is
     * gone.
     */
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    TextView mToolbarTitleTextView;
    NestedScrollView mMainView;
    /**
     * Every slider built by getSliderView is recorded here so that onStop can stop each one's
     * auto-cycling.
     */
    List<SliderLayout> mSliderLayouts = new ArrayList<>();
    /**
     * Screen width in pixels. Slider heights are derived from it.
     */
    private int mDeviceWidth;
    private AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    /**
     * Starts as the copy read from the intent, and is replaced by the post parsed from the network
     * response.
     */
    BlogPost mBlogPost;
    WebView mBodyWebView;
    ImageView mThumbnailImageView;
    View mPlayVideoBtn;
    TextView mTitleTextView;
    TextView mPublishDateTextView;
    Button btnReviews;
    /**
     * Non-null only while a custom view is shown. onHideCustomView treats null as "not in full
     * screen".
     */
    View mTempView;
    LinearLayout mElementsContainer;
    View mDetailsContainer;

    /**
     * The post travels as a Serializable extra under the key "post". onCreate reads it back with
     * getSerializableExtra under the same key, so the two keys must match.
     */
    public static Intent newIntent(Context context, BlogPost post) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post", post);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mDeviceWidth = metrics.widthPixels;
        // The screen must be started through newIntent, because setupView below dereferences this
        // value straight away.
        mBlogPost = (BlogPost) getIntent().getSerializableExtra("post");


        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar title is hidden because mTitleTextView and mToolbarTitleTextView show
            // the post title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mCollapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        mMainView = findViewById(R.id.mainView);
        mThumbnailImageView = findViewById(R.id.thumbnailImageView);
        mTitleTextView = findViewById(R.id.titleTextView);
        mToolbarTitleTextView = findViewById(R.id.toolbarTitleTextView);
        mPublishDateTextView = findViewById(R.id.publishDateTextView);
        btnReviews = findViewById(R.id.btnReviews);
        btnReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reviews screen for this post, keyed by its id and title with the POST
                // review type.
                Intent intent = ProductReviewsActivity.
                        newIntent(mActivity, mBlogPost.getId(),
                                mBlogPost.getTitle(), ProductReviewsActivity.REVIEW_TYPE.POST);
                mActivity.startActivity(intent);
            }
        });
        mBodyWebView = findViewById(R.id.bodyWebView);
        // Link taps inside the post body are sent out of the WebView.
        mBodyWebView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "http" (so "https" as well) goes to CustomTabsHelper, and
                // returning true stops the WebView from navigating. If openUrl throws, returning
                // false lets the WebView load the URL in place. URLs with other schemes also
                // return false.
                if (url.contains("http")) {
                    try {

                        CustomTabsHelper.openUrl(mActivity, url);
                        return true;

                    } catch (Exception e) {
                        Log.e("HtmlHelper", e.getMessage(), e);
                    }
                    return false;
                }
                return false;
            }

            public void onLoadResource(WebView view, String url) {
            }


        });
        mFullVideoView = findViewById(R.id.fullVideoView);
        mPlayVideoBtn = findViewById(R.id.playVideoBtn);
        mDetailsContainer = findViewById(R.id.detailsContainer);
        mElementsContainer = findViewById(R.id.elementsContainer);


        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. With a layout height of 600 and a minimum height of 112, the threshold is
        // 224, so the toolbar title fades in once the offset drops below -376 and fades out above
        // that.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mCollapsingToolbarLayout.getHeight() + verticalOffset <
                        (ViewCompat.getMinimumHeight(mCollapsingToolbarLayout)) * 2) {
                    mToolbarTitleTextView.animate().alpha(1).setDuration(150);
                } else {
                    mToolbarTitleTextView.animate().alpha(0).setDuration(300);
                }
            }
        });


        // Fills the header from the intent's post so the title shows before the network response
        // arrives.
        setupView();

        // Both body containers stay hidden behind the progress overlay until getPost's response
        // makes one of them visible.
        mDetailsContainer.setVisibility(View.GONE);
        mElementsContainer.setVisibility(View.GONE);

        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);

        getPost();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Slides rotate again when the screen is visible again.
        for (SliderLayout sliderLayout : mSliderLayouts) {
            sliderLayout.startAutoCycle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Slides stop rotating while the screen is not visible.
        for (SliderLayout sliderLayout : mSliderLayouts) {
            sliderLayout.stopAutoCycle();
        }
    }

    /**
     * Runs twice: first with the intent's post, then again with the fetched post. The thumbnail is
     * shown only when its URL is non-null and non-empty.
     */
    private void setupView() {
        mTitleTextView.setText(mBlogPost.getTitle());
        mToolbarTitleTextView.setText(mBlogPost.getTitle());
        mPublishDateTextView.setText(mBlogPost.getDate());

        if (mBlogPost.getThumbnail() != null && !mBlogPost.getThumbnail().isEmpty()) {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(mBlogPost.getThumbnail()).into(mThumbnailImageView);

        } else {
            mThumbnailImageView.setVisibility(View.GONE);

        }

        // The play button is always hidden here. The response handler shows it again only when the
        // fetched post has a video.
        mPlayVideoBtn.setVisibility(View.GONE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void getPost() {
        // Builds the syvetor base URL plus /posts/{id}?locale={mDefaultLang}. For example, id 42
        // with locale "fa" gives a URL ending in posts/42?locale=fa.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("posts").
                appendPath(String.valueOf(mBlogPost.getId())).
                appendQueryParameter("locale", mDefaultLang).build().toString();

        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // The response is a JSON object. getString on its "post" field yields that field's
                // JSON text, which mObjectMapper then maps to a BlogPost.
                JSONObject postObject = new JSONObject(response);

                mBlogPost = mObjectMapper.readValue(postObject.getString("post"), BlogPost.class);
                // Refreshes the header with the fetched title, date and thumbnail.
                setupView();

                // The builder path runs only when the element list exists and has at least one
                // entry. A null or empty list falls through to rendering the HTML content.
                if (mBlogPost.getPostBuilder() != null && mBlogPost.getPostBuilder().getElements() != null
                        && mBlogPost.getPostBuilder().getElements().size() > 0) {
                    renderPostBuilder(mBlogPost.getPostBuilder(), mElementsContainer);

                } else {
                    mDetailsContainer.setVisibility(View.VISIBLE);
                    String source = mBlogPost.getContent();
                    Document document = Jsoup.parse(source);
                    // Every dl element is stripped from the content before it is rendered.
                    document.select("dl").remove();
                    source = document.toString();
                    WebSettings webSettings = mBodyWebView.getSettings();
                    // JavaScript is enabled for the loaded body. With the wide viewport off, the
                    // page is laid out to the WebView's own width rather than to a page-declared
                    // viewport.
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(false);
                    // The chrome client is attached only here, so full-screen requests from the
                    // body are routed into mFullVideoView. The markup that follows applies the
                    // bundled font, justified right-to-left text, and images capped at the
                    // container width.
                    mClient = new PostDetailActivity.MyChromeClient();
                    mBodyWebView.setWebChromeClient(mClient);

// Now set our content
                    mBodyWebView.loadDataWithBaseURL("http://",
                            "<html>" +
                                    "<head>" +
                                    "<style type=\"text/css\">" +
                                    "@font-face {" +
                                    "font-family: MyFont;" +
                                    "src: url(\"file:///android_asset/font/irsans_regular.ttf\")" +
                                    "}" +
                                    "body {" +
                                    "font-family: MyFont;" +
                                    "font-size: medium;" +
                                    "text-align: justify; direction:rtl;" +
                                    "}" +
                                    "img{display: inline;height: auto;max-width: 100%;}" +
                                    "</style>" +
                                    "</head>" +
                                    "<body>" +
                                    source +
                                    "</body>" +
                                    "</html>", "text/html", "UTF-8", null);


                }

                // The overlay is removed only on a successful response. On error or offline it
                // stays up under the retry snackbar.
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                // A whitespace-only video value counts as absent because of the trim.
                if (mBlogPost.getSyvetorVideoPost() != null && !mBlogPost.getSyvetorVideoPost().trim().isEmpty()) {
                    mPlayVideoBtn.setVisibility(View.VISIBLE);
                    mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Launches the player with the fetched post's title and its syvetor
                            // video value.
                            startActivity(VideoPlayerActivity.newIntent(mActivity, mBlogPost.getTitle(), mBlogPost.getSyvetorVideoPost()));
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

                // Both failure callbacks show the same retry snackbar and differ only in the
                // message.
                displayGetDataErrorSnackBar(getString(R.string.fetch_data_error));
            }

            @Override
            public void onOffline(String tag) {

                displayGetDataErrorSnackBar(getString(R.string.make_sure_your_internet_connection));
            }
        }, TAG);
    }

    /**
     * Elements are appended in list order. A type outside the six cases adds nothing, and a null
     * type throws from the String switch. Each view is inflated against mElementsContainer for its
     * layout parameters but added to elementContainer.
     */
    private void renderPostBuilder(PostBuilder postBuilder, ViewGroup elementContainer) {
        elementContainer.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (HomePageElement element : postBuilder.getElements()) {
            switch (element.getType()) {
                case "slider":
                    elementContainer.addView(getSliderView(inflater, element));
                    break;
                case "text":
                    elementContainer.addView(getTextView(inflater, element));
                    break;
                case "banner":
                    elementContainer.addView(getBannerView(inflater, element));
                    break;
                case "video":
                    elementContainer.addView(getVideoView(inflater, element));
                    break;
                case "grid":
                    elementContainer.addView(getGridViewView(inflater, element));
                    break;
                case "button":
                    elementContainer.addView(getButtonView(inflater, element));
                    break;
            }
        }
    }

    private void displayGetDataErrorSnackBar(String message) {
        // The snackbar stays until dismissed, and its retry action issues the whole request again.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_INDEFINITE).
                setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPost();
                    }
                });
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        // Overrides the snackbar message and action text colors with the app's own colors.
        textView.setTextColor(getResources().getColor(R.color.text_white));
        TextView textView2 = sbView.findViewById(R.id.snackbar_action);
        textView2.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color_dk));
        snackbar.show();
    }


    /**
     * Builds an image slider. Its height is half the screen width, so a 1080-pixel-wide screen
     * gives a 540-pixel slider.
     */
    private View getSliderView(LayoutInflater li, final HomePageElement element) {
        mShopOptionsV2.getHomepageConfig().getElements().indexOf(element);
        View view = li.inflate(R.layout.home_element_slider, mElementsContainer, false);
        LinearLayout container = view.findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) Math.round(mDeviceWidth * .5);
        container.setLayoutParams(params);
        if (mShopOptionsV2.getHomepageConfig().getElements().indexOf(element) == 0) {
            container.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.pad_8dp));
        }
        SliderLayout sliderLayout = view.findViewById(R.id.slider);
        // Each item becomes one slide. A tap does something only when the item has a link type.
        for (final HomePageLinkableImageItem item : element.getItems()) {
            TextSliderView textSliderView = new TextSliderView(mActivity);
            textSliderView
                    .image(item.getImage())
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            if (item.getLinkType() != null) {
                                performClick(item.getLinkType(), item.getLink(), item.getCategory(), item.getProduct(), item.getPost(), item.getLottery());
                            }
                        }
                    });
            sliderLayout.addSlider(textSliderView);
        }

        // Registered before any auto-cycling starts, so onStop can reach every slider, including
        // static ones.
        mSliderLayouts.add(sliderLayout);
        // Auto-rotation needs the rotate flag and a rotate time of at least 500. A time of 300
        // leaves the slider static even when rotate is set.
        if (element.isRotate() && element.getRotateTime() >= 500) {
            sliderLayout.setDuration(element.getRotateTime());
            sliderLayout.startAutoCycle();
        }
        return view;
    }

    /**
     * Builds a grid: one inflated cell per item, added to the grid layout in item order. Each
     * cell's image is loaded by Picasso and its container sends taps to performClick.
     */
    private View getGridViewView(LayoutInflater li, final HomePageElement element) {
        LinearLayout container = (LinearLayout) li.inflate(R.layout.home_elemet_grid, mElementsContainer, false);

        for (final HomePageLinkableImageItem item : element.getItems()) {
            final View view = li.inflate(R.layout.home_element_grid_item, container, false);
            ImageView imageView = view.findViewById(R.id.image);
            Picasso.with(mActivity).load(item.getImage()).into(imageView);
            view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(item.getLinkType(), item.getLink(), item.getCategory(), item.getProduct(), item.getPost(), item.getLottery());
                }
            });
            container.addView(view);
        }

        return container;
    }

    /**
     * Builds a single-image banner that is clickable only when the element has a link type.
     */
    private View getBannerView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_element_banner, mElementsContainer, false);

        ImageView imageView = view.findViewById(R.id.image);
        Picasso.with(mActivity).load(element.getImage()).into(imageView);
        if (element.getLinkType() != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(element.getLinkType(), element.getLink(), element.getCategory(), element.getProduct(), element.getPost(), element.getLottery());
                }
            });
        } else {
            // Clearing clickability and the listener leaves a banner with no link type inert to
            // taps.
            imageView.setClickable(false);
            imageView.setOnClickListener(null);
        }
        return view;
    }

    private class SliderPagerAdapter extends PagerAdapter {
        List<HomePageLinkableImageItem> mItems;

        SliderPagerAdapter(List<HomePageLinkableImageItem> items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int arg0) {
            HomePageLinkableImageItem uriItem = mItems.get(arg0);
            ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.home_elemet_slider_item, null);

            Picasso.with(mActivity).load(Uri.encode(uriItem.getImage(), "@#&=*+-_.,:!?()/~'%")).into(view);
            if (uriItem.getLinkType() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performClick(uriItem.getLinkType(), uriItem.getLink(), uriItem.getCategory(), uriItem.getProduct(), uriItem.getPost(), uriItem.getLottery());
                    }
                });
            } else {
                view.setClickable(false);
                view.setOnClickListener(null);
            }
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Renders the element's HTML into a TextView. Images load through PicassoImageGetter into that
     * same view, and extra tags are handled by MyTagHandler.
     */
    private View getTextView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_element_text, mElementsContainer, false);
        TextView textView = view.findViewById(R.id.textView);

        Spanned spanned = Html.fromHtml(element.getTextArea().
                trim(), new PicassoImageGetter(textView,
                getResources(), Picasso.with(mActivity)), new MyTagHandler());

        // Trailing whitespace is trimmed after parsing, so the span lookup below runs over the
        // trimmed length.
        CharSequence cleanedText = HtmlHelper.trimTrailingWhitespace(spanned);
        SpannableStringBuilder builder = new SpannableStringBuilder(cleanedText);

        // Each URLSpan is handed to HtmlHelper.makeLinkClickable together with the mutable builder
        // holding it.
        for (final URLSpan span : builder.getSpans(0, cleanedText.length(), URLSpan.class)) {
            HtmlHelper.makeLinkClickable(mActivity, builder, span);
        }
        textView.setText(builder);

        // Without LinkMovementMethod, the spans would get no tap events.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /**
     * Builds a video card. The thumbnail is loaded only when its URL is present.
     */
    private View getVideoView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_element_video, mElementsContainer, false);
        ImageView thumbnailView = view.findViewById(R.id.thumbnailImageView);

        if (element.getThumbnail() != null && !element.getThumbnail().isEmpty()) {
            Picasso.with(this).load(element.getThumbnail()).into(thumbnailView);
        }

        CardView playBtn = view.findViewById(R.id.cv);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A direct video URL takes priority and plays in VideoPlayerActivity. Otherwise
                // the aparat URL opens through CustomTabsHelper. If both are empty, the tap does
                // nothing.
                if (element.getVideoUrl() != null && !element.getVideoUrl().isEmpty()) {
                    startActivity(VideoPlayerActivity.newIntent(mActivity, mBlogPost.getTitle(), element.getVideoUrl()));
                } else {
                    if (element.getAparatUrl() != null && !element.getAparatUrl().isEmpty()) {
                        try {
                            CustomTabsHelper.openUrl(mActivity, element.getAparatUrl());
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Builds a button whose label, icon, tint and tap action all come from the element.
     */
    private View getButtonView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_elemnt_button, mElementsContainer, false);
        AppCompatButton btn = view.findViewById(R.id.button);
        // The "fa" locale uses the bold typeface supplied by mAppContainer.
        if (mDefaultLang.equals("fa")) {
            btn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        btn.setText(element.getText());

        // Only the categories_page and search link types get an icon. Under "fa" the icon goes in
        // the right slot, and in the left slot otherwise.
        if (element.getLinkType() != null) {
            switch (element.getLinkType()) {
                case "categories_page":
                    Drawable drawable2 = ContextCompat.getDrawable(mActivity, R.drawable.ic_view_list_white_24dp);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // the intrinsic size first.
                    drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                    if (mDefaultLang.equals("fa")) {
                        btn.setCompoundDrawables(null, null, drawable2, null);

                    } else {
                        btn.setCompoundDrawables(drawable2, null, null, null);
                    }
                    break;
                case "search":
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_search_white_24dp);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    if (mDefaultLang.equals("fa")) {
                        btn.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        btn.setCompoundDrawables(drawable, null, null, null);
                    }
                    break;
            }
        }
        // Any value other than null or "default" is passed to Color.parseColor, which throws
        // IllegalArgumentException for strings it cannot parse, such as a color name it does not
        // know.
        if (element.getBackgroundColor() != null && !element.getBackgroundColor().equals("default")) {
            // A single empty state set matches every view state, so the tint applies whether the
            // button is pressed, focused or idle.
            btn.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor(element.getBackgroundColor())}));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element.getLinkType() != null) {
                    performClick(element.getLinkType(), element.getLink(), element.getCategory(), element.getProduct(), element.getPost(), element.getLottery());
                }
            }
        });
        return view;
    }

    /**
     * Maps a link type to a destination. Unknown types do nothing, and linkType must be non-null
     * because switching on a null String throws. Cases that need a model object quietly skip when
     * that object is null.
     */
    private void performClick(String linkType, String link, Category category, Product product, BlogPost blogPost, Lottery lottery) {

        Log.d(TAG, "performClick: linkType: " + linkType);

        switch (linkType) {
            case "single_category":
                if (category != null) {
                    startActivity(ShopActivity.newIntent(mActivity, category.getId(), category.getName(), category.getSlug(), null, null, null));
                }
                break;
            case "categories_page":
                // Any display type other than "v2" opens Categories2Activity starting at parent id
                // 0. "v2" opens the sticky categories screen.
                if (!mAppContainer.getCategoriesPageDisplayType().equals("v2")) {
                    startActivity(Categories2Activity.newIntent(mActivity, 0, null, getString(R.string.categories)));
                } else {
                    startActivity(new Intent(mActivity, CategoriesStickyActivity.class));
                }
                break;
            case "product":
                if (product != null) {
                    startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mActivity)));
                }
                break;
            case "post":
                if (blogPost != null) {
                    // Opens a new instance of this same screen for the linked post, on top of the
                    // current one.
                    startActivity(PostDetailActivity.newIntent(mActivity, blogPost));
                }
                break;
            case "link":
                try {
                    // Failures to open the URL are logged, and the tap is otherwise ignored.
                    CustomTabsHelper.openUrl(mActivity, link);
                } catch (Exception e) {
                    Log.e("HtmlHelper", e.getMessage(), e);
                }
                break;
            case "lottery":
                if (lottery != null) {
                    startActivity(LotteryDetailsActivity.newIntent(this, lottery.getName(), lottery.getId()));
                }
                break;
            case "instagram":
                if (link != null && link.length() > 0) {
                    // The link is treated as a handle and appended to the profile URL prefix, so a
                    // handle of "shop" gives that prefix followed by "shop".
                    String s = "https://www.instagram.com/" + link;
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    startActivity(intent);
                }
                break;
            case "telegram":
                if (link != null && link.length() > 0) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Same as the previous case: a non-empty handle is appended to the URL prefix
                    // and opened with ACTION_VIEW.
                    intent.setData(Uri.parse("http://telegram.me/" + link));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Swaps the page for the WebView's full-screen view and back again. Both methods share
     * mTempView, mCustomViewCallback, mFullVideoView and mMainView.
     */
    private class MyChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mCustomViewCallback = callback;
            // The custom view is added and remembered before the main view is hidden, so
            // onHideCustomView can later find and remove it.
            mFullVideoView.addView(view);
            mTempView = view;
            mMainView.setVisibility(View.GONE);
            mFullVideoView.setVisibility(View.VISIBLE);
            mFullVideoView.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            // A hide request with no custom view showing is ignored, so a second hide does not
            // call the callback again.
            if (mTempView == null) {
                // Not fullscreen.
                return;
            }
            mTempView.setVisibility(View.GONE);
            mFullVideoView.removeView(mTempView);
            mTempView = null;
            mFullVideoView.setVisibility(View.GONE);
            // Tells the WebView its custom view is gone, after that view has been removed from the
            // container.
            mCustomViewCallback.onCustomViewHidden();
            mMainView.setVisibility(View.VISIBLE);
        }
    }
}
