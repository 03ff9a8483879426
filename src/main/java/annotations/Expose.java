/*
 * Marks fields, read at runtime, with separate switches for whether each marked field is
 * serialized and deserialized, both on by default.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface Expose {
    public boolean serialize() default true;

    public boolean deserialize() default true;
}
