/*
 * Base adapter that keeps its rows in one growing list. getCount and getItem read mDataList, the
 * position doubles as the item id, and addDataList appends pages without clearing earlier ones.
 */
package com.tencent.qqcar.ui.adapter;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：数据放在 mDataList，分页加载时用 addDataList 追加；子类只需实现 getView。
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

    protected List<T> mDataList = new ArrayList<T>();

    /** 显示本适配器的列表，子类按需设置 */
    protected ListView mListView;

    /**
     * 追加一页数据，null 忽略；调用者随后 notifyDataSetChanged
     */
    public void addDataList(List<T> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null rather than throwing, so callers of getItem have to
        // check the result.
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
