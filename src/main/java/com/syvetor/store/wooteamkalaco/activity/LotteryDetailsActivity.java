/*
 * Shows one lottery loaded from the server by id: its banner, date range, open or closed status
 * and a ranked list, plus a button for sending a lottery code. onCreate reads the id and name from
 * the intent, binds the views, attaches one adapter that is reused for every response, and then
 * calls loadData. loadData shows the progress view and requests the lottery; a response fills the
 * views, while an error or offline result shows a retry Snackbar that calls loadData again. The
 * send button and onActivityResult share LOGIN_REGISTER_REQUEST_CODE so that a guest who logs in
 * goes straight on to the send form.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.LotteryLeaderBoardsAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Lottery;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDetailsActivity extends CustomActivity {

    private static final String TAG = LotteryDetailsActivity.class.getSimpleName();

    /**
     * Tags the login/register launch so that onActivityResult reacts only to that result; it is
     * the only request code this activity uses.
     */
    private int LOGIN_REGISTER_REQUEST_CODE = 1;

    /**
     * Read from the "id" extra and defaults to 0 when the extra is absent; it becomes the path
     * segment of the request URL.
     */
    int mId;
    String mName;
    /**
     * Stays null until the first successful response is parsed.
     */
    Lottery mLottery;
    /**
     * Created once in onCreate; each response swaps its list through setLeaderBoards rather than
     * creating a new adapter.
     */
    LotteryLeaderBoardsAdapter mLotteryLeaderBoardsAdapter;

    View mProgressBarContainer;
    View mContentContainer;
    TextView mTitleTextView;
    ImageView mBannerImageView;
    TextView mFromTextView;
    TextView mToTextView;
    TextView mStatusTextView;
    TextView mListTitleTextView;
    RecyclerView mRecyclerView;

    /**
     * The extra keys "name" and "id" must match the keys onCreate reads, or the screen gets a null
     * title and id 0.
     */
    public static Intent newIntent(
            Context context,
            String name,
            int id
    ) {
        Intent intent = new Intent(context, LotteryDetailsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_details);

        Intent intent = getIntent();
        mId = intent.getIntExtra("id", 0);
        mName = intent.getStringExtra("name");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView pageTitle = findViewById(R.id.pageTitle);
        // The title comes from the intent, so it is visible before the network call finishes and
        // does not change to the loaded lottery's name.
        pageTitle.setText(mName);

        mProgressBarContainer = findViewById(R.id.progressBarContainer);
        mContentContainer = findViewById(R.id.contentContainer);
        mTitleTextView = findViewById(R.id.titleTextView);
        mBannerImageView = findViewById(R.id.bannerImageView);
        mFromTextView = findViewById(R.id.fromTextView);
        mToTextView = findViewById(R.id.toTextView);
        mStatusTextView = findViewById(R.id.statusTextView);
        mListTitleTextView = findViewById(R.id.listTitleTextView);
        mRecyclerView = findViewById(R.id.recyclerView);

        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives.
        mLotteryLeaderBoardsAdapter = new LotteryLeaderBoardsAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mLotteryLeaderBoardsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Sending a code needs a customer: a guest logs in first and onActivityResult goes on to
        // the form.
        findViewById(R.id.sendLotteryCodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppContainer.getUserSession().userIsLoggedIn()) {
                    startActivity(new Intent(mActivity, SendLotteryCodeActivity.class));
                } else {
                    startActivityForResult(new Intent(mActivity, LoginRegisterActivity.class), LOGIN_REGISTER_REQUEST_CODE);
                }
            }
        });

        // Runs only once here; later loads happen only through the Snackbar retry action.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login or registration opens the send form; a cancelled login leaves
        // the user on this screen.
        if (requestCode == LOGIN_REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            startActivity(new Intent(this, SendLotteryCodeActivity.class));
        }
    }

    private void loadData() {
        // Also runs on each retry, so stale content is hidden while a new request is in flight.
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);

        // For id 7 and mDefaultLang "en", this appends lotteries/7?locale=en to the base URL from
        // HttpUrlBuilder.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("lotteries")
                .appendPath(String.valueOf(mId))
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();

        NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // Parsing happens before the visibility switch, so if the JSON or its mapping
                // throws, the progress view stays visible and the content stays hidden.
                JSONObject jsonObject = new JSONObject(response);
                // The "lottery" field is read out as a string and then mapped into a Lottery by
                // mObjectMapper.
                mLottery = mObjectMapper.readValue(jsonObject.getString("lottery"), Lottery.class);

                mProgressBarContainer.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);

                mTitleTextView.setText(mLottery.getName());
                // A null, empty or whitespace-only image (for example "  ", which trims to empty)
                // hides the banner instead of handing Picasso a blank path.
                if (mLottery.getImage() != null && !mLottery.getImage().trim().isEmpty()) {
                    mBannerImageView.setVisibility(View.VISIBLE);
                    Picasso.with(mActivity)
                            .load(mLottery.getImage())
                            .into(mBannerImageView);
                }
                else {
                    mBannerImageView.setVisibility(View.GONE);
                }

                // Prefixes the localized label, for example "From: " followed by the start date
                // exactly as the server sent it.
                mFromTextView.setText(mActivity.getString(R.string.from) + ": " + mLottery.getStartDate());
                mToTextView.setText(mActivity.getString(R.string.to) + ": " + mLottery.getEndDate());

                // Active lotteries show the leader board, finished ones show the winners
                if (mLottery.isActive()) {
                    mStatusTextView.setText(getString(R.string.open));
                    mStatusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                    // The same adapter holds either leader boards or winners; only the list and
                    // its title change between the two branches.
                    mLotteryLeaderBoardsAdapter.setLeaderBoards(mLottery.getLeaderBoards());
                    mListTitleTextView.setText(getString(R.string.leader_board));
                    // An empty list hides the title, the list and the header together, so no empty
                    // frame is left on screen.
                    if (mLottery.getLeaderBoards().size() == 0) {
                        mListTitleTextView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        findViewById(R.id.leaderBoardHeader).setVisibility(View.GONE);
                    }
                    else {
                        mListTitleTextView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.leaderBoardHeader).setVisibility(View.VISIBLE);
                    }
                }
                else {
                    mStatusTextView.setText(getString(R.string.closed));
                    mStatusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                    // A closed lottery shows its winners in the same list, with a red status label
                    // instead of a green one.
                    mLotteryLeaderBoardsAdapter.setLeaderBoards(mLottery.getWinners());
                    mListTitleTextView.setText(getString(R.string.winners));
                    if (mLottery.getWinners().size() == 0) {
                        mListTitleTextView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        findViewById(R.id.leaderBoardHeader).setVisibility(View.GONE);
                    }
                    else {
                        mListTitleTextView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.leaderBoardHeader).setVisibility(View.VISIBLE);
                    }
                }

                // A single refresh after either branch redraws whichever list was just set.
                mLotteryLeaderBoardsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // Server errors and offline results show the same connection message and the same
                // retry action.
                displayLoadError(getString(R.string.internet_connection_error));
            }

            @Override
            public void onOffline(String tag) {
                displayLoadError(getString(R.string.internet_connection_error));
            }
        }, TAG);
    }

    /**
     * Each failure builds a new indefinite Snackbar that stays on screen until its retry action
     * runs loadData again.
     */
    private void displayLoadError(String errorMessage) {
        Snackbar snackbar = Snackbar
                .make(
                        findViewById(R.id.root),
                        errorMessage,
                        Snackbar.LENGTH_INDEFINITE
                )
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
        View snackBarView = snackbar.getView();
        // snackbar_text and snackbar_action are the Material Snackbar's own inner views; they are
        // looked up here to recolor them.
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        // For the "fa" locale, the message and the action text both get the bold typeface supplied
        // by mAppContainer.
        if (mDefaultLang.equals("fa")) {
            textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        TextView actionTextView = snackBarView.findViewById(R.id.snackbar_action);
        actionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        if (mDefaultLang.equals("fa")) {
            actionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        snackbar.show();
    }
}
