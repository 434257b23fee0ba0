/*
 * Shows address search results as rows with a title and an address line, tinting the first place
 * where the current keyword appears in each title. setResults replaces the results and keyword
 * together and refreshes the list. getView then recycles or inflates a row and fills it through
 * its cached ViewHolder.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * 地址搜索列表适配器
 */

public class SelectAddressAdapter extends BaseAdapter {
    Context context;
    ArrayList<SearchResultObject.SearchResultData> results;
    /**
     * The text searched for in each title; when it is null or empty, no highlighting is done.
     */
    String keyword;

    public SelectAddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns a copy of sourceText with characters start to end-1 in the app's main color. Null or
     * empty text, or a span call that throws (for example on an out-of-range end), returns
     * sourceText unchanged; a throw is logged first.
     */
    private CharSequence highlightText(String sourceText, int start, int end) {
        if (!TextUtils.isEmpty(sourceText)) {
            try {
                SpannableString spannableString = new SpannableString(sourceText);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app_main_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            } catch (Exception e) {
                LogUtil.handleException(e);
            }
        }
        return sourceText;
    }

    public SearchResultObject.SearchResultData getResult(int position) {
        return ListUtils.getItem(results, position);
    }

    /**
     * The keyword is set before the refresh so that every row rebuilt by notifyDataSetChanged sees
     * matching results and keyword.
     */
    public void setResults(ArrayList<SearchResultObject.SearchResultData> results, String keyword) {
        this.keyword = keyword;
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(results);
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_select_address_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchResultObject.SearchResultData result = getResult(position);
        if (result != null) {
            String title = result.title;
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(keyword)) {
                // Only the first, case-sensitive match is tinted: for the title "North Station"
                // and the keyword "Station", start is 6 and end is 13.
                int start = title.indexOf(keyword);
                if (start != -1) {
                    holder.mAddressTv.setText(highlightText(title, start, start + keyword.length()));
                } else {
                    holder.mAddressTv.setText(result.title);
                }
            } else {
                holder.mAddressTv.setText(title);
            }
            holder.mAddressDetailTv.setText(result.address);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.select_address_item_address)
        TextView mAddressTv;
        @BindView(R.id.select_address_item_address_detail)
        TextView mAddressDetailTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
