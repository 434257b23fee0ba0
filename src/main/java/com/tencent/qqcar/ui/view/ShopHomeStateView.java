/*
 * Renders a shop's verification banner and routes its single button. setData stores the auth info,
 * shop and listener, then updateState picks the title, tips, button label, icon and header colour
 * from the auth status, or hides the view. A click on the button, bound through ButterKnife,
 * switches on the same status. It opens the goods-creation screen, shows a withdrawal confirmation
 * whose confirm button calls the listener, or opens the verification URL in a web page. Both
 * switches read the fields set by setData, so the button does nothing until setData has been
 * called with non-null auth info.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.Shop;
import com.tencent.qqcar.model.ShopAuthInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ShopCreateGoodsHomeActivity;
import com.tencent.qqcar.utils.ListUtils;

/**
 * 爱车店认证View
 */
public class ShopHomeStateView extends RelativeLayout {
    /**
     * Inflation context; showConfirmDialog casts it to Activity, so the view must be created with
     * an Activity whenever the withdrawal status can occur.
     */
    private Context context;

    @BindView(R.id.shop_home_state_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.shop_home_state_tv)
    TextView mStateTv;
    @BindView(R.id.shop_home_state_tips_tv)
    TextView mStateTipsTv;
    @BindView(R.id.shop_home_state_bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.shop_home_state_button)
    Button mBtn;
    @BindView(R.id.shop_home_state_img)
    ImageView mStateImgIv;

    /**
     * Both fields stay null until setData; updateState and onButtonClick return early while
     * authInfo is null.
     */
    private ShopAuthInfo authInfo;
    private Shop shop;

    /**
     * Called only from the withdrawal dialog's confirm button; it may be null, in which case
     * confirming just dismisses the dialog.
     */
    public ConfirmListener listener;
    public interface ConfirmListener {
        void getNewsId();
    }

    public ShopHomeStateView(Context context) {
        this(context, null);
    }

    public ShopHomeStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopHomeStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true adds the layout's views under this RelativeLayout, and
        // ButterKnife then fills the @BindView fields from that tree.
        View v = LayoutInflater.from(context).inflate(R.layout.view_shop_home_state_layout, this, true);
        ButterKnife.bind(this, v);
    }

    /**
     * Each visible case writes every styled part (both texts, bottom bar, button label, icon,
     * header colour), so changing status between calls leaves no stale styling. An unknown status
     * changes nothing and keeps the previous look.
     */
    private void updateState() {
        if (authInfo == null) {
            return;
        }

        switch (authInfo.getStatus()) {
            // 去创建商品
            case 0:
                // Status 0 is shown only when a shop is present and ListUtils reports zero goods;
                // with any goods, or no shop, the banner is hidden.
                if (shop != null && ListUtils.size(shop.getGoods()) == 0) {
                    setVisibility(View.VISIBLE);
                    mStateTv.setText(authInfo.getTitle());
                    mStateTipsTv.setText(authInfo.getMsg());
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mBtn.setText(R.string.shop_navigation_add_product);
                    mStateImgIv.setImageResource(R.drawable.shop_smile_green);
                    mTopLayout.setBackgroundResource(R.color.shop_home_green_bg_color);
                } else {
                    setVisibility(View.GONE);
                }
                break;

            // 撤回申请
            case 2:
                setVisibility(View.VISIBLE);
                mStateTv.setText(authInfo.getTitle());
                mStateTipsTv.setText(authInfo.getMsg());
                mBottomLayout.setVisibility(View.VISIBLE);
                mBtn.setText(R.string.shop_home_withdraw);
                mStateImgIv.setImageResource(R.drawable.shop_smile_yellow);
                mTopLayout.setBackgroundResource(R.color.shop_home_yellow_bg_color);
                break;

            // 去认证
            case 1:
                setVisibility(View.VISIBLE);
                mStateTv.setText(authInfo.getTitle());
                mStateTipsTv.setText(authInfo.getMsg());
                mBottomLayout.setVisibility(View.VISIBLE);
                mBtn.setText(R.string.shop_home_go_verify);
                mStateImgIv.setImageResource(R.drawable.shop_smile_yellow);
                mTopLayout.setBackgroundResource(R.color.shop_home_yellow_bg_color);
                break;

            // 认证失败
            case 3:
                setVisibility(View.VISIBLE);
                mStateTv.setText(authInfo.getTitle());
                mStateTipsTv.setText(authInfo.getMsg());
                mBottomLayout.setVisibility(View.VISIBLE);
                // Status 3 shares status 1's button label but uses the crying icon and the blue
                // header colour.
                mBtn.setText(R.string.shop_home_go_verify);
                mStateImgIv.setImageResource(R.drawable.shop_cry_red);
                mTopLayout.setBackgroundResource(R.color.shop_home_blue_bg_color);
                break;

            // Status 4 hides the banner entirely and leaves the other views as they were.
            case 4:
                setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Returns without showing anything when msg is empty or the activity is finishing, so no
     * dialog is put over a closing activity.
     */
    private void showConfirmDialog(String title, String msg) {
        Activity activity = (Activity) context;

        // 标题可为空，但是内容不允许为空
        if (TextUtils.isEmpty(msg) || activity.isFinishing()) {
            return;
        }

        // Declared final so both button callbacks can dismiss this same dialog.
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);

        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        // 设置内容
        dialog.setMessage(msg);

        // 确定按钮，发起撤回申请
        dialog.setConfirmButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null)
                    listener.getNewsId();
            }
        });

        // 取消按钮
        dialog.setCancelButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces all three fields together and redraws at once; passing a null authInfo leaves the
     * current display untouched.
     */
    public void setData(ShopAuthInfo authInfo, Shop shop, ConfirmListener listener) {
        this.listener = listener;
        this.authInfo = authInfo;
        this.shop = shop;
        updateState();
    }

    @OnClick(R.id.shop_home_state_button)
    public void onButtonClick() {
        if (authInfo == null) {
            return;
        }

        switch (authInfo.getStatus()) {
            // 去创建商品
            case 0:
                // Without a shop the click does nothing; the shop id and operator id go to the
                // creation screen as intent extras.
                if (shop != null) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_creategood_click");
                    Intent intent = new Intent(context, ShopCreateGoodsHomeActivity.class);
                    intent.putExtra("param_shop_id", shop.getId());
                    intent.putExtra("param_shop_operator_id", shop.getOperatorId());
                    context.startActivity(intent);
                }
                break;

            // 撤回申请
            case 2:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_withdraw_application");
                // The withdrawal itself is not performed here: the dialog's confirm button hands
                // off to listener.getNewsId.
                showConfirmDialog("", context.getString(R.string.shop_home_withdraw_tips));
                break;

            // 去认证
            case 1:
                // 认证失败
            case 3:
                // Cases 1 and 3 fall through to this shared handler, so both report the same event
                // and open authInfo's URL.
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_myshop_home_checkidentity_click");
                NavigationHelper.openShopWebPage(context, authInfo.getUrl(), "");
                break;
            default:
                break;
        }

    }

}
