/*
 * Drives an editor for a new post built from PostItem rows. Row 0 (headerCount) is a header text
 * field limited to 100 characters with a live counter, and later rows are text fields or images
 * (type 2) with a description field. A touch on a field records its position in focusPosition,
 * which getInsertPosition uses to place new content. A long press on an image's handle turns on
 * editMode, and once the drag starts onItemSelected binds every row again at the compact size.
 * While the drag runs, canMove reorders the items; onItemDeselected then turns editMode off and
 * calls normalizeItems, which drops empty text rows, puts a text row after each image and focuses
 * the last row.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.DragStateListener;
import com.tencent.qqcar.listener.PostViewListener;
import com.tencent.qqcar.listener.SwipeListener;
import com.tencent.qqcar.model.PostItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.AsyncImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeListener, SelectionListener {

    private final Activity activity;
    private List<PostItem> items = new ArrayList<>();
    private boolean editMode = false;
    /**
     * The field last touched, or the one given focus during a bind.
     */
    public EditText focusedEditText;
    private int headerCount = 1;
    private float density = 1.0f;
    private int paddingPx = 10;
    /**
     * focusPosition is set by touches and by normalizeItems; needsFocus makes the next bind of
     * that position, if it is a text row, take focus once.
     */
    private int focusPosition = 0;
    private boolean needsFocus = true;
    /**
     * One outside watcher shared by all text rows; each row forwards its text events to it.
     */
    private TextWatcher textWatcher;
    private RelativeLayout.LayoutParams wrapParams;
    private RelativeLayout.LayoutParams emptyParams;
    private RelativeLayout.LayoutParams textParams;
    private RelativeLayout.LayoutParams descParams;
    private RelativeLayout.LayoutParams imageParams;
    private PostViewListener itemListener;
    private RecyclerView recyclerView;

    public NewPostAdapter(Activity activity, List<PostItem> items, PostViewListener listener){
        this.activity = activity;
        // The caller's list is kept itself, and this adapter removes, inserts and swaps items in
        // it.
        this.items = items;
        itemListener = listener;
        density = activity.getResources().getDisplayMetrics().density;
        paddingPx = (int) (10.0F * density);
        wrapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Images are the screen width minus 30dp wide at 4:3. On a 1080-pixel screen at density 3:
        // 1080 - 90 = 990, and the height is 990 * 3 / 4 = 742 pixels.
        int imageWidth = AppConfig.getInstance().getScreenWidth() - (int) (30.0F * density);
        int imageHeight = imageWidth * 3 / 4;
        imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        // emptyParams (0 height) collapses an empty text row in edit mode. descParams (100dp) is
        // the compact image size and textParams (50dp with 10dp margins) the compact text size.
        emptyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100.0F * density));
        textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0F * density));
        int margin = (int) (10.0F * density);
        textParams.bottomMargin = margin;
        textParams.topMargin = margin;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // type 2 is an image item, everything else is a text item
        if (type == 2) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_new_post_img_item, parent, false);
            final PostImageViewHolder holder = new PostImageViewHolder(view, this);
            // onItemSelected only rebinds when editMode is already true, so the flag is set here
            // on the long press. Returning false leaves the long press unconsumed.
            holder.handleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    editMode = true;
                    if (itemListener != null) {
                        itemListener.onPostViewBound(holder);
                    }
                    return false;
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because rows move. normalizeItems then
                    // repairs the order and redraws, and the listener receives the removed item.
                    int pos = holder.getAdapterPosition();
                    PostItem item = items.remove(pos);
                    normalizeItems();
                    if (itemListener != null) {
                        itemListener.onPostBound(holder, item);
                    }
                }
            });
            holder.descView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On ACTION_UP the touched field becomes the insert
                    // point. Returning false lets the EditText still handle the touch.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        focusPosition = holder.getAdapterPosition();
                        if (view instanceof EditText) {
                            focusedEditText = (EditText) view;
                        }
                    }
                    return false;
                }
            });
            return holder;
        }else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_new_post_text_item, parent, false);
            final PostTextViewHolder holder = new PostTextViewHolder(view);
            // Like the image description, a touch on this field makes its row the insert point.
            holder.contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        focusPosition = holder.getAdapterPosition();
                        if (view instanceof EditText) {
                            focusedEditText = (EditText) view;
                        }
                    }
                    return false;
                }
            });
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int i) {
        // Rows at or after headerCount use the layout for the current editMode. The drag that a
        // long press starts binds the rows on screen again, so they take the edit-mode size.
        PostItem item = items.get(i);
        // A null item binds nothing.
        if(item == null){
            return;
        }
        if (item.getType() == 2) {
            PostImageViewHolder h1 = (PostImageViewHolder)holders;
            // In edit mode the image takes the 100dp compact height; otherwise it takes the full
            // 4:3 size.
            if(editMode) {
                h1.image.setLayoutParams(descParams);
            } else {
                h1.image.setLayoutParams(imageParams);
            }
            // A local thumbnail loads by file URI; without a path, setImageUrl gets an empty URL
            // and the default car image.
            if (!TextUtils.isEmpty(item.getThumbPath())) {
                Uri uri = Uri.fromFile(new File(item.getThumbPath()));
                h1.image.setImageUriWithPlaceholder(uri, R.drawable.large_default_car);
            }else{
                h1.image.setImageUrl("", R.drawable.large_default_car);
            }
            h1.descView.setText(item.getDesc());
        }else{
            PostTextViewHolder h2 = (PostTextViewHolder)holders;
            // A recycled header row keeps its 100-character filter, so it is cleared before the
            // text is set; only the header sets it again below.
            h2.contentEdit.setFilters(new InputFilter[0]);
            h2.contentEdit.setText(item.getValue());
            // The header hint, two-line minimum, padding, width and counter are set on every bind
            // because rows are recycled between header and body positions.
            if(i < headerCount) {
                h2.contentEdit.setHint(R.string.bbs_creat_hint);
                h2.contentEdit.setMinLines(2);
                h2.contentEdit.setPadding((int)(2.0F * density), paddingPx / 2, paddingPx, paddingPx / 2);
                h2.contentEdit.setLayoutParams(wrapParams);
                h2.contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
                h2.countView.setVisibility(View.VISIBLE);
                h2.countView.setText(activity.getString(R.string.bbs_creat_content_count,
                        h2.contentEdit.getText().length()));
                h2.lineView.setVisibility(View.VISIBLE);
            }else {
                // Position 1 is the first body row, so it shows the body hint over two lines;
                // later rows show no hint and one line.
                if(i == 1) {
                    h2.contentEdit.setMinLines(2);
                    h2.contentEdit.setHint(activity.getString(R.string.bbs_creat_text_hint));
                }else {
                    h2.contentEdit.setHint("");
                    h2.contentEdit.setMinLines(1);
                }

                h2.contentEdit.setPadding((int)(2.0F * density), paddingPx / 2, paddingPx, paddingPx / 2);
                h2.countView.setVisibility(View.GONE);
                h2.lineView.setVisibility(View.GONE);

                // While dragging, an empty text row gets 0 height and a non-empty one 50dp;
                // outside edit mode every body text row wraps its content.
                if(editMode) {
                    RelativeLayout.LayoutParams params = null;
                    if(TextUtils.isEmpty(item.getValue())) {
                        params = emptyParams;
                    } else {
                        params = textParams;
                    }
                    h2.contentEdit.setLayoutParams(params);
                } else {
                    h2.contentEdit.setLayoutParams(wrapParams);
                }
            }
            // needsFocus works once: it is cleared here, so later binds of the same position do
            // not pull focus again until normalizeItems sets it. Only text rows reach this check,
            // so an image at focusPosition leaves the flag set.
            if(needsFocus && (i == focusPosition)) {
                needsFocus = false;
                focusedEditText = h2.contentEdit;
                focusedEditText.setFocusable(true);
                focusedEditText.setFocusableInTouchMode(true);
                focusedEditText.requestFocus();
                focusedEditText.setSelection(focusedEditText.length());
            }
        }
    }

    public void setTextWatcher(TextWatcher tw) {
        textWatcher = tw;
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        int diff = fromPosition - toPosition;
        if(Math.abs(diff) == 1) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            if(diff > 1) {
                while(fromPosition > toPosition) {
                    Collections.swap(items, fromPosition, fromPosition - 1);
                    notifyItemMoved(fromPosition, fromPosition - 1);
                    --fromPosition;
                }
            }else if(toPosition - fromPosition > 1) {
                while(fromPosition < toPosition) {
                    Collections.swap(items, fromPosition, fromPosition + 1);
                    notifyItemMoved(fromPosition, fromPosition + 1);
                    ++fromPosition;
                }
            }

            return true;
        }
    }

    @Override
    public void onSwiped(int i) {
    }

    // Where new content goes: the end of the list while focus is in the header, else the focused position.
    public int getInsertPosition() {
        // With focus in the header at position 0, a list of 4 items gives 4; with focus on
        // position 2, the result is 2.
        if (focusPosition < headerCount) {
            return items.size();
        }

        return focusPosition;
    }

    // Drops empty text items after the header and keeps a text item after each image.
    public void normalizeItems() {
        // Walking backward keeps the indices still to visit valid after each removal, and stopping
        // at headerCount keeps the header even when it is empty.
        for (int i = items.size() - 1; i >= headerCount; --i) {
            PostItem item = items.get(i);
            if (item != null && item.isEmptyText()) {
                items.remove(item);
            }
        }

        // Example: header, image, image becomes header, image, text, image after the insert at i +
        // 1, and the loop then steps over the new row. The trailing image then gets a text row
        // appended before the loop breaks.
        for (int i = headerCount; i < items.size(); ++i) {
            PostItem item = items.get(i);
            if (item != null && item.isImageType()) {
                if(i == items.size() - 1) {
                    PostItem text = new PostItem();
                    text.initText("");
                    items.add(text);
                    break;
                }else if(items.get(i + 1) != null && items.get(i + 1).isImageType()) {
                    PostItem text = new PostItem();
                    text.initText("");
                    items.add(i + 1, text);
                }
            }
        }

        // A list left with only the header gets one empty body text row.
        if(items.size() == 1) {
            PostItem text = new PostItem();
            text.initText("");
            items.add(text);
        }

        // Focus is queued for the last row, and the full redraw applies the current editMode
        // sizes.
        needsFocus = true;
        focusPosition = items.size() - 1;
        super.notifyDataSetChanged();
    }

    // A drag ends: edit mode ends, and normalizing restores the sizes and separates adjacent images.
    @Override
    public void onItemDeselected(int i) {
        editMode = false;
        normalizeItems();
        // setRecyclerView must have been called before a drag ends, since recyclerView is used
        // here.
        recyclerView.scrollToPosition(i);
    }

    // A drag starts (the long press turned on edit mode): the rows are bound again, compact.
    @Override
    public void onItemSelected(int i) {
        if(editMode) {
            notifyItemRangeChanged(0, items.size(), false);
        }
    }


    public void setRecyclerView(RecyclerView rv) {
        recyclerView = rv;
    }

    /**
     * Holds one text row. Its own watcher is added once in the constructor rather than at bind
     * time, so rebinding never stacks watchers.
     */
    private class PostTextViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

        final EditText contentEdit;
        final TextView countView;
        final View lineView;

        PostTextViewHolder(View view) {
            super(view);
            contentEdit = (EditText) view.findViewById(R.id.new_post_content_et);
            countView = (TextView) view.findViewById(R.id.new_post_content_count_tv);
            lineView = view.findViewById(R.id.new_post_content_line);
            contentEdit.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int pos, int before, int count) {
            if (textWatcher != null) {
                textWatcher.beforeTextChanged(charSequence, pos, before, count);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int pos, int before, int count) {
            // Only a focused field writes back into its item, so the setText done while binding is
            // not stored as an edit.
            if (contentEdit.isFocused()) {
                items.get(getAdapterPosition()).setValue(charSequence.toString());
            }
            // Only the header shows the counter, so only the header's count is refreshed with the
            // new length.
            if(countView.getVisibility() == View.VISIBLE) {
                countView.setText(activity.getString(R.string.bbs_creat_content_count,
                        contentEdit.getText().length()));
            }
            // The outside watcher receives every change, including the ones binding makes.
            if (textWatcher != null) {
                textWatcher.onTextChanged(charSequence, pos, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (textWatcher != null) {
                textWatcher.afterTextChanged(editable);
            }
        }
    }

    /**
     * Holds one image row. Its description writes back into the item's desc under the same focus
     * check, and it reports drag start and end to the SelectionListener it is given.
     */
    private class PostImageViewHolder extends RecyclerView.ViewHolder implements TextWatcher, DragStateListener {

        private SelectionListener callback;
        AsyncImageView image;
        ImageView handleView;
        ImageView deleteView;
        EditText descView;

        PostImageViewHolder(View view, SelectionListener item) {
            super(view);
            callback = item;
            image = (AsyncImageView) view.findViewById(R.id.new_post_image);
            handleView = (ImageView) view.findViewById(R.id.new_post_handle);
            deleteView = (ImageView) view.findViewById(R.id.new_post_delete);
            descView = (EditText) view.findViewById(R.id.new_post_desc_tv);
            descView.addTextChangedListener(this);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int pos, int before, int count) {
            if (descView.isFocused()) {
                items.get(getAdapterPosition()).setDesc(charSequence.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int pos, int before, int count) {
        }

        @Override
        public void onDragStart() {
            // Passes this row's current position to the adapter when a drag of it starts.
            if (callback != null) {
                callback.onItemSelected(getAdapterPosition());
            }
        }

        @Override
        public void onDragEnd() {
            if (callback != null) {
                callback.onItemDeselected(getAdapterPosition());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
