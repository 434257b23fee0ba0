package com.tencent.qqcar.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.tencent.qqcar.AppHost;
import com.tencent.qqcar.R;
import com.tencent.qqcar.model.HomeNavigation;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.adapter.CompareAdapter;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;
import com.tencent.qqcar.ui.view.wheelview.ArrayWheelAdapter;
import com.tencent.qqcar.ui.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the views that the jobs rest on, driven as a user drives them (touches, taps) on
 * views laid out in a window: the loading/error/retry frame, pull-to-refresh with its load-more
 * footer, the range bar, the wheel, the home navigation grid, the even-column grid, the drag grid and
 * the colour-tracking tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    private long downTime;
    private Activity activity;

    @Before
    public void openWindow() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts the view into the activity's window and lays it out. */
    private <T extends View> T show(T view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        AppHost.waitFor(2000, () -> view.getWidth() > 0);
        return view;
    }

    /** One touch event at the given point; a new gesture starts with ACTION_DOWN. */
    private boolean touch(View view, int action, float x, float y, long atMillis) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, downTime + atMillis, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** A slow downward drag from y=50 by the given distance on the list, then release. */
    private void pull(PullRefreshListView list, int distance) {
        touch(list, MotionEvent.ACTION_DOWN, 100, 50, 0);
        touch(list, MotionEvent.ACTION_MOVE, 100, 70, 300);
        touch(list, MotionEvent.ACTION_MOVE, 100, 70 + distance, 600);
        touch(list, MotionEvent.ACTION_UP, 100, 70 + distance, 900);
    }

    @Test
    public void loadingViewShowsOneFrameAtATimeAndRetriesFromBothErrorFrames() {
        LoadingView loading = show(new LoadingView(activity));
        int[] retries = {0};
        loading.setRetryButtonClickedListener(v -> retries[0]++);

        loading.showState(3);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.loading_error_layout).getVisibility());

        loading.showState(2);
        assertEquals(View.GONE, loading.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_error_layout).getVisibility());
        loading.findViewById(R.id.loading_error_layout).performClick();

        loading.showState(7);
        assertEquals(View.GONE, loading.findViewById(R.id.loading_error_layout).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_common_error_layout).getVisibility());
        loading.findViewById(R.id.loading_common_error_layout).performClick();
        assertEquals(2, retries[0]);

        loading.showState(1);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_empty_layout).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.loading_common_error_layout).getVisibility());

        loading.showState(0);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pullRefreshesOnlyPastTheTriggerAndFooterLoadsMoreOnRetryTap() {
        PullRefreshListView list = new PullRefreshListView(activity);
        list.setHasHeader(true);
        list.setHasFooter(true);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        int[] refreshes = {0};
        int[] loads = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);
        list.setOnClickFootViewListener(() -> loads[0]++);
        show(list);

        // A short pull (header 40 px of the 50 px trigger) springs back without a refresh.
        pull(list, 90);
        assertEquals(0, refreshes[0]);
        AppHost.waitFor(1000, () -> list.getHeadView().getHeight() == 0);

        // A long pull refreshes once; after finishRefresh the header folds and the list can be
        // pulled again.
        pull(list, 180);
        assertEquals(1, refreshes[0]);
        list.finishRefresh(true);
        assertTrue(AppHost.waitFor(2000, () -> list.getHeadView().getHeight() == 0));
        // The fold (at most 350 ms) ends the refresh when it is over, a little after the header
        // first reads 0 high.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        pull(list, 180);
        assertEquals(2, refreshes[0]);

        // The footer: no more pages shows the end; a failed page shows the error, and a tap on
        // it loads again once, not while that load runs.
        list.setLoadStatus(false, false);
        assertEquals(LoadAndRetryBar.LoadBarState.COMPLETE, list.getFootView().getmState());
        list.setLoadStatus(true, true);
        assertEquals(LoadAndRetryBar.LoadBarState.LOAD_ERROR, list.getFootView().getmState());
        list.getFootView().performClick();
        list.getFootView().performClick();
        assertEquals(1, loads[0]);
        assertEquals(LoadAndRetryBar.LoadBarState.LOADING, list.getFootView().getmState());
    }

    @Test
    public void rangeBarPinsSnapToTicksNeverCrossAndReportOnRelease() {
        RangeBar bar = show(new RangeBar(activity));
        List<String> changed = new ArrayList<>();
        int[] changing = {0};
        bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChanging(RangeBar rangeBar, int left, int right) {
                changing[0]++;
            }

            @Override
            public void onRangeChanged(RangeBar rangeBar, int left, int right, float leftX, float rightX) {
                changed.add(left + "-" + right);
            }
        });
        float density = bar.getResources().getDisplayMetrics().density;
        float start = 12 * density;
        float end = bar.getWidth() - 12 * density;
        float middle = (start + end) / 2;

        // The left pin dragged to the middle stops on tick 52 of 0-104; the range is reported on
        // release only.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, start, 10, 0));
        touch(bar, MotionEvent.ACTION_MOVE, middle, 10, 100);
        assertTrue(changing[0] > 0);
        assertTrue(changed.isEmpty());
        touch(bar, MotionEvent.ACTION_UP, middle, 10, 200);
        assertEquals("[52-104]", changed.toString());

        // The right pin dragged past the left one stops on it.
        touch(bar, MotionEvent.ACTION_DOWN, end, 10, 0);
        touch(bar, MotionEvent.ACTION_MOVE, start, 10, 100);
        touch(bar, MotionEvent.ACTION_UP, start, 10, 200);
        assertEquals("52-52", changed.get(1));

        // On the two pins that now sit together, a touch just right of them dragged left moves
        // the left pin, so the range opens again.
        touch(bar, MotionEvent.ACTION_DOWN, middle + 6 * density, 10, 0);
        touch(bar, MotionEvent.ACTION_MOVE, start, 10, 100);
        touch(bar, MotionEvent.ACTION_UP, start, 10, 200);
        assertEquals("0-52", changed.get(2));

        // A touch far from both pins is not taken.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, end, 10, 0));

        bar.setPinIndices(90, -5);
        assertEquals(0, bar.getLeftIndex());
        assertEquals(90, bar.getRightIndex());
    }

    @Test
    public void wheelDragChangesTheCurrentItemAndStopsAtTheEnds() {
        WheelView wheel = new WheelView(activity);
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(activity, months);
        adapter.setTextSize(20);
        wheel.setViewAdapter(adapter);
        List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        show(wheel);

        // Items are 44 px high: 100 px up moves two items on.
        touch(wheel, MotionEvent.ACTION_DOWN, 100, 200, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 150, 500);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 100, 1000);
        touch(wheel, MotionEvent.ACTION_UP, 100, 100, 1500);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2]", changes.toString());

        // Dragging far down stops at the first item.
        touch(wheel, MotionEvent.ACTION_DOWN, 100, 0, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 600, 500);
        touch(wheel, MotionEvent.ACTION_UP, 100, 600, 1000);
        assertEquals(0, wheel.getCurrentItem());

        wheel.setCurrentItem(40);
        assertEquals(11, wheel.getCurrentItem());
    }

    @Test
    public void homeNavigationWithThreeEntriesShowsJustThoseThree() {
        HomeNavigationView navigation = show(new HomeNavigationView(activity));
        ArrayList<HomeNavigation> entries = new ArrayList<>();
        for (String name : new String[] {"找车", "降价", "直播"}) {
            HomeNavigation entry = new HomeNavigation();
            entry.setName(name);
            entries.add(entry);
        }
        // Fewer than five entries: nothing to collapse, so no collapse cell joins them.
        navigation.setNavigationData(entries, null);
        RecyclerView grid = navigation.findViewById(R.id.home_navigation_recycle_view);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void averageGridKeepsItsLastColumnInsideThePadding() {
        AverageGridLayout grid = new AverageGridLayout(activity);
        grid.setPadding(24, 0, 24, 0);
        for (int i = 0; i < 2; i++) {
            grid.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        }
        show(grid);
        View last = grid.getChildAt(1);
        assertTrue(last.getRight() + " of " + grid.getWidth(), last.getRight() <= grid.getWidth() - grid.getPaddingRight());
    }

    @Test
    public void dragGridStartsADragOnlyWhenThePressStaysOnItsItem() {
        DragGridView grid = new DragGridView(activity);
        ArrayList<Model> models = new ArrayList<>();
        Model model = new Model();
        model.setModelId("1010");
        models.add(model);
        grid.setAdapter(new CompareAdapter(activity, models, null));
        int[] drags = {0};
        grid.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int savedPositon, int currentDragPosition) {
            }

            @Override
            public void onStopDrag() {
                drags[0]++;
            }
        });
        show(grid);
        int below = grid.getChildAt(0).getBottom() + 20;

        // A press that moves off its item (a scroll) starts no drag, even after a second.
        touch(grid, MotionEvent.ACTION_DOWN, 20, 20, 0);
        touch(grid, MotionEvent.ACTION_MOVE, 20, below, 100);
        AppHost.waitFor(1200, () -> false);
        touch(grid, MotionEvent.ACTION_UP, 20, below, 1300);
        assertEquals(0, drags[0]);

        // A press held on it for a second drags it until the finger lifts.
        touch(grid, MotionEvent.ACTION_DOWN, 20, 20, 0);
        AppHost.waitFor(1200, () -> false);
        touch(grid, MotionEvent.ACTION_UP, 20, 20, 1300);
        assertEquals(1, drags[0]);
    }

    /** A long two-column grid of models (all cars, or one car before add cells) whose first is being dragged. */
    private DragGridView dragGrid(boolean allCars) {
        DragGridView grid = new DragGridView(activity);
        grid.setNumColumns(2);
        grid.setHorizontalSpacing(40);
        ArrayList<Model> models = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            Model model = new Model();
            if (allCars || i == 0) {
                model.setModelId(String.valueOf(1010 + i));
            }
            models.add(model);
        }
        grid.setAdapter(new CompareAdapter(activity, models, null));
        show(grid);
        // The first item held for a second starts its drag.
        touch(grid, MotionEvent.ACTION_DOWN, 20, 20, 0);
        AppHost.waitFor(1200, () -> false);
        return grid;
    }

    @Test
    public void dragGridScrollsOnWhileTheItemRestsAtItsBottomEdge() {
        DragGridView grid = dragGrid(true);
        int bottom = grid.getHeight() - 10;
        touch(grid, MotionEvent.ACTION_MOVE, 20, bottom, 1300);
        // Held in the bottom quarter, the grid brings up the rows below, down to its last one.
        assertTrue("last shown " + grid.getLastVisiblePosition(),
                AppHost.waitFor(3000, () -> grid.getLastVisiblePosition() == grid.getCount() - 1));
        touch(grid, MotionEvent.ACTION_UP, 20, bottom, 4400);
    }

    @Test
    public void dragGridHeldBetweenItsColumnsAtTheBottomEdgeKeepsRunning() {
        DragGridView grid = dragGrid(false);
        int middle = grid.getWidth() / 2;
        int bottom = grid.getHeight() - 10;
        // Between the two columns no item lies under the finger, so the dragged one stays the
        // same while the grid scrolls it up and away.
        touch(grid, MotionEvent.ACTION_MOVE, middle, bottom, 1300);
        AppHost.waitFor(1500, () -> false);
        assertTrue("first shown " + grid.getFirstVisiblePosition(), grid.getFirstVisiblePosition() > 0);
        touch(grid, MotionEvent.ACTION_UP, middle, bottom, 2900);
    }

    @Test
    public void colorTrackTabKeepsTheWidthItIsGivenWithItsPadding() {
        ColorTrackView tab = new ColorTrackView(activity);
        tab.setText("紧凑型车");
        tab.setPadding(20, 0, 20, 0);
        show(tab);
        View window = (View) tab.getParent();
        assertEquals(window.getWidth(), tab.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorTrackTabDrawsItsTextInsideItAtTheDefaultSize() {
        ColorTrackView tab = new ColorTrackView(activity);
        tab.setText("TAB");
        show(tab);
        Bitmap shot = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(shot));
        int inked = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) != 0) {
                    inked++;
                }
            }
        }
        assertTrue("inked " + inked, inked > 20);
    }
}
