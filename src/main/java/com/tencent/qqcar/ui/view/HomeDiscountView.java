/*
 * Shows a home-page block of three discount cards plus an "all" link, and hides itself unless it
 * has at least three discounts. The constructor inflates the layout, binds the views through the
 * generated binding, sizes the three images from the screen width, then attaches the click
 * handlers. setData stores the list and bindItems fills the cards. Each card handler reads the
 * stored list by index at click time and passes the item to openDetails, which reports the click
 * and opens the details screen.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.DiscountActivity;
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 首页优惠自定义控件.
 */
public class HomeDiscountView extends RelativeLayout {
    /**
     * Kept so the click handlers and openDetails can start activities.
     */
    private Context context;
    /**
     * Null until setData receives a non-empty list; read by index each time a card is clicked.
     */
    private List<Discount> discounts;

    @BindView(R.id.item_news_discount_title)
    TextView mDiscountTitle;
    @BindView(R.id.item_news_discount_all)
    TextView mDiscountAll;

    @BindView(R.id.item_news_discount_aiv1)
    AsyncImageView mDiscountAiv1;
    @BindView(R.id.item_news_discount_title_tv1)
    TextView mDiscountTitleTv1;
    @BindView(R.id.item_news_discount_price_tv1)
    TextView mDiscountPriceTv1;
    @BindView(R.id.item_news_discount_layout1)
    RelativeLayout mDiscountLayout1;

    @BindView(R.id.item_news_discount_aiv2)
    AsyncImageView mDiscountAiv2;
    @BindView(R.id.item_news_discount_title_tv2)
    TextView mDiscountTitleTv2;
    @BindView(R.id.item_news_discount_price_tv2)
    TextView mDiscountPriceTv2;
    @BindView(R.id.item_news_discount_layout2)
    RelativeLayout mDiscountLayout2;

    @BindView(R.id.item_news_discount_aiv3)
    AsyncImageView mDiscountAiv3;
    @BindView(R.id.item_news_discount_title_tv3)
    TextView mDiscountTitleTv3;
    @BindView(R.id.item_news_discount_price_tv3)
    TextView mDiscountPriceTv3;
    @BindView(R.id.item_news_discount_layout3)
    RelativeLayout mDiscountLayout3;

    public HomeDiscountView(Context context) {
        this(context, null);
    }

    public HomeDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Views must be bound before setClickListeners runs, because it calls setOnClickListener
        // on the bound fields; swapping these two calls would fail on null fields.
        initViews(context);
        setClickListeners();
    }

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the bind call below gets
        // the same object for both arguments.
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_discount, this, true);
        ButterKnife.bind(view, this);

        float density = context.getResources().getDisplayMetrics().density;
        // Splits the screen width less 50dp into three; the cast happens before the integer
        // division. A 1080px screen at density 3 gives (int)(1080 - 150) / 3 = 310px wide and 310
        // * 2 / 3 = 206px high.
        int tiddleWidth = (int) (AppConfig.getInstance().getScreenWidth() - 50 * density) / 3;
        int height = tiddleWidth * 2 / 3;

        // 动态修改对应imageview的大小
        mDiscountAiv1.setLayoutParams(new LayoutParams(tiddleWidth, height));
        mDiscountAiv2.setLayoutParams(new LayoutParams(tiddleWidth, height));
        mDiscountAiv3.setLayoutParams(new LayoutParams(tiddleWidth, height));
    }

    private void bindItems() {
        // The three checks come down to a size below three, so one or two discounts hide the whole
        // block rather than showing empty cards.
        if ((discounts == null) || (discounts.size() <= 0) || (discounts.size() < 3)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        int size = discounts.size();
        // Entries past index 2 match no case and are skipped, so only the first three are shown.
        for (int i = 0; i < size; i++) {
            Discount discount = discounts.get(i);
            switch (i) {
                case 0:
                    mDiscountAiv1.setImageUrl(discount.getSserial_pic(), R.drawable.small_default_car);
                    mDiscountTitleTv1.setText(discount.getSserial_name());
                    mDiscountPriceTv1.setText(discount.getSdiscount_price());
                    break;
                case 1:
                    mDiscountAiv2.setImageUrl(discount.getSserial_pic(), R.drawable.small_default_car);
                    mDiscountTitleTv2.setText(discount.getSserial_name());
                    mDiscountPriceTv2.setText(discount.getSdiscount_price());
                    break;
                case 2:
                    mDiscountAiv3.setImageUrl(discount.getSserial_pic(), R.drawable.small_default_car);
                    mDiscountTitleTv3.setText(discount.getSserial_name());
                    mDiscountPriceTv3.setText(discount.getSdiscount_price());
                    break;
            }
        }
    }

    /**
     * Each handler looks up discounts only when clicked, so it uses the list from the latest
     * successful setData.
     */
    public void setClickListeners() {
        //所有优惠，点击进入优惠列表页
        mDiscountAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 汽车优惠 - 全部优惠 点击量
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_all_discount_item_click");
                Intent intent = new Intent(context, DiscountActivity.class);
                context.startActivity(intent);
            }
        });

        mDiscountLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // openDetails ignores a null result, so clicking a card with no matching item does
                // nothing.
                Discount discount = ListUtils.getItem(discounts, 0);
                openDetails(discount);
            }
        });

        mDiscountLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Discount discount = ListUtils.getItem(discounts, 1);
                openDetails(discount);
            }
        });

        mDiscountLayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Discount discount = ListUtils.getItem(discounts, 2);
                openDetails(discount);
            }
        });
    }

    /**
     * Logs the click with the series name, then opens the details screen with the current city id,
     * an order of "0" passed as a string, and the series id and name. A null discount does
     * nothing.
     */
    public void openDetails(Discount discount) {
        if (discount != null) {
            // 汽车优惠 - 单个优惠点击量
            Properties eventProperties = new Properties();
            eventProperties.put("serialname", discount.getSserial_name());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_discount_item_click", eventProperties);

            Intent intent = new Intent();
            intent.setClass(context, DiscountDetailsActivity.class);
            intent.putExtra("city_id", AppConfig.getInstance().getCurrentCityId());
            intent.putExtra("order", "0");
            intent.putExtra("serial_id", discount.getSserial_id());
            intent.putExtra("serial_name", discount.getSserial_name());
            context.startActivity(intent);
        }
    }

    /**
     * 供外部调用更新数据.
     */
    public void setData(ArrayList<Discount> discounts) {
        // Returns before the assignment, so after a null or empty call the field keeps the
        // previously stored list while the view is hidden.
        if (discounts == null || discounts.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        this.discounts = discounts;
        bindItems();
    }
}
