/*
 * Draws a vertical column of index letters and turns touches into letter picks. Sizes come from
 * the text paint: each cell is one text line plus a small gap. onDraw either shrinks the cells to
 * fit the view or re-centres the column, and stores the new cellHeight and topMargin.
 * dispatchTouchEvent reads the same two fields to map a touch's y to a letter, so touch mapping
 * follows the last draw. The listener hears a letter only when the touched index changes, and
 * lifting the finger resets the selection.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqcar.R;

import java.util.List;

/**
 * 
 * 侧边快速导航条
 * 
 */
public class BladeView extends View {

	public interface OnLetterSelectedListener {
		public void onLetterSelected(String letter);
	}

	private OnLetterSelectedListener listener;
	private List<String> letters;// 索引字母
	/**
	 * -1 means no letter is touched. It is set back to -1 on up, cancel and outside events.
	 */
	private int selectedIndex = -1;
	private Paint paint;
	private TextView dialog;
	
	/**
	 * Taken from letters.size() in setLetters. At zero, both drawing and touch handling return
	 * early.
	 */
	private int letterCount = 0;//字符个数
	
	private int viewHeight = 0;// 控件高度
	private int cellHeight;
	private int textBaseline;// 文本的基线位置
	private int topMargin;
	private int selectedColor = Color.RED;// 选中时的颜色
	private int normalColor = Color.RED;// 普通状态下的颜色
	
	private Context context;

	public BladeView(Context context) {
		super(context);
		init(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		selectedColor = this.context.getResources().getColor(
				R.color.black);
		normalColor = this.context.getResources().getColor(
				R.color.black);

		// 获取当前的界面密度
        float density = this.context.getResources().getDisplayMetrics().density;
        // dp->px
        topMargin = (int) (20 * density);

        // 自动适配控件
        viewHeight = 0;
        
        paint = new Paint();
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context
				.getResources().getDisplayMetrics());
		paint.setTextSize(textSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The offset from a cell's top to the text baseline. For example, ascent -11 and bottom 3
		// give |3 - 11| = 8 px.
		textBaseline = (int) Math.abs(metrics.bottom + metrics.ascent);
		cellHeight = (int) Math.ceil(metrics.descent - metrics.top);
		int margin = (int) context.getResources().getDimension(R.dimen.px_2);
		// px_2 adds a gap between letters. onDraw may later reduce cellHeight when the letters
		// don't fit.
		cellHeight += margin;
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// 关闭硬件加速，使用软件绘制
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	
	public void setDialog(TextView dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With no letters, every event is consumed and ignored.
		if (letterCount <= 0) {
			return true;
		}

		int action = event.getAction();
		float y = event.getY();

		int oldSelectedIndex = selectedIndex;

		// Example: topMargin 40, cellHeight 20 and y 95 give (95 - 40) / 20 = 2, the third letter.
		// A y above the margin maps to 0, and a y far below is clamped to letterCount - 1.
		y = Math.max(0, y - topMargin);// 滑动到view外部则取第一项

		int newSelectedIndex = (int) (y / cellHeight);
		newSelectedIndex = Math.min(letterCount - 1, newSelectedIndex);// 滑动到view外部则取最后一项
		switch (action) {
		// Down and move behave the same: only a change of index notifies the listener, so holding
		// still on a letter reports it once. Because up resets the index to -1, every new down
		// reports a letter.
		case MotionEvent.ACTION_DOWN:
			// 按下位置未变化或越界时忽略该事件
			if (oldSelectedIndex == newSelectedIndex
					|| newSelectedIndex < 0
					|| newSelectedIndex >= letterCount) {
				break;
			}

			notifyLetter(newSelectedIndex);
			selectedIndex = newSelectedIndex;
			break;
		case MotionEvent.ACTION_MOVE:
			// 未移动或移动到边界外时忽略move事件
			if (oldSelectedIndex == newSelectedIndex
					|| newSelectedIndex < 0
					|| newSelectedIndex >= letterCount) {
				break;
			}

			notifyLetter(newSelectedIndex);
			selectedIndex = newSelectedIndex;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// Clearing the selection lets the next down report a letter even if it is the same
			// one. The dialog is hidden here if one was set.
			selectedIndex = -1;
			if (dialog != null) {
				dialog.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view. Because
		// super.dispatchTouchEvent is never called, onTouchEvent and any OnTouchListener are
		// bypassed.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letterCount <= 0) {
			return;
		}

		// The height is read on the first draw that has letters and is kept afterwards.
		if (viewHeight <= 0) {
			viewHeight = getHeight();// 获取当前控件的高度
		}
		
		// 防止字母过多导致显示不下
        if (cellHeight * letterCount + topMargin * 2 > viewHeight) {
            // Example with viewHeight 600 and topMargin 40: 30 letters of 20 px need 680 > 600, so
            // cellHeight becomes (600 - 80) / 30 = 17. 26 letters need exactly 600, so the else
            // branch sets topMargin to (600 - 520) / 2 = 40. Both fields keep the new values for
            // later draws and touches.
            cellHeight = (viewHeight - topMargin * 2) / letterCount;
        } else {
            // 对容器高度进行重新分配,让容器内的控件居中显示
            topMargin = (viewHeight - cellHeight * letterCount) / 2;
        }


		for (int i = 0; i < letterCount; i++) {
			// selectedColor and normalColor are both black after init, so the touched letter only
			// stands out once setNormalColor changes the normal color.
			paint.setColor((i == selectedIndex) ? selectedColor : normalColor);

			// x centres each letter across the view's width, and y steps down one cell per index
			// from topMargin.
			float x = (getWidth() / 2 - paint.measureText(letters.get(i)) / 2);
			float y = topMargin + cellHeight * i + textBaseline;// 左下角为坐标原点
			canvas.drawText(letters.get(i), x, y, paint);
		}
	}

	private void notifyLetter(int index) {
		if (listener != null && letterCount > 0) {
			// The caller has already clamped index to 0..letterCount - 1.
			listener.onLetterSelected(letters.get(index));//将索引字母传给外部监听者
		}
	}

	public void setLetters(List<String> letters) {
		// letterCount is fixed here, and the drawing and touch code read it instead of
		// letters.size().
		this.letters = letters;
		if(letters != null && letters.size() > 0){
			letterCount = letters.size();
		}else{
			letterCount = 0;
		}
	}

	public void setNormalColor(int color) {
		// Takes a color resource id, not a color value, and resolves it here.
		this.normalColor = context.getResources().getColor(color);
	}

	public void setOnItemClickListener(
			OnLetterSelectedListener listener) {
		this.listener = listener;
	}
}
