package checks;

import kotlin.jvm.internal.Intrinsics;

public final class ParameterChecks {
    /** Throws NullPointerException naming the parameter {@code name} when {@code value} is null. */
    public static void checkNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
