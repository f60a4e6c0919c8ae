/*
 * Binds each entry of the list, a drawable resource id, to an ImageView inflated from item_hair,
 * and forwards a tap on any row to the registered MyClickListener with that row's position. The
 * list is held as given, so whoever changes it must notify the adapter; with no listener set, taps
 * are ignored.
 */
package com.example.admin3.photosuit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** The hairstyle list: one image a drawable id; a tap reports the item's position. */
public class HLVAdapter extends RecyclerView.Adapter<HLVAdapter.ViewHolder> {

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    private final Context mContext;
    /**
     * Held by reference; its size is the item count and its order the row order.
     */
    private final List<Integer> mImages;
    private MyClickListener mClickListener;

    public HLVAdapter(Context context, List<Integer> images) {
        mContext = context;
        mImages = images;
    }

    public void setOnItemClickListener(MyClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hair, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imgHair.setImageResource(mImages.get(position));
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imgHair;

        ViewHolder(View itemView) {
            super(itemView);
            imgHair = (ImageView) itemView.findViewById(R.id.img_hair);
            // The whole row takes the tap, not only the image inside it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // The position is read at tap time, so it follows moved items, and it can be
                // RecyclerView.NO_POSITION while the adapter is updating; the listener then
                // receives that value.
                mClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
