package cern.accsoft.steering.logging.extractor.extraction.checker;

import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitCodData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Base class for {@link ExtractionDataConsistencyChecker}s of {@link OrbitCodData}.
 * </p>
 *
 */
public abstract class OrbitCodExtractionChecker implements ExtractionDataConsistencyChecker<OrbitCodData> {

  /**
   * Shared by all OrbitCodData checkers; static, so subclasses log under this base class name.
   */
  protected static final Logger logger = LoggerFactory.getLogger(OrbitCodExtractionChecker.class);
}
