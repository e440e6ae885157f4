/*
 * Fills a company detail screen from the Org passed in the intent's "bundle" extra: the logo
 * through ImageLoader, the name, industry, scale, nature, address and website texts, a tag line
 * joined with spaces, a remark, and a three-column photo grid. The open-posts counter opens
 * StationListActivity with tag 1 and this company's id, so that screen can list the company's
 * openings.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.OrgRecylerAdapter;
import com.finance.bird.entity.Org;
import com.finance.bird.ui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A company's detail, for the Org under bundle "content" (the callers send tag 2: show the one
 * handed in): its facts, tags, photos three across, and its posts in StationListActivity (tag 1).
 */
public class OrgDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_detail_layout);
        setToolBarMode(BACK, "公司详情");
        // The caller must put an Org under "content" in the "bundle" extra; nothing below handles
        // its absence.
        final Org org = (Org) getIntent().getBundleExtra("bundle").getSerializable("content");
        ImageLoader.getInstance().displayImage(org.getM_logo_url(), (ImageView) findViewById(R.id.img_org_logo),
                Utils.getOptions(R.drawable.img_loading, R.drawable.img_error, R.drawable.img_error));
        ((TextView) findViewById(R.id.tv_org_name)).setText(org.getAbbrname());
        ((TextView) findViewById(R.id.tv_org_full_name)).setText(org.getFullname());
        ((TextView) findViewById(R.id.tv_org_info)).setText(org.getTrade_name() + " | " + org.getScale_name() + " | " + org.getNature_name());
        ((TextView) findViewById(R.id.tv_org_address)).setText(org.getCity_name() + " " + org.getAddr());
        ((TextView) findViewById(R.id.tv_org_website)).setText(org.getWebsite());
        // Each tag is followed by two spaces and the trailing pair is trimmed off, so tags A and B
        // give "A  B"; a null tag list leaves the line empty.
        StringBuilder tags = new StringBuilder();
        if (org.getTags() != null) {
            for (Org.TagsEntity tag : org.getTags()) {
                tags.append(tag.getTag_name()).append("  ");
            }
        }
        ((TextView) findViewById(R.id.tv_org_tags)).setText(tags.toString().trim());
        ((TextView) findViewById(R.id.tv_org_remark)).setText(org.getRemark());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A null photo list is replaced by an empty one, so the adapter always gets a list and the
        // grid simply shows nothing.
        recyclerView.setAdapter(new OrgRecylerAdapter(mContext, org.getPhotos() != null ? org.getPhotos() : new ArrayList<Org.PhotoEntity>()));

        TextView tvOrgPosts = (TextView) findViewById(R.id.tv_org_posts);
        // The count comes from the Org that was handed in, not from a request, so it shows what
        // the caller sent.
        tvOrgPosts.setText("在招岗位(" + org.getPost_counts() + ")");
        tvOrgPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // org is final so this listener can capture it; tag 1 with org_id asks
                // StationListActivity for this company's posts.
                Intent intent = new Intent(mActivity, StationListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 1);
                bundle.putInt("org_id", org.getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }
}
