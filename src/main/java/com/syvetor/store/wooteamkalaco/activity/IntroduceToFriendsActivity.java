/*
 * Shows a refer-a-friend page to a logged-in customer. It derives a short referral code from the
 * username, builds a share link that carries the code, fills the page and share text templates,
 * and opens a share chooser. Login is checked on every resume. A logged-out user is sent to
 * LoginRegisterActivity, and onActivityResult then binds the page on success or closes the screen.
 * The templates, link and point values come from the shop options object read in onCreate.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.IntroduceToFriends;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IntroduceToFriendsActivity extends CustomActivity {

    /**
     * Matched in onActivityResult to recognise the login screen's result.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    IntroduceToFriends mIntroduceToFriends;

    TextView mToolbarTitleTextView;
    TextView mDescriptionTextView;
    TextView mUsernameTextView;
    Button mShareLinkBtn;
    String mReferCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_to_friends);
        mIntroduceToFriends = mShopOptionsV2.getIntroduceToFriends();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }


        mToolbarTitleTextView = (TextView) findViewById(R.id.toolbarTitleTextView);
        mDescriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        mUsernameTextView = (TextView) findViewById(R.id.usernameTextView);
        mShareLinkBtn = (Button) findViewById(R.id.shareLinkBtn);

        // In the "fa" language the share button gets the bold IranSans typeface.
        if (mAppContainer.getDefaultLang().equals("fa")) {
            mShareLinkBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }


    }


    @Override
    protected void onResume () {
        super.onResume();
        // Checked on each resume, so logging out elsewhere sends the user to login on return.
        if (!mAppContainer.getUserSession().userIsLoggedIn()) {
            startActivityForResult(new Intent(this, LoginRegisterActivity.class),
                    LOGIN_REQUEST_CODE);
        } else {
            bindData();
        }

    }

    private void bindData() {
        try {
            // The MD5 digest of the username's bytes is 16 bytes, which is 32 hex characters, so
            // substring(0,7) is always in range. If MD5 is unavailable, the raw username is used
            // as the code instead.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(mAppContainer.getCustomer().getUsername().getBytes());
            byte byteData[] = md.digest();
            // refer code is the first 7 hex digits of the username digest
            mReferCode = convertByteToHex(byteData).substring(0,7);
        } catch (NoSuchAlgorithmException e) {
            Log.e("ERROR", e.getMessage(), e);
            mReferCode = mAppContainer.getCustomer().getUsername();
        }

        // The code is added as a "user" query parameter to the configured link, after any query
        // the link already has.
        final String shareUrl = Uri.parse(mIntroduceToFriends.getLink()).buildUpon().appendQueryParameter("user", mReferCode).build().toString();

        mToolbarTitleTextView.setText(mIntroduceToFriends.getSidebarTitle());
        // Both "[referrer_point]" and "[referr_point]" get the referrer point. This page text has
        // no refer-code placeholders, and the result is set as a plain string.
        String html = mIntroduceToFriends.getSharePageText()
                .replace("[referrer_point]", mIntroduceToFriends.getReferrerPoint())
                .replace("[referr_point]", mIntroduceToFriends.getReferrerPoint())
                .replace("[link]", shareUrl)
                .replace("[referred_user_point]", mIntroduceToFriends.getReferredUserPoint());

        mDescriptionTextView.setText(html);
        mUsernameTextView.setText(mReferCode);
        // Reinstalled on every bind; the listener keeps the shareUrl computed in this call.
        mShareLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share text fills the same placeholders plus two refer-code forms,
                // "[refere_code]" and "[refer_code]".
                String sharedText = mIntroduceToFriends.getSharedText()
                        .replace("[referrer_point]", mIntroduceToFriends.getReferrerPoint())
                        .replace("[referr_point]", mIntroduceToFriends.getReferrerPoint())
                        .replace("[link]", shareUrl)
                        .replace("[referred_user_point]", mIntroduceToFriends.getReferredUserPoint())
                        .replace("[refere_code]", mReferCode)
                        .replace("[refer_code]", mReferCode);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,sharedText);
                shareIntent.setType("text/plain");
                // The chooser title is the send_to string, so the user picks which app sends the
                // plain-text message.
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results for other request codes are ignored. Cancelling or failing login closes the
        // screen, because the page needs a customer username.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                bindData();
            } else {
                finish();
            }
        }
    }
    private  String convertByteToHex(byte data[]) {
        StringBuilder hexData = new StringBuilder();
        for (int byteIndex = 0; byteIndex < data.length; byteIndex++)
            hexData.append(Integer.toString((data[byteIndex] & 0xff) + 0x100, 16).substring(1));
        return hexData.toString();
    }
}
