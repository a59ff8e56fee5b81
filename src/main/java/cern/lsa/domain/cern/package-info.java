/**
 * Marks package cern.lsa.domain.cern with the LsaImmutablesStyle annotation.
 */
@LsaImmutablesStyle
package cern.lsa.domain.cern;

import cern.lsa.codegen.LsaImmutablesStyle;
