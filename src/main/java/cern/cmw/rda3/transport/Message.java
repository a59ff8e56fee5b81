package cern.cmw.rda3.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction of a transport message as a list of byte arrays.
 *
 * Note: Message does NOT implement any thread safety.
 */

public class Message {
	private final List<byte[]> data;
	
	/**
	 * Creates a new message.
	 * @param initialSize The initial capacity of the message.
	 */
	public Message(final int initialSize) {
		super();
		// initialSize only reserves capacity; a new message starts empty.
		this.data = new ArrayList<>(initialSize);
	}
	
	/**
	 * Inserts the data at the given row.
	 * @param row The row index.
	 * @param newData The new data to insert.
	 */
	public void insert(final int row, final byte[] newData) {
		// row must be between 0 and getSize() inclusive or IndexOutOfBoundsException is thrown;
		// rows at and after it shift up by one.
		this.data.add(row, newData);
	}
	
	/**
	 * Appends the data.
	 * @param newData The new data to append.
	 */
	public void append(final byte[] newData) {
		this.data.add(newData);
	}
	
	/**
	 * Gets the data located at the given row.
	 * @param row The row index.
	 * @return The data.
	 */
	public byte[] get(final int row) {
		return this.data.get(row);
	}
	
	/**
	 * Removes the data located at the given row.
	 * @param row The row index.
	 */
	public void remove(final int row) {
		this.data.remove(row);
	}
	
	/**
	 * @return The message size.
	 */
	public int getSize() {
		return this.data.size();
	}
	
	/**
	 * {@inheritDoc}
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		for (final byte[] entry : this.data) {
			// Decodes with the platform default charset, so binary rows print garbled.
			result.append(new String(entry)).append("\n");
		}
		return result.toString();
	}
}
