/*
 * Shared tables for expression functions: one PermissionChecker used by haspermission, plus
 * one-argument math functions looked up by name.
 */
package me.selsarel.upgradeablespawners.cxrwk.events.expression;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import me.selsarel.upgradeablespawners.core.events.expression.functions.PermissionChecker;

public class MathFunctions {
    public static final PermissionChecker permissionCheck = new PermissionChecker();
    static final Map<String, DoubleUnaryOperator> functions = new HashMap<>();

    static {
        functions.put("sqrt", Math::sqrt);
        // The trig functions take degrees, so sin(90) gives 1.0.
        functions.put("sin", d -> Math.sin(Math.toRadians(d)));
        functions.put("cos", d -> Math.cos(Math.toRadians(d)));
        functions.put("tan", d -> Math.tan(Math.toRadians(d)));
    }
}
