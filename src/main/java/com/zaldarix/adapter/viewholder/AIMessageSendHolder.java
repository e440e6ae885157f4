/*
 * Holds the views of one sent text message row and fills them from an IMMessage. The constructor
 * finds the child views by resource name, applies the send-side text color, size and link color
 * when a UI config exists, and tags the row view with itself. bindData sets the user avatar and
 * the text, shows a spinner or failure marker according to status, and decides whether to show a
 * time header.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.adapter.listener.MessageTextRecendListener;
import com.zaldarix.model.IMMessage;
import com.kf5sdk.base.BaseHolder;
import com.kf5sdk.config.ChatAdapterUIConfig;
import com.kf5sdk.config.KF5SDKActivityUIManager;
import com.kf5sdk.utils.CustomTextView;
import com.kf5sdk.utils.ImageLoaderManager;
import com.kf5sdk.utils.Utils;
import com.kf5sdk.view.CircleImageView;
import com.kf5sdk.view.RichTextView;

public final class AIMessageSendHolder extends BaseHolder {
    private CircleImageView headImg;
    private RichTextView contentText;
    private TextView tvDate;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;
    private ChatAdapterUIConfig chatAdapterUIConfig;

    public AIMessageSendHolder(View view) {
        super(view.getContext());
        chatAdapterUIConfig = KF5SDKActivityUIManager.getChatAdapterUIConfig();
        headImg = (CircleImageView) findViewByName(view, "kf5_message_item_with_text_head_img");
        contentText = (RichTextView) findViewByName(view, "kf5_message_item_with_text");
        tvDate = (TextView) findViewByName(view, "kf5_tvDate");
        progressBar = (ProgressBar) findViewByName(view, "kf5_progressbar");
        failLayout = (RelativeLayout) findViewByName(view, "kf5_progress_layout");
        // Stores this holder on the row view so it can be read back from the view later.
        view.setTag(this);
        if (chatAdapterUIConfig != null) {
            contentText.setTextColor(chatAdapterUIConfig.getMsgSendTextColor());
            contentText.setTextSize(chatAdapterUIConfig
                    .getTvContentTextSize());
            contentText.setLinkTextColor(chatAdapterUIConfig.getMsgSendLinkTextColor());
        }
    }

    public void bindData(IMMessage message, int position, IMMessage lastMsg) {
        try {
            ImageLoaderManager.getInstance().displayImageWithUrl("drawable://" + getDrawableID("kf5_end_user"), headImg);
            CustomTextView.setTextWithAIMessage(context,contentText,message.getMessage());
            // Each bind creates a new listener so the long-press handler gets the current
            // position.
            contentText.setOnLongClickListener(new MessageTextLongListener(context, position));
            // Status 1 shows a spinner, 0 shows none, and -1 shows a failure image with a resend
            // click. Any other value leaves the spinner and the failure layout as an earlier bind
            // set them.
            if (message.getStatus() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                // Color 0 is transparent, which clears a failure image left from an earlier bind;
                // its resend click goes too.
                failLayout.setBackgroundColor(0);
                failLayout.setOnClickListener(null);
            } else if (message.getStatus() == 0) {
                progressBar.setVisibility(View.GONE);
                failLayout.setBackgroundColor(0);
                failLayout.setOnClickListener(null);
            } else if (message.getStatus() == -1) {
                progressBar.setVisibility(View.GONE);
                failLayout.setBackgroundDrawable(context.getResources().getDrawable(getDrawableID("kf5_message_send_failed_img_drawable")));
                failLayout.setOnClickListener(new MessageTextRecendListener(context, position));
            }
            if (position == 0) {
                // A creation time below 1 is shown as the current time, taken in seconds to match
                // getCreated.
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
            // An exception stops binding where it happened, so the views after that point keep the
            // values from an earlier bind.
            e.printStackTrace();
        }
    }
}
