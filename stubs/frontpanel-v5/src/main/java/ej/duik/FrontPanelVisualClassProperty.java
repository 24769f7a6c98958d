// Stand-in for the MicroEJ front panel framework v5: the annotation describing a widget attribute.
package ej.duik;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes an attribute of a widget class, set through its setter. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface FrontPanelVisualClassProperty {

	String name();

	boolean isOptional() default false;
}
