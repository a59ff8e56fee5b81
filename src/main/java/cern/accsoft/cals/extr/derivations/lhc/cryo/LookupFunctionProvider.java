package cern.accsoft.cals.extr.derivations.lhc.cryo;

/**
 * Gives access to the lookup functions for visc, rho, H1 and H3.
 * <P>
 *
 */
public interface LookupFunctionProvider {
	
	/**
	 * @return the enthalpy per unit mass at point H (Kj/kg)
	 */
	double getH1(double temp, double press);
	
	/**
	 * @return the enthalpy per unit mass at point T (Kj/kg)
	 */
	double getH3(double temp, double press);
	
	/**
	 * @return the density of liquid helium at the given temp and pressure.
	 */
	double getRho(double temp, double press);
	
	/**
	 * @return the kinematic viscosity of liquid helium at the given temp and pressure.
	 */
	double getNu(double temp, double press);

}
