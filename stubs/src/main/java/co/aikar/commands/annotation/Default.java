// Stand-in for the ACF command library (co.aikar.commands.annotation.Default).
package co.aikar.commands.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has no value here, unlike ACF's Default, whose value serves as a parameter's default argument.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Default {
}
