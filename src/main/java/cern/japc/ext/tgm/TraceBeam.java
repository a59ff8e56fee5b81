package cern.japc.ext.tgm;

import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.japc.MapParameterValue;
import cern.japc.spi.value.MapParameterValueImpl;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Doubles as the comparator that orders cycle instances by descending offset, which both injector
 * and client lookups rely on.
 */
public class TraceBeam implements Comparator<TgmCycleInstance> {
    private TgmNetwork network;
    private TgmMachine tgmMachine;

    private final static String BEAMID = "BEAMID";

	private static Logger LOGGER = LoggerFactory.getLogger(TraceBeam.class);

	public TraceBeam(TgmNetwork network, TgmMachine machine) {
        this.network = network;
        this.tgmMachine = machine;
	}

	
	/**
	 * Gets the TGM information using the passed eventNumber and sequenceNumber of the message.
	 * 
	 * @param tgmEvent	the event containing the eventNumber and sequenceNumber.
	 */
	public synchronized MapParameterValue interpretTgmNewEvent(TgmEvent tgmEvent) {
        MapParameterValue mpv = new MapParameterValueImpl();

        TgmBcdSet tgmBcdSet = network.getBcdSet(tgmEvent);
        if (tgmBcdSet != null) {
            TgmBcd tgmBcd = tgmBcdSet.getBcd(tgmEvent);
            if (tgmBcd != null) {
            	try {
                    TgmTelegram telegram = tgmEvent.getTelegram();
                    int beamId = tgmEvent.getBeamId();
                    // Beam id is set before any lookup, so it is present even if no cycle is found
                    // or a later step throws.
                    mpv.setInt(BEAMID, beamId);

                    int basicPeriod = telegram.getGroupValue(tgmMachine.getGroup("BPNM"));

                    // Returns null when no cycle of this machine covers the basic period; then
                    // only BEAMID is returned.
                    CycleInstanceData cycleInstanceData = getICycleInstanceData(tgmBcd, beamId, basicPeriod);

                    if (cycleInstanceData != null) {
                    	mpv = addCycleInstanceInfo(mpv, cycleInstanceData.cycleInstance, "LOCAL");
                    	int offInBeam = getOffsetInBeam(cycleInstanceData.cycleInstance, basicPeriod);

                    	TgmCycleInstance injCycleInstance = getInjectorCycleInstance(cycleInstanceData.beamInstance,
                    			offInBeam);
                    	if (injCycleInstance != null) {
                    		mpv = addCycleInstanceInfo(mpv, injCycleInstance, "INJECTION");
                    	}

                    	TgmCycleInstance clientCycleInstance = getClientCycleInstance(cycleInstanceData.beamInstance,
                    					cycleInstanceData.cycleInstance);
                    	if (clientCycleInstance != null) {
                    		mpv = addCycleInstanceInfo(mpv, clientCycleInstance, "CLIENT");
                    	}
                    }   
                } catch (TgmException ex) {
                	// A lookup failure is logged only; the map keeps whatever fields were already
                	// set.
                	LOGGER.debug(ex.getMessage());
                }
            } else {
                LOGGER.debug("BcdSet not found");
            }
        } else {
            // Both missing cases return a map with no fields at all.
            LOGGER.debug("BcdSet not found");
        }

		return mpv;
	}
	

	/**
	 * Adds machine, user, basic period and destination of the cycle instance to the map,
	 * with field names prefixed by the given type.
	 * 
	 * @param type INJECTION | LOCAL | CLIENT
	 * @throws TgmException
	 */
	private MapParameterValue addCycleInstanceInfo(MapParameterValue mpv, TgmCycleInstance cycleInstance, 
			String type) throws TgmException {

		if (mpv == null || cycleInstance == null) {
			return mpv;
		}

		TgmTelegram[] telegrams = cycleInstance.getTelegram();
		TgmMachine cycleTgmMachine = cycleInstance.getCycle().getMachine();
		if (telegrams != null && cycleTgmMachine != null) {

			// Only the first telegram is read; the rest of the array is ignored.
			String userName = telegrams[0].getGroupValueAsString(cycleTgmMachine.getGroup("USER"));	
			String dest = telegrams[0].getGroupValueAsString(cycleTgmMachine.getGroup("DEST"));
			int basicPeriod = telegrams[0].getGroupValue(cycleTgmMachine.getGroup("BPNM"));

			mpv.setString(type + "_MACHINE", cycleTgmMachine.getName());
			mpv.setString(type + "_USER", userName);
			mpv.setInt(type + "_BP", basicPeriod);
			mpv.setString(type + "_DEST", dest);
		}

		return mpv;
	}
	

    /**
     * Find the beam instance and cycle instance of the current tgmMachine for the specified beamId and basic period.
     */
	private CycleInstanceData getICycleInstanceData(TgmBcd tgmBcd, int beamId, int basicPeriod) {
		TgmBeamInstance[] tgmBeamInstances = tgmBcd.getBeamInstances();
		
		// position of the current basic period within the BCD
		int cyclePosOffset = basicPeriod - 1 + tgmBcd.getStartOffset(tgmMachine);

		for (TgmBeamInstance tgmBeamInstance : tgmBeamInstances) {
			TgmBeamInstance bi = getBeamInstance(tgmBeamInstance, beamId);
			if (bi != null) {
				TgmCycleInstance[] cycleInsts = bi.getCycleInstances();
				for (TgmCycleInstance ci : cycleInsts) {
					// Compared by identity, so the machine object must be the same instance the
					// BCD holds.
					if (ci.getCycle().getMachine() == tgmMachine) {
						int offset = ci.getOffset();
						// Both ends are inclusive: a cycle at offset 12 with duration 3 covers 12,
						// 13 and 14.
						if ((cyclePosOffset >= offset) && (cyclePosOffset <= (offset + ci.getCycle().getDuration() - 1))) {
							return new CycleInstanceData(bi, ci);
						}
					}
				}
			}
		}
		
		return null;
	}


	/**
	 * Recurrent method for getting back the cycleInstances
	 * for a given beamSpare by checking
	 * each beam within the BeamInstance.
	 * It does a depth recursive search and returns the
	 * first beam (looking from the root beamInst)
	 * which matches the desired beamId.
	 * 
	 * @param tgmBeamInstance The current beamInstance to be compared.
	 *
	 * @param beamId The beamId we are looking for.
	 * 
	 * @return The BeamInstance containing the desired CycleInstances.
	 */
	private TgmBeamInstance getBeamInstance(TgmBeamInstance tgmBeamInstance, int beamId) {
		// Depth-first: this node is checked before its spares, and the first match in that order
		// wins.
		if (tgmBeamInstance.getBeam().getBeamId() == beamId) {
			return tgmBeamInstance;
		}

		TgmBeamInstance[] tgmBeamInstances = tgmBeamInstance.getSpares();

		if (tgmBeamInstances != null) {
		    for (TgmBeamInstance spare : tgmBeamInstances) {
		        TgmBeamInstance bi = getBeamInstance(spare, beamId);
		        if (bi != null) {
		            return bi;
		        }
		    }
		}

        return null;
	}
	
 
	/**
	 * First I get the BasicPeriodStart of the loggedCyclInstance.
	 * 
	 * Then I take the offset of the cycleInstance relative to the BCD
	 * (TgmBeamInstance).
	 * 
	 * Then, I take the difference between the BasicPeriodStart of the cycle
	 * and the logged one (how much time distance there is), and just add it to 
	 * the offset relative to the BCD.
	 * 
	 * @throws TgmException
	 */
	private int getOffsetInBeam(TgmCycleInstance cycleInstance, int basicPeriod) throws TgmException {
		
		TgmTelegram[] telegrams = cycleInstance.getTelegram();
		// Assumes at least one telegram; an empty array throws here rather than returning.
		int startBP = telegrams[0].getGroupValue(tgmMachine.getGroup("BPNM"));
		// Example: a cycle at offset 20 that started on basic period 5, now at basic period 8, is
		// at 23 in the beam.
		return cycleInstance.getOffset() + basicPeriod - startBP;
	}

	
	private  TgmCycleInstance getClientCycleInstance(TgmBeamInstance beamInst, TgmCycleInstance cycleInstance) {
        TgmCycleInstance[] cycleInsts = beamInst.getCycleInstances();
		Vector<TgmCycleInstance> clientCycleInts = new Vector<TgmCycleInstance>();
		for (TgmCycleInstance cycleInst : cycleInsts) {
			TgmMachine mch = cycleInst.getCycle().getMachine();
			if (tgmMachine.isClientOf(mch)) {
				clientCycleInts.add(cycleInst);
			}
		}
		
		if (clientCycleInts.size()==0) {
		    return null;
		}
		
		Collections.sort(clientCycleInts, this);
		
		// sorted by descending offset: returns the last client cycle starting
		// no later than the end of the local cycle
		TgmCycleInstance found = null;
		// Client cycles may start anywhere up to and including the first basic period after the
		// local cycle ends.
		int injectionOffset = cycleInstance.getOffset() + cycleInstance.getCycle().getDuration();
		
		for (TgmCycleInstance cycleInst : clientCycleInts) {
			// With descending order, the first hit is the latest client cycle that starts within
			// this bound.
			if (cycleInst.getOffset() <= injectionOffset) {
				found = cycleInst;
				break;
			}
		}
		
		// just in case
		if (found == null) {
			// No client starts in time, so the list's first element is used, which is the one with
			// the largest offset.
			found = clientCycleInts.firstElement();
		}
		
		return found;
	}
	
	
	private TgmCycleInstance getInjectorCycleInstance(TgmBeamInstance beamInst, int offInBeam) {
        TgmCycleInstance[] cycleInsts = beamInst.getCycleInstances();
		Vector<TgmCycleInstance> injCycleInts = new Vector<TgmCycleInstance>();
		for (TgmCycleInstance cycleInst : cycleInsts) {
			TgmMachine mch = cycleInst.getCycle().getMachine();
			if (tgmMachine.isInjectorOf(mch)) {
				injCycleInts.add(cycleInst);
			}
		}
		
		if (injCycleInts.size()==0) {
		    return null;
		}
		
		Collections.sort(injCycleInts, this);
		
		// returns the cycle where the offset comes just before the
		// offset of this injected beam
		TgmCycleInstance found = null;
		for (TgmCycleInstance cycleInst : injCycleInts) {
			// Strictly less, so an injector cycle starting at the same offset as this beam
			// position is skipped.
			if (cycleInst.getOffset() < offInBeam) {
				found = cycleInst;
				break;
			}
		}
		
		// just in case
		if (found == null) {
			// Falls back to the earliest injector cycle, the last element after the descending
			// sort.
			found = injCycleInts.lastElement();
		}
		
		return found;
		
	}


	@Override
	public int compare(TgmCycleInstance o1, TgmCycleInstance o2) {
		// Never returns 0, so equal offsets compare as -1 both ways; the order among cycles with
		// the same offset is not defined.
		return (o1.getOffset() < o2.getOffset()) ? 1 : -1;
	}


	/**
	 * Pairs the matching cycle with the beam instance it was found in, possibly a spare rather
	 * than a top-level beam.
	 */
	private class CycleInstanceData {
		TgmBeamInstance beamInstance;
		TgmCycleInstance cycleInstance;
		CycleInstanceData(TgmBeamInstance bi, TgmCycleInstance ci) {
			this.beamInstance = bi;
			this.cycleInstance = ci;
		}
	}
	
}
