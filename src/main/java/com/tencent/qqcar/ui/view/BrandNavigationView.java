/*
 * Hosts a non-scrolling three-column grid of brand shortcuts backed by BrandNavigationAdapter. A
 * small item decoration adds spacing for a layout of two rows and three columns, six positions in
 * all.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.adapter.BrandNavigationAdapter;

public class BrandNavigationView extends RelativeLayout {

    private Context context;

    public BrandNavigationView(Context context) {
        // Delegates to the two-argument constructor, so both paths build the same RecyclerView.
        this(context,null);
    }

    public BrandNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initRecycler(context);
    }

    private void initRecycler(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(recyclerView,layoutParams);

        // Three columns per row. The decoration below depends on this to treat positions 2 and 5
        // as the last column.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context,3));
        recyclerView.setHasFixedSize(true);
        // 禁止嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        //设置item 的间隔
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px_20);
        // The spacing is px_20 in pixels. Only right and bottom edges receive it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        recyclerView.setAdapter(new BrandNavigationAdapter(context));
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition can return NO_POSITION (-1). That value and any position
            // above 5 go to default, where only top and left are set here.
            int itemPosition = parent.getChildAdapterPosition(view);
            rect.top = 0;
            rect.left = 0;
            // 根据position来设置divider
            switch (itemPosition) {
            // Example with spacing 20: positions 0 and 1 get 20 px right and bottom, 2 gets 20 px
            // bottom only, 3 and 4 get 20 px right only, and 5 gets none. So gaps appear only
            // between cells and not on the outer edges.
            case 0:
            case 1:
                rect.bottom = spacing;
                rect.right = spacing;
                break;
            case 2:
                rect.bottom = spacing;
                rect.right = 0;
                break;
            case 3:
            case 4:
                rect.bottom = 0;
                rect.right = spacing;
                break;
            case 5:
                rect.bottom = 0;
                rect.right = 0;
                break;
            default:
                break;
            }
        }
    }
}
