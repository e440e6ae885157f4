/*
 * Holds the views of one file message row and fills them from an IMMessage: the user avatar, the
 * upload's name written as a link, and a time header. Click and long-click on the name go to
 * listeners built with the whole message.
 */
package com.zaldarix.adapter.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageFileClickListener;
import com.zaldarix.adapter.listener.MessageFileLongClickListener;
import com.zaldarix.model.IMMessage;
import com.kf5sdk.base.BaseHolder;
import com.kf5sdk.config.ChatAdapterUIConfig;
import com.kf5sdk.config.KF5SDKActivityUIManager;
import com.kf5sdk.utils.ImageLoaderManager;
import com.kf5sdk.utils.Utils;
import com.kf5sdk.view.CircleImageView;

public final class FileHolder extends BaseHolder {
    public CircleImageView imageView;
    public TextView tvFileName, tvDate;
    private ChatAdapterUIConfig chatAdapterUIConfig;

    public FileHolder(View view) {
        super(view.getContext());
        chatAdapterUIConfig = KF5SDKActivityUIManager.getChatAdapterUIConfig();
        imageView = (CircleImageView) findViewByName(view, "kf5_message_item_with_text_head_img");
        tvFileName = (TextView) findViewByName(view, "kf5_message_item_with_text");
        tvDate = (TextView) findViewByName(view, "kf5_tvDate");
        // Applies the send-side colors and text size only when a UI config exists.
        if (chatAdapterUIConfig != null) {
            tvFileName.setTextColor(chatAdapterUIConfig.getMsgSendTextColor());
            tvFileName.setTextSize(chatAdapterUIConfig
                    .getTvContentTextSize());
            tvFileName.setLinkTextColor(chatAdapterUIConfig.getMsgSendLinkTextColor());
        }
        // Tags the row view with this holder after styling, so it can be read back from the view.
        view.setTag(this);
    }

    public void bindData(IMMessage message, int position, IMMessage lastMsg) {
        try {
            tvFileName.setOnClickListener(null);
            tvFileName.setOnLongClickListener(null);
            ImageLoaderManager.getInstance().displayImageWithUrl("drawable://" + getDrawableID("kf5_end_user"), imageView);
            // The name is HTML-escaped, so characters such as < or & in it show as text rather
            // than markup inside the anchor.
            tvFileName.setText(Html.fromHtml("<a href=\"\">" + Html.escapeHtml(message.getUpload().getName()) + "</a>"));
            // The first row always shows a date, and unlike the text holders it uses getCreated as
            // is, even when that value is below 1.
            if (position == 0) {
                tvDate.setText(Utils.getDetailTime(message.getCreated()));
                tvDate.setVisibility(View.VISIBLE);
            } else if (lastMsg != null && message.getCreated() - lastMsg.getCreated() > 2 * 60) {
                tvDate.setText(Utils.getDetailTime(message.getCreated()));
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
            // If anything above throws, for example when getUpload returns null, the row keeps no
            // listeners, as they were cleared first.
            tvFileName.setOnClickListener(new MessageFileClickListener(context, message));
            tvFileName.setOnLongClickListener(new MessageFileLongClickListener(context, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
