/*
 * Feeds a RecyclerView built on WyjAdapter with Org.PhotoEntity items, using the context and list
 * held by the base class. Each item is a square thumbnail one third of the screen width after 38
 * dp is subtracted. The image is loaded from the item's preview url through Universal Image
 * Loader, with shared loading and error drawables.
 */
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

public class OrgRecylerAdapter extends WyjAdapter<Org.PhotoEntity> {
    private ImageLoader imageLoader;

    public OrgRecylerAdapter(Context context, ArrayList<Org.PhotoEntity> lists) {
        super(context, lists);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated with no parent, so its root layout_* attributes are not
        // applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_home_item_layout, null));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // For example, a 1080 px screen at density 3 has 38 dp = 114 px. That leaves 966 px, so
        // each side is 966 / 3 = 322 px, and integer division drops any remainder.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 38);
        // New params are built on every bind and replace whatever size the layout gave the image.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, 0);
        linearParams.height = width / 3;
        linearParams.width = width / 3;
        viewHolder.imgItem.setLayoutParams(linearParams);
        // Each bind requests the image for the view again, and the loader's options show the
        // loading drawable and then the error drawable if the load fails.
        imageLoader.displayImage(lists.get(position).getPreview_imgurl(),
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
