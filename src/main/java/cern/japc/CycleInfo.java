package cern.japc;

/**
 * This interface defines the cycle related information passed during
 * cycle change event.
 * 
 * 
 */
public interface CycleInfo {
   /** 
    * Returns the basic cycle length (BCD level) on which this user has 
    * been scheduled.
    * 
    * @return basic cycle length (BCD level) or -1 if was not supplied.
    * 
    */
	int getBcdLevel();
	
   /** 
    * Returns the user (beam) ID to which this cycle belongs.
    * 
    * @return user (beam) ID or -1 if was not supplied. 
    * 
    */
   int getBeamId();
   
   /**
    * Gets the beam instance identification.
    * 
    * @return the beam instance ID or -1 if not supplied
    */
   int getBeamInstanceId();
   
   /**
    * Returns the timestamp of the cycle change event.
    * 
    * @return timestamp in nanoseconds or 0 if was not supplied
    * 
    */
   long getCycleStamp();
   
   /**
    * Returns the timestamp of when the beam was created or reloaded
    * into the sequence of a user.
    * 
	* @return timestamp in nanoseconds or 0 if was not supplied
    * 
    */
   long getBeamStamp();
   
   /** 
    * Returns the current cycle index.
    * 
    * @return index of the current cycle line. 
    * 
    */
   int getCycleIndex();
      
   /**
    * Returns the current cycle line (0-6)
    * 
    * @return cycle line of the current cycle length. 
    * 
    */
   int getCycleLineIndex();
   
   /**
    * Returns the name of the current cycle.
    * 
    * @return name of the current cycle 
    * 
    */
   String getCycleName();
   
   /**
    * Returns the full name of the current cycle.
    * 
    * @return full name of the current cycle 
    * 
    */
   String getFullCycleName();
   
   /**
    * Returns the cycle duration (<code>-1</code> if cycle duration was not supplied).
    * 
    * @return duration of the cycle.
    * 
    */
   int getCycleDuration();
   
   /**
    * Returns the destination of the beam.
    * 
    * @return one word description of the beam destination
    * 
    */
   String getCycleDestination();
   
   /**
    * Returns particle name of the cycle.
    * 
    * @return particle name
    * 
    */
   String getCycleParticle();
   
   /**
    * CTIM timing group name.
    * 
    * @return the timing group name
    * 
    */
   String getGroupName();
   
   /** 
    * Returns the name of the machine using user.
    * 
    * @return name of the machine 
    * 
    */
   String getMachineName();
   
   /** 
    * Cycle event machine number.
    * 
    * @return the number of the machine
    * 
    */
   int getMachineNumber();
   
   
   /** 
    * The to string method printing all known attributes into a string.
    * 
    * @return the formated information string.
    * 
    */
   @Override
   String toString();
}
