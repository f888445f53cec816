/*
 * An ImageView that the user drags, pinches and rotates, and that can cut out the part of the
 * image under a fixed frame. setViewParams must run before the first layout: onSizeChanged then
 * records the view size and, when cropping, sizes a frame of the target ratio centered in the
 * view, which onDraw outlines. Gestures and rotate edit newMatrix and set it as the image matrix.
 * crop maps the frame into bitmap pixels and cuts there, and saveImage either crops or scales the
 * whole bitmap down to the size limits.
 */
package cn.welrorex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.welrorex.base.MXException;

import org.json.JSONArray;

@SuppressLint("ClickableViewAccessibility") //忽略手势操作无障碍功能警告
public class MXCropImageView extends ImageView {

	//参数变量
	private boolean cropFlag = false; //裁切图片标志
	/**
	 * Target sides: their ratio shapes the crop frame, and without cropping they are the size
	 * limits in saveImage, where 0 means no limit on that side.
	 */
	private int imageWidth = 0;  			//图片宽
	private int imageHeight = 0; 			//图片高
	JSONArray sizeArray;
	
	//计算参数
	private int cropWidth = 0;            	//裁切区域宽度
	private int cropHeight = 0;           	//裁切区域高度
	private int centerImageX = 0;         	//图片中心x位置
	private int centerImageY = 0;         	//图片中心y位置
	private int cropLeft = 0;             	//裁切位置left
	private int cropTop = 0;              	//裁切位置top
	
	//手势操作相关参数
	private int borderWidth = 2;              	//裁切框边框宽度(dp)
	private PointF oldPoint = new PointF(0,0);  //移动时旧的坐标点
	private PointF centerPoint = new PointF(0,0); //缩放时的中心点
	private float oldDis = 0;                 	//放大时旧的距离
	private Matrix originalMatrix = new Matrix();  //移动后的matrix
	/**
	 * Working matrix that each gesture and rotation edits before it is set as the image matrix.
	 */
	private Matrix newMatrix = new Matrix();   	//新的Matrix
	/**
	 * 0 between gestures, 1 while dragging, 2 while pinching; the first event of a mode only
	 * records its start values.
	 */
	private int touchMode = 0;               	//手势模式
	private boolean touched = false;          	//是否已开始触摸
	
	private int originalWidth = 0;             	//view的起始宽度
	private int originalHeight = 0;            	//view的起始高度
	
	private Rect cropRect; 						//裁切框
	private Paint paint;   						//画笔

	public MXCropImageView(Context context) {
		super(context);
	}
	
	public MXCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MXCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewParams(int width, int height, boolean flag){
		imageWidth = width;
		imageHeight = height;
		cropFlag = flag;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	     super.onSizeChanged(w, h, oldw, oldh);
	     
	     //首次初始化view的尺寸参数
	     if(oldw == 0){
	    	 // Only the first non-empty layout sets the original size, so later size changes leave
	    	 // the frame where it is.
	    	 if(w > 0){
		    	 this.originalWidth = w;
		    	 this.originalHeight = h;
		    	 
		    	 //更新view实际尺寸
		    	 if(cropFlag){
		    		 //更新裁切框
		    		 setCropSize();
		    		 
		    		 //初始化画笔
		    		 initPaint();
		    	 }
	    	 }
	     }
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//判断是否需要绘制边框
		if(cropFlag){
			//绘制边框
			canvas.drawRect(cropRect, paint);
		}
	}
	
	//重写setImageBitmap
	@Override
	public void setImageBitmap(Bitmap bm) {
		//重置参数
		newMatrix.set(getImageMatrix());
		newMatrix.preScale(1f,1f);
		setImageMatrix(newMatrix);
		
		//设置图片
		super.setImageBitmap(bm);
		centerImageX = bm.getWidth() / 2;
		centerImageY = bm.getHeight() / 2;
	}

	//重写onTouchEvent
	public boolean onTouchEvent(MotionEvent event) {
		// The working matrix is seeded from the image matrix on the first touch only.
		if(!touched){
	    	newMatrix.set(getImageMatrix());
    		touched = true;
	    }
		
		int pointNum = event.getPointerCount();
		
		if(pointNum == 1){
			//移动图片
			if(touchMode != 1){
				touchMode = 1;
			} else {
				// Each move adds only the change since the previous event, so the image follows
				// the finger without drift.
				Float dx = event.getX() - oldPoint.x;
				Float dy = event.getY() - oldPoint.y;
				//平移
				newMatrix.postTranslate(dx, dy);
			}
			
			oldPoint.set(event.getX(), event.getY());
			
		} else {
			//放大图片
			float newDis = cacDistance(event);
			
			// Fingers under 5 px apart are skipped, which keeps the ratio below from dividing by a
			// near-zero distance.
			if(newDis > 5){
				if(touchMode != 2){
					touchMode = 2;
				} else {
					// The ratio is taken against the last event, so fingers going from 100 px to
					// 120 px apart scale by 1.2 about the previous midpoint.
					float scale = newDis / oldDis;
					
					//以两指中心点缩放
					newMatrix.postScale(scale, scale, centerPoint.x,centerPoint.y);
				}
				
				oldDis = newDis;
				 
				cacCenter(event);
			}
		}
		
		switch(event.getAction())
        {
            // Lifting the last finger resets the mode, so the next gesture's first event records a
            // start point instead of jumping from the old one.
            case MotionEvent.ACTION_UP:
               originalMatrix.set(newMatrix);
               touchMode = 0;
               break;
           default:
              ;
        }
		
		setImageMatrix(newMatrix);
		
		return true;
	}

	//设置裁切区域尺寸
	public void setCropSize(){
		if(originalWidth != 0 && originalHeight != 0){
			//定义需要的数据
			int rw = 0;
			int rh = 0;
			
			//计算比例
			float scale = (float)this.imageWidth / (float)this.imageHeight;
			
			//计算矩形框尺寸
			int mw = (int)((float)this.originalWidth*0.9);
			rw = mw;
			
			// The longer side takes 90% of the view width: in a 1000 px view a 400x300 ratio gives
			// 900x675, centered at cropLeft 50, and 300x400 gives 675x900.
			if (scale < 1) {
				rh = mw;
				rw = (int)((float)rh * scale);
			} else {
				rh = (int)((float)rw / scale);
			}
			
			this.cropWidth = rw;
			this.cropHeight = rh;
			this.cropLeft = (this.originalWidth - this.cropWidth) / 2;
			this.cropTop = (this.originalHeight - this.cropHeight) / 2;
			
			//设置裁切区域
			if(cropRect == null){
				cropRect = new Rect();			
			}
			
			//通过设置边框宽度，调整裁切范围
			int px = dipToPx(this.borderWidth);
			
			// The outline is pushed out by one stroke width on each side, so the stroke, centered
			// on the rect edge, stays outside the area that is cut.
			cropRect.set(cropLeft - px, cropTop - px, cropLeft + cropWidth + px, cropTop + cropHeight + px);
		}
	}
	
	//旋转View
	public void rotate(float degree){
		if(cropFlag){
			//更新数据
			if(Math.abs(degree % 180) == 90){
				int tmp = imageWidth;
				imageWidth = imageHeight;
				imageHeight = tmp;
				
				setCropSize();
			}
			
		}
		
		//旋转
		newMatrix.set(getImageMatrix());
		// Pre-rotating keeps the pivot in bitmap pixels, so the image turns about its own center
		// wherever it was moved or scaled to.
		newMatrix.preRotate(degree, this.centerImageX,this.centerImageY);
		
		setImageMatrix(newMatrix);
	}
	
	//裁切图片
	public Bitmap crop() throws MXException{
		//计算矩阵参数
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		
		//缩放比
		// The first column's length, so it holds after a quarter turn too, where MSCALE_X is 0.
		float scaleX = (float)Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		
		//根据比例计算在原图中的裁切位置
		Matrix inverse = new Matrix();
		// The inverse turns view pixels into bitmap pixels, so the frame becomes the bitmap region
		// under it.
		getImageMatrix().invert(inverse);
		RectF area = new RectF(this.cropLeft, this.cropTop, this.cropLeft + this.cropWidth, this.cropTop + this.cropHeight);
		inverse.mapRect(area);
		
		// With cropLeft 50, the image's left edge at -100 and scale 2, this gives cx 75, and cropWidth
		// 900 gives cw 450, both in bitmap pixels. A quarter turn swaps width and height here.
		int cx = (int)area.left;
		int cy = (int)area.top;
		int cw = (int)area.width();
		int ch = (int)area.height();
		
		//计算image图片位置
		Rect rect = getDrawable().getBounds();
		
		//原始值
		Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
		
		//图片未完全覆盖裁切区域则报错
		if(area.left < 0 || area.top < 0 || area.right > rect.right || area.bottom > rect.bottom){
			throw new MXException("0210");
		}
		
		//裁切
		Matrix matrix = new Matrix();
		// Scaling by the display scale gives output in view pixels: at scale 2 the 450 px region
		// comes out 900 px wide, the frame's own width.
		matrix.postScale(scaleX, scaleX);
		
		Bitmap retbm = Bitmap.createBitmap(bitmap, cx, cy, cw, ch, matrix, false);
		// The view lets go of this bitmap before it is recycled, so no redraw uses it.
		setImageDrawable(null);
		bitmap.recycle();
		
		return retbm;
	}
	
	//保存图片
	public Bitmap saveImage() throws MXException {
		//定义
		Bitmap bitmap = null;
		
		//判断是否需要裁切
		if(cropFlag){
			try {
				bitmap = crop();
			} catch (MXException e) {
				throw e;
			}
		} else {
			// Without cropping, the view's own bitmap is the start, and it is returned unchanged
			// when both limits are 0.
			bitmap = ((BitmapDrawable)this.getDrawable()).getBitmap();
			//根据宽高压缩
			if(imageWidth != 0 || imageHeight != 0){
				//原图尺寸
				int iw = bitmap.getWidth();
				int ih = bitmap.getHeight();
				
				//创建matrix
				Matrix matrix = new Matrix();
					
				//判断是否需要缩放
				if(iw > this.imageWidth || ih > this.imageHeight){
					//计算缩放比
					float scale = (float)this.imageWidth / (float)iw;
					// The smaller nonzero ratio wins, so a 2000x1000 bitmap limited to 800x600
					// scales by 0.4 to 800x400, and a 0 limit drops out of the choice.
					float sh = (float)this.imageHeight / (float)ih;
					if(scale == 0 || (scale > sh && sh > 0)){
						scale = sh;
					}
					
					matrix.postScale(scale, scale);
				}
					
				//按view的旋转角度旋转
				matrix.postRotate(this.getRotation());
					
				//新的bitmap
				Bitmap retbm = Bitmap.createBitmap(bitmap, 0, 0, iw, ih, matrix, false);
				// With nothing to scale or rotate, createBitmap hands back the view's own bitmap.
				if(retbm != bitmap){
					setImageDrawable(null);
					bitmap.recycle();
				}
				bitmap = retbm;
			}
		}
		
		return bitmap;
	}
	
	//dp转px
    private int dipToPx(int dip) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 2 dp at density 1.5 gives 3 px.
        return (int) (dip * density + 0.5f);
    }
    
    //计算两点距离
	private float cacDistance(MotionEvent event){
		double a = (double)(event.getX(1)-event.getX(0))*(double)(event.getX(1)-event.getX(0));
		double b = (double)(event.getY(1)-event.getY(0))*(double)(event.getY(1)-event.getY(0));
		return (float)Math.sqrt(a+b);
	}
	
	//定位放大缩小中心点
	private void cacCenter(MotionEvent event){
		float x2 = event.getX(1);
		float x1 = event.getX(0);
		
		float y2 = event.getY(1);
		float y1 = event.getY(0);
		
		float retx = x2 - (x2-x1) / 2f;
		float rety = y2 - (y2-y1) / 2f;
		
		centerPoint.set(retx, rety);
	}
	
	//初始化画笔
	private void initPaint(){
		paint = new Paint();
		
		//设置画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setARGB(255, 153, 0, 0);
		
		//设置线的宽度
		int px = dipToPx(this.borderWidth);
		// The stroke is as wide as the margin setCropSize adds around the frame.
		paint.setStrokeWidth(px);
	}

	//按比例计算实际图片尺寸
	private float[] getScaleSize(){
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		
		//缩放比
		float sx = values[Matrix.MSCALE_X];
		float sy = values[Matrix.MSCALE_Y];
		
		//根据比例计算宽高尺寸
		float sWidth = getWidth() * sx;
		float sHeight = getHeight() * sy;
		
		return new float[]{sWidth, sHeight};
	}
	
	//调整到当前view窗口大小
	public void fitView(){
		Rect rect = getDrawable().getBounds();
		
		//图片尺寸
		float iw = rect.width();
		float ih = rect.height();
		
		//窗口尺寸
		int vw = getWidth();
		int vh = getHeight();
		
		//判断是否超过窗口大小
		if(iw > vw || ih > vh){
			// Only an oversized image is shrunk, by 1/max(iw/vw, ih/vh) about the origin on top of
			// the current matrix: 2000x1000 in a 1000x800 view scales by 0.5 to 1000x500.
			Matrix matrix = new Matrix(getImageMatrix());
			
			//计算宽高比
			float sx = iw / vw;
			float sy = ih / vh;
			
			float scale = sx;
			if(sx < sy){
				scale = sy;
			}
			
			//缩放大小
	        scale = 1 / scale;
	        
			//设置缩放
			matrix.postScale(scale, scale);
			
			setImageMatrix(matrix);
		}
	}
}
