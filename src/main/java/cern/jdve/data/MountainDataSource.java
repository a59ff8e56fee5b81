/*
 * Holds the source traces and, after every setter and every addDataSet, rebuilds all shown data
 * sets as shifted copies handed to setDataSets. Each copy moves by level times (xOffset, yOffset),
 * where level is the trace's age, or its position in the list when stacking in reverse.
 */
package cern.jdve.data;

/**
 * Keeps the last traces added to it, each shifted by (xOffset, yOffset) times its age, so older
 * traces stand behind the newer ones like a mountain range.
 */
public class MountainDataSource extends DefaultDataSource {
    private final java.util.List<DataSet> traces = new java.util.ArrayList<>();
    private double xOffset;
    private double yOffset = 1;
    private boolean stackInReverseOrder;
    private int maxDataSetsCnt = Integer.MAX_VALUE;

    public MountainDataSource(DataSet dataSet) {
        traces.add(dataSet);
        rebuild();
    }

    public void setXOffset(double xOffset) {
        this.xOffset = xOffset;
        rebuild();
    }

    public void setYOffset(double yOffset) {
        this.yOffset = yOffset;
        rebuild();
    }

    public void setStackInReverseOrder(boolean reverse) {
        this.stackInReverseOrder = reverse;
        rebuild();
    }

    public void setMaxDataSetsCnt(int max) {
        this.maxDataSetsCnt = max;
        rebuild();
    }

    @Override
    public void addDataSet(DataSet dataSet) {
        traces.add(dataSet);
        rebuild();
    }

    private void rebuild() {
        // The oldest traces, at the front of the list, go first until at most maxDataSetsCnt are
        // left.
        while (traces.size() > maxDataSetsCnt) {
            traces.remove(0);
        }
        int n = traces.size();
        DataSet[] shifted = new DataSet[n];
        for (int t = 0; t < n; t++) {
            DataSet src = traces.get(t);
            // With three traces the newest (t 2) has age 0 and stays in place, while the oldest (t
            // 0) moves up by 2 * yOffset; reverse order swaps these levels.
            int age = n - 1 - t;
            int level = stackInReverseOrder ? t : age;
            int count = src.getDataCount();
            double[] x = new double[count];
            double[] y = new double[count];
            for (int i = 0; i < count; i++) {
                x[i] = src.getX(i) + level * xOffset;
                y[i] = src.getY(i) + level * yOffset;
            }
            // New arrays carry the offsets, so the source traces are only read.
            shifted[t] = new DefaultDataSet(src.getName(), x, y);
        }
        setDataSets(shifted);
    }
}
