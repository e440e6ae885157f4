package com.finance.bird.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.finance.bird.R;

/**
 * ListView with a load-more footer that stays collapsed until the list settles at the bottom. It
 * then calls onLoadingMore once and does not call it again until hideFooterView or
 * setLoadingMore(false) clears isLoadingMore.
 */
public class FootListView extends ListView implements AbsListView.OnScrollListener {
    // 脚布局设置的View
    private View linearFooter;

    // 脚布局的高度
    private int footerViewHeight;

    // 放置的提示内容
    private TextView tvFooterLoading;
    private TextView tvFooterNoData;
    private ProgressBar loading;

    // 滚动到最后一个子条目
    private boolean isScrollToBottom;

    // 是否是加载更多
    public boolean isLoadingMore = false;

    // 无数据提示
    private String noData = "没有更多数据";

    // 公开接口
    private OnRefreshListener mOnRefreshListener;

    /**
     * 一个参数构造函数
     *
     * @param context
     */
    public FootListView(Context context) {
        super(context);
        initFooterView();

        this.setOnScrollListener(this);
    }

    /**
     * 两个参数构造函数
     *
     * @param context
     * @param attrs
     */
    public FootListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView();

        this.setOnScrollListener(this);
    }

    /**
     * 三个参数构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FootListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooterView();

        this.setOnScrollListener(this);
    }

    /**
     * 初始化脚布局
     */
    private void initFooterView() {
        // 加载脚布局并且测量
        linearFooter = View.inflate(getContext(), R.layout.list_footer, null);
        // Measuring with unspecified specs gives the footer's natural height before any layout
        // pass. The hiding padding below depends on that height.
        linearFooter.measure(0, 0);

        // 脚布局隐藏到界面之下
        footerViewHeight = linearFooter.getMeasuredHeight();
        // A negative top padding equal to the full height collapses the footer out of sight while
        // it stays attached to the list.
        linearFooter.setPadding(0, -footerViewHeight, 0, 0);

        loading = (ProgressBar) linearFooter.findViewById(R.id.loading);
        tvFooterLoading = (TextView) linearFooter.findViewById(R.id.tv_data_loading);
        tvFooterNoData = (TextView) linearFooter.findViewById(R.id.tv_no_data);
        // Every constructor calls this once, so each instance has exactly one footer row, and it
        // is counted in getCount and totalItemCount.
        this.addFooterView(linearFooter, null, false);
    }

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled. If the
     * view is being scrolled, this method will be called before the next frame of the scroll is
     * rendered. In particular, it will be called before any calls to
     * {@link Adapter#getView(int, View, ViewGroup)}.
     *
     * @param view        The view whose scroll state is being reported
     * @param scrollState The current scroll state. One of {@link #SCROLL_STATE_TOUCH_SCROLL} or
     *                    {@link #SCROLL_STATE_IDLE}.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch dragging is ignored, so the footer only opens once the finger is lifted.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // [1]必须是空闲或者惯性滑动时
            if (isScrollToBottom && !isLoadingMore) {
                // [2] 必须是滑动到底部，并且没有更多数据请求，显示脚布局修改状态
                isLoadingMore = true;
                // Zero padding restores the footer's full height so it becomes visible.
                linearFooter.setPadding(0, 0, 0, 0);

                // [3]界面显示最后一个条目
                this.setSelection(this.getCount());

                // [4]因为加载脚布局有了一定显示可以请求数据了
                if (mOnRefreshListener != null) {
                    // isLoadingMore is already true here, so later scroll events cannot fire this
                    // again until it is cleared.
                    mOnRefreshListener.onLoadingMore();
                }

            }
        }

    }

    /**
     * Callback method to be invoked when the list or grid has been scrolled. This will be called
     * after the scroll has completed
     *
     * @param view                The view whose scroll state is being reported
     * @param firstVisibleItem    the index of the first visible cell (ignore if visibleItemCount ==
     *                            0)
     * @param visibleItemCount    the number of visible cells
     * @param totalItemCount      the number of items in the list adaptor
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer. With 10 data rows the total is 11, and bottom means
        // position 10, the footer, is visible.
        if (this.getLastVisiblePosition() == totalItemCount - 1) {
            isScrollToBottom = true;
        } else {
            isScrollToBottom = false;
        }
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * 调用者会在请求回来后,会被隐藏脚布局
     */
    public void hideFooterView() {
        // Callers must call this when the request finishes. Otherwise isLoadingMore stays true and
        // load-more never fires again.
        linearFooter.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    /**
     * 加载更多,脚布局状态为加载中
     */
    public void statusFooterViewLoading(){
        tvFooterNoData.setVisibility(GONE);
        tvFooterLoading.setVisibility(VISIBLE);
        loading.setVisibility(VISIBLE);
    }

    /**
     * 加载更多,脚布局状态为加载完成
     */
    public void statusFooterViewNoData() {
        tvFooterNoData.setVisibility(VISIBLE);
        tvFooterLoading.setVisibility(GONE);
        loading.setVisibility(GONE);
    }

    /**
     * 加载更多,监听
     */
    public interface OnRefreshListener {
        void onLoadingMore();// 上拉加载更多
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }

    public String getNoData() {
        return noData;
    }

    /**
     * The field's initial value is never written to the footer text; only this setter changes what
     * the view shows.
     */
    public void setNoData(String noData) {
        this.noData = noData;
        tvFooterNoData.setText(noData);
    }

}
