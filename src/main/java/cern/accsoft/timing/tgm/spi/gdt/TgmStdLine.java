package cern.accsoft.timing.tgm.spi.gdt;

import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmLine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.spi.TgmLineSI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A standard Tgm line implementation, part of the Tgm SPI rather than a client facing component.
 * 
 */
public class TgmStdLine implements TgmLineSI {

	// --- fields --------------------------------------------------------------

	static final long serialVersionUID = 269274520365293139L;
	private static final Logger logger = LoggerFactory.getLogger(TgmStdLine.class);

	// the name
	private String name;

	// the comment
	private String comment;

	// the line number
	private byte lineNumber;

	/**
	 * Starts true and only ever goes to false through invalidate; there is no way back.
	 */
	private boolean valid = true;

	// --- construction ----------------------------------------------

	/**
	 * Create a new Standard Tgm line
	 * 
	 * @param name the name of the line
	 * @param comment the comment attached to the Tgm line
	 * @param lineNumber the line number within the group
	 * 
	 * @throws TgmIllegalParameterException thrown if the name is null or the lineNumber is negative.
	 */
	public TgmStdLine(String name, String comment, byte lineNumber) throws TgmIllegalParameterException {
		// Check for nulls
		if (name == null) {
			throw new TgmIllegalParameterException(this, 1,
					"Null parameter");
		}
		// A null comment becomes an empty string, so comment is never null and equals can call
		// comment.equals without a null check.
		if (comment != null) {
			this.comment = comment;
		} else {
			this.comment = "";
		}
		// Zero is accepted; only negative byte values (-128 to -1) are rejected.
		if (lineNumber < 0) {
			throw new TgmIllegalParameterException(this, 3,
					"TgmLine " + name + ": line must be greater than 0");
		}
		// Names are stored upper-cased, so "lhc" and "LHC" give the same name; getName returns the
		// upper-case form.
		this.name = name.toUpperCase();
		this.lineNumber = lineNumber;
	}

	// --- implementation of the TgmLineSI interface -------------------------------------------

	/**
	 * @return false once this line has been invalidated
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#getName()
	 */
	@Override
	public String getName() throws TgmNoLongerValidException {
		if (!this.isValid()) {
			throw new TgmNoLongerValidException();
		}

		// Goes through getLName, which skips the validity check, so getLName still works after
		// invalidation.
		return getLName();
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#getComment()
	 */
	@Override
	public String getComment() throws TgmNoLongerValidException {
		if (!this.isValid()) {
			throw new TgmNoLongerValidException();
		}

		return this.comment;
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#getLineNumber()
	 */
	@Override
	public byte getLineNumber() throws TgmNoLongerValidException {
		if (!this.isValid()) {
			throw new TgmNoLongerValidException();
		}

		return this.lineNumber;
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#getLName()
	 */
	@Override
	public String getLName() {
		return this.name;
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) throws TgmIllegalParameterException {
		if (name == null) {
			throw new TgmIllegalParameterException(this, 1,
					"Null parameter");
		}

		this.name = name.toUpperCase();
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#setComment(java.lang.String)
	 */
	@Override
	public void setComment(String comment) throws TgmIllegalParameterException {
		// Unlike the constructor, a null comment here is rejected rather than turned into an empty
		// string.
		if (comment == null) {
			throw new TgmIllegalParameterException(this, 1,
					"Null parameter");
		}
		this.comment = comment;
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#setLineNumber(byte)
	 */
	@Override
	public void setLineNumber(byte lineNumber) throws TgmIllegalParameterException {
		if (lineNumber < 0) {
			throw new TgmIllegalParameterException(this, 1,
					"Line must be greater than 0");
		}
		this.lineNumber = lineNumber;
	}

	/**
	 * @see cern.accsoft.timing.tgm.spi.TgmLineSI#invalidate()
	 */
	@Override
	public void invalidate() {
		valid = false;
	}

	// --- Object overrides -------------------------------------------

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object l) {
		if (l == null)
			return false;
		// Uses the runtime class of this, so a subclass instance can equal a TgmStdLine but not
		// the other way round.
		if (!(this.getClass().isInstance(l)))
			return false;

		TgmLine ln = (TgmLine) l;
		try {
			// Calling the getters on an invalidated line throws, which makes equals log the
			// exception and return false.
			return this.lineNumber == ln.getLineNumber() && this.name.equals(ln.getName())
					&& this.comment.equals(ln.getComment());
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}

		// if we get here, some Exception occurred...
		return false;
	}

	/**
	 * @see cern.accsoft.timing.tgm.TgmLine#toString()
	 */
	@Override
	public String toString() {
		try {
			return "  Name=" + this.getName() + "  Comment=" + this.getComment();
		} catch (TgmNoLongerValidException x) {
			return "Object is no longer valid";
		}
	}

	@Override
	public int hashCode() {
		// Identity hash, unlike equals which compares fields: two equal lines usually hash
		// differently in hash-based collections.
		return super.hashCode();
	}

}
