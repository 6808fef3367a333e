/*
 * Draws one bitmap per frame, with position, alpha, scale and rotation sampled from a list of
 * WeatherAnimator objects. Callers fill mAnimators and set the pivot and flag fields, then call
 * getWeatherTransformation on every frame. That call samples each animator at the current uptime,
 * draws, and fires listener callbacks. The end of the first animator marks the end of a cycle,
 * after which a pending finalize clears the animators and asks the listener to release resources.
 */
package com.almero.wallpaper.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.ArrayList;

public class WeatherAnimationSet {
	  static final String TAG = "WeatherAnimationSet";

	    //animation types
	    public static final int ANITYPE_TRANSLATE_X = 0;
	    public static final int ANITYPE_TRANSLATE_Y = 1;
	    public static final int ANITYPE_ALPHA = 2;
	    public static final int ANITYPE_SCALE_X = 3;
	    public static final int ANITYPE_SCALE_Y = 4;
	    public static final int ANITYPE_SCALE_XY = 5;
	    public static final int ANITYPE_ROTATE = 6;
	    
	    WeatherAnimationListener mListener;
	    
	    public ArrayList<WeatherAnimator> mAnimators = new ArrayList<WeatherAnimator>();
	    
	    long playtime;
	    
	    boolean mEnded = false;
	    boolean mStarted = false;
	    
	    public boolean mFinalize = false;
	    
	    public float alpha = 255;
	    public int positionX = 0;
	    public int positionY = 0;
	    public float scaleX = 1;
	    public float scaleY = 1;
	    public float scalePivotX = 0;
	    public float scalePivotY = 0;
	    public float rotate = 0;
	    public float rotatePivotX = 0;
	    public float rotatePivotY = 0;
	    public boolean isScale = false;
	    public boolean isRotate = false;
	    public boolean isRotatePivotFixed = true;
	    
	    /**
	     * Shared by all instances: the first set drawn after this becomes true washes its canvas
	     * in translucent white and resets the flag, so one trigger flashes only once.
	     */
	    public static boolean thunder = false;
	    
	    public WeatherAnimationSet(){
	        this(null);
	    }
	    
	    private Bitmap mBitmap;
	    private Paint mPaint;
	    
	    public WeatherAnimationSet(Bitmap bmp) {
	        mBitmap = bmp;
	        
	        mPaint = new Paint();
	        mPaint.setAntiAlias(true);
	        mPaint.setDither(false);
	     }

	    public void stopAnimate() {
	        // nothing to do
	    }

	    public void startAnimate() {
	        // nothing to do
	    }
	    
	    public void setmBitmap(Bitmap bmp) {
	    	mBitmap = bmp;
	    }
	    
	    /**
	     * Frees the pixels and drops the reference, so later frames stop at the null check and
	     * draw nothing.
	     */
	    public void recyclemBitmap(){
	    	if (mBitmap != null){
	    		mBitmap.recycle();
	    		mBitmap = null;
	    	}
	    }
	    
	    public Bitmap getBitmap(){
	    	return mBitmap;
	    }
	    
	    public void setBitmap(Bitmap bmp) {
	    	this.mBitmap = bmp;
	    }
	    
	    public boolean getFinalized(){
	    	return mFinalize;
	    }
	 
	    public void getWeatherTransformation(Canvas canvas) {
	    	    	
	    	float mAlpha = alpha;
	    	
	        if (mBitmap == null){
	            return;
	        }
	        
	        // A bitmap recycled elsewhere is dropped here, so later frames return at the null
	        // check above.
	        if (mBitmap.isRecycled()){	        	
	        	setBitmap(null);
	        	return;
	        }
	        
	        long currenttick = SystemClock.uptimeMillis();
	        
	        // Only the first animator decides when a cycle ends. This is checked before sampling
	        // because getInterpolation restarts an animator's clock once its total duration has
	        // passed, and after that the end would no longer be seen.
	        if (mAnimators.size()>0){
		        if (mAnimators.get(0).isAnimationEnded(currenttick)){
		        	mEnded = true;
	        	}
	        }

	        // Animators are walked from last to first, so when two share a type, the one earlier
	        // in the list is written last and wins; alpha animators multiply together instead.
	        for (int i=mAnimators.size()-1; i>=0; --i) {
		        switch(mAnimators.get(i).type){
			        case ANITYPE_TRANSLATE_X:
			        	positionX = (int)mAnimators.get(i).getInterpolation(currenttick);
			        	break;
			        case ANITYPE_TRANSLATE_Y:
			        	positionY = (int)mAnimators.get(i).getInterpolation(currenttick);
			        	break;
			        case ANITYPE_ALPHA:
			        	// mAlpha starts from the alpha field on every frame, so with alpha 255 and
			        	// one alpha animator at 0.5 the paint alpha is 127; the field itself is
			        	// never changed here.
			        	mAlpha = mAlpha * mAnimators.get(i).getInterpolation(currenttick);
			        	break;
			        case ANITYPE_SCALE_X:
			        	scaleX = mAnimators.get(i).getInterpolation(currenttick);
			        	break;
			        case ANITYPE_SCALE_Y:
			        	scaleY = mAnimators.get(i).getInterpolation(currenttick);
			        	break;
			        case ANITYPE_SCALE_XY:
			        	scaleX = scaleY = mAnimators.get(i).getInterpolation(currenttick);
			        	break;
			        case ANITYPE_ROTATE:
			        	rotate = mAnimators.get(i).getInterpolation(currenttick);
			        	break;
		        }
	        }
	        
	        // save and restore keep the scale and rotation confined to this bitmap; the scale is
	        // applied before the rotation.
	        canvas.save();
	 
	        mPaint.setAlpha((int)mAlpha);
	 
	        if (isScale) {
	        	canvas.scale(scaleX, scaleY, scalePivotX, scalePivotY);
	        }
	        
	        if (isRotate) {
	        	if (!isRotatePivotFixed) {
	        		// A free pivot follows the bitmap's centre, e.g. a 100x60 bitmap at (20,40)
	        		// turns about (70,70).
	        		canvas.rotate(rotate, positionX+mBitmap.getWidth()/2, positionY+mBitmap.getHeight()/2);
	        	} else {
	        		canvas.rotate(rotate, rotatePivotX, rotatePivotY);
	        	}
	        }
	        
	        canvas.drawBitmap(mBitmap, positionX, positionY, mPaint);
	 
	        if (thunder){
	        	canvas.drawColor(0x3FFFFFFF);
	        	thunder = false;
	        }
	        
	        canvas.restore();
	        
	        if (!mStarted){
	        	if (mListener != null){
	        		mListener.onAnimationStart();
	        	}
	        	mStarted = true;
	        }
	        
	    	// onAnimationEnd fires at the end of each cycle. If finalize was requested, the
	    	// animators are also cleared, so later frames draw the bitmap with the last sampled
	    	// values and no further end events fire, unless the listener recycled the bitmap.
	    	if (mEnded){
	    		if (mListener != null){
	        		mListener.onAnimationEnd();
	        	}
	    		if (mFinalize){
	    			mAnimators.clear();
	    			if (mListener != null){
	    				mListener.onReleaseResource();
	    			}
	    		}
	    		mEnded = false;
	    	}
	    }
	    
	    /**
	     * Overload, not Object.finalize. With force, the animators are cleared and resources
	     * released at once. Otherwise the release waits for the end of the current cycle, and the
	     * reset started flag makes the next frame fire onAnimationStart again.
	     */
	    public void finalize(boolean force) {
	      		mFinalize = true;
	      		
	      		if (force){	//immediately	      			
	      			mAnimators.clear();
	          		if (mListener != null){
	        			mListener.onReleaseResource();
	        		}
	      		}
	      		else{		//after current animation
					mEnded = false;
					mStarted = false;
	      		}
	    }
	    
	    /**
	     * Installs a listener whose only action is to recycle the bitmap on release, so a
	     * finalized set frees its pixels.
	     */
	    public void setListenerForSingle(){
	    	setAnimationListener(new WeatherAnimationListener(){
	    		public void onAnimationStart() {
	    		}

	    		public void onAnimationRepeat() {
	    		}

	    		public void onAnimationEnd() {
	    		}

	    		public void onReleaseResource() {
	    			recyclemBitmap();
	    		}
	    	});

	    }
	    
	    public void setAnimationListener(WeatherAnimationListener listener){
	    	mListener = listener;
	    }
	    
	    //Listener for animation set events
	    public interface WeatherAnimationListener {

	        void onAnimationStart();

	        void onAnimationRepeat();

	        void onAnimationEnd();

	        void onReleaseResource();
	    }
}
