/*
 * Draws a percentage ring with text in place of normal TextView content: a grey full circle, a
 * coloured arc for the rate, an optional title above the centre and the rate as "N%" below it.
 * Drawing uses a size captured by a global layout listener. That listener stores the first
 * non-zero measured width and height, then removes itself. setVisibility re-adds it while no size
 * has been captured. setRate and setTitle redraw at once.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;

import torbetro.yongsheng.com.R;

public class RoundPercentTextView extends TextView {
	
	private Context mContext;
    private int mBorderThickness = 0; // 边宽
    /**
     * Ring colour used when the attribute is missing; replaced by common_blue whenever attributes
     * are read.
     */
    private int defaultColor = 0xFFFF0000;
    private int mBorderColor =0; //画笔颜色
    /**
     * Nothing in this class changes it from 0, so it drops out of every radius and stroke sum.
     */
    private int mOutsideRadiusDelta =0; //实际半径与原半径的差值？
    private int radius;//圆形半径
    private int defaultWidth = 0;//专用的宽
    private int defaultHeight = 0;//专用的高
    /**
     * The arc is drawn only for 0 to 100 inclusive, the percent text for values above -1 and below
     * 101.
     */
    private Float mRate = 0.0f;//所占的百分比
    private String mTitle;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){

        @Override
        public void onGlobalLayout() {
            int width = getMeasuredWidth();
            // The listener stays registered until a layout yields a non-zero width, and the size
            // is taken only once, so later size changes are not picked up.
            if(width != 0) {
               getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            if(defaultWidth == 0 && width != 0){
                defaultWidth = width;
                defaultHeight = getMeasuredHeight();
                invalidate();
            }
        }
    };

	public RoundPercentTextView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public RoundPercentTextView(Context context, AttributeSet attrs) {
		super(context,  attrs);
		mContext = context;
        setCustomAttributes(attrs);
        init(mContext);
	}

	public RoundPercentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setCustomAttributes(attrs);
		init(mContext);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		defaultColor = mContext.getResources().getColor(R.color.common_blue);
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RoundPercentImage);
		// Thickness defaults to 8 dp and colour to defaultColor when the attributes are absent.
		mBorderThickness = a.getDimensionPixelSize(R.styleable.RoundPercentImage_border_thickness, PublicFunctions.dp2px(mContext, 8));
		mBorderColor = a.getColor(R.styleable.RoundPercentImage_border_outside_color, defaultColor);
	}

	private void init(Context context) {
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Re-adds the listener on becoming visible only while no size has been captured; hiding
        // removes it, so no size is taken while hidden.
        if(visibility == View.VISIBLE) {
            if(defaultWidth == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }



	@Override
	protected void onDraw(Canvas canvas) {
		//画灰色底圆
		Paint croppedRoundPaint = getCroppedRoundPaint();
		croppedRoundPaint.setColor(getResources().getColor(com.chinaums.pppay.R.color.gray));
		// The grey ring has the border's stroke width and the arc's radius, so the coloured arc
		// lies exactly over it; e.g. width 200 px and thickness 24 px give a radius of 100 - 12 =
		// 88.
		croppedRoundPaint.setStrokeWidth(mBorderThickness + mOutsideRadiusDelta * 2);
		canvas.drawCircle(defaultWidth / 2, defaultWidth / 2, defaultWidth / 2 - mBorderThickness / 2 - mOutsideRadiusDelta, croppedRoundPaint);
		drawCircleBorder(canvas);
	}

	/**
	 * 生成自定义的画笔
	 * @return 自定义画笔
	 */
	public Paint getCroppedRoundPaint() {
		Paint paint = new Paint();
		paint.setColor(mBorderColor);
		paint.setStyle(Paint.Style.STROKE); //设置样式为空心
		paint.setAntiAlias(true); //设置为抗锯齿
		paint.setFilterBitmap(true);//设置是否对位图进行滤波处理
		paint.setDither(true); //设置防抖动处理
		paint.setPathEffect(null); //不使用路径效果
		paint.setStrokeWidth(mBorderThickness); //设置线宽
		return paint;
	}
	
	/**
	 * 绘制百分比线
	 * @param canvas
	 */
	private void drawCircleBorder(Canvas canvas) {

		Paint croppedRoundPaint = getCroppedRoundPaint(); //创建一个空心的画笔
		// The radius reaches the middle of the stroke, so the stroke's outer edge touches the
		// view's width.
		radius = defaultWidth / 2 - mBorderThickness / 2 - mOutsideRadiusDelta;
		if(mRate >= 0 && mRate <= 100){
			RectF oval = new RectF(defaultWidth / 2 - radius, defaultHeight / 2 - radius, defaultWidth / 2 + radius, defaultHeight / 2 + radius);
			// Starts at 270 degrees, the top, and sweeps clockwise; the sweep is cut to whole
			// degrees, e.g. a rate of 33.3 gives (int) 119.88 = 119.
			canvas.drawArc(oval, 270, (int) (mRate * 360 / 100), false, croppedRoundPaint);
		}

		croppedRoundPaint.setTextSize(getResources().getDimension(R.dimen.pending_task_common_text_view_text_size));
		croppedRoundPaint.setStrokeWidth(1);
		croppedRoundPaint.setStyle(Paint.Style.FILL);
		croppedRoundPaint.setColor(getResources().getColor(R.color.ebei_text_common_dark));
		croppedRoundPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
		// Text boxes are the radius minus 10 dp wide and centred horizontally.
		int textWidth = radius - PublicFunctions.dp2px(mContext, 10); //圆内文字宽度
		int textHeight = (int) PublicFunctions.getTextHeight(croppedRoundPaint) + 10; //圆内文字高度
		// The title box ends at the vertical centre, so the title sits just above it.
		RectF mRect = new RectF((defaultWidth - textWidth) / 2, defaultHeight / 2 - textHeight, (defaultWidth + textWidth) / 2, defaultHeight / 2);
		if(!PublicFunctions.isStringNullOrEmpty(mTitle)){
			Point centerTextPonit = PublicFunctions.getCenterTextPonit(mRect, croppedRoundPaint, mTitle);
			canvas.drawText(mTitle, centerTextPonit.x, centerTextPonit.y, croppedRoundPaint);
		}

		if (mRate > -1 && mRate < 101) { //如果百分比在0和100之间
			int top = PublicFunctions.dp2px(mContext, 5);
			croppedRoundPaint.setTextSize(PublicFunctions.sp2px(mContext, 20));
			int textHeight2 = (int) PublicFunctions.getTextHeight(croppedRoundPaint) + top;
			// Without a title the rate is centred vertically; otherwise its box starts top below
			// the centre.
			if(PublicFunctions.isStringNullOrEmpty(mTitle)){//如果标题为空，居中该百分比
				mRect = new RectF((defaultWidth - textWidth) / 2,(defaultHeight - textHeight2) / 2, (defaultWidth + textWidth) / 2, (defaultHeight+ textHeight2) / 2);
				// Float concatenation prints a decimal, e.g. a rate of 25 shows as "25.0%".
				Point centerTextPonit = PublicFunctions.getCenterTextPonit(mRect, croppedRoundPaint, mRate + "%");
				canvas.drawText(mRate + "%", centerTextPonit.x,centerTextPonit.y, croppedRoundPaint);
			}else{
				mRect = new RectF((defaultWidth - textWidth) / 2, defaultHeight / 2 + top, (defaultWidth + textWidth) / 2, defaultHeight / 2 + textHeight2 + top);
				Point centerTextPonit = PublicFunctions.getCenterTextPonit(mRect, croppedRoundPaint, mRate + "%");
				canvas.drawText(mRate + "%", centerTextPonit.x,centerTextPonit.y, croppedRoundPaint);
			}
		}
	}

	public void setRate(Float rate) {
		this.mRate = rate;
		invalidate();
	}
	
	public void setTitle(String title) {
		mTitle = title;
		invalidate();
	}

	public void setBorderColor(int color) {
		// Doesn't invalidate, so the new colour shows only on the next redraw.
		this.mBorderColor = color;
	}

}
