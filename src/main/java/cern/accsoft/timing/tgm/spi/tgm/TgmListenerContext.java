package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmEventListener;

/**
 * 
 * This class defines a TgmListener and the event mask which has to be applied
 * on the event categories. At any time, it's possible to know if the listener
 * has to be notified or not.
 */

public class TgmListenerContext {
    private TgmEventListener listener;
    private int filter;
    private int repCategories;
    private byte mode;

    protected TgmListenerContext(TgmEventListener listener, int filter, byte mode) {
	this.listener = listener;
	this.filter = filter;
	this.mode = mode;
    }

    protected void addCategories(int cat) {
	// Categories can only be added with OR; there is no way to remove a single bit.
	filter |= cat;
    }

    protected int getFilter() {
	return filter;
    }

    protected TgmEventListener getListener() {
	return listener;
    }

    protected void setReportedCategories(int repCat) {
	// Keeps only the reported bits the listener asked for: filter 0x03 with reported 0x06 stores
	// 0x02.
	repCategories = filter & repCat;
    }

    protected int getReportedCategories() {
	return repCategories;
    }

    protected byte getMode() {
	return mode;
    }

    protected void setMode(byte mode) {
	this.mode = mode;
    }
}
