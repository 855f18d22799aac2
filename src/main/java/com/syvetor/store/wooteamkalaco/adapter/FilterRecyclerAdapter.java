/*
 * Lists saved filters as cards, each showing a name and picture, and marks the card whose position
 * equals the filter index kept in the app's filter session. Tapping a card stores its position as
 * that index, then finishes the activity with RESULT_OK and an empty result intent. The delete
 * icon, hidden on the first card, removes a filter from both the session and the list held here.
 * Before removal it adjusts the stored index so that a selection after the deleted card still
 * points at the same filter.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.FilterItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is changed in place on delete. It has to run in the same order as the
     * session's filters, since both are cut at one shared index.
     */
    private ArrayList<FilterItem> requestItems;
    AppContainer mAppContainer;
    Activity mActivity;
    public FilterRecyclerAdapter(Context context, Activity activity, ArrayList<FilterItem> requestItems ) {
        this.context = context;
        mActivity = activity;
        this.requestItems = requestItems;
        // The activity's Application must be an AppContainer, or this cast throws
        // ClassCastException.
        mAppContainer = (AppContainer) activity.getApplication();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_filter_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FilterItem currentItem = requestItems.get(position);

        // The first filter cannot be deleted, and it is also the position the selection falls back
        // to when the selected filter is removed.
        if(position == 0)
        {
            holder.IVFilterDelete.setVisibility(View.GONE);
        }
        else
        {
            holder.IVFilterDelete.setVisibility(View.VISIBLE);
        }

        holder.TVNameFilter.setText(currentItem.getName());
        Picasso.with(context).load(currentItem.getFilterPic()).into(holder.IVImageFilter);


        // The check mark is recomputed from the session on every bind, so it follows the stored
        // index rather than any state kept in the holder.
        if (position != mAppContainer.getFilterSession().getFilterIndex())
        {
            holder.checkedCard.setVisibility(View.GONE);
        }
        else
        {
            holder.checkedCard.setVisibility(View.VISIBLE);
        }
        holder.RLFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, because the other rows are not rebound
                // once rows are removed.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION)
                {
                    return;
                }
                // The session index is written before finish so that whoever reads the session
                // after this activity closes sees the new choice.
                mAppContainer.getFilterSession().setFilterIndex(currentPosition);
                Intent returnIntent = new Intent();

                mActivity.setResult(Activity.RESULT_OK, returnIntent);
                mActivity.finish();
            }
        });


        holder.IVFilterDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION)
                {
                    return;
                }
                // Example: with filter 3 selected, deleting card 1 moves the index to 2, which is
                // still the same filter after the shift. Deleting card 3 itself resets the index
                // to 0, and deleting card 4 leaves it at 3.
                if (mAppContainer.getFilterSession().getFilterIndex() == currentPosition)
                {
                    mAppContainer.getFilterSession().setFilterIndex(0);
                }
                else if (mAppContainer.getFilterSession().getFilterIndex() > currentPosition)
                {
                    mAppContainer.getFilterSession().setFilterIndex(mAppContainer.getFilterSession().getFilterIndex() - 1);
                }

                // The index is adjusted first because both checks compare it against the position
                // before the shift. The session and the local list are then cut at the same index
                // so they stay aligned.
                mAppContainer.getFilterSession().RemoveFilterItem(currentPosition);
                requestItems.remove(currentPosition);
                // notifyItemRemoved updates only this row and the positions after it, without
                // rebinding the other rows.
                notifyItemRemoved(currentPosition);


            }
        });

    }

    @Override
    public int getItemCount() {
        return requestItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView TVNameFilter;
        public CardView CVFilter;
        public ImageView IVImageFilter, checkedCard, IVFilterDelete;
        public RelativeLayout RLFilter;

        public ViewHolder(View itemView) {
            super(itemView);

            TVNameFilter = (TextView)itemView.findViewById(R.id.tv_name_filter);
            CVFilter = (CardView) itemView.findViewById(R.id.cv_filter);
            IVImageFilter = (ImageView) itemView.findViewById(R.id.iv_image_filter);
            checkedCard = (ImageView) itemView.findViewById(R.id.checked_card);
            IVFilterDelete = (ImageView) itemView.findViewById(R.id.iv_filter_delete);
            RLFilter = (RelativeLayout) itemView.findViewById(R.id.rl_filter);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
