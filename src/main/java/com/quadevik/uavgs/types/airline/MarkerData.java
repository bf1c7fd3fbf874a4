/*
 * Tag set on map markers: label holds a waypoint's 1-based number and note the owning route's
 * cover id.
 */
package com.quadevik.uavgs.types.airline;

public class MarkerData {

	private String label;
	private String note;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
