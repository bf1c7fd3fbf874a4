/*
 * Saves one MediaItem as a row of the local PLAN table. saveMarker builds a ContentValues through
 * toContentValues, which copies thirteen getter values into fixed column keys, then inserts it
 * with DbManager.getDatabase() and calls DbManager.close() right after the insert.
 */
package com.quadevik.uavgs.data.writer;

import android.content.ContentValues;

import com.quadevik.uavgs.model.MediaItem;
import com.quadevik.uavgs.util.DbManager;

/**
 *	这个类用来把MediaItem实体对象保存到本地数据库的PLAN表里
 *
 */
public class MarkerWriter {

	/**
	 *	将MediaItem对象转换为可以用来插入数据库的ContentValues对象
	 *
	 *	@param	mediaItem
	 *			要保存的实体对象
	 *	@return
	 *			返回可以进行数据入库的ContentValues对象
	 */
	private ContentValues toContentValues(MediaItem mediaItem) {
		ContentValues values = new ContentValues();

		// Keys must match the PLAN table's column names. Each key takes the getter on its own line
		// whatever the names say, e.g. DIRECTION receives getLatitude() and HEIGHT receives
		// getDescription().
		values.put("MARKER_ID",mediaItem.getTitle());
		values.put("EDIT_TIME",mediaItem.getIndex());
		values.put("ACTIVE_TIME_BEGIN",mediaItem.getCreatedTime());
		values.put("ACTIVE_TIME_END",mediaItem.getModifiedTime());
		values.put("STATE",mediaItem.getStatus());
		values.put("SPEED",mediaItem.getFileSize());
		values.put("TYPE",mediaItem.getOrientation());
		values.put("NAME",mediaItem.getName());
		values.put("BORDER",mediaItem.getPath());
		values.put("LINE",mediaItem.getUrl());
		values.put("DIRECTION",mediaItem.getLatitude());
		values.put("DEFAULT_ANGLE",mediaItem.getLongitude());
		values.put("HEIGHT",mediaItem.getDescription());

		return values;
	}

	/**
	 *	将MediaItem实体对象作为一条记录插入PLAN表
	 *
	 *	@param	mediaItem
	 *			要保存的实体对象
	 */
	public void saveMarker(MediaItem mediaItem){

		ContentValues contentValues = toContentValues(mediaItem);

		DbManager.getDatabase().insert("PLAN",null,contentValues);
		DbManager.close();
	}
}
