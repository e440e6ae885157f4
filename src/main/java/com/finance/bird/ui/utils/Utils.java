package com.finance.bird.ui.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class Utils {

    private Utils() {
    }

    /**
     * Image options with the given placeholders, cached in memory and on disk.
     */
    public static DisplayImageOptions getOptions(int onLoading, int emptyUri, int onFail) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(onLoading)
                .showImageForEmptyUri(emptyUri)
                .showImageOnFail(onFail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
