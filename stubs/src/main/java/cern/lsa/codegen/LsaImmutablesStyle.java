// A small working replacement for a library the project uses but does not hold (cern.lsa.codegen).
package cern.lsa.codegen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/** The Immutables style of the settings domain: generated implementations are named Default*. */
@Target({ ElementType.PACKAGE, ElementType.TYPE })
@Retention(RetentionPolicy.CLASS)
@Value.Style(typeImmutable = "Default*")
public @interface LsaImmutablesStyle {
}
