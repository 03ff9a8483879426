/*
 * Formats a millisecond count as minutes:seconds text for display, returning 0:00 for zero or
 * negative input.
 */
package com.prilavik.audio;

public class Time {
	public static String formatTime(Long paramMilliSec) {
		String timeString;
		if (paramMilliSec <= 0) {
			timeString = "0:00";
		}
		else {
			String minutes = ""+paramMilliSec/60000;
			String seconds = ""+paramMilliSec%60000;
			if (minutes.length()<2) minutes="0"+minutes;
			// Left-pads the millisecond remainder to five digits so its first two are whole
			// seconds: 5000 becomes 05000, giving 05.
			switch (seconds.length()){
			case 1:
				seconds = "0000"+seconds;
				break;
			case 2:
				seconds = "000"+seconds;
				break;
			case 3:
				seconds = "00"+seconds;
				break;
			case 4:
				seconds = "0"+seconds;
				break;
			}	
			seconds = seconds.trim().substring(0,2);
			timeString = minutes+":"+seconds;         
		} 
		return timeString;
	}
}
