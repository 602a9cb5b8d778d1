// Stand-in for the Vuforia engine's object tracker: keeps its data sets; several can be active, the last activated is reported.
package com.vuforia;

import java.util.ArrayList;
import java.util.List;

public final class ObjectTracker extends Tracker {
    private final List<DataSet> dataSets = new ArrayList<DataSet>();
    private final List<DataSet> active = new ArrayList<DataSet>();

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
        active.remove(dataSet);
        dataSet.active = active.add(dataSet);
        return true;
    }

    public DataSet getActiveDataSet() {
        return active.isEmpty() ? null : active.get(active.size() - 1);
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || !active.remove(dataSet))
            return false;
        dataSet.active = false;
        return true;
    }

    public boolean destroyDataSet(DataSet dataSet) {
        return dataSet != null && !dataSet.active && dataSets.remove(dataSet);
    }
}
