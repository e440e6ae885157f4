/*
 * A string list adapter whose highlighting depends on mark. With mark 1, the single mSelect row
 * gets the accent text color. With mark 0, the isSelect flags color the text and mSelect, which
 * starts at 0, gets the tinted background. With mark 3, mSelect gets both the color and the
 * background. changeSelected toggles the single choice, and changeMultiple flips a flag and moves
 * mSelect to that row.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.bird.R;

import java.util.List;

public class SkillAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> lists;
    /**
     * -1 means no row is current; in mode 0 the constructor starts it at the first row.
     */
    private int mSelect = -1;
    /**
     * The caller's array itself is kept, and changeMultiple writes into it. It is read only when
     * mark is 0 and then needs at least one entry per list item.
     */
    private boolean[] isSelect;
    private int mark;

    public SkillAdapter(Context mContext, List<String> lists, boolean[] isSelect,int mark){
        this.mContext = mContext;
        this.lists = lists;
        this.mark = mark;
        this.isSelect = isSelect;
        if (mark == 0){
            mSelect = 0;
        }
    }

    public int getCount(){
        return lists.size();
    }

    public Object getItem(int position){
        return lists.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(final int position,View convertView,ViewGroup parent){
        ViewHolder viewHolder = null;

        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_areas_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // For marks other than 0, 1 and 3, no color or background is set, so rows keep whatever
        // the inflated layout gives them.
        viewHolder.tvAreasName.setText(lists.get(position));

        if (mark == 1){
            if (mSelect == position){
                viewHolder.tvAreasName.setTextColor(0xffeeb822);
            }else {
                viewHolder.tvAreasName.setTextColor(0xdd444444);
            }
        }

        if (mark == 0){
            if (isSelect[position]){
                viewHolder.tvAreasName.setTextColor(0xffeeb822);
            }else {
                viewHolder.tvAreasName.setTextColor(0xdd444444);
            }
            if (mSelect == position){
                viewHolder.linearBase.setBackgroundResource(R.color.bg_resume_city_color);
            }else {
                viewHolder.linearBase.setBackgroundResource(R.color.white);
            }
        }

        if (mark == 3){
            if (mSelect == position){
                viewHolder.tvAreasName.setTextColor(0xffeeb822);
            }else {
                viewHolder.tvAreasName.setTextColor(0xdd444444);
            }
            if (mSelect == position){
                viewHolder.linearBase.setBackgroundResource(R.color.bg_resume_city_color);
            }else {
                viewHolder.linearBase.setBackgroundResource(R.color.white);
            }
        }

        return convertView;
    }

    /**
     * Tapping the current row clears it. For example, with mSelect 2, changeSelected(2) sets -1,
     * and changeSelected(4) then sets 4.
     */
    public void changeSelected(int positon){ //刷新方法
        if(positon != mSelect){
            mSelect = positon;
        }else{
            mSelect = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * The flag flips on every tap, but mSelect only moves and is never cleared. Tapping row 3
     * twice unchecks it, while its background stays tinted.
     */
    public void changeMultiple(int positon){
        isSelect[positon] = !isSelect[positon];
        if(positon != mSelect){
            mSelect = positon;
        }
        notifyDataSetChanged();
    }
    private class ViewHolder {
        private TextView tvAreasName;
        private ImageView imgMark;
        private LinearLayout linearBase;

        public ViewHolder(View view) {
            linearBase = (LinearLayout)view.findViewById(R.id.linear_base);
            tvAreasName = (TextView)view.findViewById(R.id.tv_areas_name);
            imgMark = (ImageView)view.findViewById(R.id.img_mark);
        }
    }
}
