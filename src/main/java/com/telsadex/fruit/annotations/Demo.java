/*
 * Marker annotation with no members, kept only in source and included in generated docs.
 */
package com.telsadex.fruit.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface Demo {
}
