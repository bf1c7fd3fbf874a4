/*
 * Timer task for an orbit: each run sends FlightHandler the code that calls moveTo on the
 * handler's thread.
 */
package com.quadevik.uavgs.types.airline;

import android.os.Message;

import java.util.TimerTask;

class StepTask extends TimerTask {
	
	final FlightSimulator owner;
	
	StepTask(FlightSimulator flightSimulator) {
		owner = flightSimulator;
	}
	
	@Override
	public void run() {

		Message message = new Message();
		message.what = 0x00074119;
		owner.handler.sendMessage(message);
	}
}
