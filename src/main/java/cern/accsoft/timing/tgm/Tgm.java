package cern.accsoft.timing.tgm;

import cern.accsoft.commons.jmxdirectory.client.JmxBootstrap;
import cern.accsoft.timing.tgm.util.Util;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java <b>T</b>iming <b>G</b>uard <b>M</b>ap interface.
 * <p/>
 * Each accelerator or any organised set of systems using event timing (hardware
 * and/or software) should expose the organisation of timing messages. Timing
 * messages is the communication mean used for synchronising all behaviours of
 * the elements in the system: right parameters for right beams. This
 * organisation is called the TGM (Timing Guard Map).
 * <p/>
 * TG (Timing Guard) :This is a set of timing message labels associated to the
 * conditions on which a machine element is affected with the corresponding
 * labeled timing message otherwise than by direct timing message broadcast. A
 * guard is characterised by the timing message, the machine and the network on
 * which it operates. Its general syntax is: <cycleType>/<beamType> or simply
 * <cycleType> [ /<beamType> ]
 * <p/>
 * TM (Timing Map) :The set of all guards that must fire together to produce an
 * action.
 * <p/>
 * The TGM is here to expose in an object oriented way.
 * 
 * Use the easy set of <b>static</b> method in order to connect and access the
 * different objects of the map.
 */
public class Tgm implements TgmInterface {

    /**
     * ID for serialisation process
	 */
    private static final long serialVersionUID = -7951717007274928571L;

	private static final Logger logger = LoggerFactory.getLogger(Tgm.class);
    
    /**
     * Indicate that the beam is in normal state i.e. consolidated and defined
     * in the TGM
     */
    public static final byte BEAM_STATE_NORMAL = 0;

    /**
     * Indicate that the beam is in spare state i.e. NOT consolidated and not
     * fully defined in the TGM
     */
    public static final byte BEAM_STATE_SPARE = 1;

    /**
     * Indicate that the tested sequences (cycles, beams or telegrams) have to
     * be in descendant order
     */
    public static final byte ORDER_DESCENDANT = 0;

    /**
     * Indicate that the tested sequences (cycles, beams or telegrams) have to
     * be in ascendant order
     */
    public static final byte ORDER_ASCENDANT = 1;

    /** The TGM reference for the java VM */
    private static Tgm tgm = null;

    /** The TGM implementation */
    private TgmInterface tgmImp;

    /** The name of the implementation class */
    private static final String TGM_CLASS_IMPLEMENTATION = "cern.accsoft.timing.tgm.spi.tgm.TgmStd";

    /**
     * Constructor without implementation; the implementation is set afterwards
     * 
     * @exception TgmException
     *                Declared for the creation of the TGM
     */
    private Tgm() throws TgmException {
        // The implementation starts out null and getTgm() assigns it reflectively. Any interface
        // method called before that assignment throws NullPointerException.
        this((TgmInterface) null);
    }

    /**
     * Constructor from a TGM implementation
     * 
     * @param imp
     *            TGM implementation
     */
    private Tgm(TgmInterface imp) {
        // The argument is not checked. A Tgm built around null fails with NullPointerException on
        // its first delegated call.
        tgmImp = imp;
    }

    /**
     * Return the analysed list of defined machine. This method provides a
     * dynamic list of all machines that may expect some evolutions, mainly, it
     * may change because modification in the number of machines... It may
     * change because new modifications of definition read from the file or the
     * database. User should use this dynamic provider instead of storing result
     * of this method (if possible)
     * 
     * @return TgmMachine[] : List of all machines that can be accessed before
     *         TGM is locked
     * @see TgmInterface#getMachines()
     */
    @Override
    public TgmMachine[] getMachines() {
        // This method and every other TgmInterface method in this class forward to tgmImp
        // unchanged, with no checking or caching of their own.
        return tgmImp.getMachines();
    }

    /**
     * Return the subset of machines with unique definitions. Nevertheless this
     * analysis returns different machines. as for master and spare machines
     * (spare LHC or subsequent SPS...), the returned reference machine is the
     * operational or master machine
     * 
     * @return TgmMachine[] : List of each network at least for one machine. The
     *         operational machine is referenced if master/spare machines are
     *         present. You can access to the network from the master machine
     * @see TgmInterface#getOperMachines()
     * @see #getMachines()
     * @see TgmMachine#getNetwork()
     */
    @Override
    public TgmMachine[] getOperMachines() {
        return tgmImp.getOperMachines();
    }

    /**
     * Obtain the reference to the machine from the machine small name
     * 
     * @param name
     *            Machine short name
     * @return The TgmMachine object associated to the string, null if the
     *         machine is not known
     * @see TgmInterface#getMachine(String name)
     */
    @Override
    public TgmMachine getMachine(String name) {
        return tgmImp.getMachine(name);
    }

    /**
     * Return the network for the fancy name contained in the argument
     * 
     * @param name
     *            Network short name, e.g: "LHC CONTROLE"
     * @return The TgmNetwork object associated to the string, null if the
     *         network is not known
     * @see TgmInterface#getNetwork(String name)
     */
    @Override
    public TgmNetwork getNetwork(String name) {
        return tgmImp.getNetwork(name);
    }

    /**
     * Return a reference to the network to which the argument machine belongs
     * to.
     * 
     * @param machine
     *            Machine belonging to a network
     * @return The network to which the machine belongs to. Null if the argument
     *         machine is not belonging to a network.
     * @see TgmNetwork#getName()
     * @see TgmInterface#getNetwork(TgmMachine machine)
     */
    @Override
    public TgmNetwork getNetwork(TgmMachine machine) {
        return tgmImp.getNetwork(machine);
    }

    /**
     * Return all networks
     * 
     * @return Array with all the networks
     * @see TgmInterface#getNetworks()
     */
    @Override
    public TgmNetwork[] getNetworks() {
        return tgmImp.getNetworks();
    }

    /**
     * Return all names of all networks
     * 
     * @return Array with all names of the networks
     * @see TgmInterface#getNetworkNames()
     * @see TgmNetwork#getName()
     */
    @Override
    public String[] getNetworkNames() {
        return tgmImp.getNetworkNames();
    }

    /**
     * Return the default network as analysed with env variables if any
     * 
     * @return Default network defined by the environment variables, null if no
     *         defined
     */
    @Override
    public TgmNetwork getNetwork() {
        return tgmImp.getNetwork();
    }

    /**
     * Order a vector of machines as the order argument
     * 
     * @param mchs
     *            Machines to be ordered
     * @param order
     *            The order, {@link #ORDER_ASCENDANT} or
     *            {@link #ORDER_DESCENDANT}
     * @throws TgmIllegalParameterException
     */
    @Override
    public TgmMachine[] orderMachines(TgmMachine[] mchs, byte order)
            throws TgmIllegalParameterException {
        return tgmImp.orderMachines(mchs, order);
    }

    /**
     * Return a reference to the singleton. On the first call the implementation
     * class is loaded and its static getTgm method is invoked. This method is
     * synchronised.
     * 
     * @return the Tgm singleton.
     * @see TgmInterface
     */
    public static synchronized Tgm getTgm() throws TgmException {
        // The method is synchronized, so only one thread at a time can see the field as null and
        // build the singleton.
        if (Tgm.tgm == null) {
        	Tgm t = null;
            try {
                // The wrapper is created before the implementation is found. It stays unpublished
                // until the reflective call below has succeeded.
                t = new Tgm();
                try {
                    // The implementation is loaded by name, so this class has no compile-time
                    // dependency on it.
                    Class<?> clazz = Class.forName(TGM_CLASS_IMPLEMENTATION);
                    Method method;
                    try {
                        // getMethod only finds public methods. The implementation must declare a
                        // public no-argument getTgm().
                        method = clazz.getMethod("getTgm");
                        try {
                            // The target is invoked with a null receiver, so getTgm must be
                            // static. A ClassCastException on the result is not caught here; the
                            // outer catch wraps it.
                            t.tgmImp = (TgmInterface) method.invoke(null);
                        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                            // These TgmIOErrorExceptions do not reach the caller directly. The
                            // outer catch wraps each one in a TgmException, with this one as the
                            // cause.
                            throw new TgmIOErrorException(
                                    "Constructor error for the Tgm implementation class: "
                                            + TGM_CLASS_IMPLEMENTATION, e);
                        }
                    } catch (NoSuchMethodException | SecurityException e) {
                        throw new TgmIOErrorException(
                                "Constructor not found  for the Tgm implementation class: "
                                        + TGM_CLASS_IMPLEMENTATION, e);
                    }

                } catch (ClassNotFoundException e) {
                    throw new TgmIOErrorException(
                            "Unkonwn class name for the Tgm implementation class: "
                                    + TGM_CLASS_IMPLEMENTATION, e);
                }
                // The singleton is published before JMX registration. If registration throws, this
                // call fails, but later calls return the stored instance without registering
                // again.
                Tgm.tgm = t;

                // Start the JMX registration
                JmxBootstrap.start("Tgm", new HashMap<>());

            } catch (Exception x) {
                // Only the message is logged. The full cause travels in the thrown TgmException.
                logger.error("Cannot create Tgm object: {}", x.getMessage());
                throw new TgmException("Cannot create Tgm object", x);
            }
        }
        // Once set, the same instance is returned on every later call and is never replaced.
        return tgm;
    }

    /**
     * Create a TGM from the given implementation
     * 
     * @param tgmImp
     *            TGM implementation used for this tgm
     */
    public static Tgm getTgm(TgmInterface tgmImp) {
        // This returns a fresh wrapper on every call and leaves the singleton untouched. A null
        // implementation is accepted here.
        return new Tgm(tgmImp);
    }

    /**
     * Get the TgmInterface which is beyond this Tgm
     */
    public TgmInterface getTgmImp() {
        // The result is null for a Tgm built with a null implementation.
        return tgmImp;
    }

    /**
     * Static method to get a Tgm TGM from the specified stream
     * 
     * @param in
     *            The input stream which from the macro object (method) read the
     *            timing object
     * @throws TgmException
     *             Throw by the encapsulation mechanism
     */
    protected static TgmInterface TgmLoad(InputStream in) throws TgmException {
        // Deserialize
        try {
            // The stream is not closed here, so the caller keeps ownership of it. A cast failure
            // is caught below and wrapped like any other error.
            ObjectInputStream ois = new ObjectInputStream(in);
            return (TgmInterface) ois.readObject();
        } catch (Exception x) {
            logger.error("Cannot read TGM persistant object : {}", x.getMessage());
            // A TgmException raised while reading is rethrown as is. Any other failure is wrapped,
            // so callers only ever see TgmException.
            if (x instanceof TgmException)
                throw (TgmException) x;
            else
                throw new TgmException("Cannot read TGM persistant object.", x);
        }
    }

    /**
     * Return the value of the mode variable if defined
     * 
     * @return The mode from the environment
     */
    public static String getEnvMode() {
        return Util.getEnvMode();
    }

    /** Return the default network from the environment */
    public static String getEnvDefaultNetwork() {
        return Util.getEnvDefaultNetwork();
    }

    /** Return the TGM network from the environment */
    public static String getEnvTgmNetwork() {
        return Util.getEnvTgmNetwork();
    }

    /**
     * @param args
     *            null
     */
    public static void main(String[] args) {
        Tgm theTgm = null;
        try {
            theTgm = Tgm.getTgm();
            TgmMachine mch = theTgm.getMachine("CPS");
            System.out.println(mch);
            TgmNetwork net = theTgm.getNetwork("LIC");
            System.out.println(net);
        } catch (TgmException ex) {
            ex.printStackTrace();
        }

        // Clearing the local reference does not release the singleton. The second getTgm() below
        // returns the same instance without reloading it.
        theTgm = null;

        try {
            theTgm = Tgm.getTgm();
            TgmMachine mch = theTgm.getMachine("CPS");
            System.out.println(mch);
            TgmNetwork net = theTgm.getNetwork("LIC");
            System.out.println(net);
        } catch (TgmException ex) {
            ex.printStackTrace();
        }
    }
}
