package cern.accsoft.steering.logging.extractor.extraction.checker;

import cern.accsoft.steering.logging.extractor.data.vectornumeric.CodData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Base class for {@link ExtractionDataConsistencyChecker}s of {@link CodData}.
 * </p>
 *
 */
public abstract class CodExtractionChecker implements ExtractionDataConsistencyChecker<CodData> {

  /**
   * Shared by all CodData checkers; static, so every subclass logs under this base class name
   * rather than its own.
   */
  protected static final Logger logger = LoggerFactory.getLogger(CodExtractionChecker.class);
}
