/*
 * Computes one animated value from elapsed uptime milliseconds. It returns begin until startDelay
 * has passed, then follows a linear or cubic ease-out curve from begin to end, or through the key
 * values when values is set. Once delay plus duration is reached, it returns the final value and
 * restarts its own clock, so an animator repeats for as long as its owner keeps sampling it.
 */
package com.almero.wallpaper.weather;

import android.os.SystemClock;

public class WeatherAnimator {
	public float begin = 0;
	public float end = 0;
	public float duration = 0;
	public float startDelay = 0;
	public float startTime = 0;
	public boolean accel = false;
    public int type = 0;
    public float total_duration = 0;
    
    public float[] values;
    
    public WeatherAnimator(int i_type, float i_begin, float i_end, float i_duration, float i_startDelay, float i_startTime, boolean i_accel){
    	
    	type = i_type;
    	begin = i_begin;
    	end = i_end;
    	duration = i_duration;
    	startDelay = i_startDelay;
    	startTime = i_startTime;
    	accel = i_accel;
    	total_duration = duration+startDelay;
    }
    
    public void setValues(float[] values){
    	this.values = values;
    }
    
    public void setStartTime(float time){
    	this.startTime = time;
    }
    
    public float getStartTime(){
        return startTime;
    }
    
    public float getTotalDuration(){
        return total_duration;
    }
    
    /**
     * Compares the time elapsed since startTime with delay plus duration; unlike getInterpolation,
     * it does not reset the clock.
     */
    public boolean isAnimationEnded(long currenttime){
    	float time = (float)(currenttime - (double)startTime);
    	if (time >= total_duration)
        	return true;
        else
        	return false;
    }
    
    public float getInterpolation(long currenttime){
    	float returnValue;
    	
    	float time = (float)(currenttime - (double)startTime);
        //return interpolation value between "begin and end" using deltatime.
        if (time >= total_duration){
        	//return final value
        	if (values == null || (values != null && values.length == 0))
        		returnValue = end;
        	else
        		returnValue = values[values.length-1];
        	// Restarting from now makes the animation loop; the next sample falls back inside the
        	// delay and returns begin.
        	startTime = SystemClock.uptimeMillis();
        }
        else if (time > startDelay){
        	//return interpolation value according to duration
        	if (values == null || (values != null && values.length == 0)){
        		float subTotal = end-begin;
                float value = 0;
                time = time-startDelay; 
                
                // With begin 0, end 100, duration 1000, delay 200 and 700 ms elapsed, t is 500.
                // Linear gives a fraction of 0.5 and a value of 50; accel gives (0.5-1)^3+1 =
                // 0.875 and a value of 87.5.
                if (accel){
                	time = time/duration-1;
                	value = time * time * time;
                }
                else{
                	value = time/duration-1;
                }
                
                returnValue =  subTotal * (1.0f + value) + begin;
                
                // Clamp to end, whichever direction the value moves.
                if (subTotal > 0){
                	if (returnValue > end)
                		returnValue = end;
                }
                
                if (subTotal < 0){
                	if (returnValue < end)
                		returnValue = end;
                }
        	}
        	else{	// interpolate piecewise between consecutive key values
        		float sub;
        		float subTotal;
        		float value = 0;
        		
        		// Each segment between neighbouring values gets an equal share of duration. values
        		// needs at least two entries, since segment i reads values[i+1]. With values {0,
        		// 10, 5}, duration 1000 and t 750, sub is 500 and i is 1, and the linear result is
        		// 10 + (5-10)*0.5 = 7.5.
        		sub = duration/(values.length-1);
        		
        		time -= startDelay;
        		
        		int i = 0;
        		for(i=0; i<values.length-1; i++){
        			if (time >= sub*i+0){
        				if (time < sub*(i+1))
        					break;
        			}
        		}
        		// If no segment matched, the last segment is used.
        		if (i >= values.length-1)
        			i = values.length-2;
        		
        		float subBegin = values[i];
        		float subEnd = values[i+1];
        		
        		subTotal = subEnd - subBegin;
        		time -= sub*i;
        		
        		if (accel){
        			time = time/sub-1;
        			value = time * time * time + 1; 	//cubic ease-out curve
        		}
        		else{
        			value = time/sub-1;
        			value += 1;
        		}
        		
        		
                returnValue =  subTotal * (value) + subBegin;
                
                if (subTotal > 0){
                	if (returnValue > subEnd)
                		returnValue = subEnd;
                }
                
                if (subTotal < 0){
                	if (returnValue < subEnd)
                		returnValue = subEnd;
                }
        	}
        }
        else{
        	//return default value (begin value) before delay
        	returnValue = begin;    	
        }
        
       return returnValue;
        
    }
}
