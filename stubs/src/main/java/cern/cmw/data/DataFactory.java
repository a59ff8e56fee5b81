// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

/** Creates data containers, discrete functions and serializers. */
public final class DataFactory {

    private DataFactory() {
    }

    public static Data createData() {
        return new DataImpl();
    }

    public static DataSerializer createDataSerializer() {
        return new DataSerializer();
    }

    public static DiscreteFunction createDiscreteFunction(double[] x, double[] y) {
        return new DiscreteFunction(x, y);
    }

    public static DiscreteFunctionList createDiscreteFunctionList(DiscreteFunction[] functions) {
        return new DiscreteFunctionList(functions);
    }
}
