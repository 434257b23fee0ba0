/*
 * Supplies the header strip of the comparison screen: one card per car model, each with a series
 * name, model name and delete button, plus a function card for any model whose id is "-1". Clicks
 * go to the IntValueCallback: the delete button passes the card's current adapter position to
 * setIndex, and the function card calls onReset. Every card uses the static itemWidth set by the
 * constructor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.IntValueCallback;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

public class CompareTopItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class TopItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cmp_detail_top_item_serial_name)
        public TextView mSerialName;
        @BindView(R.id.cmp_detail_top_item_model_name)
        public TextView mModelName;
        @BindView(R.id.cmp_detail_top_item_delete_btn)
        public ImageView mDeleteBtn;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ViewGroup.LayoutParams parms = itemView.getLayoutParams();
            // The params come from inflating against the parent, so setting their width makes each
            // card exactly itemWidth wide.
            parms.width = itemWidth;
        }
    }

    public static class FuncItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cmp_detail_top_item_add_btn)
        ImageView mAddBtn;

        public FuncItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ViewGroup.LayoutParams parms = itemView.getLayoutParams();
            parms.width = itemWidth;
        }
    }

    /**
     * Static so the static holder classes can read it; a later constructor call changes it for all
     * instances.
     */
    private static int itemWidth;
    private ArrayList<Model> models;
    private boolean showFuncButton;

    private IntValueCallback listener;

    public CompareTopItemAdapter(int itemWidth, IntValueCallback listener) {
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(models);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the function card and is chosen only when the model id equals "-1"; a null
        // model or any other id gives type 0.
        int result = 0; //普通型
        Model model = ListUtils.get(models, position);
        if (model != null && "-1".equals(model.getModelId())) {
            result = 1;
        }

        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.list_cmp_detail_func_item, parent, false);
            return new FuncItemViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_cmp_detail_top_item, parent, false);
            return new TopItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Model model = ListUtils.get(models, position);
        // Nothing is bound for a missing model, so a recycled card keeps its old content.
        if (model == null) {
            return;
        }

        if (holder instanceof TopItemViewHolder) {
            final TopItemViewHolder viewHolder = (TopItemViewHolder) holder;
            viewHolder.mModelName.setText(model.getModelName());
            viewHolder.mSerialName.setText(model.getSerialName());
            // The position is read when the click happens, so it stays correct after cards shift;
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the card is removed
            // before the click.
            viewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.setIndex(viewHolder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof FuncItemViewHolder) {
            FuncItemViewHolder viewHolder = (FuncItemViewHolder) holder;
            // GONE hides the function card completely while showFuncButton is false, though it
            // still counts as an item.
            viewHolder.itemView.setVisibility(showFuncButton ? View.VISIBLE : View.GONE);

            //modelId == -1的时候才有事件
           if ("-1".equals(model.getModelId())) {
               viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (listener != null) {
                           listener.onReset();
                       }
                   }
               });
           }
        }
    }

    /**
     * 重新绑定所有车型卡片
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setModels(ArrayList<Model> List, boolean showFuncButton) {
        // A null list keeps the current cards; otherwise the list is stored by reference along
        // with the new flag, and every card is bound again.
        if (List != null) {
            models = List;
            this.showFuncButton = showFuncButton;
            notifyDataSetChanged();
        }
    }
}
