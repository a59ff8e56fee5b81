package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.ObjectUtils;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionList;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionList;
import cern.accsoft.commons.value.ImmutablePoint;
import cern.accsoft.commons.value.Point;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.spi.PointImpl;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.DiscreteFunctionListValue;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of sub-functions laid end to end: each one after the first starts at x = 0 and is shifted
 * by the sum of the last x of all earlier ones, and adjacent ones share a join point. Example:
 * [(0,0),(2,1)] then [(0,1),(3,5)] reads as (0,0),(2,1),(5,5), size 3.
 */
public class DiscreteFunctionListImpl extends DiscreteFunctionImpl implements DiscreteFunctionList {

	private static final long serialVersionUID = 7489815160823038388L;

	private List<DiscreteFunction> functions = new ArrayList<DiscreteFunction>();

	public DiscreteFunctionListImpl() {
		super(Type.FUNCTION_LIST);
		setDefined(true);
		// Starts with one empty function, so methods that call functions.get(0) or
		// functions.size() - 1 always find an element.
		functions.add(new DiscreteFunctionArrayImpl(new double[0], new double[0]));
	}

	@SneakyThrows
	public DiscreteFunctionListImpl(ImmutableDiscreteFunction[] src) {
		super(Type.FUNCTION_LIST);
		setDefined(true);

		if (src == null || src.length == 0) {
			throw new IllegalArgumentException("Source functions array cannot be null");
		}

		// A single empty source function is accepted without the checks, so the list can be empty
		// while still holding one function.
		if (src.length > 1 || (src.length == 1 && src[0].size() > 0)) {
			// check if functions are valid
			for (ImmutableDiscreteFunction idf : src) {
				if (idf == null || idf.size() == 0) {
					throw new IllegalArgumentException("Source functions cannot be null or empty");
				}
			}

			// check x values
			for (int i = 1; i < src.length; i++) {
				// Only functions after the first must start at x = 0; the first keeps its own
				// start, which fixes where the whole list begins.
				if (Double.compare(src[i].getX(0), 0d) != 0) {
					throw new IllegalArgumentException("First x of each function must be 0");
				}
			}
			// Joins must carry the same y on both sides, because size() counts each join once and
			// getY returns the earlier function's value there.
			for (int i = 0; i < (src.length - 1); i++) {
				// check continuity
				if (Double.compare(src[i].getY(src[i].size() - 1), src[i + 1].getY(0)) != 0) {
					throw new IllegalArgumentException("The last y of previous function must be equal to the first y of next function");
				}
			}
		}

		for (ImmutableDiscreteFunction immutableDiscreteFunction : src) {
			// Clones keep later changes to the caller's functions from reaching this list.
			functions.add((DiscreteFunction) immutableDiscreteFunction.clone());
		}
	}

	public DiscreteFunctionListImpl(double[] x, double[] y, int[] stopPointsIndices) {
		super(Type.FUNCTION_LIST);
		setDefined(true);

		if (x == null || y == null) {
			throw new IllegalArgumentException("X and y coordinates cannot be null");
		}

		DiscreteFunction f = new DiscreteFunctionArrayImpl(x, y);

		functions.add(f);
		if (stopPointsIndices != null) {
			for (int i = 0; i < stopPointsIndices.length; i++) {
				// Each stop index refers to the list as already split, and splitting keeps global
				// indices unchanged, so the order of the indices does not matter.
				this.split(stopPointsIndices[i]);
			}
		}
	}

	@Override
	@SneakyThrows
	public Object clone() {
		DiscreteFunctionListImpl functionListClone = (DiscreteFunctionListImpl) super.clone();
		// Replaces the list that the shallow super.clone() shared with the original, so the two
		// copies do not alias sub-functions.
		functionListClone.functions = new ArrayList<DiscreteFunction>(functions.size());
		for (DiscreteFunction function : functions) {
			functionListClone.functions.add((DiscreteFunction) function.clone());
		}
		return functionListClone;
	}

	/**
	 * Returns the index of the functionto which this x-coordinate belong. We use a double comparison which cannot obey
	 * to the standard contact and forbids us to use the more efficient Arrays.binarySearch()
	 * 
	 * @param x x-coordinate
	 * @return the index of the function to which this x-coordinate belong
	 */
	private int getFunctionIndexForX(double x) {
		// If the x is before the start of the function, we return the first
		// index
		if (isXBeforeFunctionStart(x)) {
			return 0;
		}

		double offset = 0d;

		// We will go through all functions until there is no further function
		// or the coordinate
		for (int i = 0; i < functions.size(); i++) {
			DiscreteFunction f = functions.get(i);
			if (f.size() > 0) {
				// A join x matches the end of the earlier function first, so a point on a join
				// resolves to the lower index.
				if (f.getX(0) + offset <= x) {
					if ((f.getX(f.size() - 1) + offset) >= x) {
						return i;
					}
				}
			}

			if (f.size() > 0) {
				// Empty functions add no offset, so they do not shift the functions after them.
				offset += f.getX(f.size() - 1);
			}
		}

		// Beyond the last function: use the last one
		return functions.size() - 1;
	}

	private boolean isXBeforeFunctionStart(double x) {
		return ((this.size() == 0) || this.getX(0) > x);
	}

	/**
	 * Returns the offset to add to the coordinates of the function of index to obtain the coordinates int the list of
	 * functions
	 * 
	 * @param index - of the function for which we want the X offset
	 * @return x offset to add to the x coordinates of the function in order to get the coordinates in the list
	 */
	private double getOffsetToFunction(int index) {
		double offset = 0d;
		for (int functionIndex = index; functionIndex > 0; functionIndex--) {
			DiscreteFunction df = functions.get(functionIndex - 1);
			// Sums the last x of every earlier function. For lengths 2 and 3, index 2 gets offset
			// 5. This call fails on an empty earlier function.
			offset += df.getX(df.size() - 1);
		}
		return offset;
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#insert(double)
	 */
	public boolean insert(final double xCoordinate) {
		int index = getFunctionIndexForX(xCoordinate);
		DiscreteFunction f = functions.get(index);

		// We determine the offset to the function
		double offset = getOffsetToFunction(index);

		// We add the value to the function
		double x = Values.round(xCoordinate - offset, 12);

		// y is taken by interpolation, so inserting an x alone leaves the curve's shape unchanged.
		return f.insert(x, f.interpolate(x));
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#insert(double, double)
	 */
	public boolean insert(final double xCoordinate, final double yCoordinate) {
		int index = getFunctionIndexForX(xCoordinate);
		DiscreteFunction f = functions.get(index);
		double offset = getOffsetToFunction(index);
		double x = xCoordinate - offset;

		/*
		 * We insert the coordinates to the last function, i.e. the latest stop point in the list. But we need also to
		 * insert the same point in the current index if it is in the middle of subsequent functions.
		 * 
		 * e.g. if ds is a function list composed of [(0,0),(1,1)] and [(0,1),(1,0)]
		 * 
		 * and one insert ds.insert(1,x), insert will return 1 (1 value inserted). If one nevertheles makes a
		 * subfunction on the interval 1,1, size will be 2 but the y values are in the 2 function lists like before
		 * insertion Solution: insert the point in the last function and in the current function if this point is in the
		 * middle
		 */
		if ((index < (functions.size() - 1)) && Values.equals(f.getX(f.size() - 1), x)) {
			double subOffset = getOffsetToFunction(index + 1);
			functions.get(index + 1).insert(xCoordinate - subOffset, yCoordinate);
		}
		return f.insert(x, yCoordinate);
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunctionList#insertAll(cern.accsoft.commons.value.ImmutableDiscreteFunction,
	 *      double)
	 */
	public int insertAll(ImmutableDiscreteFunction discreteFunction, double offset) {
		int insertedCount = 0;

		for (int i = 0; i < (discreteFunction.size()); i++) {
			double x = discreteFunction.getX(i) + offset;
			double y = discreteFunction.getY(i);
			if (insert(x, y)) {
				insertedCount++;
			}
		}
		return insertedCount;
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#insertAll(double[])
	 */
	@Override
	public int insertAll(final double[] coordinates) {
		int insertedCount = 0;
		for (double x : coordinates) {
			if (insert(x)) {
				insertedCount++;
			}
		}
		return insertedCount;
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#remove(double)
	 */
	public boolean remove(final double coordinate) {
		int index = getFunctionIndexForX(coordinate);
		DiscreteFunction f = functions.get(index);
		double offset = getOffsetToFunction(index);
		double x = coordinate - offset;

		/*
		 * If we delete a point in the function list which is a join between functions, i.e. the function is defined on
		 * the interval [x1,x2], and x-coor of the point to remove is x2, we must also remove this point in the next
		 * function. Also, we remove the points from both functions in order not to have identical joins. If we don't do
		 * that, this kind of list can occur: [(0,0),(1,0)],[(0,0),(1,1)]
		 */
		if (index < (functions.size() - 1) && Values.equals(f.getX(f.size() - 1), x)) {
			// Merging first turns the join into an ordinary interior point of one function, so
			// removing it changes one function and leaves no duplicate join.
			merge(index); // we merge because this method keeps the fs values
			// synchronized
			return functions.get(index).remove(x);
		} else {
			return f.remove(x);
		}
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunctionList#removeAll(double[])
	 */
	@Override
	public int removeAll(final double[] coordinates) {
		int removedCount = 0;
		for (double x : coordinates) {
			if (remove(x)) {
				removedCount++;
			}
		}
		return removedCount;
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#retainAll(cern.accsoft.commons.value.ImmutableDiscreteFunction,
	 *      double)
	 */
	public int retainAll(ImmutableDiscreteFunction discreteFunction, double offset) {
		int retainedCount = 0;

		for (int i = 0; i < (discreteFunction.size()); i++) {
			double x = discreteFunction.getX(i) + offset;
			double y = discreteFunction.getY(i);
			int index = getFunctionIndexForX(x);
			double innerOffset = getOffsetToFunction(index);
			double offsetX = x - innerOffset;

			DiscreteFunction f = functions.get(index);
			// Only x values not already present are inserted, and existing y values are kept; the
			// count is the number of added points.
			if (f.indexOf(offsetX) < 0) {
				f.insert(offsetX, y);
				retainedCount++;
			}
		}
		return retainedCount;
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#setY(int, double)
	 */
	public void setY(int index, double value) {
		if (index >= 0 && index < this.size()) {
			int size = functions.size();

			// The first point is added by default
			int offset = 1;
			for (int i = 0; i < size; i++) {
				DiscreteFunction f = functions.get(i);
				int fsize = f.size();
				offset += (fsize - 1);
				if (offset > index) {
					int indexToSet = fsize - offset + index;
					f.setY(indexToSet, value);

					// If the point to set is on the join of two functions,
					// we set the corresponding point on the next function
					if (i != (size - 1) && indexToSet == (fsize - 1)) {
						DiscreteFunction f2 = functions.get(i + 1);
						f2.setY(0, value);
					}
					break;
				}
			}
		} else {
			throw new IllegalArgumentException("Out of bounds");
		}
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#subView(double, double)
	 */
	public DiscreteFunction subView(double fromX, double toX) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#translate(double)
	 */
	public void translate(double offset) {
		DiscreteFunction f = functions.get(0);
		// Only the first function holds absolute x; the others are relative, so moving it moves
		// the whole list.
		f.translate(offset);
	}

	/**
	 * @see cern.accsoft.commons.value.spi.function.DiscreteFunctionImpl#getString()
	 */
	@Override
	public String getString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < functions.size(); i++) {
			builder.append("function " + i + " = \n");
			builder.append(functions.get(i).getString());
			builder.append("\n");
		}
		return builder.toString();
	}

	/**
	 * @see cern.accsoft.commons.value.ImmutableDiscreteFunction#getX(int)
	 */
	public double getX(final int index) {
		if (index < 0) {
			throw new IllegalArgumentException("Out of bounds " + index + "/" + size());
		} else {
			// We have an index, but without any functions really, so we
			// have to find the corresponding index in one of the functions

			// The index in the list
			int indexOffset = 0;
			// The x in the list
			double xOffset = 0d;
			int functionsCnt = functions.size();
			for (int functionIdx = 0; functionIdx < functionsCnt; functionIdx++) {
				DiscreteFunction f = functions.get(functionIdx);
				int functionSize = f.size();
				if (functionSize > 0) {
					// Is the searched index inside the current function
					if (index < (functionSize + indexOffset)) {
						// We found it, so we can return the x value
						return f.getX(index - indexOffset) + xOffset;
					}
					indexOffset += functionSize - 1;
					xOffset += f.getX(functionSize - 1);
				}
			}
			throw new IllegalArgumentException("Index value not found (Out of bounds ?) " + index + "/" + size());
		}
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#getY(int)
	 */
	public double getY(final int index) {
		if (index < 0) {
			throw new IllegalArgumentException("Index value not found (Out of bounds ?) " + index + "/" + size());
		} else {
			// We have an index, but without any functions really, so we
			// have to find the corresponding index in one of the functions
			// The index in the list
			int indexOffset = 0;
			int functionsCnt = functions.size();
			for (int functionIdx = 0; functionIdx < functionsCnt; functionIdx++) {
				DiscreteFunction f = functions.get(functionIdx);

				int functionSize = f.size();
				if (functionSize > 0) {
					// Is the searched index inside the current function
					if (index < (functionSize + indexOffset)) {
						// We found it, so we can return the y value
						return f.getY(index - indexOffset);
					}
					indexOffset += functionSize - 1;
				}
			}
			throw new IllegalArgumentException("Index value not found (Out of bounds ?) " + index + "/" + size());
		}
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunction#indexOf(double)
	 */
	public int indexOf(double xCoordinate) {
		double[] xArray = toXArray();
		for (int i = 0; i < xArray.length; i++) {
			double x = xArray[i];
			if (Values.equals(x, xCoordinate)) {
				return i;
			}
			// If we arrive after the searched value
			if (xCoordinate < x) {
				// Follows the Arrays.binarySearch convention: -(insertion point) - 1 when x is
				// absent.
				return -i - 1;
			}
		}
		return -xArray.length - 1;
	}

	/**
	 * @see cern.accsoft.commons.value.ImmutableDiscreteFunction#size()
	 */
	public int size() {
		// We subtract the stop points (nbOfFunctions-1)
		int size = getSizeIncludingStopPoints();
		// Each of the (functions - 1) joins is stored twice but counted once.
		return (size - (functions.size() - 1));
	}

	/**
	 * @see cern.accsoft.commons.value.DiscreteFunctionList#subFunction(double, double)
	 */
	public DiscreteFunctionList subFunction(double fromX, double toX) {
		// Check x-values
		if (Double.compare(fromX, toX) > 0) {
			throw new IllegalArgumentException("The first x-coordinates must be less than or equals to the second one");
		}

		// Return the clone if empty
		if (size() == 0) {
			// An empty list is returned as a copy, whatever the bounds.
			return (DiscreteFunctionList) this.clone();
		}

		double xFirst = this.getX(0);
		double xLast = this.getX(size() - 1);

		// if interval is out of the function domain we return empty function
		if (Double.compare(toX, xFirst) < 0 || Double.compare(fromX, xLast) > 0) {
			return ValueFactory.createDiscreteFunctionList();
		}

		// if not, we check which interval to use
		xFirst = Math.max(xFirst, fromX);
		xLast = Math.min(xLast, toX);

		List<DiscreteFunction> funcs = new ArrayList<DiscreteFunction>();
		DiscreteFunction f = ValueFactory.createFunction(new double[0], new double[0]);
		double offset = 0d;
		boolean firstInserted = false;
		boolean lastInserted = false;
		for (DiscreteFunction function : functions) {
			if (!lastInserted) {
				for (int i = 0; i < function.size(); i++) {
					double currX = function.getX(i);
					if (currX + offset < xFirst) {
						continue;
					}
					if (!firstInserted) {
						// The start point of each piece comes from the list's own value at xFirst,
						// interpolated when xFirst lies between points.
						int startIdx = this.indexOf(xFirst);
						if (startIdx < 0) {
							double y = this.interpolate(xFirst);
							f.insert(xFirst - offset, y);
						} else {
							f.insert(xFirst - offset, function.getY(i));
						}
						firstInserted = true;
					}

					/*
					 * if we ask to get a point in the middle of two functions, when we get only the first function the
					 * point with fromX and toX included is also included because these values are equal in this case.
					 */
					if ((currX + offset) > xFirst || ((currX + offset) == xFirst && i == 0)) {
						if ((currX + offset) < xLast) {
							f.insert(currX, function.getY(i));
						}
					}
					if (currX + offset >= xLast) {
						if (!lastInserted) {
							int endIdx = this.indexOf(xLast);
							if (endIdx < 0) {
								double y = this.interpolate(xLast);
								f.insert(xLast - offset, y);
							} else {
								f.insert(xLast - offset, function.getY(i));
							}
							// We do not want the last function to be inserted
							if ((currX + offset) >= xLast && i != function.size() - 1) {
								lastInserted = true;
							}
						}
					}
				}
				offset += function.getX(function.size() - 1);
				// One function is added per function walked that got points, so the result keeps
				// the split structure.
				if (f.size() > 0) {
					funcs.add(f);
				}
				f = ValueFactory.createFunction(new double[0], new double[0]);
			}
		}

		return ValueFactory.createDiscreteFunctionList(funcs.toArray(new DiscreteFunction[0]));
	}

	/**
	 * @see cern.accsoft.commons.value.ImmutableDiscreteFunction#toPointArray()
	 */
	public ImmutablePoint[] toPointArray() {
		return toPointArray(null);
	}

	@Override
	public ImmutablePoint[] toPointArray(ImmutablePoint[] points) {
		int size = size();
		ImmutablePoint[] result = points;
		if (result == null || result.length < size) {
			result = new ImmutablePoint[size];
		}
		int index = 0;
		double offset = 0;
		for (int i = 0; i < functions.size(); i++) {
			DiscreteFunction f = functions.get(i);
			ImmutablePoint[] immutableSrc = f.toPointArray();

			Point[] src = new Point[immutableSrc.length];
			for (int j = 0; j < immutableSrc.length; j++) {
				src[j] = new PointImpl(immutableSrc[j].getX() + offset, immutableSrc[j].getY());
			}
			if (f.size() > 0) {
				offset += f.getX(f.size() - 1);
			}
			if (i == 0) {
				System.arraycopy(src, 0, result, index, src.length);
				// The first function copies all its points; the others skip their first point (the
				// join). The extra index++ here and the shared src.length - 1 step keep index on
				// the next free slot.
				index++;
			} else {
				System.arraycopy(src, 1, result, index, src.length - 1);
			}
			index += src.length - 1;
		}
		return result;
	}

	/**
	 * @see cern.accsoft.commons.value.ImmutableDiscreteFunction#toXArray()
	 */
	public double[] toXArray() {
		int index = 0;
		double offset = 0;
		double[] result = new double[this.size()];
		for (int i = 0; i < functions.size(); i++) {
			DiscreteFunction f = functions.get(i);
			double[] src = f.toXArray();
			for (int j = 0; j < src.length; j++) {
				src[j] += offset;
			}
			if (f.size() > 0) {
				offset += f.getX(f.size() - 1);
			}
			if (i == 0) {
				System.arraycopy(src, 0, result, index, src.length);
				index++;
			} else {
				System.arraycopy(src, 1, result, index, src.length - 1);
			}
			index += src.length - 1;
		}
		// Removes floating error built up from adding offsets, so exact comparisons in indexOf
		// still match.
		Values.round(result, 12);
		return result;
	}

	/**
	 * @see cern.accsoft.commons.value.ImmutableDiscreteFunction#toYArray()
	 */
	public double[] toYArray() {
		double[] result = new double[size()];
		int index = 0;
		for (int i = 0; i < functions.size(); i++) {
			DiscreteFunction f = functions.get(i);
			double[] src = f.toYArray();
			if (i == 0) {
				System.arraycopy(src, 0, result, index, src.length);
				index++;
			} else {
				System.arraycopy(src, 1, result, index, src.length - 1);
			}
			index += src.length - 1;
		}
		return result;
	}

	@SneakyThrows
	public ImmutableDiscreteFunction getFunction(int index) {
		if (index >= 0 && index < functions.size()) {
			return (ImmutableDiscreteFunction) functions.get(index).clone();
		}
		throw new IllegalArgumentException("Out of bounds");
	}

	@SneakyThrows
	public ImmutableDiscreteFunction[] getFunctions() {
		List<DiscreteFunction> list = new LinkedList<DiscreteFunction>();
		for (DiscreteFunction f : functions) {
			list.add((DiscreteFunction) f.clone());
		}
		return list.toArray(new ImmutableDiscreteFunction[list.size()]);
	}

	public int getFunctionsCount() {
		return functions.size();
	}

	public int[] getStopPointsIndices() {
		int fsize = functions.size();
		// One stop point per join. The function list is never empty, so the array length is never
		// negative.
		int[] result = new int[fsize - 1];
		int prevIdx = 0;
		for (int i = 0; i < fsize - 1; i++) {
			DiscreteFunction f = functions.get(i);
			// A join's global index is the previous join plus this function's size - 1. Example:
			// sizes 3 and 4 give stop index 2.
			result[i] = prevIdx + f.size() - 1;
			prevIdx = result[i];
		}
		return result;
	}

	public void merge(int functionNumber) {
		if (functionNumber > functions.size() - 2) {
			throw new IllegalArgumentException("Out of bounds");
		}

		// We get the two function lists
		DiscreteFunction f1 = functions.get(functionNumber);
		DiscreteFunction f2 = functions.get(functionNumber + 1);

		// We merge the points in one array in order to have only one function
		ImmutablePoint[] points1 = f1.toPointArray();
		ImmutablePoint[] points2 = f2.toPointArray();
		// Distance from the start of function n to the start of n + 1, that is, the last x of
		// function n. It moves the second function into the first one's local coordinates.
		double offset = getOffsetToFunction(functionNumber + 1) - getOffsetToFunction(functionNumber);
		ImmutablePoint[] offsetPoints2 = new ImmutablePoint[points2.length];
		for (int i = 0; i < points2.length; i++) {
			offsetPoints2[i] = new PointImpl(points2[i].getX() + offset, points2[i].getY());
		}
		ImmutablePoint[] points = new ImmutablePoint[points1.length + offsetPoints2.length - 1];
		System.arraycopy(points1, 0, points, 0, points1.length);
		// Skips the second function's first point, the shared join.
		System.arraycopy(offsetPoints2, 1, points, points1.length, offsetPoints2.length - 1);

		// we create the new function corresponding to the merge
		DiscreteFunction f = new DiscreteFunctionPointImpl(points);
		// Removes the first of the pair by index, then replaces the second in its place, so one
		// function takes the place of two.
		functions.remove(functionNumber);
		functions.set(functionNumber, f);
	}

	private void split(int index) {
		if (index < 0 || index > size() - 1) {
			throw new IllegalArgumentException("Out of bounds");
		}

		double x = this.getX(index);
		int functionNumber = this.getFunctionIndexForX(x);

		int position = index;
		for (int j = 0; j < functionNumber; j++) {
			// Converts the global index to a local one by taking off the points counted in earlier
			// functions, joins counted once.
			position -= functions.get(j).size() - 1;
		}

		DiscreteFunction f = functions.get(functionNumber);

		// If the point is already a join between two functions there is no split to perform
		if (position == (f.size() - 1) && functionNumber < (this.getFunctionsCount() - 1)) {
			return;
		}

		ImmutablePoint[] points = f.toPointArray();

		ImmutablePoint[] p1 = new ImmutablePoint[position + 1];
		ImmutablePoint[] p2 = new ImmutablePoint[points.length - position];
		for (int i = 0; i <= position; i++) {
			p1[i] = points[i];
		}
		// We set the offset to put the first point of the new function to 0
		double offset = points[position].getX();
		for (int i = position; i < points.length; i++) {
			p2[i - position] = new PointImpl(points[i].getX() - offset, points[i].getY());
		}

		DiscreteFunction f1 = new DiscreteFunctionPointImpl(p1);
		DiscreteFunction f2 = new DiscreteFunctionPointImpl(p2);

		functions.set(functionNumber, f2);
		// Setting the second part first and then inserting the first part before it gives the
		// order f1 then f2 at the same position.
		functions.add(functionNumber, f1);
	}

	public void split(double x) {
		// x is checked against 0 rather than the list's first x, so lists that start at a negative
		// x still reject negative x here.
		if (x < 0 || x > this.getX(this.size() - 1)) {
			throw new IllegalArgumentException("Out of bounds");
		}
		// Inserting first makes sure a point exists at x, so the split falls exactly there. y is
		// interpolated.
		insert(x);
		int index = indexOf(x);
		split(index);
	}

	public void setStopPoints(int[] stopPointIndices) {
		for (int index : stopPointIndices) {
			split(index);
		}
	}

	@SneakyThrows
	public ImmutableDiscreteFunction getAbsoluteFunction(int index) {
		if (index >= 0 && index < functions.size()) {
			DiscreteFunction f = (DiscreteFunction) functions.get(index).clone();
			// Returns a copy in absolute coordinates; the stored function stays relative.
			f.translate(getOffsetToFunction(index));
			return f;
		}
		throw new IllegalArgumentException("Out of bounds");
	}

	public int getSizeIncludingStopPoints() {
		int size = 0;
		for (DiscreteFunction f : functions) {
			size += f.size();
		}
		return size;
	}

	/**
	 * @see cern.accsoft.commons.value.spi.function.DiscreteFunctionImpl#toSimpleParameterValue()
	 */
	@Override
	public SimpleParameterValue toSimpleParameterValue() {
		cern.japc.DiscreteFunctionList dfl = DiscreteFunctions.convertToJAPCFunctionList(this);
		return new DiscreteFunctionListValue(dfl);
	}

	/**
	 * Equals method.
	 *
	 * @param obj the other object
	 * @return true if this {@link ImmutableDiscreteFunctionList} equals to the other one.
	 */
	public boolean equals(final Object obj) {
		if (!(obj instanceof ImmutableDiscreteFunctionList)) {
			return false;
		}
		ImmutableDiscreteFunctionList other = (ImmutableDiscreteFunctionList) obj;
		if (getFunctionsCount() != other.getFunctionsCount()) {
			return false;
		}
		boolean equal = true;
		for (int i = 0; i < functions.size(); i++) {
			// Compares each sub-function as stored, so the same points split in a different way
			// are not equal.
			equal = equal && functions.get(i).equals(other.getFunction(i));
		}
		return equal;
	}

	/**
	 * Computes the hashCode from the number of functions and from each point of the list.
	 * 
	 * @return the hashCode of this function list.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The function count is added, not multiplied into the running value, so lists with equal
		// points but different splits usually hash apart.
		result += prime * this.getFunctionsCount();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			double x = this.getX(i);
			double y = this.getY(i);
			result = prime * result + ObjectUtils.hashCode(x);
			result = prime * result + ObjectUtils.hashCode(y);
		}
		return result;
	}

}
