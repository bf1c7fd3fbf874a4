/*
 * Timer task for a waypoint flight: each run sends FlightHandler the code that calls advance on
 * the handler's thread.
 */
package com.quadevik.uavgs.types.airline;

import android.os.Message;

import java.util.TimerTask;

class FrameTask extends TimerTask {
	
	final FlightSimulator owner;

	FrameTask(FlightSimulator flightSimulator) {
		owner = flightSimulator;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		message.what = 0x00074110;
		owner.handler.sendMessage(message); 
	}
}
