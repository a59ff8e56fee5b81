package cern.accsoft.steering.logging.extractor.extraction.checker;

import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Base class for {@link ExtractionDataConsistencyChecker}s of {@link OrbitData}.
 * </p>
 *
 */
public abstract class OrbitExtractionChecker implements ExtractionDataConsistencyChecker<OrbitData> {

  /**
   * Shared by all OrbitData checkers; static, so subclasses log under this base class name.
   */
  protected static final Logger logger = LoggerFactory.getLogger(OrbitExtractionChecker.class);
}
