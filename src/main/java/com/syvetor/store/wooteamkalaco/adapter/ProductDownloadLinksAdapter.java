/*
 * Lists a product's downloadable files, with each row showing the file name, a download button and
 * a divider. Each holder owns one DownloadButtonOnClickListener, created in onCreateViewHolder and
 * given the row position on every bind. A click then reads the file at that position and hands its
 * address to whichever app handles ACTION_VIEW.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.ProductDownloadFile;

import java.util.List;

public class ProductDownloadLinksAdapter extends RecyclerView.Adapter<ProductDownloadLinksAdapter.ViewHolder> {
    private List<ProductDownloadFile> mProductDownloadFiles;
    private Context mContext;
    private AppContainer mAppContainer;
    private String mDefaultLang;

    public ProductDownloadLinksAdapter(Context context, List<ProductDownloadFile> productDownloadFiles) {
        mContext = context;
        mProductDownloadFiles = productDownloadFiles;
        // The application context must be an AppContainer. The default language is read once here
        // and reused by every holder.
        mAppContainer= (AppContainer) mContext.getApplicationContext();
        mDefaultLang=mAppContainer.getDefaultLang();
    }

    @Override
    public int getItemCount() {
        return mProductDownloadFiles.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductDownloadFile downloadFile = mProductDownloadFiles.get(position);

        holder.mFileName.setText(downloadFile.getName());

        // The listener is reused across binds, so its stored position must be refreshed here. It
        // takes the adapter position the holder reports at bind time.
        holder.mDownloadButtonOnClickListener.setPosition(holder.getAdapterPosition());

        // The divider shows between rows and is hidden after the last one. For two files, position
        // 0 shows it and position 1 hides it. Setting both states matters for recycled holders.
        if (position < mProductDownloadFiles.size() - 1)
        {
            holder.mSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.mSeparator.setVisibility(View.GONE);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prodcut_download_item, parent, false);
        return new ViewHolder(v, new DownloadButtonOnClickListener());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        DownloadButtonOnClickListener mDownloadButtonOnClickListener;
        TextView mFileName;
        Button mDownloadBtn;
        View mSeparator;

        public ViewHolder(View itemView, DownloadButtonOnClickListener downloadButtonOnClickListener) {
            super(itemView);
            mDownloadButtonOnClickListener = downloadButtonOnClickListener;
            mFileName = itemView.findViewById(R.id.fileName);
            mDownloadBtn = itemView.findViewById(R.id.downloadBtn);
            mSeparator = itemView.findViewById(R.id.separator);

            mDownloadBtn.setOnClickListener(mDownloadButtonOnClickListener);
            // The bold font is applied only when the default language is "fa", and only once per
            // holder, at creation.
            if(mDefaultLang.equals("fa")) {
                mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }
        }
    }


    private class DownloadButtonOnClickListener implements View.OnClickListener {
        int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            ProductDownloadFile downloadFile = mProductDownloadFiles.get(mPosition);
            // The file field is parsed as a URI and opened with ACTION_VIEW. If no installed
            // activity can handle it, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadFile.getFile()));
            mContext.startActivity(intent);
        }
    }

}
