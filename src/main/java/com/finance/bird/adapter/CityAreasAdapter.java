package com.finance.bird.adapter;

import android.content.Context;

import com.finance.bird.entity.Area;

import java.util.List;

/**
 * City (or country) column of the area pickers: as AreasAdapter, the chosen row only coloured.
 */
public class CityAreasAdapter extends AreasAdapter {

    public CityAreasAdapter(Context mContext, List<Area> lists) {
        super(mContext, lists);
        shade = false;
    }
}
