/*
 * Shows a bitmap fitted inside a container and lets the user drag it with one finger and
 * pinch-zoom it with two. setImageWithRatio sizes the view through its margins and records the
 * container size in screen_W and screen_H. The first touch then fixes the zoom limits and the
 * starting frame. onTouchEvent sets the touch mode and onTouchSlide moves or scales the view by
 * laying it out again. setScale keeps hor_Overflow and ver_Overflow, and dragging only moves the
 * view while one of them is set.
 */
package com.quadevik.uavgs.camera.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DragImageView extends ImageView {

	/**
	 * 图片放大的最大尺寸和缩小的最小尺寸
	 */
	private int maxWidth ;
	private int maxHeight;
	/**
	 * Set on the first touch from the view's size then: three times it for the maxima and once it
	 * for the minima. For example, a 600x400 view gives 1800x1200 and 600x400.
	 */
	private int minWidth ;
	private int minHeight;

	/**
	 * 缩放时计算出的上下左右的坐标
	 */
	private int top;
	private int right;

	private int bottom;
	private int left;

	/**
	 * 触摸点相对view的偏移量
	 */
	private int offset_X;
	/**
	 * offset_X is the view-relative x at ACTION_DOWN and offset_Y is raw y minus getTop();
	 * onTouchSlide subtracts them from raw coordinates to place the view's left and top.
	 */
	private int offset_Y;

	/**
	 * 上一次触摸的屏幕坐标
	 */
	private int rawX;
	/**
	 * Raw position of the previous event; a drag move places the view from these before storing
	 * the current position, so each layout uses the position from one event earlier.
	 */
	private int rawY;

	/**
	 * 初始化的上下左右的坐标
	 */
	private int initial_T=-1;
	private int initial_R=-1;
	private int initial_D=-1;
	private int initial_L=-1;
	
	private Bitmap image;
	
	/**
	 * Cleared on the first touch, so the limits and base frame are captured once, from the size
	 * laid out then.
	 */
	private boolean isFirst=true;


	private int screen_W;
	private int screen_H;
		
	/**
	 * 最大的缩放倍数
	 */
	private int mMaxZoom=3;
	/**
	 * 最小的缩放倍数
	 */
	private int	mMinZoom=1;
	
	/**
	 * Frame at the first touch; setScale snaps an axis back to it when zooming out would go below
	 * the minimum size.
	 */
	private int base_R=0;
	private int base_L=0;
	private int base_T=0;
	private int base_D=0;

	/**
	 * Any pointer going up returns to NONE, so a pinch does not turn into a drag with the
	 * remaining finger.
	 */
	private TouchMode mTouchMode=TouchMode.NONE;
	/**
	 * True when the last setScale frame covers the container on both sides of that axis.
	 */
	private boolean ver_Overflow = false;
	private boolean hor_Overflow = false;
	
	/**
	 * Each zoom step scales by endDis/startDis and then sets startDis to endDis, so the steps
	 * multiply.
	 */
	private float startDis;
	private float endDis;


	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragImageView(Context context) {
		super(context);
	}
	
	
	/**
	 * 重新初始化图片的上下左右大小
	 */
		private void reset_Picture_View() {
			int mWdith= getWidth();
			int mHeight=getHeight();
			
			maxWidth  = mWdith*mMaxZoom;
			maxHeight = mHeight*mMaxZoom;
			
			minWidth  = mWdith*mMinZoom;
			minHeight = mHeight*mMinZoom;
		}
		
		/**
		 * view移动到指定位置
		 * @param l
		 * @param t
		 * @param r
		 * @param b
		 */
		private void layout_fill_parent(int l,int t,int r,int b)
		{
			layout(l, t, r, b);
		}
		
		
		/**
		 * 滑动的onTouch
		 * @param event
		 */
		private void  onTouchSlide(MotionEvent event)
		{
			int tmp_left ;
			int tmp_right;
			int tmp_top  ;
			int tmp_bottom;
			if(mTouchMode==TouchMode.DRAG){
				
				// Candidate frame of unchanged size with its left and top at the previous raw
				// point minus the grab offset.
				tmp_left = rawX - offset_X;
				tmp_right = rawX + getWidth() - offset_X;
				tmp_top = rawY - offset_Y;
				tmp_bottom = rawY - offset_Y + getHeight();
				if (hor_Overflow) { // 横向溢出 
				
					// Keeps the image covering the container: left at most 0 and right at least
					// screen_W. With width 1200 and screen_W 800, a right edge of 700 becomes the
					// frame -400..800.
					if (tmp_left >= 0) { // 超出左边缘 
						tmp_left = 0; 
						tmp_right = getWidth(); 
					} 
					if (tmp_right <= screen_W) { // 超出右边缘 
						tmp_right = screen_W; 
						tmp_left = screen_W - getWidth(); 
					}
				} else { // 不溢出 
					tmp_left = getLeft();
					tmp_right = getRight(); 
				} 
				if (ver_Overflow) { // 纵向溢出 
					if (tmp_top >= 0) { // 超出上边缘 
						tmp_top = 0;
						tmp_bottom = getHeight(); 
					} 
					if (tmp_bottom <= screen_H) { // 超出下边缘 
						tmp_top = screen_H - getHeight();
						tmp_bottom = screen_H; 
					} } 
				else {
					
					tmp_top = getTop();
					tmp_bottom = getBottom();
				}
				// Lets the parent take the gesture back when the image sits at its left or right
				// edge and the finger moves further that way, or on any horizontal move when it
				// does not overflow horizontally.
				if (hor_Overflow) { // 横向溢出时 
					if ((getLeft() == 0 && event.getX() - offset_X > 0) || (getRight() == screen_W && event.getX() - offset_X < 0)) { // 在左边缘向右拖或在右边缘向左拖 
						getParent().requestDisallowInterceptTouchEvent(false);
					} 
				} else {
					
					if (event.getX() - offset_X > 0 || event.getX() - offset_X < 0) { 
						
						getParent().requestDisallowInterceptTouchEvent(false); }
				} 
				
				if (hor_Overflow || ver_Overflow) {
					this.layout_fill_parent(tmp_left, tmp_top, tmp_right, tmp_bottom);
				}
				
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
			}else if(mTouchMode==TouchMode.ZOOM){
				endDis=spacing(event);
				// Distance changes of 5 px or less are ignored, so finger jitter does not rescale
				// the view.
				if(Math.abs(endDis-startDis)>5){
					setScale(endDis/startDis);
					startDis=endDis;
				}
			}
		}
		
		/**
		 * Distance between pointers 0 and 1; only used in ZOOM mode, which needs a second pointer
		 * down.
		 */
		private float spacing(MotionEvent event){
			float x=event.getX(0)-event.getX(1);
			float y=event.getY(0)-event.getY(1);
			return (float) Math.sqrt(x*x+y*y);
		}

		/**
		 * 图片缩放后的位置变化
		 * @param scale
		 */
		private void setScale(float scale){
		
			// Each side moves by a quarter of width*|1-scale|. For example, width 400 and scale
			// 1.5 give t_W 50, so the width becomes 500.
			int t_W = (int) (this.getWidth()*Math.abs(1-scale))/4;
			int t_H = (int) (this.getHeight()*Math.abs(1-scale))/4;
			
			// The limit is checked before growing, so the last step can take the width past
			// maxWidth.
			if(scale>1 && getWidth()<=maxWidth){
				
				left = this.getLeft()-t_W;
				top  = this.getTop()-t_H;
				right = t_W+this.getRight();
				bottom = this.getBottom()+t_H;
				this.setFrame(left, top, right, bottom);
				
				if(top<=0 && bottom>=screen_H){
					ver_Overflow=true;
				}else{
					
					ver_Overflow=false;
				}
				if(left<=0 && right >=screen_W){
					
					hor_Overflow=true;
				}else{
					
					hor_Overflow=false;
				}

			}else if(scale<1 && getWidth() >=minWidth){
				
				left = this.getLeft()+t_W;
				top  = this.getTop()+t_H;
				right = this.getRight()-t_W;
				bottom =this.getBottom()-t_H;
				
				// A frame that would get smaller than the minimum on an axis snaps back to the
				// base frame on that axis.
				if(right-left<minWidth){
					
					left  = base_L;
					right = base_R;
				}
				if(bottom-top<minHeight){
					
					top = base_T;
					bottom = base_D;
				}
				// While the axis overflows, a shrink that would pull the top edge inside keeps top
				// at 0 and takes the whole shrink from the bottom. If the bottom then no longer
				// reaches screen_H, it is held there and the axis stops overflowing. The next
				// three blocks do the same for the other edges.
				if(ver_Overflow && top>0){
					
					top = 0;
					bottom = this.getBottom()-(t_H*2);
					if(bottom<screen_H){
						
						bottom = screen_H;
						ver_Overflow=false;
					}
				}
				if(ver_Overflow && bottom<screen_H){
					
					bottom = screen_H;
					top = (t_H*2)+this.getTop();
					if(top>0){
						
						top = 0;
						ver_Overflow=false;
					}

				}
				if(hor_Overflow && left>=0){
					
					left = 0;
					right = this.getRight()-(t_W*2);
					if(right<=screen_W){
						
						right = screen_W; 
						hor_Overflow=false;
					}
				}
				if(hor_Overflow && right<=screen_W){
					
					right = screen_W;
					left = (t_W*2)+this.getLeft();
					if(left>=0){
						
						left = 0;
						hor_Overflow=false;
					}
				}	
					this.setFrame(left, top, right, bottom);

			}	
			
		}
		
		/**
		 * 设置bitmap
		 * @param bmp
		 */
		public void setImageWithRatio(Bitmap bmp, int width, int height) {
			setImageBitmap(bmp);
			image = bmp;
			// The layout params must be RelativeLayout.LayoutParams for the cast below. The fitted
			// rect's left and top become equal margins on opposite sides, and FIT_XY stretches the
			// bitmap to the view's frame.
			Rect bound = FitRectUtil.computeFitRect(bmp.getWidth(),bmp.getHeight(),width,height);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
			lp.leftMargin = bound.left;
			lp.rightMargin = bound.left;
			lp.topMargin = bound.top;
			lp.bottomMargin = bound.top;
			setLayoutParams(lp);
			setScaleType(ScaleType.FIT_XY);
			screen_W = width;
			screen_H = height;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			
			if (initial_T == -1) {

				initial_T = top;
				initial_L = left;
				initial_D = bottom;
		        initial_R = right;
			}
		}
		
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Asks the parent not to intercept until onTouchSlide allows it again.
			getParent().requestDisallowInterceptTouchEvent(true);
			if(isFirst){
				isFirst=false;
				reset_Picture_View();
				base_L = this.getLeft();
				base_R = this.getRight();
				base_T = this.getTop();
				base_D = this.getBottom();
			}
		
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 主点按下
			case MotionEvent.ACTION_DOWN:
				mTouchMode = TouchMode.DRAG;
				rawX = (int) event.getRawX();
				rawY = (int) event.getRawY();
				offset_X = (int) event.getX();
				offset_Y = rawY - this.getTop();

				break;
				// 副点按下
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger starts a pinch; a third one does not reset the start
				// distance.
				if (event.getPointerCount() == 2) {

					mTouchMode = TouchMode.ZOOM;
					startDis = spacing(event);
				}
				break;
				// 移动事件
			case MotionEvent.ACTION_MOVE:
				onTouchSlide(event);
				break;
				// 副点松开
			case MotionEvent.ACTION_POINTER_UP:
				// 主点松开
			case MotionEvent.ACTION_UP:
				mTouchMode = TouchMode.NONE;
				break;
			default:
				return false;
			}
			return true;
		}
		
		public void setScreen_H(int H){
			
			this.screen_H = H;
		}
		
		public void setScreen_W(int W){
			
			this.screen_W = W;
		}

}
