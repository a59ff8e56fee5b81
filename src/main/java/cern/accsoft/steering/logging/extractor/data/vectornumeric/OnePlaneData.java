/*
 * Collection of elements of one type in one plane, looked up by name, listed whole, or extended
 * one at a time.
 */
package cern.accsoft.steering.logging.extractor.data.vectornumeric;

import cern.accsoft.steering.logging.extractor.data.transferelement.TransferElement;

import java.util.List;

public interface OnePlaneData<T extends TransferElement> {

	public T getData(String name);

	public List<T> getAllData();
	
	public void addData(final T newData);

}
