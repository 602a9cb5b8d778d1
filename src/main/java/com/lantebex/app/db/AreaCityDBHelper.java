/*
 * Looks up the district records of one city in the application's shared FinalDb, which the
 * constructor captures once; without that handle, each call returns an empty list.
 */
package com.lantebex.app.db;

import com.lantebex.app.entity.DistrictEntity;
import com.lantebex.yssh.activity.StarLifeApplication;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AreaCityDBHelper {
	private static final String TAG = "AreaCityDBHelper";

	private FinalDb db;

	public AreaCityDBHelper() {
		if (StarLifeApplication.getInstance().shareDb != null) {
			db = StarLifeApplication.getInstance().shareDb;
		}
	}

	public List<DistrictEntity> getAllDistrictList(int cityid) {
		String where = " cityid = " + cityid;
		if (db != null) {
			// Returns the rows whose cityid equals the argument, sorted by districtid ascending.
			return db.findAllByWhereOrderByAsc(DistrictEntity.class, where, " districtid ");
		}
		return new ArrayList<DistrictEntity>();
	}

}
