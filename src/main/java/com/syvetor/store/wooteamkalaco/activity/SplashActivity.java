/*
 * Acts as the launch screen that loads the store's settings before sending the user on. onCreate
 * checks connectivity and either calls getOptions or goes straight to the internet-error screen.
 * getOptions parses the server's data object into ShopOptionsV2, caches its JSON, stores it on the
 * application and sets the default language. getLatestAppVersion then asks for the newest version
 * number, and whatever that request returns, onFinish either demands login or calls
 * handleNextActivity. That method opens HomeActivity, possibly stacked under a product or blog
 * post carried by a notification intent, and every exit path finishes this activity.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ShopOptionsV2;
import com.syvetor.store.wooteamkalaco.utils.ConnectionDetector;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class SplashActivity extends BaseActivity {
    /**
     * Used as the log tag and also as the request tag for both network calls.
     */
    private final static String TAG = SplashActivity.class.getSimpleName();
    Intent mReceivedIntent;

    /**
     * Request code passed to startActivityForResult for LoginRegisterActivity, and matched again
     * in onActivityResult.
     */
    private final int LOGIN_REGISTER_REQUEST_CODE = 1;
    LottieAnimationView animationView;

    // Makes sure an up-to-date security provider with TLSv1.2 support is installed
    private void SSLfix(Activity app) {
        try {
            // If the provider cannot be installed, the failure is caught below and startup carries
            // on.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);

            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
  }

    /**
     * The action string and the "product" extra must match the case in handleNextActivity. This
     * way a tapped notification still goes through options loading before the product screen
     * opens.
     */
    public static Intent newNotificationIntent(Context context, Product product) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("open_product_activity");
        intent.putExtra("product", Parcels.wrap(product));
        return intent;
    }

    /**
     * Same pattern as the product variant, using the "open_blog_post_activity" action and a "post"
     * extra.
     */
    public static Intent newNotificationIntent(Context context, BlogPost post) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("open_blog_post_activity");
        intent.putExtra("post", Parcels.wrap(post));
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SplashTheme);
        setContentView(R.layout.activity_splash);
        mAppContainer.appInited.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean appInited) {
                if (appInited) {

                }
            }
        });
        // Runs before any request in this activity, so getOptions already uses the updated
        // provider.
        SSLfix(this);
        // Kept so handleNextActivity can still read the notification action after both
        // asynchronous requests finish.
        mReceivedIntent = getIntent();

        if (ConnectionDetector.isConnected(this)) {
            Log.d(TAG, "Internet Connection: Connected");

            getOptions();

        } else {
            // Being offline at launch leads to the same error screen as a failed options request.
            onGetOptionsError();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of RESULT_OK continues to home. Any other result, such as backing out of login,
        // closes the splash, so forced login cannot be skipped.
        if (requestCode == LOGIN_REGISTER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //* User is logged in successfully

                handleNextActivity();
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onGetOptionsFinished(ShopOptionsV2 options) {
        // Stored in the inherited field so onFinish can read isForceLogin. The version check is
        // chained here, so it never runs when options fail.
        mShopOptionsV2 = options;
        getLatestAppVersion();
    }

    private void onFinish() {
        // Login is required only when the plugin flag and the shop's forceLogin option are both
        // true and there is no logged-in session. A null session counts as logged out.
        if (mAppContainer.isHasForceLoginPlugin() && mShopOptionsV2.isForceLogin()
                && (mAppContainer.getUserSession() == null || !mAppContainer.getUserSession().userIsLoggedIn())) {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            startActivityForResult(intent, LOGIN_REGISTER_REQUEST_CODE);
        } else {
            handleNextActivity();
        }

    }


    private void handleNextActivity() {
        // Home is always the bottom of the launched stack, so pressing back from a deep-linked
        // screen lands on home.
        Intent homeActivityIntent = new Intent(mActivity, HomeActivity.class);
        if (mReceivedIntent != null && mReceivedIntent.getAction() != null) {
            switch (mReceivedIntent.getAction()) {
                case "open_product_activity":
                    if (mReceivedIntent.hasExtra("product")) {
                        Product product = (Product) Parcels.unwrap(mReceivedIntent.getParcelableExtra("product"));
                        Intent productActivityIntent = ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mActivity));
                        // Creates the back stack home then product in one call, and the splash
                        // then removes itself.
                        startActivities(new Intent[]{homeActivityIntent, productActivityIntent});
                        finish();
                        return;
                    }
                    // A product action without its extra falls through to the plain home launch.
                    break;
                case "open_blog_post_activity":
                    if (mReceivedIntent.hasExtra("post")) {
                        BlogPost post = (BlogPost) Parcels.unwrap(mReceivedIntent.getParcelableExtra("post"));
                        Intent blogActivityIntent = new Intent(mActivity, BlogActivity.class);
                        Intent postDetailActivityIntent = PostDetailActivity.newIntent(mActivity, post);
                        // Three-level stack: home, blog list, then the post detail on top.
                        startActivities(new Intent[]{homeActivityIntent, blogActivityIntent, postDetailActivityIntent});
                        finish();
                        return;
                    }
                    break;
            }
        }
        // Reached when there is no action, an unknown action, or a missing extra.
        startActivity(homeActivityIntent);
        finish();
    }

    private void getOptions() {
        Uri.Builder uri = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_options_v2");
        // With "default", no locale parameter is sent.
        if (!"default".equals(mDefaultLang)) {
            uri.appendQueryParameter("locale", mDefaultLang);
        }
        final String url = uri.build().toString();
        Log.d("Splash", "Url: " + url);
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String strResponse, String volleyTag) throws IOException, JSONException {

                JSONObject response = new JSONObject(strResponse);

                JSONObject shopOptionsJson = response.getJSONObject("data");


                ShopOptionsV2 shopOptions = mObjectMapper.readValue(shopOptionsJson.toString(), ShopOptionsV2.class);
                Log.d("App", "mShopOptions: " + shopOptions);
                // The file is shop_options.json in the cache directory, and FileOutputStream
                // overwrites any earlier copy. ObjectOutputStream writes the JSON as a serialized
                // Java String, not plain text, so a reader must use ObjectInputStream.
                ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "shop_options.json"));
                out.writeObject(shopOptionsJson.toString());
                out.close();

                AppContainer appContainer = (AppContainer) getApplication();
                appContainer.setShopOptions(shopOptions);

                if (shopOptions.getDefaultLanguage() != null) {
                    mAppContainer.setDefaultLang(shopOptions.getDefaultLanguage());
                } else {
                    // Fall back to Persian when no default language is given
                    mAppContainer.setDefaultLang("fa");
                }

                // Continues only after the options are cached, stored and the language set.
                onGetOptionsFinished(shopOptions);
            }


            @Override
            public void onError(VolleyError error, String volleyTag) {
                onGetOptionsError();
            }

            @Override
            public void onOffline(String volleyTag) {
                onGetOptionsError();
            }
        }, TAG);
    }

    /**
     * Opens the error screen and finishes the splash, so back does not return here.
     */
    private void onGetOptionsError() {
        startActivity(new Intent(this, GetOptionsInternetErrorActivity.class));
        finish();
    }

    private void getLatestAppVersion() {
        NetworkRequests.getRequest(this, "http://store-vendor.example/api.asmx/version?orderid=35000", false, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {

                    // The body must be a bare integer, e.g. "42" becomes 42. Any other text
                    // throws, is logged, and leaves the version unset, but onFinish still runs
                    // below.
                    int latest_version = Integer.valueOf(response);
                    mAppContainer.setAppLatestVersion(latest_version);

                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
                onFinish();
            }


            @Override
            public void onError(VolleyError error, String volleyTag) {
                // A failed version check never blocks startup; it goes on to onFinish.
                onFinish();
            }

            @Override
            public void onOffline(String volleyTag) {
                onFinish();
            }
        }, TAG);
    }

}
