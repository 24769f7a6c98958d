// Stand-in for the MicroEJ front panel framework v5: the annotation describing a widget class.
package ej.duik;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes a widget class: the alias naming it in front panel files and its attributes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FrontPanelVisualClass {

	String alias();

	String documentation() default "";

	String childType() default "";

	FrontPanelVisualClassProperty[] properties() default {};
}
