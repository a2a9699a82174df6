/*
 * Shows a zoomable floor-plan image and draws three layers over it: red outlines for room
 * rectangles, coloured circles for problems with a text label, and one red marker. Taps and long
 * presses are turned from view coordinates into image coordinates with scale * scaleAdjust and the
 * image offset x/y. The resulting point is tested against the room rectangles, and the match is
 * passed to the registered listener. Problems come either from setLocations or from
 * LoadProblemTask, which queries the content provider off the UI thread and then replaces
 * mProblems and redraws. mFlagX/mFlagY hold the pending tap in view pixels, with -1 meaning none.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.model.Location;
import com.talvifen.building.inspection.util.ImageUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class ModelFigureView extends GestureImageView {

	/**
	 * Set through setIsDestroy; onPostExecute checks it so a load that finishes after teardown
	 * leaves the view untouched.
	 */
	private boolean isDestroy;

	private String taskId, mApartmentId, mHouseTypeImageId,mProblemId, mUserId;
	private List<BIProblem> mProblems = new ArrayList<>();

	private Paint paint = new Paint(), paintText = new Paint();
	private Context mContext;
	private float strokeWidth = 5;

	/**
	 * mTagStartWidth is half the tag dimension. mTagWidth is derived from it in onDraw and later
	 * multiplied by getScale() to get the drawn circle radius.
	 */
	private int mTagWidth, mTagHeight, mTagStartWidth, textSize;
	/**
	 * mFlagRawX/mFlagRawY are screen coordinates, used only to place the popup; mFlagX/mFlagY are
	 * view-relative.
	 */
	private float mFlagX, mFlagY, mFlagRawX, mFlagRawY;
	private Location mLocation;
	/**
	 * Marker in image coordinates set by drawFlagPoint; onDraw paints it red with no label, above
	 * the problems.
	 */
	private Location flagLocation;

	private boolean isLongSelectedEnabled = true;
	private boolean isNewProblemEnabled = true;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Caches the fitted label text size, keyed by label length. Every label of the same length
	 * reuses the size computed for the first one, at whatever mTagWidth held then.
	 */
	private Map<Integer, Float> mTextSizeMap = new HashMap<>();

	public ModelFigureView(Context context) {
		super(context);
		initView(context);
	}

	public ModelFigureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ModelFigureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/***
	 * Get room type location information coordinates list
	 * 获得房型位置信息坐标列表
	 * @return
	 */
	List<HouseTypeCoordinate> mHouseTypeCoordinats;
	/**
	 * Returns the live list; changes made through it show on the next redraw.
	 */
	public List<HouseTypeCoordinate> getmHouseTypeCoordinats() {
		return mHouseTypeCoordinats;
	}

	public interface OnSelectedListner {
		/**
		 * x and y are in image pixels. houseTypeId is "" and houseTypeCoordinate is null when no
		 * room rectangle contains the point.
		 */
		public void onSelected(float x, float y, String houseTypeId, HouseTypeCoordinate houseTypeCoordinate, int viewWidth, int viewHeight);
	}

	public interface OnLongSelectedListner {
		public void onLongSelected(float x, float y, String houseTypeId, HouseTypeCoordinate houseTypeCoordinate);
	}

	private OnSelectedListner mSelectedListner;
	private OnLongSelectedListner mLongSelectedListner;

	public void setOnSelectedListner(OnSelectedListner l) {
		this.mSelectedListner = l;
	}

	public void setOnLongSelectedListner(OnLongSelectedListner l) {
		this.mLongSelectedListner = l;
	}

	/**
	 * Also closes any progress dialog, since onPostExecute returns early once isDestroy is set and
	 * would not close it.
	 */
	public void setIsDestroy(boolean isDestroy) {
		this.isDestroy = isDestroy;
		PublicFunctions.dismissDialog(progressDialog);
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setApartmentId(String apartmentId) {
		this.mApartmentId = apartmentId;
	}

	public void setHouseTypeImageId(String houseTypeImageId) {
		this.mHouseTypeImageId = houseTypeImageId;
	}

	public void setProblemId(String mProblemId) {
		this.mProblemId = mProblemId;
	}

	/**
	 * 设置是否允许长按查看
	 * @param isLongSelectedEnabled 是否允许长按查看
	 */
	public void setIsLongSelectedEnabled(boolean isLongSelectedEnabled) {
		this.isLongSelectedEnabled = isLongSelectedEnabled;
	}

	/**
	 * 设置是否创建新异常
	 * @param isNewProblemEnabled 是否创建新异常
	 */
	public void setIsNewProblemEnabled(boolean isNewProblemEnabled) {
		this.isNewProblemEnabled = isNewProblemEnabled;
	}

    /**
     * Set the abnormal information
     * 设置异常信息
     * @param problems
     */
	public void setLocations(List<BIProblem> problems) {
		mProblems.clear();
		if (problems != null) {
			mProblems.addAll(problems);
		}
		// Clears the pending tap so a stale flag is not kept with the new data.
		mFlagX = -1;
		mFlagY = -1;
		this.invalidate();
	}

	/**
	 * 重新加载问题
	 */
	public void reloadTask() {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once.
		new LoadProblemTask().execute();
	}

	private void initView(Context context) {
		mContext = context;
		mLocation = new Location();
		mFlagX = -1;
		mFlagY = -1;
		mTagStartWidth = (int) getResources().getDimension(R.dimen.model_figure_tag_width) / 2;
		textSize = (int) getResources().getDimension(R.dimen.homepage_small_textsize);;
		// The user id is read once at construction and is always part of the LoadProblemTask
		// filter.
		mUserId = MySPUtilsName.getSP("userId", "");
		mHouseTypeCoordinats = new ArrayList<>();

		setOnGestureClickListener(new GestureImageViewTouchListener.GestureClickListener() {

			@Override
			public void onViewClick(View view, MotionEvent event) {
				if (!isNewProblemEnabled) {
					return;
				}
				mFlagX = event.getX();
				mFlagY = event.getY();
				mFlagRawX = event.getRawX();
				mFlagRawY = event.getRawY();
				// Inverts the drawing transform: image = (view + scaledWidth/2 - x) / adjustScale.
				// Example: adjustScale 2, scaled width 800, image centre x 500, tap at 300 gives
				// (300 + 400 - 500) / 2 = 100.
				float adjustScale = scale * scaleAdjust;
				float x = (mFlagX + getScaledWidth() / 2 - ModelFigureView.this.x) / adjustScale;
				float y = (mFlagY + getScaledHeight() / 2 - ModelFigureView.this.y) / adjustScale;
				Log.e("x == ", "" + x);
				Log.e("y == ", "" + y);
				// Taps outside the image clear the flag and notify no listener.
				if (x < 0 || x > getImageWidth() || y < 0 || y > getImageHeight()) {
					mFlagX = -1;
					mFlagY = -1;
					return;
				}
				invalidate();
				String roomTypeId = "";
				HouseTypeCoordinate houseTypeCoordinate = null;
				// The first rectangle that strictly contains the point wins, so points on an edge
				// match nothing. A record whose coordinates throw is skipped.
				for (Iterator<HouseTypeCoordinate> iterator = mHouseTypeCoordinats.iterator(); iterator
						.hasNext();) {
					HouseTypeCoordinate houseTypeCoordinate2 = iterator.next();
					try {
						if (x > HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getUpperLeftCorrdinateX())
								&& x < HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getLowerRightCorrdinateX()) && y > HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getUpperLeftCorrdinateY())
								&& y < HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getLowerRightCorrdinateY())) {
							houseTypeCoordinate = houseTypeCoordinate2;
							roomTypeId = houseTypeCoordinate2.getRoomTypeId();
							break;
						}
					} catch (Exception e) {
					}
				}
				// The listener is called even when no room matched, with an empty id and a null
				// coordinate.
				if (mSelectedListner != null) {
					mSelectedListner.onSelected(x, y, roomTypeId, houseTypeCoordinate, getScaledWidth(), getScaledHeight());
				}
			}

			@Override
			public void onViewLongClick(View view, MotionEvent event) {
				if (!isNewProblemEnabled) {
					return;
				}
				if (!isLongSelectedEnabled) {
					return;
				}
				mFlagX = event.getX();
				mFlagY = event.getY();
				mFlagRawX = event.getRawX();
				mFlagRawY = event.getRawY();
				float adjustScale = scale * scaleAdjust;
				float x = (mFlagX + getScaledWidth() / 2 - ModelFigureView.this.x) / adjustScale;
				float y = (mFlagY + getScaledHeight() / 2 - ModelFigureView.this.y) / adjustScale;
				if (x < 0 || x > getImageWidth() || y < 0 || y > getImageHeight()) {
					mFlagX = -1;
					mFlagY = -1;
					return;
				}
				invalidate();
				String roomTypeId = "";
				HouseTypeCoordinate houseTypeCoordinate = null;
				for (HouseTypeCoordinate houseTypeCoordinate2 : mHouseTypeCoordinats) {
					if (x > HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getUpperLeftCorrdinateX())
							&& x < HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getLowerRightCorrdinateX()) && y > HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getUpperLeftCorrdinateY())
							&& y < HouseTypeCoordinate.getCoordinat(houseTypeCoordinate2.getLowerRightCorrdinateY())) {
						houseTypeCoordinate = houseTypeCoordinate2;
						roomTypeId = houseTypeCoordinate2.getRoomTypeId();
						break;
					}
				}
				if(mLongSelectedListner != null) {
					mLongSelectedListner.onLongSelected(x, y, roomTypeId, houseTypeCoordinate);
				}
			}
		});
	}

    /**
     * Mark the coordinates
     * 标记坐标
     * @param canvas
     * @param location 坐标
     * @param color 颜色
     * @param numberText 显示内容
     * @param isClickFlag 为 true 时坐标直接使用，否则按原始图片坐标换算
     */
	public void drawFlag(Canvas canvas, Location location, int color, String numberText, boolean isClickFlag) {
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		float adjustScale = scale * scaleAdjust;
		int tagRadius = (int) (mTagWidth * getScale());
        UserActionLog.out("INSPECT", "Sync", "TagWidth" + tagRadius);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);

		float tempX;
		float tempY;

		if (!isClickFlag) {
			// Image-to-view mapping: view = image * adjustScale - (scaledWidth/2 - x). With the
			// numbers above, image 100 maps to 200 - (400 - 500) = 300, the same tap point.
			tempX = location.x * adjustScale - (getScaledWidth() / 2 - this.x);
			tempY = location.y * adjustScale - (getScaledHeight() / 2 - this.y);
		} else {
			tempX = location.x;
			tempY = location.y;
		}
		canvas.drawCircle(tempX, tempY,tagRadius, paint);
		// 绘制数字内容
		if (!PublicFunctions.isStringNullOrEmpty(numberText)) {
			// On a cache miss, the text size is fitted by ImageUtil.setPaint to a box 4/3 of
			// mTagWidth on each side and stored. It is then multiplied by adjustScale so labels
			// grow with zoom.
			float textSize = this.textSize;// 初始大小
			Float sizeFloat = mTextSizeMap.get(numberText.length());
			if (sizeFloat == null) {
				textSize = this.textSize;
				paintText.setTextSize(textSize);
				ImageUtil.setPaint(paintText, numberText, mTagWidth * 4 / 3, mTagWidth * 4 / 3);
				textSize = paintText.getTextSize();
				mTextSizeMap.put(numberText.length(), textSize);
			} else {
				textSize = sizeFloat.floatValue();
				paintText.setTextSize(textSize);
			}

			int textSizeForDraw = (int) (textSize * adjustScale);
			// Several paint settings are made on each call because paint and paintText are shared
			// across every flag drawn in a frame.
			paintText.setColor(getResources().getColor(com.beizi.ad.R.color.white));
			paintText.setTextSize(textSizeForDraw);

			float width = PublicFunctions.getTextWidth(paintText, numberText);
			float height = PublicFunctions.getTextHeight(paintText);
			// A box of the text's size is centred on the circle, and getCenterTextPonit gives the
			// drawing origin that centres the text in it.
			RectF rectF = new RectF(tempX - width / 2, tempY - height / 2, tempX + width / 2, tempY + height / 2);
			Point point = PublicFunctions.getCenterTextPonit(rectF, paintText, numberText);
			canvas.drawText(numberText, point.x, point.y, paintText);
		}
	}

	private PromptPopup popupWindow;

	private void showDialog() {
		if (popupWindow == null) {
			popupWindow = new PromptPopup(mContext);
		}
		// The popup opens at the raw tap point, shifted down by twice the tag width.
		popupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, (int) mFlagRawX, (int) mFlagRawY + mTagWidth * 2);
	}

	/**
	 * The location is drawn with isClickFlag false, so it must be given in image pixels.
	 */
	public void drawFlagPoint(Location location) {
		flagLocation = location;
		invalidate();
	}

	/**
	 * The new list is kept by reference and not copied.
	 */
	public void setmHouseTypeCoordinats(List<HouseTypeCoordinate> mhouseTypeCoordinats) {
		mFlagX = -1;
		mFlagY = -1;
		this.mHouseTypeCoordinats = mhouseTypeCoordinats;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The tag size is recomputed only while the zoom equals the start scale. Example:
		// mTagStartWidth 20 and startScale 0.5 give mTagWidth 40.
		if (startScale == scaleAdjust) {
			mTagHeight = mTagWidth = (int) (mTagStartWidth / startScale);
		}
		// Draw order sets stacking: room outlines, then problems, then the single marker on top.
		if (mHouseTypeCoordinats != null && mHouseTypeCoordinats.size() > 0) {
			drawCoordinats(canvas, getResources().getColor(R.color.red));
		}
		if (mProblems.size() > 0) {
			for (BIProblem problem : mProblems) {
				String status = problem.getStatus();
				String locationX = problem.getLocationX();
				String locationY = problem.getLocationY();
				float x, y;
				x = HouseTypeCoordinate.getCoordinat(locationX);
				y = HouseTypeCoordinate.getCoordinat(locationY);
				Location location = new Location(x, y);
				// -1 marks an unrecognised status; problems with any other status string are not
				// drawn.
				int color = -1;
				if ("1".equals(status) || "-1".equals(status)
						|| "0".equals(status)) {
					color = getResources().getColor(R.color.problem_unsolve_color);
				} else if ("2".equals(status)) {
					color = getResources().getColor(R.color.problem_solving_color);
				} else if ("3".equals(status)) {
					color = getResources().getColor(R.color.problem_solved_color);
				} else if ("4".equals(status)) {
					color = getResources().getColor(R.color.problem_closed_color);
				}
				if (color != -1) {
					String problemType = problem.getProblemType().getServiceDesc();
					drawFlag(canvas, location, color, problemType, false);
				}
			}
		}
		
		if (flagLocation != null) {
			drawFlag(canvas, flagLocation, getResources().getColor(R.color.red), "", false);
		}
	}

	public void drawCoordinats(Canvas canvas, int color) {
		float adjustScale = scale * scaleAdjust;
		// Replaces the shared paint with a STROKE paint; drawFlag sets FILL again before its
		// circles, so each user must set the style itself.
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		for (HouseTypeCoordinate houseTypeCoordinate : mHouseTypeCoordinats) {
			// Each rectangle corner goes through the same image-to-view mapping as drawFlag.
			canvas.drawRect(HouseTypeCoordinate.getCoordinat(houseTypeCoordinate.getUpperLeftCorrdinateX()) * adjustScale - (getScaledWidth() / 2 - x),
							HouseTypeCoordinate.getCoordinat(houseTypeCoordinate.getUpperLeftCorrdinateY()) * adjustScale - (getScaledHeight() / 2 - y),
							HouseTypeCoordinate.getCoordinat(houseTypeCoordinate.getLowerRightCorrdinateX()) * adjustScale - (getScaledWidth() / 2 - x),
							HouseTypeCoordinate.getCoordinat(houseTypeCoordinate.getLowerRightCorrdinateY()) * adjustScale - (getScaledHeight() / 2 - y), paint);
		}
	}

    /**
     * Use a message box popover component instead of a dialog
     * 使用消息框弹出组件代替对话框
     */
	class PromptPopup extends PopupWindow {

		private Context context;
		private View mMenuView;
		private LayoutInflater mInflater;

		public Context getContext() {
			return context;
		}

		public PromptPopup(Context context) {
			super(context);
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = mInflater.inflate(R.layout.view_message_popup, null);
			this.setContentView(mMenuView);
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tvMessage = mMenuView.findViewById(com.evrador.easyphotos.R.id.tv_message);
			tvMessage.setText(R.string.dialog_is_create_problem);

			// A touch that reaches the popup's root view, rather than a button, closes it.
			mMenuView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismiss();
					return true;
				}
			});

			mMenuView.findViewById(com.galtevik.scan.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

			mMenuView.findViewById(com.galtevik.scan.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mSelectedListner != null) {
						float adjustScale = scale * scaleAdjust;
						// Uses the same view-to-image conversion as onViewClick, with the current
						// zoom and offset.
						float x = (mFlagX + getScaledWidth() / 2 - ModelFigureView.this.x) / adjustScale;
						float y = (mFlagY + getScaledHeight() / 2 - ModelFigureView.this.y) / adjustScale;
						mSelectedListner.onSelected(x, y, "", null, 0, 0);
					}
					dismiss();
				}
			});

			// Runs on every dismissal, after OK as well, so the tap marker always disappears with
			// the popup.
			this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mFlagX = -1;
					mFlagY = -1;
					invalidate();
				}
			});
		}
	}

	private class LoadProblemTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled on the background thread and handed to mProblems only in onPostExecute on the UI
		 * thread.
		 */
		private List<BIProblem> problems = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = PublicFunctions.showProgressDialog(getContext(), -1, R.string.please_wait_for_a_sec, false, false, progressDialog);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The selection is built with placeholders. User id and task id are always filtered;
			// apartment, image and problem id are added only when non-empty, and arguments are
			// appended in placeholder order.
			List<String> selectionArgs = new ArrayList<>();
			String selection = "biProblemUserId=?";
			selectionArgs.add(String.valueOf(mUserId));
			selection += " AND taskId=?";
			selectionArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));
			if (!PublicFunctions.isStringNullOrEmpty(mApartmentId)) {
				selection += " AND biProblemApartmentId=?";
				selectionArgs.add(mApartmentId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(mHouseTypeImageId)) {
				selection += " AND houseTypeImageId=?";
				selectionArgs.add(mHouseTypeImageId);
			}
			if(!PublicFunctions.isStringNullOrEmpty(mProblemId)){
				selection += " AND biProblemId=?";
				selectionArgs.add(mProblemId);
			}
			Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection,
					selectionArgs.toArray(new String[0]), null);
			if (cursor != null) {
				// Resets the cursor to before the first row so the loop visits every row.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					String status = cursor.getString(cursor.getColumnIndex("biProblemStatus"));
					String locationX = cursor.getString(cursor.getColumnIndex("biProblemLocationX"));
					String locationY = cursor.getString(cursor.getColumnIndex("biProblemLocationY"));
					// Rows missing either coordinate are dropped, since onDraw could not place
					// them.
					if (!PublicFunctions.isStringNullOrEmpty(locationX) && !PublicFunctions.isStringNullOrEmpty(locationY)) {
						BIProblem problem = new BIProblem();
						problem.initWithCursor(cursor);
						problem.initAllInfoWithId();
						problems.add(problem);
					}
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A load that finishes after teardown is discarded.
			if (isDestroy) {
				return;
			}
			mProblems.clear();
			mProblems.addAll(problems);
			PublicFunctions.dismissDialog(progressDialog);
			mFlagX = -1;
			mFlagY = -1;
			invalidate();
		}

	}

}
