package cern.lsa.domain.cern.commons;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;

import java.util.function.Supplier;

/**
 * Holder class for Suppliers of CERN accelerators.
 */
public class CernAccelerators {
    /**
     * Throwing here also stops instantiation through reflection, so the class stays a holder of
     * nested types only.
     */
    private CernAccelerators() {
        throw new IllegalStateException("Do no instantiate this class");
    }

    /**
     * Each nested class is a no-argument Supplier, so a class literal can name an accelerator
     * where only a type, not a value, can be given.
     */
    public static final class AD implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            // Returns the same shared constant on every call, so callers can compare results by
            // identity.
            return CernAccelerator.AD;
        }
    }


    /**
     * Same pattern as AD; the class name matches the constant it returns, and renaming one without
     * the other misleads callers.
     */
    public static final class CTF implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.CTF;
        }
    }

    public static final class ISOLDE implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.ISOLDE;
        }
    }

    public static final class LEIR implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.LEIR;
        }
    }

    public static final class LHC implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.LHC;
        }
    }

    public static final class LINAC4 implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.LINAC4;
        }
    }

    public static final class PS implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.PS;
        }
    }

    public static final class PSB implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.PSB;
        }
    }

    public static final class SPS implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.SPS;
        }
    }

    /**
     * The set of suppliers is fixed here; a new accelerator constant needs its own nested class to
     * be reachable this way.
     */
    public static final class NORTH implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.NORTH;
        }
    }

    public static final class ELENA implements Supplier<Accelerator>{
        /**
         * Gets a result.
         *
         * @return a result
         */
        @Override
        public Accelerator get() {
            return CernAccelerator.ELENA;
        }
    }

}
