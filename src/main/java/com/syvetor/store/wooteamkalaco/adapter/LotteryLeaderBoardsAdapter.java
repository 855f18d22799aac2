/*
 * Lists lottery leaderboard rows, each showing a user and that user's total score, with a
 * separator under the final row only.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.LotteryLeaderBoard;

import java.util.List;

public class LotteryLeaderBoardsAdapter extends RecyclerView.Adapter<LotteryLeaderBoardsAdapter.ViewHolder> {

    /**
     * Replaces the list that later counts and binds read; this method sends no change
     * notification.
     */
    public void setLeaderBoards(List<LotteryLeaderBoard> pLeaderBoards) {
        mLeaderBoards = pLeaderBoards;
    }

    private List<LotteryLeaderBoard> mLeaderBoards;

    public LotteryLeaderBoardsAdapter(List<LotteryLeaderBoard> pLeaderBoards) {
        mLeaderBoards = pLeaderBoards;
    }

    @Override
    public int getItemCount() {
        return mLeaderBoards.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_leader_boards, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        LotteryLeaderBoard item = mLeaderBoards.get(i);
        viewHolder.mName.setText(item.getUser());
        // String.valueOf turns the score into plain text with no locale formatting.
        viewHolder.mScore.setText(String.valueOf(item.getTotalScore()));

        // For a list of 5 rows, only index 4 shows the separator; both branches set visibility
        // because holders are reused.
        if (i == mLeaderBoards.size() - 1) {
            viewHolder.mBottomSeparator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBottomSeparator.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mName;
        TextView mScore;
        View mBottomSeparator;

        ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            mScore = (TextView) itemView.findViewById(R.id.score);
            mBottomSeparator = (View) itemView.findViewById(R.id.bottomSeparator);
        }
    }
}
