/*
 * Runs simulator ticks on this handler's thread: one code calls advance and then increments step;
 * the other pre-increments step and passes it to moveTo.
 */
package com.quadevik.uavgs.types.airline;

import android.os.Handler;
import android.os.Message;

class FlightHandler extends Handler {
	
	final FlightSimulator owner;
	
	FlightHandler(FlightSimulator flightSimulator) {
		owner = flightSimulator;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0x00074110:
			owner.advance();
			owner.step++;
			break;
		case 0x00074119:
			owner.moveTo(++owner.step);
			break;
		default:
			break;
		}
	}

}
