/*
 * Shows a user's notification log as an endlessly scrolling list that is fetched page by page over
 * HTTP. onCreate prepares the shared list, the adapter and the JSON mapper. onViewCreated wires up
 * the RecyclerView and its scroll listener, then requests the first page. loadNotifications builds
 * the request URL and, on each response, parses the items of the "data" array into
 * mNotificationLogs before telling the adapter what changed. The fragment and the inner adapter
 * share that list, where a null entry at the end stands for a loading row, and mIsLoading keeps a
 * second request from starting while one is pending.
 */
package com.syvetor.store.wooteamkalaco.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.EndlessRecyclerViewScrollListener;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.NotificationLog;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.MyJalaliCalendar;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListFragment extends Fragment {

	final private static String TAG = NotificationsListFragment.class.getSimpleName();

	/**
	 * Backing data for the adapter; null entries mark the trailing spinner row, and
	 * getItemViewType relies on that to choose the row type.
	 */
	private List<NotificationLog> mNotificationLogs;
	private RecyclerView mNotificationsRecyclerView;
	private NotificationsAdapter mNotificationsAdapter;
	private TextView mNoMessagesTextView;
	private UserSession mUserSession;
	private ObjectMapper mObjectMapper;
	private AppContainer mAppContainer;
	/**
	 * Stays 0 when no "userid" argument is given, and is then sent as userid=0.
	 */
	private int mUserId = 0;
	String mDefaultLang;
	private ProgressBar mProgressBar;
	private int mPage = 0;
	/**
	 * Set just before a request goes out and cleared in each of the three callbacks; both the
	 * scroll listener and loadNotifications check it.
	 */
	private boolean mIsLoading = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContainer = (AppContainer) getActivity().getApplication();

		mDefaultLang = mAppContainer.getDefaultLang();
		if (mDefaultLang == null) {
			// Fallback used for the "locale" query parameter when the application has no default
			// language.
			mDefaultLang = "fa";
		}

		mUserSession = mAppContainer.getUserSession();

		mObjectMapper = new ObjectMapper();
		// Lets NotificationLog parsing skip JSON fields the model does not declare instead of
		// failing on them.
		mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mUserId = bundle.getInt("userid", 0);
		}

		mNotificationLogs = new ArrayList<>();
		// Created here, before any view exists, so that onViewCreated can attach this same adapter
		// to the list.
		mNotificationsAdapter = new NotificationsAdapter();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notifications, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mProgressBar = view.findViewById(R.id.progressBar);
		mNoMessagesTextView = view.findViewById(R.id.noMessagesTextView);

		// Until the first page arrives, only the full-screen progress bar shows; the list and the
		// empty-message text stay hidden.
		mProgressBar.setVisibility(View.VISIBLE);
		mNoMessagesTextView.setVisibility(View.GONE);

		mNotificationsRecyclerView = view.findViewById(R.id.notificationsRecyclerView);
		mNotificationsRecyclerView.setVisibility(View.GONE);
		mNotificationsRecyclerView.setAdapter(mNotificationsAdapter);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		mNotificationsRecyclerView.setLayoutManager(linearLayoutManager);
		mNotificationsRecyclerView.setHasFixedSize(true);
		// The page index from the listener goes straight to loadNotifications, and the mIsLoading
		// check here skips scrolls that happen while a request is pending.
		mNotificationsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if (!mIsLoading) {
					loadNotifications(page);
				}
			}
		});

		// Index 0 is sent to the server as page=1.
		loadNotifications(0);
	}

	/**
	 * Load Notifications from the website, page by page, driven by {@link EndlessRecyclerViewScrollListener}.
	 *
	 * @param page The index to request data for.
	 */
	private void loadNotifications(int page) {
		// A repeated call while a request is pending returns here without adding a second spinner
		// row.
		if (mIsLoading) return;
		mIsLoading = true;

		Log.d(TAG, "page: " + (page + 1));
		// The query carries page + 1, so index 0 is sent as page=1 and index 2 as page=3.
		String URL = HttpUrlBuilder.getSyvetorUrlBuilder()
				.appendPath("display_notifications")
				.appendQueryParameter("userid", String.valueOf(mUserId))
				.appendQueryParameter("page", String.valueOf(page + 1))
				.appendQueryParameter("locale", mDefaultLang)
				.build()
				.toString();

		Log.d(TAG, "URL: " + URL);
		// Only later pages append the null spinner row; the first page uses the full-screen
		// progress bar instead.
		if (page > 0) {
			// A null item added to the end for view show progress bar
			mNotificationLogs.add(null);
			mNotificationsAdapter.notifyItemInserted(mNotificationLogs.size() - 1);
		}

		NetworkRequests.getRequest(getContext(), URL, true, new NetworkListeners() {
			@Override
			public void onResponse(String response, String tag) throws IOException, JSONException {
				mIsLoading = false;
				// The spinner row has to go before new items are added, or it would end up in the
				// middle of the list.
				if (mNotificationLogs.size() > 0) {
					// remove the null item.
					if (mNotificationLogs.get(mNotificationLogs.size() - 1) == null) {
						int position = mNotificationLogs.size() - 1;
						mNotificationLogs.remove(position);
						mNotificationsAdapter.notifyItemRemoved(position);
					}
				}
				try {
					// Keeps only the text from the first "{" to the last "}". If either brace is
					// missing, substring throws StringIndexOutOfBoundsException, which is caught
					// below and leaves the list unchanged. A JSONException is not caught here.
					String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
					JSONObject jsonObj = new JSONObject(jsonResponse);

					JSONArray dataArray = jsonObj.getJSONArray("data");
					// Recorded so that only the new rows are announced: with 10 rows already
					// present and 8 parsed, the call is notifyItemRangeInserted(10, 8).
					int currentSize = mNotificationLogs.size();

					for (int i = 0; i < dataArray.length(); i++) {
						try {
							NotificationLog notificationLog = mObjectMapper.readValue(dataArray.getString(i), NotificationLog.class);
							mNotificationLogs.add(notificationLog);
						} catch (IOException e) {
							// A malformed item is logged and skipped, and the rest of the array
							// still loads.
							Log.e(TAG, e.getMessage(), e);
						}
					}

					mNotificationsAdapter.notifyItemRangeInserted(currentSize, mNotificationLogs.size() - currentSize);
				} catch (StringIndexOutOfBoundsException e) {
					Log.e(TAG, e.getMessage(), e);
				}

				// Only the first page chooses between the list and the empty-message text; later
				// pages never change visibility.
				if (page == 0) {
					mProgressBar.setVisibility(View.GONE);
					if (mNotificationLogs.size() > 0) {
						mNotificationsRecyclerView.setVisibility(View.VISIBLE);
					} else {
						mNoMessagesTextView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(VolleyError error, String tag) {
				// On error or when offline, the loading flag is reset and the spinner row is taken
				// off. A first-page failure leaves the progress bar showing.
				mIsLoading = false;
				removeProgressRow();
			}

			@Override
			public void onOffline(String tag) {
				mIsLoading = false;
				removeProgressRow();
			}
		}, TAG);
	}

	/**
	 * Does nothing when the list is empty or its last entry is a real item.
	 */
	private void removeProgressRow() {
		int last = mNotificationLogs.size() - 1;
		if (last >= 0 && mNotificationLogs.get(last) == null) {
			mNotificationLogs.remove(last);
			mNotificationsAdapter.notifyItemRemoved(last);
		}
	}

	/**
	 * Reads the fragment's mNotificationLogs directly, so every change to that list must be
	 * followed by the matching notify call.
	 */
	class NotificationsAdapter extends RecyclerView.Adapter {

		static final int VIEW_TYPE_ITEM = 1;
		static final int VIEW_TYPE_PROGRESS = 2;

		@Override
		public int getItemCount() {
			return mNotificationLogs.size();
		}

		@Override
		public int getItemViewType(int pos) {
			// Null entries get the spinner row type, and onCreateViewHolder inflates a different
			// layout for it.
			if (mNotificationLogs.get(pos) != null) {
				return VIEW_TYPE_ITEM;
			} else {
				return VIEW_TYPE_PROGRESS;
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			// The holder's class decides the branch, so a spinner holder always reaches the else
			// part.
			if (holder instanceof NotificationLogViewHolder) {
				NotificationLog notificationLog = mNotificationLogs.get(position);

				if (notificationLog != null) {
					NotificationLogViewHolder notificationLogViewHolder = (NotificationLogViewHolder) holder;

					notificationLogViewHolder.mTitle.setText(notificationLog.getHeadings());
					notificationLogViewHolder.mContent.setText(notificationLog.getContents());

					// A time of 0 or less hides the date. Otherwise the value is treated as
					// seconds and multiplied by 1000 for milliseconds, so 1,500 becomes 1,500,000.
					if (notificationLog.getNotificationTime() > 0) {
						notificationLogViewHolder.mDate.setVisibility(View.VISIBLE);
						Date currentDate = new Date(notificationLog.getNotificationTime() * 1000L);

						// Convert timestamp to Jalali Date
						// Multiply with 1000 for convert Second to Millisecond
						notificationLogViewHolder.mDate.setText(MyJalaliCalendar.timestampToJalali(notificationLog.getNotificationTime() * 1000L));
					} else {
						notificationLogViewHolder.mDate.setVisibility(View.GONE);
					}
				}
			} else {
				ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
				progressViewHolder.progressBar.setIndeterminate(true);
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
			// Any view type other than VIEW_TYPE_PROGRESS gets a notification row.
			if (viewType == VIEW_TYPE_PROGRESS) {
				View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_item, viewGroup, false);

				return new ProgressViewHolder(itemView);
			} else {
				View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notifications_log_item, viewGroup, false);

				return new NotificationLogViewHolder(itemView);
			}
		}
	}

	class ProgressViewHolder extends RecyclerView.ViewHolder {

		public ProgressBar progressBar;

		ProgressViewHolder(@NonNull View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.progressBar1);
		}
	}

	class NotificationLogViewHolder extends RecyclerView.ViewHolder {

		TextView mTitle;
		TextView mContent;
		TextView mDate;

		NotificationLogViewHolder(@NonNull View itemView) {
			super(itemView);
			mTitle = itemView.findViewById(R.id.title);
			mDate = itemView.findViewById(R.id.date);
			mContent = itemView.findViewById(R.id.content);
		}
	}
}
