/*
 * Backs a multi-select brand list for a filter screen. setBrands flags the first brand of each
 * initial letter so getView can show a letter header above it, and toggleBrand adds or removes the
 * brand at a position until maxSelect is reached. The selection is kept in two insertion-ordered
 * sets, one of ids and one of brand objects, and every mutator updates both together. The ids
 * drive the check icons and getSelectedCount, while the objects feed getSelectedNames and
 * getSelectedBrands. setSelectedBrands restores an earlier selection, and clearSelection empties
 * both sets and redraws.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 筛选：品牌
 */
public class BrandSelectAdapter extends BaseAdapter {

    private Context context;
    private List<Brand> brands = null;
    // 已经选择的品牌的id
    private LinkedHashSet<String> selectedIds = new LinkedHashSet<String>();
    // 已经选择的品牌
    private LinkedHashSet<Brand> selectedBrands = new LinkedHashSet<Brand>();

    /**
     * Default limit; the constructor replaces it only with a positive argument, so passing 0 or a
     * negative value keeps 5.
     */
    private int maxSelect = 5;

    public BrandSelectAdapter(Context context, int maxSelect) {
        setContext(context);
        if(maxSelect > 0) {
            this.maxSelect = maxSelect;
        }
    }

    /**
     * Walks the list in order and flags a brand only when its first letter has not been seen yet.
     * Example: letters A, A, B flag the first and third brands. A null list is returned as is,
     * null entries are skipped, and the list is changed in place and returned.
     */
    private List<Brand> markFirstAppear(List<Brand> list) {
        if(list != null) {
            Map<String, String> mappedLetters = new HashMap<String, String>();
            int size = list.size();
            for(int i = 0; i < size; i++) {
                Brand brand = list.get(i);
                if(brand != null && !mappedLetters.containsKey(brand.getFirstLetter())) {
                    brand.setFirstAppear(true);
                    mappedLetters.put(brand.getFirstLetter(), brand.getFirstLetter());
                }
            }
        }
        return list;
    }

    /**
     * Ignores a null context, which also leaves the current selection untouched; otherwise it
     * stores the context and empties both selection sets.
     */
    private void setContext(Context context) {
        if(context == null) {
            return;
        }
        this.context = context;
        selectedIds.clear();
        selectedBrands.clear();
    }

    /**
     * Matches by id rather than by object, because a selected brand can be a different instance,
     * for example one restored by setSelectedBrands. Returning right after the remove ends the
     * iteration, so the iterator is never advanced after the set has changed, and only the first
     * match is removed.
     */
    private void removeBrand(Brand b) {
        if(b != null && selectedBrands.size() > 0) {
            Iterator<Brand> it = selectedBrands.iterator();
            Brand next;
            while(it.hasNext()) {
                next = it.next();
                if(next != null && TextUtils.equals(next.getId(), b.getId())) {
                    selectedBrands.remove(next);
                    return;
                }
            }
        }
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public Brand getBrand(int position) {
        return ListUtils.getItem(brands, position);
    }

    /**
     * Joins the names of legal selected brands with "|" in selection order and then drops the
     * trailing separator. Example: names X and Y give "X|Y", and an empty selection gives "".
     */
    public String getSelectedNames() {
        StringBuilder builder = new StringBuilder("");
        Iterator<Brand> it = selectedBrands.iterator();
        String temp;
        while(it.hasNext()) {
            Brand next = it.next();
            if(next != null && next.isLegal()) {
                builder.append(next.getName());
                builder.append("|");
            }
        }
        temp = builder.toString();
        if(temp.endsWith("|")) {
            return builder.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Builds a new list on each call, so changing the returned list does not change the selection.
     */
    public ArrayList<Brand> getSelectedBrands() {
        ArrayList<Brand> list = new ArrayList<Brand>();
        Iterator<Brand> it = selectedBrands.iterator();
        while(it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    public void clearSelection() {
        selectedIds.clear();
        selectedBrands.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list keeps the current selection. Entries with a null or empty id are
     * skipped, and nothing is redrawn here.
     */
    public void setSelectedBrands(ArrayList<Brand> items) {
        if(items != null && items.size() > 0) {
            selectedIds.clear();
            selectedBrands.clear();
            for(Brand brand : items) {
                if(brand != null && !TextUtils.isEmpty(brand.getId())) {
                    selectedIds.add(brand.getId());
                    selectedBrands.add(brand);
                }
            }
        }
    }

    public void setBrands(List<Brand> brands) {
        this.brands = markFirstAppear(brands);
    }

    /**
     * Returns true only when an unselected brand is refused because maxSelect brands are already
     * chosen. Example: with a limit of 5 and 5 selected, tapping an unselected row returns true
     * and changes nothing, while tapping a selected row removes it and returns false.
     */
    public boolean toggleBrand(int position) {
        Brand brand = ListUtils.getItem(brands, position);
        boolean max = false;
        if(brand != null) {
            if(selectedIds.contains(brand.getId())) {
                selectedIds.remove(brand.getId());
                removeBrand(brand);
                notifyDataSetChanged();
            } else {
                if(selectedIds.size() == maxSelect) {
                    max = true;
                } else if (selectedIds.size() < maxSelect) {
                    selectedIds.add(brand.getId());
                    selectedBrands.add(brand);
                }
                notifyDataSetChanged();
            }
        }
        return max;
    }

    @Override
    public int getCount() {
        return ListUtils.size(brands);
    }

    @Override
    public Object getItem(int position) {
        return getBrand(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;
        View cView = convertView;
        if(cView == null) {
            holder = new BrandViewHolder();
            cView = LayoutInflater.from(context).inflate(R.layout.list_find_brand_item, null);
            holder.firstLetter = (TextView) cView.findViewById(R.id.find_brand_title_tv);
            holder.selectIcon = (ImageView) cView.findViewById(R.id.find_brand_select_iv);
            holder.contentLayout = cView.findViewById(R.id.find_brand_content_ll);
            holder.brandPic = (AsyncImageView) cView.findViewById(R.id.find_brand_pic_iv);
            holder.brandName = (TextView) cView.findViewById(R.id.find_brand_name_tv);
            cView.setTag(holder);
        } else {
            holder = (BrandViewHolder) cView.getTag();
        }
        Brand brand = getBrand(position);
        if(brand != null) {
            // The letter header is shown only on the brand flagged by markFirstAppear. Recycled
            // rows are hidden again in the else branch.
            if(brand.isFirstAppear()) {
                holder.firstLetter.setVisibility(View.VISIBLE);
                holder.firstLetter.setText(brand.getFirstLetter());
            } else {
                holder.firstLetter.setVisibility(View.GONE);
            }
            holder.brandPic.setImageUrl(brand.getPic(), R.drawable.small_default_brand);

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.brandName.setText(brand.getName());

            // The icon comes from the id set, so it follows toggleBrand, setSelectedBrands and
            // clearSelection after the next redraw.
            if(selectedIds.contains(brand.getId())) {
                holder.selectIcon.setImageResource(R.drawable.ic_choose_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_choose_unselect);
            }
        }
        return cView;
    }

    static final class BrandViewHolder {
        TextView firstLetter;
        ImageView selectIcon;
        View contentLayout;
        AsyncImageView brandPic;
        TextView brandName;
    }

}
