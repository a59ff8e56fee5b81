package cern.jdve.data;

/**
 * Turns the last traces added to it into one 3D data set: X from the traces, Y the trace number
 * and Z the trace values, for a contour view. The 3D data set handed out stays the same; each change
 * updates its grid.
 */
public class MountainDataSourceContour extends DefaultDataSource {
    private final java.util.List<DataSet> traces = new java.util.ArrayList<>();
    private int maxDataSetsCnt = Integer.MAX_VALUE;
    private DefaultDataSet3D grid;

    public MountainDataSourceContour(DataSet dataSet) {
        traces.add(dataSet);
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
        while (traces.size() > maxDataSetsCnt) {
            traces.remove(0);
        }
        // Needs at least one trace; a maxDataSetsCnt below 1 empties the list and get(0) throws.
        DataSet first = traces.get(0);
        // The oldest kept trace sets the X values and the grid width; longer traces are cut to it.
        int xCount = first.getDataCount();
        int yCount = traces.size();
        double[] x = new double[xCount];
        double[] y = new double[yCount];
        double[] z = new double[xCount * yCount];
        for (int i = 0; i < xCount; i++) {
            x[i] = first.getX(i);
        }
        for (int t = 0; t < yCount; t++) {
            y[t] = t;
            DataSet trace = traces.get(t);
            for (int i = 0; i < xCount; i++) {
                // Z is stored trace-fastest: with 3 traces, point 2 of trace 1 sits at 2 * 3 + 1 =
                // 7. Points a shorter trace lacks become NaN.
                z[i * yCount + t] = i < trace.getDataCount() ? trace.getY(i) : Double.NaN;
            }
        }
        if (grid == null) {
            grid = new DefaultDataSet3D("Contour", x, y, z, false, true);
            setDataSets(new DataSet[] {grid});
        } else {
            grid.setGrid(x, y, z);
        }
    }
}
