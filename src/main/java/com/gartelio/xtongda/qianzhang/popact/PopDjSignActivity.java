/*
 * Shows a pop-up window where the user handwrites a signature, then hands the result back to the
 * caller through setResult. onCreate reads the sign type and a target bitmap size from the Intent,
 * plus display preferences (transparency, dragging, background picture). It builds the
 * DJContentView only in a one-time pre-draw callback, because popLayout has a real size only by
 * then; it then logs in and applies pen settings. When dragging is on, touches on the title strip
 * move the window, limited by bounds computed in a one-time global-layout callback. onDestroy
 * releases the content view and any bitmaps kept from the OK path.
 */
package com.gartelio.xtongda.qianzhang.popact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dianju.showpdf.DJContentView;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.qianzhang.utils.ClfUtil;
import com.gartelio.xtongda.qianzhang.utils.CommonUtil;
import com.gartelio.xtongda.qianzhang.utils.Constant;
import com.gartelio.xtongda.utils.Cfg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PopDjSignActivity extends BaseActivity {
	private DJContentView popContentView;
	private View view;
	private Context context;
	private Button btnCancel, btnClean, btnOK;
	private TextView titleDrag;
	/**
	 * One-shot guard for the pre-draw listener: that listener stays registered and runs before
	 * every draw, so without the guard a new DJContentView would be added each frame.
	 */
	private boolean isListener;

	private String isTransparent = "0";
	private String isDrag = "0";
	private String isPic = "0";
	/**
	 * Alpha (0 to 255) applied to the three buttons and passed to DJContentView when the
	 * transparent mode is on.
	 */
	private int transValue = 120;
	LinearLayout popLayout, signPad;
	int mActivityWindowWidth = 0, mActivityWindowHeight = 0, screenWidth = 0, screenHeight = 0;
	/**
	 * Raw screen coordinates of the previous and current touch events during a title-bar drag;
	 * their difference is the step applied to the window.
	 */
	float oldX = 0, oldY = 0, newX = 0, newY = 0;
	private WindowManager.LayoutParams lp;
	/**
	 * One-shot guard so the drag bounds are computed from the first global layout only.
	 */
	private boolean flag;
	/**
	 * Drag bounds for the window offset; they stay null until the first global layout pass fills
	 * them, and isMoveX/isMoveY read them.
	 */
	Point startPoint = null, endPoint = null;
	Drawable drawable;
	private String type = "";
	ImageView imageView;
	Bitmap bitmap, bitmap1;
	private String width;
	private String height;
	private int widths;
	private int heights;

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isListener = true;
		flag = true;

		type = getIntent().getStringExtra("type");

		width=getIntent().getStringExtra("width");
		height=getIntent().getStringExtra("height");

		// parseInt throws NumberFormatException on a null or non-numeric extra, so the caller must
		// send both width and height as decimal strings.
		widths=Integer.parseInt(width);
		heights=Integer.parseInt(height);

		isTransparent = ClfUtil.getSPString(context, "SIGN_ISTRANSPARENT", "0");
		// Dragging defaults to on ("1"), while transparency and the background picture default to
		// off.
		isDrag = ClfUtil.getSPString(context, "SIGN_ISMOVE", "1");
		isPic = ClfUtil.getSPString(context, "SIGN_ISBACK", "0");// 是否有背景

		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setFinishOnTouchOutside(false);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(ClfUtil.getTransparentColor("#ffffff",1)));

		setContentView(R.layout.popwrite1);

		btnCancel = (Button) findViewById(R.id.btnCancel1);
		btnClean = (Button) findViewById(R.id.btnClean1);
		btnOK = (Button) findViewById(R.id.btnOK1);

		titleDrag = (TextView) findViewById(R.id.title_drag);
		popLayout = (LinearLayout) findViewById(R.id.popLayout);
		signPad = (LinearLayout) findViewById(R.id.signPad);

		imageView= findViewById(R.id.image);

		Point point = ClfUtil.getScreenSize(this);
		screenWidth = point.x;
		screenHeight = point.y;

		LinearLayout signCon = (LinearLayout) findViewById(R.id.signCon);
		signCon.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// The panel background ends up fully opaque in both branches; only the buttons get the
		// reduced alpha in transparent mode.
		if ("1".equals(isTransparent)) {
			signCon.getBackground().setAlpha(255);// 设置背景透明度 0~255
			btnCancel.getBackground().setAlpha(transValue);
			btnClean.getBackground().setAlpha(transValue);
			btnOK.getBackground().setAlpha(transValue);
		}
		else{
			signCon.getBackground().setAlpha(255);
		}

		if ("1".equals(isDrag)) {
			titleDrag.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
						// Example: a DOWN at rawX 300 followed by a MOVE at rawX 310 gives a step
						// of +10 px to updatePosition.
						case MotionEvent.ACTION_DOWN:
							newX = event.getRawX();
							newY = event.getRawY();

							break;
						case MotionEvent.ACTION_MOVE:
							oldX = newX;
							oldY = newY;
							newX = event.getRawX();
							newY = event.getRawY();

							// 根据手指移动的距离计算刷新弹窗的位置
							updatePosition(oldX, oldY, newX, newY);

							break;
						default:
							break;
					}
					// Returning true consumes DOWN, so the following MOVE events keep coming to
					// this listener.
					return true;
				}
			});
		} else {
			titleDrag.setVisibility(View.GONE);
		}

		ViewTreeObserver vto = signPad.getViewTreeObserver();
		// 注册视图树观察者的监听器
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (flag) {
					flag = false;
					// 获取整个弹窗布局的宽度和高度
					mActivityWindowWidth = signPad.getWidth();
					mActivityWindowHeight = signPad.getHeight();
					// 根据比例获取弹窗移动的临界点
					int startX = (mActivityWindowWidth - screenWidth) / 2;
					int startY = (mActivityWindowHeight - screenHeight) / 2;
					startPoint = new Point(startX, startY);

					int endX = (screenWidth - mActivityWindowWidth) / 2;
					int endY = (screenHeight - mActivityWindowHeight) / 2;
					endPoint = new Point(endX, endY);

					view = getWindow().getDecorView();// 使用 window 取对应的 DecorView
				}
			}
		});
		vto = popLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// popContentView is created here, so it is null until popLayout's first draw.
				if (isListener) {
					isListener = false;
					if ("1".equals(isTransparent)) {// 透明
						if ("1".equals(isPic)) {// 有背景
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.signspan);
							popContentView = new DJContentView(context, true, popLayout.getWidth(), popLayout.getHeight(), 0, true, bitmap, transValue);
						} else { // 无背景
							popContentView = new DJContentView(context, true, popLayout.getWidth(), popLayout.getHeight(), 0, transValue, false);
						}
					} else {// 不透明
						if ("1".equals(isPic)) { //有背景
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.signspan);
							popContentView = new DJContentView(context, true, popLayout.getWidth(), popLayout.getHeight(), 0, true, bitmap);
						} else { // 无背景
							popContentView = new DJContentView(context, true, popLayout.getWidth(), popLayout.getHeight(), 0, false, null);
						}
					}

					String loginName = ClfUtil.getSPString(context, "LOGIN_NAME", "HWSEALDEMO");
					// A login message other than "ok" is only shown as a toast; setup carries on
					// either way.
					String loginMsg = CommonUtil.login(context, popContentView, loginName);
					if (!"ok".equals(loginMsg)) {
						Toast.makeText(context, loginMsg, Toast.LENGTH_LONG).show();
					}

					// 这是自己保存及读取笔宽与笔色
					int penWidth = ClfUtil.getSPInt(context, "penWidth", 15);// 15画笔粗细
					int penColor = ClfUtil.getSPInt(context, "penColor", Color.BLACK);// -16777216画笔颜色
					// 根据配置信息，设置画笔的颜色和画笔宽度
					popContentView.setPenAttr(penWidth, penColor);
					// 如果读取是手写，则设置成false
					String isHandWrite = ClfUtil.getSPString(context, "isHandWrite", "true");
					// Any stored value other than "true" turns finger writing off.
					if (!"true".equals(isHandWrite)) {
						popContentView.setUseFingerWrite(false);
					}
					popLayout.addView(popContentView);
				}
				return true;
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A non-empty type other than SIGN_AUTO only does work for SIGN_AUTO_PFX, which
				// replaces the PNG file; other types return an empty intent. A null, empty or
				// SIGN_AUTO type takes the auto-sign branch.
				if (!TextUtils.isEmpty(type) && !"SIGN_AUTO".equals(type)) {
					if ("SIGN_AUTO_PFX".equals(type)) {
						File file = new File(Constant.PNG_PATH);
						if (file.exists()) {
							file.delete(); // 无论如何都删除重新创建
						}
						Bitmap bitmap = popContentView.getHandWriteBitmap(true, false);
						if (bitmap != null) {
							popContentView.savePng(bitmap, Constant.PNG_PATH);
						}
					}
				} else {// 自动签章
					intent.putExtra("writeData", popContentView.getNodes());
					// Kept in fields so onDestroy can recycle them.
					bitmap = popContentView.getHandWriteBitmap(true, false);
					bitmap1 = popContentView.getHandWriteBitmap(false, false);
					// Rendered at the width and height from the Intent, then stored in preferences
					// as Base64 JPEG under "DJpng64".
					Bitmap bitmap3 = popContentView.getBitmap(0, widths, heights, 0);
					String bitmap1String =bitmapToBase64(bitmap3);
					Cfg.saveStr(PopDjSignActivity.this, "DJpng64", bitmap1String);

					imageView.setVisibility(View.GONE);
					intent.putExtra("signDatas", popContentView.getHandleSignData());
				}
				// RESULT_OK is returned for every type, including those that did nothing.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		btnClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popContentView.undoAll(true);
			}
		});
	}

	/**
	 * 将base64转换为bitmap
	 *
	 * @param string base64字符串
	 * @return bitmap
	 */
	public static Bitmap base64ToBitmap(String string) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not a decodable image.
		byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		return bitmap;
	}

	/**
	 * 将bitmap转换成base64字符串
	 *
	 * @param bitmap bitmap对象
	 * @return base64字符串
	 */
	private static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			// A null bitmap yields null. Otherwise the image is encoded as JPEG at quality 50.
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				baos.flush();
				baos.close();
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// data, and the second close in finally is harmless.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void updatePosition(float oldX, float oldY, float newX, float newY) {
		float desX = newX - oldX;// 手指的坐标偏移量
		float desY = newY - oldY;
		// 取到contentView的布局参数 可以拿到当前的x和y

		view = this.getWindow().getDecorView();// 使用 window 取对应的 DecorView
		// For an activity window the decor view's layout params are WindowManager.LayoutParams,
		// whose x and y are the window offsets moved here.
		lp = (WindowManager.LayoutParams) view.getLayoutParams();
		// Each axis is checked on its own, so a diagonal drag that hits one bound still slides
		// along the other.
		boolean isX = isMoveX(lp.x, desX);// 先判断是否是否要移动x
		boolean isY = isMoveY(lp.y, desY);// 先判断是否要移动y
		if (isX) {
			lp.x = (int) (lp.x + desX);// 平移你的WindowManager.LayoutParams 修改x坐标
		}
		if (isY) {
			lp.y = (int) (lp.y + desY);// 平移你的WindowManager.LayoutParams 修改y坐标
		}
		this.getWindowManager().updateViewLayout(view, lp);// 使用WindowManager去更新
	}

	private boolean isMoveX(int x, float desX) {
		float afterX = x + desX;
		// Bounds are strict. Example: with bounds -240 and 240, lp.x 235 plus a step of 10 gives
		// 245, so x stays put.
		if (afterX > startPoint.x && afterX < endPoint.x) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isMoveY(int y, float desY) {
		// 得到上下左右的临界值后，根据是否在上下左右的临界值内来改变popwindow的坐标
		float afterY = y + desY;
		if (afterY > startPoint.y && afterY < endPoint.y) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {

		// Bitmaps are recycled only when the content view was created, since the fields can only
		// be filled after it exists.
		if (popContentView != null) {
			popContentView.saveFile("");// 手写文件
			popContentView.disposeResource();
			popContentView = null;

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			if (bitmap1 != null && !bitmap1.isRecycled()) {
				bitmap1.recycle();
				bitmap1 = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * 按下任意键即关闭页面
	 *
	 * @param keyCode 键码
	 * @param event   事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, Back included, closes the pop-up without setting a result.
		this.finish();
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 处理bitmap图片
	 * */
	public Bitmap getbitmap(Bitmap bitmap, Bitmap bitmap1) {
		Bitmap mbitmap;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Re-encodes at full quality. If the output exceeds 1024 KB (integer division, e.g.
		// 1,200,000 bytes gives 1171), it is re-encoded at quality 80.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (output.toByteArray().length / 1024 > 1024) {
			output.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(output.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
		// outHeight.
		mbitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		if (w > h && w > 800) {// 如果宽度大的话根据宽度固定大小缩放
			newOpts.inSampleSize = (int) (newOpts.outWidth / (float) 800);
		} else if (w < h && h > 480) {// 如果高度大的话根据高度固定大小缩放
			newOpts.inSampleSize = (int) (newOpts.outHeight / (float) 480);
		}
		// 固定压缩比例为3
		newOpts.inSampleSize = 3;
		// A fresh stream is needed because the bounds pass has already read isBm to its end.
		ByteArrayInputStream userIs = new ByteArrayInputStream(output.toByteArray());
		mbitmap = BitmapFactory.decodeStream(userIs, null, newOpts);

		return mbitmap;
	}

}
