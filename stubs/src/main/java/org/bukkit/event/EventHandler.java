/* Stand-in for the Bukkit server API: marks a method that handles the event it takes. */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
    /** Skip this handler when an earlier one has cancelled the event. */
    boolean ignoreCancelled() default false;
}
