package com.finance.bird.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.finance.bird.R;
import com.finance.bird.entity.Org;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.ScreenUtils;
import com.finance.bird.ui.utils.Utils;
import com.finance.bird.ui.views.wyjrecyclerview.WyjAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the home screen's recommended orgs: each org's logo as a square, four
 * across, as high as the row that Fragment1_1 sizes to (screen width − 50 dp) / 4.
 */
public class HomeRecylerAdapter extends WyjAdapter<Org> {
    private ImageLoader imageLoader;

    public HomeRecylerAdapter(Context context, ArrayList<Org> lists) {
        super(context, lists);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_home_item_layout, null));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The item's padding (3 dp a side) is taken from the row height, so the square fits.
        int side = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 50)) / 4
                - DensityUtils.dp2px(context, 6);
        viewHolder.imgItem.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        imageLoader.displayImage(lists.get(position).getM_logo_url(),
                viewHolder.imgItem, Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error), null);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgItem;

        public ViewHolder(View itemView) {
            super(itemView);
            imgItem = (ImageView) itemView.findViewById(R.id.img_item);
        }
    }
}
