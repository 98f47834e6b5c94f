/*
 * Compiles an expression string into a tree of Condition lambdas that are evaluated later against
 * a player and a map of named values. parse walks the string once, using an anonymous
 * recursive-descent parser whose methods share one position, one current character and one list
 * flag. Each parse method returns a lambda that closes over its operands, so evaluation never
 * parses again. parseLogicalOr handles logic, comparisons and contains, the additive and
 * multiplicative methods handle arithmetic, and parseUnary handles everything else. Numbers are
 * doubles throughout.
 */
package me.selsarel.upgradeablespawners.cxrwk.events.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.DoubleUnaryOperator;

import me.selsarel.upgradeablespawners.core.UpgradeableSpawnersCore;
import me.selsarel.upgradeablespawners.core.util2.StringUtil;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface Condition {
    // Recursive descent parser that turns the expression into a tree of conditions evaluated later
    public static Condition parse(final String str) {
        return new Object() {
            // Holds the character at position, or -1 once past the end.
            int currentChar;
            // Starts at -1 so that the first nextChar in parseExpression lands on index 0.
            int position = -1;
            // True only while list elements are being parsed, the only time a ',' may start an
            // operand.
            boolean inList;

            @NotNull
            public Condition parseExpression() {
                nextChar();
                Condition x = parseLogicalOr();
                // Leftover text is an error; for example, "1)" stops after 1 and throws with the
                // rest ")".
                if (position < str.length()) {
                    throw new RuntimeException("Unexpected: " + (char) currentChar + " Rest: " + str.substring(position));
                }

                return x;
            }

            // Compares the next token.length() characters as a whole, consumes nothing on a miss,
            // and moves past them with advance on a hit.
            boolean matchToken(String token) {
                while (currentChar == ' ') nextChar();

                int tLen = token.length();
                if (position + tLen > str.length()) {
                    return false;
                }

                if (str.subSequence(position, position + tLen).equals(token)) {
                    advance(tLen);
                    return true;
                }

                return false;
            }

            boolean matchChar(int charToCheck) {
                while (currentChar == ' ') {
                    nextChar();
                }

                if (currentChar == charToCheck) {
                    nextChar();
                    return true;
                }

                return false;
            }

            void advance(int n) {
                position += n;
                currentChar = position < str.length() ? str.charAt(position) : -1;
            }

            void nextChar() {
                currentChar = (++position < str.length()) ? str.charAt(position) : -1;
            }

            // Comparisons take an additive right side and chain left to right. && and || take the
            // whole rest of the expression as their right side, so "a&&b||c" groups as a&&(b||c),
            // and parentheses are needed for any other grouping.
            Condition parseLogicalOr() {
                Condition x = parseAdditive();

                while (true) {
                    if (matchToken("&&")) {
                        Condition a = x;
                        Condition b = parseLogicalOr();
                        x = (player, values) -> (boolean) a.eval(player, values) && (boolean) b.eval(player, values);
                    } else if (matchToken("||")) {
                        Condition a = x;
                        Condition b = parseLogicalOr();
                        x = (player, values) -> (boolean) a.eval(player, values) || (boolean) b.eval(player, values);
                    } else if (matchToken("==")) {
                        Condition a = x;
                        Condition b = parseAdditive();
                        // Objects.equals compares boxed objects. The literal 2 is a Double, so it
                        // equals a value stored as Integer 2 only because normalizeValue converts
                        // it, and it never equals the String "2".
                        x = (player, values) -> Objects.equals(a.eval(player, values), b.eval(player, values));
                    } else if (matchToken("!=")) {
                        Condition a = x;
                        Condition b = parseAdditive();
                        x = (player, values) -> !Objects.equals(a.eval(player, values), b.eval(player, values));
                    } else if (matchToken(">=")) {
                        Condition a = x;
                        Condition b = parseAdditive();
                        // Both sides are cast to double, so each must produce a number; a String
                        // or null operand fails at evaluation time, not at parse time.
                        x = (player, values) -> ((double) a.eval(player, values)) >= ((double) b.eval(player, values));
                    } else if (matchChar('>')) {
                        Condition a = x;
                        Condition b = parseAdditive();
                        x = (player, values) -> (double) a.eval(player, values) > (double) b.eval(player, values);
                    } else if (matchToken("<=")) {
                        Condition a = x;
                        Condition b = parseAdditive();
                        x = (player, values) -> ((double) a.eval(player, values)) <= ((double) b.eval(player, values));
                    } else if (matchChar('<')) {
                        Condition a = x;
                        Condition b = parseAdditive();
                        x = (player, values) -> ((double) a.eval(player, values)) < ((double) b.eval(player, values));
                    } else if (matchToken("contains")) {
                        Condition a = x, b = parseLogicalOr();
                        // A list on the left checks membership, and a list on the right must be
                        // wholly contained, e.g. "[1,2,3]contains[1,3]" is true. Only a [..]
                        // literal or a tolowercase list counts as a list; anything else, including
                        // a variable that holds a list, takes the String path. The right side
                        // takes the rest of the expression.
                        if ((a instanceof ListCondition)) {
                            x = (player, values) -> {
                                Object obj = b.eval(player, values);
                                return obj instanceof Collection ?
                                        ((Collection) a.eval(player, values)).containsAll((Collection) obj) :
                                        ((Collection) a.eval(player, values)).contains(obj);
                            };
                        } else {
                            x = (player, values) -> ((String) a.eval(player, values)).contains(((String) b.eval(player, values)));
                        }
                    } else {
                        return x;
                    }
                }
            }

            // Left-associative: "10-2-3" builds (10-2)-3 and gives 5.0. Because the operands are
            // multiplicative terms, * and / bind tighter than + and -.
            Condition parseAdditive() {
                Condition x = parseMultiplicative();

                while (true) {
                    if (matchChar('+')) {
                        Condition a = x;
                        Condition b = parseMultiplicative();
                        x = (player, values) -> (double) a.eval(player, values) + (double) b.eval(player, values);
                    } else if (matchChar('-')) {
                        Condition a = x;
                        Condition b = parseMultiplicative();
                        x = (player, values) -> (double) a.eval(player, values) - (double) b.eval(player, values);
                    } else {
                        return x;
                    }
                }
            }

            // Leading signs return early, so the '^' check below applies to the operand rather
            // than to the negation: "-2^2" gives -4.0.
            Condition parseUnary() {
                if (matchChar('+')) {
                    return parseUnary();
                }

                if (matchChar('-')) {
                    Condition x = parseUnary();
                    return (player, values) -> -1d * (double) x.eval(player, values);
                }

                Condition x;

                int startPos = position;

                if (matchChar('(')) {
                    x = parseLogicalOr();
                    matchChar(')');
                } else if (matchChar('[')) {
                    // The flag lets parseUnary accept each ',' as the start of the next element
                    // while parseArguments runs.
                    inList = true;
                    x = parseArguments();
                    inList = false;
                    matchChar(']');
                } else if (matchChar(',')) {
                    if (!inList) {
                        throw new IllegalArgumentException("Got list separator. Expected list.");
                    }

                    x = parseLogicalOr();
                } else if (matchChar('"')) {
                    return parseString(startPos);
                } else if (matchToken("null")) {
                    x = (player, a) -> null;
                } else if (matchToken("true")) {
                    x = (player, a) -> true;
                } else if (matchToken("false")) {
                    x = (player, a) -> false;
                } else if (matchChar('!')) {
                    Condition a = parseUnary();
                    x = (player, values) -> !(boolean) a.eval(player, values);
                } else if ((currentChar >= '0' && currentChar <= '9') || currentChar == '.') {
                    while ((currentChar >= '0' && currentChar <= '9') || currentChar == '.') nextChar();
                    // The run of digits and dots from startPos is parsed as a double, e.g. "12.5"
                    // gives 12.5; a run such as "1.2.3" throws NumberFormatException.
                    double value = Double.parseDouble(str.substring(startPos, position));
                    x = (player, a) -> value;
                } else if (isIdentifierChar(currentChar)) {
                    while (isIdentifierChar(currentChar)) nextChar();
                    // Identifiers stop at the first digit: "sqrt16" reads "sqrt" and then takes 16
                    // as its argument, giving 4.0.
                    String func = str.substring(startPos, position);

                    // MathFunctions names match case-sensitively, while haspermission and
                    // tolowercase ignore case. The argument is one unary operand, so "sqrt(16)+9"
                    // gives 13.0.
                    if (MathFunctions.functions.containsKey(func)) {
                        DoubleUnaryOperator function = MathFunctions.functions.get(func);
                        Condition a = parseUnary();
                        x = (player, values) -> function.applyAsDouble((double) a.eval(player, values));
                    } else if (func.equalsIgnoreCase("haspermission")) {
                        Condition a = parseUnary();
                        x = (player, values) -> {
                            Object obj = a.eval(player, values);
                            // A List argument is passed as it is; any other value is wrapped in a
                            // one-element list first.
                            return MathFunctions.permissionCheck.checkPermission(values, (obj instanceof List ? (List) obj : Collections.singletonList(obj)));
                        };
                    } else if (func.equalsIgnoreCase("tolowercase")) {
                        Condition a = parseUnary();
                        // The lambda is kept a ListCondition so a following contains still does
                        // membership tests. Elements are lower-cased in place in the list that the
                        // argument produced.
                        if (a instanceof ListCondition) {
                            x = (ListCondition) (player, values) -> {
                                List<String> list = (List<String>) a.eval(player, values);
                                for (int i = 0; i < list.size(); i++) {
                                    list.set(i, StringUtil.toLowerCase(list.get(i)));
                                }
                                return list;
                            };
                        } else {
                            // A non-list value is lower-cased through toString, so the number 1.0
                            // becomes "1.0".
                            x = (player, values) -> StringUtil.toLowerCase(a.eval(player, values).toString());
                        }
                    } else {
                        x = (player, values) -> {
                            Object obj;
                            // A name wrapped in % is resolved through the placeholder parser on
                            // every evaluation; any other name is read from values, which gives
                            // null when the name is absent.
                            if (func.startsWith("%") && func.endsWith("%")) {
                                obj = UpgradeableSpawnersCore.getInstance().getPlaceholderParser().parsePlaceholder(player, func);
                            } else {
                                obj = values.get(func);
                            }

                            return normalizeValue(obj);
                        };
                    }
                } else {
                    throw new RuntimeException("Unexpected: " + (char) currentChar + " Rest: " + str.substring(position));
                }

                if (matchChar('^')) {
                    // the exponent is parsed now and binds to the operand before it
                    Condition a = x, b = parseUnary();
                    // b is parsed by parseUnary, so powers group to the right: "2^3^2" is 2^9 =
                    // 512.0.
                    x = (player, values) -> Math.pow((double) a.eval(player, values), (double) b.eval(player, values));
                }

                return x;
            }

            // Chooses between one element and several by looking for a later ',' in the text. Each
            // pass parses one element and stops once the current character is not ','. For
            // "[1,2,3]" this gives 1.0, 2.0 and 3.0.
            ListCondition parseArguments() {
                int i = str.indexOf(",", position + 1);
                List<Condition> args;
                if (i == -1) {
                    args = Collections.singletonList(parseLogicalOr());
                } else {
                    args = new ArrayList<>();
                    while (i != -1) {
                        args.add(parseLogicalOr());
                        i = currentChar == ',' ? position : -1;
                    }
                }

                return (player, values) -> {
                    ArrayList defined = new ArrayList();
                    args.forEach(obj -> defined.add(obj.eval(player, values)));
                    return defined;
                };
            }

            // Left-associative over unary operands, so "8/4/2" gives 1.0.
            Condition parseMultiplicative() {
                Condition x = parseUnary();

                while (true) {
                    if (matchChar('*')) {
                        Condition a = x;
                        Condition b = parseUnary();
                        x = (player, values) -> (double) a.eval(player, values) * (double) b.eval(player, values);
                    } else if (matchChar('/')) {
                        Condition a = x;
                        Condition b = parseUnary();
                        x = (player, values) -> (double) a.eval(player, values) / (double) b.eval(player, values);
                    } else {
                        return x;
                    }
                }
            }

            // No escapes are recognised; the text runs to the next '"'. start is the opening quote
            // and position is one past it, so advancing by stringEnd-start lands just after the
            // closing quote, moving from 1 to 4 for "\"ab\"".
            private Condition parseString(int start) {
                int stringEnd = str.indexOf('"', start + 1);
                if (stringEnd == -1) {
                    throw new IllegalArgumentException("Expression contains opening \" but is missing closing \".");
                }

                String text = str.substring(start + 1, stringEnd);

                Condition x = (player, values) -> text;
                advance(stringEnd - start);
                return x;
            }
        }.parseExpression();
    }

    /**
     * Only letters, '_' and '%' count, so placeholder names wrapped in % read as one identifier.
     */
    static boolean isIdentifierChar(int ch) {
        return ch != ',' && (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_' || ch == '%');
    }

    /**
     * Integer becomes Double so that the double casts in arithmetic and ordering succeed; other
     * types such as Long are returned unchanged.
     */
    static Object normalizeValue(Object obj) {
        return obj instanceof Integer ? (double) (int) obj : obj;
    }

    /**
     * player may be null, since EventBranch passes none for the event condition.
     */
    Object eval(Player player, Map<String, Object> values);

    /**
     * Marks lambdas that produce a List; contains and tolowercase check for it at parse time.
     */
    @FunctionalInterface
    public interface ListCondition extends Condition {
    }
}
