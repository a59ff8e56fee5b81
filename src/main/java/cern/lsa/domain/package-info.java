/**
 * Places the cern.lsa.domain package under the LsaImmutablesStyle annotation.
 */
@LsaImmutablesStyle
package cern.lsa.domain;

import cern.lsa.codegen.LsaImmutablesStyle;
