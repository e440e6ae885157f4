/*
 * Binds each certificate entry to a list_resume_certificates_item row that shows the certificate
 * name and its course names joined with "/", reusing rows through a ViewHolder kept in the tag.
 * Entries of type 10 split their courses into an F line and a P line by comparing each course's
 * pass_courses value with 40, and a line with no courses is hidden. Other types show one joined
 * line and hide the P line.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.ui.utils.StringUtils;

import java.util.List;

/**
 * 简历证书信息适配器
 */

public class ResumeCertificateAdapter extends BaseAdapter {
    private Context mContext;

    private List<ResumeDetail.CertificatesEntity> lists;

    /**
     * The list is held by reference, so its later changes show only after the caller calls
     * notifyDataSetChanged.
     */
    public ResumeCertificateAdapter(Context mContext, List<ResumeDetail.CertificatesEntity> lists) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_resume_certificates_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cuts the name at a full-width '（' found after the first character, so "Name（note）" shows
        // as "Name"; a name that starts with '（' or has none is shown whole.
        String strName = lists.get(position).getCert_type_name();
        int index = strName.indexOf('（');
        if (index > 0) {
            strName = strName.substring(0, index);
        }
        holder.tvResumeCertificateName.setText(strName);

        // 证书类型 10：科目按 F / P 阶段分开显示
        if (lists.get(position).getCert_type_id() == 10) {
            String f = "";
            String p = "";

            // coursenames and pass_courses are read with the same index, so pass_courses needs at
            // least as many entries as coursenames; a value below 40 puts the course in f and any
            // other value in p, each followed by "/".
            for (int i = 0; i < lists.get(position).getCoursenames().size(); i++) {
                if (lists.get(position).getPass_courses().get(i) < 40) {
                    f += lists.get(position).getCoursenames().get(i) + "/";
                } else {
                    p += lists.get(position).getCoursenames().get(i) + "/";
                }
            }
            if (!StringUtils.isBlank(f)) {
                // The underlined stage label is followed by a run of spaces and the course list
                // without its trailing "/"; both lines set their visibility on every branch
                // because recycled rows keep their last state.
                holder.tvResumeCertificateMark.setText(Html.fromHtml("<u>" + "<font color='#444444'>F 阶段</font>" + "</u>                "
                        + f.substring(0, f.length() - 1)));
                holder.tvResumeCertificateMark.setVisibility(View.VISIBLE);
            } else {
                holder.tvResumeCertificateMark.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(p)) {
                holder.tvResumeCertificateMarkP.setText(Html.fromHtml("<u>" + "<font color='#444444'>P 阶段</font>" + "</u>                "
                        + p.substring(0, p.length() - 1)));
                holder.tvResumeCertificateMarkP.setVisibility(View.VISIBLE);
            } else {
                holder.tvResumeCertificateMarkP.setVisibility(View.GONE);
            }

        } else {
            holder.tvResumeCertificateMarkP.setVisibility(View.GONE);
            holder.tvResumeCertificateMark.setVisibility(View.VISIBLE);
            // For other types only the first line is used; an empty course list leaves it blank
            // but still visible.
            String s = "";
            for (int i = 0; i < lists.get(position).getCoursenames().size(); i++) {
                s += lists.get(position).getCoursenames().get(i) + "/";
            }
            holder.tvResumeCertificateMark.setText(StringUtils.isBlank(s) ? "" : s.substring(0, s.length() - 1));
        }


        return convertView;
    }

    private class ViewHolder {
        private TextView tvResumeCertificateName;
        private TextView tvResumeCertificateMark;
        private TextView tvResumeCertificateMarkP;

        public ViewHolder(View view) {
            this.tvResumeCertificateName = (TextView) view.findViewById(R.id.tv_resume_certificate_name);
            this.tvResumeCertificateMark = (TextView) view.findViewById(R.id.tv_resume_certificate_mark);
            this.tvResumeCertificateMarkP = (TextView) view.findViewById(R.id.tv_resume_certificate_mark_p);
        }

        private void assignViews() {

        }

    }
}
