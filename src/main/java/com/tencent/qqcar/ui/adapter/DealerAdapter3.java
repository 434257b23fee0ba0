/*
 * Lists dealers with a check mark on each row and keeps the picks in two maps keyed by list
 * position, one holding the dealer id and the other the dealer itself. selectDefaultDealers
 * pre-picks the first three dealers, or all of them when there are fewer. toggleSelection flips a
 * single position. getSelectedIdsString and getSelectedDealers hand the picks to the caller.
 * getView shows the check only when the id stored for a position equals the id of the dealer now
 * at that position.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DealerAdapter3 extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Dealer> dealers;
	/**
	 * Kept parallel to selectedDealers: every put and remove in this class touches both maps with
	 * the same key.
	 */
	private HashMap<Integer, String> selectedDealerIds;
	private HashMap<Integer, Dealer> selectedDealers;

	public DealerAdapter3(Context ctx, List<Dealer> dealers) {
		inflater = LayoutInflater.from(ctx);
		this.dealers = dealers;
		
		selectedDealerIds = new HashMap<Integer, String>();
		selectedDealers = new HashMap<Integer, Dealer>();
	}
	
	/**
	 * 获取选择的经销商id，以逗号分隔
	 */
	public String getSelectedIdsString(){
		// Stays the empty string when nothing is picked.
		String dealerIds = "" ;
		StringBuilder selectIds = new StringBuilder("");
		if(selectedDealerIds != null && selectedDealerIds.size() > 0){
			for (Map.Entry<Integer, String> entry : selectedDealerIds.entrySet()) {
				selectIds.append(entry.getValue()).append(",");
			}
			dealerIds = selectIds.toString();
			// Drops the trailing comma left by the loop: ids a and b give "a,b," and then "a,b".
			// The order follows HashMap iteration, not necessarily list position.
			if(dealerIds.endsWith(",")){
				dealerIds = dealerIds.substring(0 , dealerIds.length() - 1);
			}
		}
		return dealerIds;
	}
	
	public HashMap<Integer , Dealer> getSelectedDealers(){
		// Returns the live map, so changes made by the caller show up in this adapter.
		return selectedDealers;
	}
	
	/**
	 * 默认选择前三个经销商
	 */
	public void selectDefaultDealers(){
		// Adds to any picks already present and does not redraw; the caller must refresh the list.
		if(dealers != null && dealers.size() > 0){
			if(dealers.size() >= 3){
				selectedDealerIds.put(0, dealers.get(0).getId());
				selectedDealers.put(0, dealers.get(0));
				selectedDealerIds.put(1, dealers.get(1).getId());
				selectedDealers.put(1, dealers.get(1));
				selectedDealerIds.put(2, dealers.get(2).getId());
				selectedDealers.put(2, dealers.get(2));
				
			} else {
				for (int i = 0; i < dealers.size(); i++) {
					selectedDealerIds.put(i, dealers.get(i).getId());
					selectedDealers.put(i, dealers.get(i));
				}
			}
		}
	}

	/**
	 * 勾选某个位置
	 */
	public void toggleSelection(int pos , String id) {
		// The id argument is stored as given, while the dealer is read from the list at pos, so
		// pos must be a valid index for the put branch.
		if (selectedDealerIds.containsKey(pos)) {
			selectedDealerIds.remove(pos);
			selectedDealers.remove(pos);
		} else {
			selectedDealerIds.put(pos , id);
			selectedDealers.put(pos, dealers.get(pos));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListUtils.size(dealers);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(dealers, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		DealerViewHolder holder = null;
		if (convertView == null) {
			holder = new DealerViewHolder();
			rowView = inflater.inflate(R.layout.list_askprice_dear_item, null);
			holder.logoView = (ImageView)rowView.findViewById(R.id.imageView_dealer);
			holder.typeView = (ImageView)rowView.findViewById(R.id.txt_dealer_type);
			holder.nameView = (TextView)rowView.findViewById(R.id.txt_dealer_name);
			holder.addressView = (TextView)rowView.findViewById(R.id.txt_dealer_address);
			rowView.setTag(holder);
		} else {
			holder = (DealerViewHolder)convertView.getTag();
		}
		Dealer dealer = (Dealer)getItem(position);
		if (dealer != null && dealer.getId() != null) {
			// Type "1" gets the 4S icon; any other value, including null, gets the other
			// dealer-type icon.
			holder.typeView.setImageResource("1".equals(dealer.getType()) ? R.drawable.ic_dealer_type_4s: R.drawable.ic_dealer_type_zong);
			holder.nameView.setText(dealer.getShort_name());
			holder.addressView.setText(dealer.getAddress());
            // Comparing the stored id, not just the key, keeps a row unchecked when a different
            // dealer now sits at a picked position.
            if(selectedDealerIds.containsKey(position) && dealer.getId().equals(selectedDealerIds.get(position))){
            	holder.logoView.setImageResource(R.drawable.ic_choose_select);
			} else {
				holder.logoView.setImageResource(R.drawable.ic_choose_unselect);
			}
		}
		return rowView;
	}

	static class DealerViewHolder {
		ImageView logoView;
		ImageView typeView;
		TextView nameView;
		TextView addressView;
	}
}
