package cern.accsoft.commons.value;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents the original datasets and its compressed version.
 */
public class DiscreteFunctionCompressor {

	private final int populationSize;

	private final int maxIterations;

	private final int timeoutMs;

	private final float mutationCoeficient;

	private final DiscreteFunction function;

	private final int maxSize;

	public DiscreteFunctionCompressor(DiscreteFunction function, int maxSize) {
		// Defaults: population 100, at most 200 generations, a 1000 ms budget and a 0.1 mutation
		// chance per index.
		this(function, maxSize, 100, 200, 1000, 0.1f);
	}

	public DiscreteFunctionCompressor(DiscreteFunction function, int maxSize, int populationSize, int maxIterations,
			int timeoutMs, float mutationCoeficient) {
		this.maxSize = maxSize;
		this.function = function;
		this.populationSize = populationSize;
		this.maxIterations = maxIterations;
		this.timeoutMs = timeoutMs;
		this.mutationCoeficient = mutationCoeficient;
	}

	public DiscreteFunction compressFunction() {
		// Number of points to drop. Example: 120 points and maxSize 100 give 20 indexes per
		// solution.
		int solutionSize = function.size() - maxSize;
		long startTime = System.currentTimeMillis();
		// In this case the given instance itself is returned, not a copy.
		if (solutionSize <= 0) {
			// the function is already small enough
			return function;
		}

		// calculate initial population
		List<Solution> population = this.initializePopulations(solutionSize);
		Collections.sort(population);

		for (int it = 0; it < maxIterations; it++) {
			population = newGeneration(population, solutionSize);
			Collections.sort(population);
			// Time is checked only after a full generation, so at least one generation always runs
			// and the budget can be overrun by one generation.
			if ((System.currentTimeMillis() - startTime) > timeoutMs) {
				// we run out of time, we are OK with so-so solution
				break;
			}
		}

		Solution solution = population.get(0);
		return solution.getResultFunction();
	}

	/**
	 * The main evolution step
	 */
	private List<Solution> newGeneration(List<Solution> population, int solutionSize) {
		List<Solution> newPopulation = new ArrayList<Solution>();

		for (Solution parent : population) {
			// we first select another parent
			int index = (int) (Math.random() * Math.random() * populationSize);
			Solution otherParent = population.get(index);

			Solution newOffspring = parent.crossOver(otherParent, function.size() - 1);
			// Strictly greater only; on a tie the parent is kept.
			if (newOffspring.getFitness() > parent.getFitness()) {
				newPopulation.add(newOffspring);
			} else {
				newPopulation.add(parent);
			}
		}

		return newPopulation;
	}

	/**
	 * Creates the first generation of solutions
	 */
	private List<Solution> initializePopulations(int solutionSize) {
		List<Solution> population = new ArrayList<Solution>();

		for (int it = 0; it < populationSize; it++) {
			Solution solution = new Solution(new int[solutionSize]);
			// A coefficient of 1.0 randomizes every index of the new solution.
			solution.mutate(1.0f, function.size() - 1);
			population.add(solution);
		}
		return population;
	}

	private class Solution implements Comparable<Solution> {

		private final int[] indexes;

		private float fitness;

		private DiscreteFunction solutionFunction;

		/**
		 * Create a solution with explicit indexes that need to be deleted from the function
		 */
		public Solution(int[] indexes) {
			this.indexes = indexes;
			this.fitness = -1;
		}

		/**
		 * Mutate this solution
		 */
		private void mutate(float coeficient, int highestIndex) {
			// we mutate this solution
			for (int it = 0; it < indexes.length; it++) {
				// Each index is replaced, with probability coeficient or when it repeats an earlier
				// index, by an unused value from 0 to highestIndex inclusive after rounding.
				if (Math.random() < coeficient || isDuplicate(it)) {
					// mutation
					do {
						indexes[it] = (int) Math.round((Math.random() * highestIndex));
					} while (isDuplicate(it));
				}
			}
			// A negative fitness marks the cached function and fitness as stale.
			this.fitness = -1;
		}

		private boolean isDuplicate(int position) {
			for (int j = 0; j < position; j++) {
				if (indexes[j] == indexes[position]) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Create cross-over between this solution and another
		 */
		private Solution crossOver(Solution otherParent, int highestIndex) {
			int[] offspring = new int[indexes.length];

			for (int it = 0; it < indexes.length; it++) {
				// Each gene comes from either parent with equal chance.
				offspring[it] = (Math.random() >= 0.5) ? indexes[it] : otherParent.indexes[it];
			}
			Solution solution = new Solution(offspring);
			solution.mutate(mutationCoeficient, highestIndex);
			return solution;
		}

		/**
		 * Returns the fitness of this solution
		 */
		public float getFitness() {
			// Builds the function and fitness once and caches both until the next mutation.
			if (fitness < 0) {
				solutionFunction = createFunction();
				fitness = this.calculateFitness();
			}
			return fitness;
		}

		private float calculateFitness() {
			return 0;
		}

		/**
		 * Creates a function from this solution
		 */
		@SneakyThrows
		private DiscreteFunction createFunction() {
			// Sorts the indexes in place, which reorders this solution's genes.
			Arrays.sort(indexes);
			// Works on a clone so building a candidate never alters the input function.
			DiscreteFunction clone = (DiscreteFunction) function.clone();
			for (int ix : indexes) {
				clone.remove(function.getX(ix));
			}
			return clone;
		}

		/**
		 * Returns the resulting function of this solution.
		 */
		public DiscreteFunction getResultFunction() {
			if (solutionFunction == null) {
				this.getFitness();
			}
			return solutionFunction;
		}

		@Override
		public int compareTo(Solution o2) {
			// Descending by fitness; getFitness computes it lazily on first comparison.
			return Float.compare(o2.getFitness(), this.getFitness());
		}
	}
}
