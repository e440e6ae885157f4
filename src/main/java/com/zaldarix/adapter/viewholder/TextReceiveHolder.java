/*
 * Holds the views of one received text message row and fills them from an IMMessage. When a UI
 * config exists, the text uses its incoming-message colors and size. The avatar is the agent
 * drawable, and the text is set through CustomTextView.stripUnderlines with that config. The time
 * header follows the same rule as the sent-message rows.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.model.IMMessage;
import com.kf5sdk.base.BaseHolder;
import com.kf5sdk.config.ChatAdapterUIConfig;
import com.kf5sdk.config.KF5SDKActivityUIManager;
import com.kf5sdk.utils.CustomTextView;
import com.kf5sdk.utils.ImageLoaderManager;
import com.kf5sdk.utils.Utils;
import com.kf5sdk.view.CircleImageView;
import com.kf5sdk.view.RichTextView;

public final class TextReceiveHolder extends BaseHolder {
    private CircleImageView headImg;
    private RichTextView contentText;
    private TextView tvDate;
    private ChatAdapterUIConfig chatAdapterUIConfig;

    public TextReceiveHolder(View view) {
        super(view.getContext());
        chatAdapterUIConfig = KF5SDKActivityUIManager.getChatAdapterUIConfig();
        headImg = (CircleImageView) findViewByName(view, "kf5_message_item_with_text_head_img");
        contentText = (RichTextView) findViewByName(view, "kf5_message_item_with_text");
        tvDate = (TextView) findViewByName(view, "kf5_tvDate");
        view.setTag(this);
        if (chatAdapterUIConfig != null) {
            contentText.setTextColor(chatAdapterUIConfig.getMsgComeTextColor());
            contentText.setTextSize(chatAdapterUIConfig.getTvContentTextSize());
            contentText.setLinkTextColor(chatAdapterUIConfig.getMsgComeLinkTextColor());
        }
    }

    public void bindData(IMMessage message, int position, IMMessage lastMsg) {
        try {
            ImageLoaderManager.getInstance().displayImageWithUrl("drawable://" + getDrawableID("kf5_agent"), headImg);
            CustomTextView.stripUnderlines(context,contentText, message.getMessage(),chatAdapterUIConfig);
            // Each bind attaches a new long-press listener that carries the current position.
            contentText.setOnLongClickListener(new MessageTextLongListener(context, position));
            if (position == 0) {
                // A creation time below 1 is shown as the current time, in seconds.
                if (message.getCreated() < 1) {
                    tvDate.setText(Utils.getDetailTime(System.currentTimeMillis() / 1000));
                } else {
                    tvDate.setText(Utils.getDetailTime(message.getCreated()));
                }
                tvDate.setVisibility(View.VISIBLE);
            } else if (lastMsg != null && message.getCreated() - lastMsg.getCreated() > 2 * 60) {
                tvDate.setText(Utils.getDetailTime(message.getCreated()));
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception leaves the row bound only up to the point where it occurred.
            e.printStackTrace();
        }
    }
}
