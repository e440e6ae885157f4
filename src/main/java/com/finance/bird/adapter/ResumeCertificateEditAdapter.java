/*
 * Binds certificate entries to editable list_certificate_edit_item rows, filling WordWrapView
 * containers with one TextView per course. Taps on the row body and on the delete area go to an
 * OnItemClickListener. Type 10 entries split courses into an F container and a P container by
 * comparing each pass_courses value with 40, and a section left empty is hidden. Other types put
 * every course, on a bg_back background, into the first container and hide the P section. Rows are
 * reused through a ViewHolder kept in the tag, so containers are emptied before they are refilled.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.listener.OnItemClickListener;
import com.finance.bird.ui.views.WordWrapView;

import java.util.List;

/**
 * 简历证书信息编辑适配器
 */

public class ResumeCertificateEditAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Held by reference, so changes to it appear after the caller calls notifyDataSetChanged.
     */
    private List<ResumeDetail.CertificatesEntity> lists;

    /**
     * Optional receiver; each tap handler checks it for null, so taps are ignored until one is
     * set.
     */
    private OnItemClickListener onItemClickListener;

    public ResumeCertificateEditAdapter(Context mContext, List<ResumeDetail.CertificatesEntity> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_certificate_edit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The full name is shown here, only trimmed of surrounding whitespace.
        holder.tvResumeCertificateName.setText(lists.get(position).getCert_type_name().trim());
        // A recycled row still holds the previous item's course views, so the F container is
        // emptied on every bind; the P container is emptied only in the type 10 branch, and the
        // other branch hides its section instead.
        holder.wordWrapView.removeAllViews();
        holder.wordWrapView.invalidate();

        // 证书类型 10：科目按 F / P 阶段分开显示
        if (lists.get(position).getCert_type_id() == 10) {
            holder.wordWrapViewP.removeAllViews();
            holder.wordWrapViewP.invalidate();
            holder.tvResumeCertificateF.setVisibility(View.VISIBLE);
            holder.tvResumeCertificateF.setText(Html.fromHtml("<u>F 阶段</u>"));
            // setFlags replaces all paint flags with underline alone, which is why anti-aliasing
            // is switched back on by the next line.
            holder.tvResumeCertificateP.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.tvResumeCertificateP.getPaint().setAntiAlias(true);//抗锯齿
            // The loop runs over pass_courses and reads coursenames with the same index, so
            // coursenames must be at least as long; chips made here get no background, unlike
            // those in the general branch.
            for (int i = 0; i < lists.get(position).getPass_courses().size(); i++) {
                TextView mText = new TextView(mContext);
                mText.setText(lists.get(position).getCoursenames().get(i));
                mText.setTextSize(13);
                if (lists.get(position).getPass_courses().get(i) < 40)
                    holder.wordWrapView.addView(mText);
                else
                    holder.wordWrapViewP.addView(mText);
            }
            // Section visibility follows the child counts: for example, three courses all at 40 or
            // above leave the F container empty, which hides linearF and shows linearP.
            if (holder.wordWrapViewP.getChildCount() > 0) {
                holder.linearP.setVisibility(View.VISIBLE);
            } else {
                holder.linearP.setVisibility(View.GONE);
            }

            if (holder.wordWrapView.getChildCount() > 0) {
                holder.tvResumeCertificateF.setVisibility(View.VISIBLE);
                holder.linearF.setVisibility(View.VISIBLE);
            } else {
                holder.linearF.setVisibility(View.GONE);
            }
        } else {
            //一般
            holder.tvResumeCertificateF.setVisibility(View.GONE);
            holder.linearP.setVisibility(View.GONE);
            holder.linearF.setVisibility(View.VISIBLE);
            for (int i = 0; i < lists.get(position).getCoursenames().size(); i++) {
                TextView mText = new TextView(mContext);
                mText.setText(lists.get(position).getCoursenames().get(i));
                mText.setBackgroundResource(R.drawable.bg_back);
                mText.setTextSize(13);
                holder.wordWrapView.addView(mText);
            }
        }

        // Both handlers are reset on each bind so they report the current position: a tap on the
        // row body sends action 1 and a tap on delete sends action 0, with 0 as the third argument
        // in both.
        holder.relativeCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(1, position, 0);
            }
        });

        // 删除
        holder.linearCertificateDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(0, position, 0);
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Keeps one row's child views so their lookups run once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        private RelativeLayout relativeCertificate;
        private TextView tvResumeCertificateName;
        private TextView tvResumeCertificateF;
        private WordWrapView wordWrapView;

        private LinearLayout linearF;
        private LinearLayout linearP;

        private View viewLine;

        private TextView tvResumeCertificateP;
        private WordWrapView wordWrapViewP;

        private LinearLayout linearCertificateDelete;

        public ViewHolder(View view) {
            this.relativeCertificate = (RelativeLayout) view.findViewById(R.id.relative_certificate);
            this.tvResumeCertificateName = (TextView) view.findViewById(R.id.tv_resume_certificate_name);
            this.tvResumeCertificateF = (TextView) view.findViewById(R.id.tv_resume_certificate_f);
            this.wordWrapView = (WordWrapView) view.findViewById(R.id.word_wrap_view);

            this.linearF = (LinearLayout) view.findViewById(R.id.linear_f);
            this.linearP = (LinearLayout) view.findViewById(R.id.linear_p);

            this.viewLine = view.findViewById(R.id.view_line);

            this.tvResumeCertificateP = (TextView) view.findViewById(R.id.tv_resume_certificate_p);
            this.wordWrapViewP = (WordWrapView) view.findViewById(R.id.word_wrap_view_p);

            this.linearCertificateDelete = (LinearLayout) view.findViewById(R.id.linear_certificate_delete);
        }
    }
}
