/*
 * Link span that is drawn without an underline and, when clicked, acts on the URL scheme. A tel:
 * link asks for confirmation in a ChatDialog and then starts a call. A mailto: link asks the same
 * way and then opens a send-to composer. Any other URL opens with ACTION_VIEW if some app can
 * handle it; otherwise a toast is shown.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.kf5sdk.utils.Utils;
import com.kf5sdk.view.ChatDialog;

public class URLSpanNoUnderline extends URLSpan {
    private static final String MAIL_TO = "mailto:";
    private static final String TEL = "tel:";

    private Context context;

    public URLSpanNoUnderline(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the link color and turns the underline on, so the underline has to
        // be switched off after it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        final String url = getURL();
        try {
            // A null or empty URL does nothing. The scheme checks are case-sensitive, so a link
            // starting with TEL: falls through to the generic view branch.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith(TEL)) {
                    new ChatDialog(context).setTitle("温馨提示")
                            .setMessage("是否拨打电话?").setLeftButton("取消", null)
                            .setRightButton("确认", new ChatDialog.onClickListener() {
                                @Override
                                public void onClick(ChatDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                    context.startActivity(intent);
                                }
                            }).show();

                } else if (url.startsWith(MAIL_TO)) {
                    new ChatDialog(context).setTitle("温馨提示")
                            .setMessage("是否发送邮件?").setLeftButton("取消", null)
                            .setRightButton("确认", new ChatDialog.onClickListener() {
                                @Override
                                public void onClick(ChatDialog dialog) {
                                    dialog.dismiss();
                                    Intent actionView = new Intent(Intent.ACTION_SENDTO);
                                    Uri uri = Uri.parse(url);
                                    actionView.setData(uri);
                                    context.startActivity(actionView);
                                }
                            }).show();

                } else {
                    Intent intent = new Intent();
                    Uri uri = Uri.parse(url);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // Checking for a handler first keeps startActivity from failing when no app
                    // matches the URL.
                    if (Utils.isIntentAvailable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context,"未找到可用程序",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // This catch covers only building and showing the dialogs; the confirm callbacks run
            // later, outside this try.
            e.printStackTrace();
        }
    }
}
