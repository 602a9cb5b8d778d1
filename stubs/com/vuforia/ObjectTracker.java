// Stand-in for the Vuforia engine's object tracker: keeps its data sets and the active one.
package com.vuforia;

import java.util.ArrayList;
import java.util.List;

public final class ObjectTracker extends Tracker {
    private final List<DataSet> dataSets = new ArrayList<DataSet>();
    private DataSet active;

    public static int getClassType() {
        return 1;
    }

    public DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        dataSets.add(dataSet);
        return dataSet;
    }

    public boolean activateDataSet(DataSet dataSet) {
        if (!dataSets.contains(dataSet) || !dataSet.loaded)
            return false;
        active = dataSet;
        return true;
    }

    public DataSet getActiveDataSet() {
        return active;
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet != active)
            return false;
        active = null;
        return true;
    }

    public boolean destroyDataSet(DataSet dataSet) {
        return dataSet != active && dataSets.remove(dataSet);
    }
}
