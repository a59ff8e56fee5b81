package cern.japc.spi.arraycall.group;

import cern.japc.Parameter;
import cern.japc.Selector;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.ImmutableParameterGroup;
import cern.japc.spi.group.AbstractGroupSubscriptionHandle;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;

/**
 * Parameter group subscription handle which uses array calling for accessing parameter values. 
 * 
 */
public class ArrayCallGroupSubscriptionHandle extends AbstractGroupSubscriptionHandle {

    /**
     * Constructs new subscription handle which uses array calling for accessing parameter values.
     * 
     * @param parameterGroup Parameter group to subscribe to.
     * @param selector Selector of parameter group.
     * @param listener Property change listener.
     * @param groupingStrategyFactory Factory to create grouping strategy
     */
    public ArrayCallGroupSubscriptionHandle(ImmutableParameterGroup parameterGroup,
            Selector selector,
            FailSafeParameterValueListener listener,
            GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        // The four-argument adapter constructor always creates subscriptions, using the group's
        // own selector.
        super(parameterGroup, selector, listener, new ArrayCallGroupParameterValueListenerAdapter(listener,
                parameterGroup.getParameters(), selector, groupingStrategyFactory));
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ArrayCallSubscriptionHandle selector(");
        sb.append(getSelector());
        sb.append(") listener(");
        sb.append(getListener());
        sb.append(") parameters(");
        // Parameter names are separated by two spaces, and a trailing separator is left before the
        // closing bracket.
        for (Parameter p : getParameterGroup().getParameters()) {
            sb.append(p.getName());
            sb.append("  ");
        }
        sb.append(")");
        return sb.toString();
    }
}
