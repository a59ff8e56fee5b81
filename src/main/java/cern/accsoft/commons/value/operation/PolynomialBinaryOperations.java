/*
 * Adds, subtracts and multiplies polynomials through coefficient arrays, where index n holds the
 * factor of x^n. Each public method passes the coefficients and degrees to a private helper that
 * builds a new array, and ValueFactory.createPolynomial wraps that array; subtraction adds the
 * negated second operand.
 */
package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.Polynomial;
import cern.accsoft.commons.value.ValueFactory;

import java.util.Arrays;

/**
 *  Implements binary operations on Polynomials.
 * 
 */
public final class PolynomialBinaryOperations {
    
    private PolynomialBinaryOperations() {
        // private constructor.
    }
    
    public static Polynomial add(final Polynomial p, final Polynomial q) {
        return ValueFactory.createPolynomial(PolynomialBinaryOperations.addCoefficients(
                p.getCoefficients(), p.getDegree(), q.getCoefficients(), q.getDegree()));
    }

    public static Polynomial subtract(final Polynomial p, final Polynomial q) {
        // PolynomialOperations.neg scales q by -1, so p - q becomes p + (-q).
        return add(p, PolynomialOperations.neg(q));
    }

    public static Polynomial multiply(final Polynomial p, final Polynomial q) {
        int pdeg = p.getDegree();
        int qdeg = q.getDegree();
        /* degree of the product polynomial */
        int maxDegree = pdeg + qdeg;
        return ValueFactory.createPolynomial(PolynomialBinaryOperations
                .multiplyCoefficients(
                maxDegree, p.getCoefficients(), pdeg, q.getCoefficients(), qdeg));
    }

    /**
     * returns A(x) + B(x); the result has the length of the larger degree.
     */
    private static double[] addCoefficients(
            final double[] cp, final int mdegp,
            final double[] cq, final int mdegq) {
        double[] newCoefficients;
        int n;

        // The longer array is copied as the base and the shorter one is added onto it; equal
        // degrees take the else branch. Example: 1 + 2x plus 3 + 4x^2 copies [3, 0, 4] and gives
        // [4, 2, 4].
        if (mdegp < mdegq) {
            // result polynomial has degree mdegq
            newCoefficients = Arrays.copyOf(cq, mdegq + 1);
            for (n = 0; n <= mdegp; ++n) {
                newCoefficients[n] += cp[n];
            }
        } else {
            // result polynomial has degree mdegp
            newCoefficients = Arrays.copyOf(cp, mdegp + 1);
            for (n = 0; n <= mdegq; ++n) {
                newCoefficients[n] += cq[n];
            }
        }

        return newCoefficients;
    }

    /**
     * returns A(x) * B(x)
     */
    private static double[] multiplyCoefficients(
            final int maxDegree, final double[] cp, final int mdegp,
            final double[] cq, final int mdegq) {
        int np, nq;
        double[] newCoefficients = new double[maxDegree + 1];
        Arrays.fill(newCoefficients, 0.0);

        // Every pair of terms adds into index np + nq. Example: (1 + x)(1 - x) fills [1, 1 - 1,
        // -1] = [1, 0, -1], of length pdeg + qdeg + 1 = 3.
        for (np = 0; np <= mdegp; ++np) {
            for (nq = 0; nq <= mdegq; ++nq) {
                /* P(np+nq) += A(np) * B(nq) */
                newCoefficients[np + nq] += cp[np] * cq[nq];
            }
        }

        return newCoefficients;
    }
    
}
