/*
 * Binds a list of ShareObject entries into RecyclerView cells, using the context and list held by
 * the WyjAdapter base. Each bind makes the cell square at one fifth of the usable screen width and
 * fills in the item's name and its drawable resource.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ShareObject;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.ScreenUtils;
import com.finance.bird.ui.views.wyjrecyclerview.WyjAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShareRecyclerAdapter extends WyjAdapter<ShareObject> {
    private ImageLoader imageLoader;

    public ShareRecyclerAdapter(Context context, ArrayList<ShareObject> lists) {
        super(context, lists);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout's root params, and onBindDataViewHolder
        // replaces them anyway.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_share_item_layout, null));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // For example, a 1080 px screen at density 3 subtracts 180 px for 60 dp, leaving 900. Each
        // cell is then 180 by 180 px.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 60);
        // The zero sizes are placeholders that the next two lines overwrite. The margins of 8 are
        // raw pixels, not dp.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0,0);
        linearParams.height = width / 5;
        linearParams.width = width / 5;
        linearParams.setMargins(8, 8, 8, 8);
        holder.linearBase.setLayoutParams(linearParams);
        holder.tvItem.setText(lists.get(position).getName());
        // getResId is passed straight to setImageResource, so it must be a drawable resource id.
        holder.imgItem.setImageResource(lists.get(position).getResId());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearBase;
        private ImageView imgItem;
        private TextView tvItem;

        public ViewHolder(View itemView) {
            super(itemView);
            linearBase = (LinearLayout) itemView.findViewById(R.id.linear_base);
            imgItem = (ImageView) itemView.findViewById(R.id.img_item);
            tvItem = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }
}
